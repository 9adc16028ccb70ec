package com.melvitor.sdk.net.entity

/**
 * data封装，数据安全校验
 */
data class ApiSecurityParam(
    val data: String,
)
