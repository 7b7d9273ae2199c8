/*
 * Renders a purchase screen with a back-arrow top bar, a bottom bar holding a cart-icon button,
 * and a body with two tabs and one radio button per package. VipFirstBuyScreen holds the selected
 * tab index and selected package as remembered state. It passes both down to VipPackageSection
 * along with callbacks that write them back, so the section holds no state of its own. A preview
 * renders the screen without a navigation controller and with the default empty package list.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.VipMenuItem

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VipFirstBuyScreen(
    navController: NavController?,
    onPurchaseClick: () -> Unit,
    packages: List<VipMenuItem> = emptyList()
) {
    // Starts at 0 so the first tab shows as selected; remember keeps it across recompositions but
    // not across configuration changes.
    var selectedTabIndex by remember { mutableStateOf(0) }
    // Null means no radio button is selected until the user taps a package.
    var selectedPackage by remember { mutableStateOf<VipMenuItem?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { navController?.popBackStack() }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.vipCenter_back)
                        )
                    }
                }
            )
        },
        bottomBar = {
            Surface {
                Row {
                    Button(onClick = {}) {
                        Icon(Icons.Filled.ShoppingCart, contentDescription = null)
                    }
                }
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding)) {
            // Each callback assigns the state variables above, which triggers recomposition with
            // the new selection.
            VipPackageSection(
                selectedTabIndex = selectedTabIndex,
                onTabSelected = { selectedTabIndex = it },
                packages = packages,
                selectedPackage = selectedPackage,
                onPackageSelected = { selectedPackage = it }
            )
        }
    }
}

@Composable
fun VipPackageSection(
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit,
    packages: List<VipMenuItem>,
    selectedPackage: VipMenuItem?,
    onPackageSelected: (VipMenuItem) -> Unit
) {
    Column {
        TabRow(selectedTabIndex = selectedTabIndex) {
            // Each tab reports its fixed index when tapped, so only indices 0 and 1 can come back
            // through onTabSelected.
            Tab(selected = selectedTabIndex == 0, onClick = { onTabSelected(0) })
            Tab(selected = selectedTabIndex == 1, onClick = { onTabSelected(1) })
        }
        // Selection is decided by VipMenuItem equality; an empty list renders only the tab row.
        packages.forEach { pkg ->
            RadioButton(
                selected = pkg == selectedPackage,
                onClick = { onPackageSelected(pkg) }
            )
        }
    }
}

@Preview
@Composable
private fun _PreviewVipFirstBuyScreen() {
    // The packages parameter is omitted, so the default empty list applies.
    VipFirstBuyScreen(
        navController = null,
        onPurchaseClick = {}
    )
}
