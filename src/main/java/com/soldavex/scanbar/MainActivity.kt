/*
 * Hosts the whole app in one activity: it prepares GlobalPrefs, then builds a Compose tree of
 * theme, a shared AppState, a Scaffold and a NavHost that holds every screen. The current
 * back-stack route decides whether the bottom bar shows, so the bar and the navigation graph share
 * one NavController. Each destination gets that controller, and most route builders return a
 * function that is then applied to the back-stack entry.
 */
package com.soldavex.scanbar

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.GoodsEditScreen
import com.soldavex.scanbar.ui.screens.HWScanScreen
import com.soldavex.scanbar.ui.screens.ScanInventoryScreen
import com.soldavex.scanbar.ui.theme.ScanBarTheme
import com.soldavex.scanbar.utils.AppState
import com.soldavex.scanbar.utils.GlobalPrefs
import com.soldavex.scanbar.utils.LocalAppState

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so every GlobalPrefs read made during composition comes after
        // init.
        GlobalPrefs.init(this)
        setContent {
            ScanBarTheme {
                // remember keeps one AppState for the life of this composition, and every screen
                // below reads that same instance through LocalAppState.
                CompositionLocalProvider(LocalAppState provides remember { AppState() }) {
                    val navController = rememberNavController()
                    // This is observed as state, so each navigation recomposes this block and
                    // re-evaluates the bottom bar; before the first entry exists it is null.
                    val current by navController.currentBackStackEntryAsState()
                    val route = current?.destination?.route
                    // Only the two tab destinations show the bar; a null route, such as before
                    // NavHost adds its start entry, hides it.
                    val showBottomNav = route == MyScreens.BillList.route || route == MyScreens.Profile.route
                    // The builder's result is invoked at once inside the bottomBar slot, and the
                    // Scaffold padding passed to NavHost keeps screens clear of the bar.
                    Scaffold(bottomBar = { MainActivityBottomBarContent(showBottomNav, navController).invoke() }) { padding ->
                        NavHost(navController, MyScreens.Start.route, Modifier.padding(padding)) {
                            // f(navController)(it) and f(navController).invoke(it) are the same
                            // call: the builder takes the controller and the returned function
                            // receives the back-stack entry.
                            composable(MyScreens.Start.route) { StartRoute(navController)(it) }
                            composable(MyScreens.Login.route) { LoginRoute(navController).invoke(it) }
                            composable(MyScreens.Register.route) { RegisterRoute(navController)(it) }
                            composable(MyScreens.BillList.route) { PdbBillListRoute(navController).invoke(it) }
                            composable(MyScreens.Profile.route) { ProfileRoute(navController)(it) }
                            composable(MyScreens.ScanCode.route) { MLKitBarcodeRoute(navController)(it) }
                            // This screen and ScanInventoryScreen are called directly and get only
                            // the controller, not the back-stack entry.
                            composable(MyScreens.HWScanCode.route) { HWScanScreen(navController) }
                            composable(MyScreens.Toolbox.route) { ToolboxRoute(navController)(it) }
                            composable(MyScreens.PrivacyPolicyScreen.route) { PrivacyPolicyRoute(navController)(it) }
                            composable(MyScreens.AccountDeletionScreen.route) { AccountDeletionRoute(navController)(it) }
                            composable(MyScreens.PDSettingsScreen.route) { PDSettingsRoute(navController)(it) }
                            composable(MyScreens.DPDScreen.route) { DpdRoute(navController).invoke(it) }
                            composable(MyScreens.InviteMemberScreen.route) { InviteMemberRoute(navController).invoke(it) }
                            composable(MyScreens.PackagingEditScreen.route) { PackagingEditRoute(navController)(it) }
                            composable(MyScreens.GoodsEditPanel.route) {
                                // Missing arguments fall back to "0" for goods and an empty string
                                // for scanBarCode, so opening the route without them still yields
                                // a screen with those values.
                                GoodsEditScreen(
                                    navController,
                                    it.arguments?.getString("goods") ?: "0",
                                    it.arguments?.getString("scanBarCode") ?: ""
                                )
                            }
                            composable(MyScreens.WebViewScreen.route) { WebViewRoute(navController)(it) }
                            composable(MyScreens.FirstBuyMemberScreen.route) { VipFirstBuyRoute(navController).invoke(it) }
                            composable(MyScreens.PDBDetails.route) { PdbDetailsRoute(navController).invoke(it) }
                            composable(MyScreens.PDBStatisticsScreen.route) { PdbStatisticsRoute(navController).invoke(it) }
                            composable(MyScreens.InviteEmployeeScreen.route) { InviteEmployeeRoute(navController).invoke(it) }
                            composable(MyScreens.ScanDecode.route) { ScanDecodeRoute(navController)(it) }
                            composable(MyScreens.ScanInventory.route) { ScanInventoryScreen(navController) }
                            composable(MyScreens.ScanVerification.route) { ScanVerificationRoute(navController)(it) }
                            composable(MyScreens.PDBItemManuAddScreen.route) { PDBItemManuAddRoute(navController)(it) }
                            composable(MyScreens.PackagingScreen.route) { PackagingListRoute(navController).invoke(it) }
                            composable(MyScreens.ProdLibScreen.route) { ProdLibRoute(navController).invoke(it) }
                            composable(MyScreens.ProdItemEditScreen.route) { ProdItemEditRoute(navController).invoke(it) }
                        }
                    }
                }
            }
        }
    }
}
