/*
 * Holds a member's name and avatar as two strings, compared by value as a data class.
 */
package com.soldavex.scanbar.ui.screens

data class MemberInfo(
    val name: String,
    val avatar: String
)
