/*
 * Returns a callback that pops the back stack; a null controller makes it do nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.navigation.NavController

private inline fun ProdItemEditDismissAction(navController: NavController?): () -> Unit = {
                            navController?.popBackStack()
}
