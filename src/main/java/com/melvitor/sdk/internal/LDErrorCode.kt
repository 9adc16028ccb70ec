package com.melvitor.sdk.internal

/**
 * sdk异常的错误码
 */
internal object LDErrorCode {
    /**
     * 未知错误
     */
    const val CODE_UNKNOWN = -1

    // 客户端错误
    /**
     * 未初始化SDK, 请调用LDSDK.init
     */
    const val CODE_SDK_NOT_INITIALIZED = -100

    /**
     * 找不到上下文信息, 请设置LDSDK.setContext
     */
    const val CODE_NO_CONTEXT = -101

    /**
     * 谷歌服务不可用，无法校验购买的商品，请安装或升级谷歌商店应用
     */
    const val CODE_NO_GOOGLE_SERVICE = -102

    /**
     * 两次输入的密码不一致
     */
    const val CODE_PWD_NOT_MATCH = -103

    /**
     * 参数不能为空
     */
    const val CODE_NULL_ARGUMENT = -104

    // 初始化接口错误
    /**
     * 返回数据为空
     */
    const val CODE_INIT_NO_BODY = -111

    /**
     * 初始化数据为空
     */
    const val CODE_INIT_NO_DATA = -110

    /**
     * 初始化结果错误
     */
    const val CODE_INIT_ERROR = -112

    // dns异常错误
    /**
     * domain 转 ip 错误，ipV4 和 ipV6 都解析不到
     */
    const val CODE_DNS_RESOLVE_ERROR = -113

    /**
     * 解析域名到 IPV4 地址失败
     */
    const val CODE_DNS_PARSE_IP_FAILED = -114

    /**
     * 解析域名到 IPV6 地址失败
     */
    const val CODE_DNS_PARSE_IP_V6_FAILED = -115

    // http异常错误
    /**
     * 没有数据  可能未初始化, 如果是登陆,请重启应用
     */
    const val CODE_NO_DATA = -120

    /**
     * body空返回
     */
    const val CODE_NO_BODY = -121

    // socket异常错误
    /**
     * Socket连接超时, 请检查网络
     */
    const val CODE_SOCKET_TIMEOUT_EXCEPTION = -123

    /**
     * http未知异常
     */
    const val CODE_HTTP_EXCEPTION = -122

    /**
     * SSL错误, 请检查网络
     */
    const val CODE_SSL_EXCEPTION = -127

    /**
     * 网络异常，请检查网络
     */
    const val CODE_NETWORK_EXCEPTION = -124

    /**
     * 请检查网络
     */
    const val CODE_OTHER_EXCEPTION = -128

    /**
     * 网络异常
     */
    const val CODE_SOCKET_EXCEPTION = -126

    /**
     * 解析异常
     */
    const val CODE_JSON_PARSE_EXCEPTION = -125
}
