/*
 * Checks input formats with regular expressions.
 */
package com.soldavex.scanbar.utils

import java.util.regex.Pattern

fun isMobileNo(mobile: String): Boolean {
    return Pattern.compile("^[0-9]{11}\$").matcher(mobile).matches()
}

fun isUserCode(code: String): Boolean {
    if (code.isEmpty()) return false
    // 12位编码只校验前10位
    val codeToCheck = if (code.length == 12) code.substring(0,10) else code
    return Pattern.compile("^M\\d{7}U\\d\$").matcher(codeToCheck).matches()
}
