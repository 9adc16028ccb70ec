package com.melvitor.sdk.bean

/**
 * Fixed theme choices only; neither entry follows the system setting.
 */
enum class RuPaySdkTheme {
    //始终浅色
    LIGHT,

    //始终暗色
    DARK,
}
