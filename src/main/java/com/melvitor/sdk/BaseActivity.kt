/*
 * Adds no members; an open ComponentActivity that other activities can extend.
 */
package com.melvitor.sdk

import androidx.activity.ComponentActivity

open class BaseActivity : ComponentActivity()
