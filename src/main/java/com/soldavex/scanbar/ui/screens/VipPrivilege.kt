/*
 * Serializable record pairing a VIP privilege's id, name and icon string.
 */
package com.soldavex.scanbar.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class VipPrivilege(
    val id: String,
    val name: String,
    val icon: String
)
