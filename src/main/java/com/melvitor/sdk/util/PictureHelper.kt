/*
 * Loads images through Glide, but only after ContextCompatHelper.isValidRequest accepts the
 * context; otherwise each method returns without loading. One method binds a source straight into
 * an ImageView, and another hands a decoded Bitmap to an optional callback. A third center-crops
 * an avatar and shows the ld_default_avatar drawable while loading and after a failure.
 */
package com.melvitor.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.melvitor.sdk.internal.LDCallback1

object PictureHelper {
    /**
     * 设置图片
     */
    @JvmStatic
    fun loadImage(path: Any?, image: ImageView) {
        // The check uses the view's own context, so callers pass no separate context.
        image.context.apply {
            if (!ContextCompatHelper.isValidRequest(this)) return
            Glide.with(image).load(path).into(image)
        }
    }

    @JvmStatic
    fun loadBitmap(context: Context, url: String, callback: LDCallback1<Bitmap>? = null) {
        if (!ContextCompatHelper.isValidRequest(context)) return

        // The bitmap reaches only callback.done; a failed or cleared load produces no callback.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    callback?.done(bitmap)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

    }

    @JvmStatic
    fun loadAvatar(context: Context, url: String?, imageView: ImageView) {
        if (!ContextCompatHelper.isValidRequest(context)) return

        // Glide is tied to imageView here, while the check above used the context argument; the
        // fallback drawable id is looked up by name on each use.
        Glide.with(imageView)
            .load(url)
            .centerCrop()
            .into(object : DrawableImageViewTarget(imageView) {
                // super runs first and applies Glide's placeholder, which the default avatar then
                // replaces.
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)

                    imageView.setImageResource(
                        ResIdManger.getDrawableId(
                            context = context,
                            idName = "ld_default_avatar"
                        )
                    )
                }


                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    imageView.setImageResource(
                        ResIdManger.getDrawableId(
                            context = context,
                            idName = "ld_default_avatar"
                        )
                    )
                }
            })
    }
}
