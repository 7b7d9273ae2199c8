/*
 * Defines the app's navigation routes as a sealed set of singleton screens, each holding its route
 * string, so a when over MyScreens can be exhaustive. Routes containing braced segments such as
 * {mainId} are patterns whose braces mark argument placeholders. Objects with createRoute build a
 * concrete path by putting the given values into those segments in the same order.
 */
package com.soldavex.scanbar.ui

sealed class MyScreens(val route: String) {
    object Start : MyScreens("start")
    object Login : MyScreens("login")
    object Register : MyScreens("register")
    object BillList : MyScreens("bill_list")
    object Profile : MyScreens("profile")
    object ScanCode : MyScreens("scan_code")
    object Toolbox : MyScreens("toolbox")
    object PrivacyPolicyScreen : MyScreens("privacy_policy")
    object AccountDeletionScreen : MyScreens("account_deletion") // 账号注销页面
    /**
     * There is no builder for this pattern, so callers format the path themselves; for example,
     * mainId 7 becomes pd_settings/7.
     */
    object PDSettingsScreen : MyScreens("pd_settings/{mainId}")
    object DPDScreen : MyScreens("dpd/{mainId}/{waitBillId}") {
        /**
         * Inserts the values as given, so mainId "a" and waitBillId "b" yield dpd/a/b.
         */
        fun createRoute(mainId: String, waitBillId: String) = "dpd/$mainId/$waitBillId"
    }
    object InviteMemberScreen : MyScreens("invite_member/{mainId}/{waitBillId}") {
        fun createRoute(mainId: String, waitBillId: String) = "invite_member/$mainId/$waitBillId"
    }
    object PackagingEditScreen : MyScreens("packaging_edit/{id}") // 包装编辑页面
    object GoodsEditPanel : MyScreens("goods_edit_pannel/{goods}/{scanBarCode}") { // 商品编辑页面
        /**
         * Each argument fills one segment verbatim; for example, goods "x" and scanBarCode "123"
         * give goods_edit_pannel/x/123.
         */
        fun createRoute(goods: String, scanBarCode: String) = "goods_edit_pannel/$goods/$scanBarCode"
    }
    object WebViewScreen : MyScreens("web_view/{url}")
    object FirstBuyMemberScreen : MyScreens("first_buy")
    object PDBDetails : MyScreens("pdb_details/{mainId}/{waitBillId}") {
        fun createRoute(mainId: String, waitBillId: String) = "pdb_details/$mainId/$waitBillId"
    }
    object PDBStatisticsScreen : MyScreens("pdb_statistics/{mainId}/{waitBillId}") {
        fun createRoute(mainId: String, waitBillId: String) = "pdb_statistics/$mainId/$waitBillId"
    }
    object InviteEmployeeScreen : MyScreens("manage_employee_list")
    object ScanDecode : MyScreens("scan_decode")
    object ScanInventory : MyScreens("scan_inventory")
    object ScanVerification : MyScreens("scan_verification")
    object PDBItemManuAddScreen : MyScreens("pd_manu_add")
    // 包装库页面
    object PackagingScreen : MyScreens("packaging")
    object ProdLibScreen : MyScreens("prod_lib")
    object ProdItemEditScreen : MyScreens("prod_edit/{id}") {
        /**
         * The Int is written as its decimal text, so id 5 gives prod_edit/5.
         */
        fun createRoute(id: Int) = "prod_edit/$id"
    }
    object HWScanCode : MyScreens("scan_code_HW")
}
