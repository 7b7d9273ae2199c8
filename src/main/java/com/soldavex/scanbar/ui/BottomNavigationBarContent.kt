/*
 * Supplies two composable icon lambdas for bottom navigation items. The bill list icon is a menu
 * icon fixed at 24 dp. The profile icon is a person icon with no size modifier, so it takes Icon's
 * default size.
 */
package com.soldavex.scanbar.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object BottomNavigationBarContent {
    /**
     * Because this is a value of composable function type, it can be passed wherever a composable
     * slot lambda is expected; internal keeps it inside the module.
     */
    internal val billListIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = "Bill List",
            modifier = Modifier.size(24.dp)
        )
    }

    internal val profileIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = "Profile"
        )
    }
}
