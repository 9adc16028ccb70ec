/*
 * Lists known API result codes; isValidCode tells whether a raw code matches one.
 */
package com.melvitor.sdk.net

enum class LDApiCode(val code: Int) {

    ERROR_TOKEN(-998);

    companion object {
        private val allValues = values()
        fun isValidCode(code: Int): Boolean {
            return code in allValues.map { it.code }
        }
    }
}
