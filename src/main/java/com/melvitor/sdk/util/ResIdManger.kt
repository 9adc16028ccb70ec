/*
 * Resolves resource ids by name and type in the context's own package through
 * Resources.getIdentifier. The other helpers use those ids to read dimensions and strings, inflate
 * layouts and find views, and each checks for a 0 id before using it.
 */
package com.melvitor.sdk.util

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Looks resources up by name in the app's package. An unknown name gives 0 or null, never a throw.
 */
object ResIdManger {

    /**
     * getIdentifier returns 0 when no resource of that type has the name, so getDrawableId(ctx,
     * "nope") gives 0.
     */
    private fun getIdentifier(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    @JvmStatic
    fun getResources(context: Context): Resources = context.resources

    @JvmStatic
    fun getId(context: Context, idName: String): Int = getIdentifier(context, idName, "id")

    @JvmStatic
    fun getDrawableId(context: Context, idName: String): Int = getIdentifier(context, idName, "drawable")

    @JvmStatic
    fun getStyleId(context: Context, idName: String): Int = getIdentifier(context, idName, "style")

    @JvmStatic
    fun getDimenId(context: Context, idName: String): Int = getIdentifier(context, idName, "dimen")

    @JvmStatic
    fun getDimensionPixelSize(context: Context, idName: String): Int {
        val id = getDimenId(context, idName)
        // Checking for 0 first keeps getDimensionPixelSize from throwing
        // Resources.NotFoundException on an unknown name.
        return if (id == 0) 0 else context.resources.getDimensionPixelSize(id)
    }

    @JvmStatic
    fun getResString(context: Context, idName: String): String? {
        val id = getIdentifier(context, idName, "string")
        return if (id == 0) null else context.getString(id)
    }

    @JvmStatic
    fun getResLayout(context: Context, idName: String, root: ViewGroup?): View? {
        val id = getIdentifier(context, idName, "layout")
        // Under LayoutInflater.inflate(int, ViewGroup), a non-null root gets the inflated view
        // attached and is itself returned.
        return if (id == 0) null else LayoutInflater.from(context).inflate(id, root)
    }

    @JvmStatic
    fun getResViewId(context: Context, idName: String, root: View?): View? {
        val id = getId(context, idName)
        // A null root also gives null, and findViewById can still return null when the root's tree
        // has no view with that id.
        return if (id == 0 || root == null) null else root.findViewById<View>(id)
    }
}
