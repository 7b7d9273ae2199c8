/*
 * Tests the product library screens and their paging logic, each test under a fresh random user
 * from setUp. UI tests use showLibrary, which hosts the library routes in a NavHost and answers
 * any file-picker launch with the given URI. The paging tests call loadData and ProdLibPageLoader
 * directly on a ListStates holder, with no screen. Data comes from PRODUCTS, 45 rows whose prices
 * fall as the number rises. libXls writes those rows into the served template, and they are
 * imported either with seedProducts or through the picker. The top-level helpers at the end are
 * shared with the packaging tests.
 */
package com.soldavex.scanbar

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import com.soldavex.scanbar.api.server.ProductService
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.prodlib.ProdItemEditScreen
import com.soldavex.scanbar.ui.screens.prodlib.ProdLibPageLoader
import com.soldavex.scanbar.ui.screens.prodlib.loadData
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.UUID

/** Product library (商品库): import, paging, search, sort, the editor, delete, delete all, the template, the lookup by barcode. */
@RunWith(AndroidJUnit4::class)
class ProdLibTest {
    @get:Rule
    val compose = contentComposeRule()

    /**
     * A random suffix gives each test its own user, so every library starts empty.
     */
    @Before
    fun setUp() = loginAs("prodlib-" + UUID.randomUUID())

    @Test
    fun importThroughThePickerThenScrollThroughThreePages() {
        // The picker will answer with the 45-row file, but nothing is imported until the menu item
        // is pressed.
        compose.showLibrary(MyScreens.ProdLibScreen.route, Uri.fromFile(libXls(ProdLibService.TemplateUrl, PRODUCTS)))
        compose.waitForLibText("暂无数据")
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("导入Excel").performClick()
        compose.waitForLibText("共45条")
        // Pages hold 20 rows, as aReloadAfterPagingStartsAtPage1 shows. So 19 and 39 are the last
        // rows of pages 1 and 2, and 44 is the last of the 45 rows. Each scroll is retried until
        // the next page has loaded far enough for the index to exist.
        for (index in listOf(19, 39, 44)) {
            compose.waitUntil(10_000) { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(index) }.isSuccess }
        }
        compose.waitForLibText("商品45")
    }

    @Test
    fun searchOneByNameAndByCode() {
        seedProducts()
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.waitForLibText("共45条")
        // Searches by name, then by barcode, then with an empty keyword, which must bring back all
        // 45 rows.
        for (keyword in listOf("商品07", "6900000000007", "")) {
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput(keyword)
            compose.onNodeWithText("搜索").performClick()
            compose.waitForLibText(if (keyword.isEmpty()) "共45条" else "共1条")
            // Price is 46 minus the number, so 商品07 costs 39 and shows as ¥39.0.
            if (keyword.isNotEmpty()) compose.onNodeWithText("¥39.0").assertExists() // 商品07
        }
    }

    @Test
    fun sortByPriceBothWays() {
        seedProducts() // 商品01 is the dearest, 商品45 the cheapest
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.waitForLibText("商品01")
        // The first press must put 商品45 (price 1) first. With 20 rows per page, 商品01 (price 45) is
        // then not on the loaded page at all. The second press reverses the order.
        for ((first, gone) in listOf("商品45" to "商品01", "商品01" to "商品45")) {
            compose.onNodeWithContentDescription("排序").performClick()
            compose.onNodeWithText("Price").performClick()
            compose.waitForLibText(first)
            compose.onNodeWithText(gone).assertDoesNotExist()
        }
    }

    @Test
    fun addAProductWhosePriceOf5Stays5() {
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.waitForLibText("暂无数据")
        compose.onNodeWithContentDescription("新增").performClick()
        compose.onNodeWithText("扫商品码快速录入").performTextInput("6911111111111")
        compose.onNodeWithText("请输入商品名称，不超过").performTextInput("新品")
        compose.onAllNodesWithText("请输入规格，不超过50字")[1].performTextInput("5") // 零售价
        compose.onNodeWithText("保存").performClick()
        // The entered 5 must show in the list as ¥5.0.
        compose.waitForLibText("¥5.0")
        compose.onNodeWithText("新品").assertExists()
    }

    @Test
    fun editPriceAndShelfKeepsTheShelfLifeThenDeleteIt() {
        seedProducts(PRODUCTS.take(1))
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.waitForLibText("商品01")
        compose.onNodeWithText("商品01").performClick()
        compose.onNodeWithText("编辑").performClick()
        compose.waitForLibText("30") // the stored shelf life
        // Price 45 is shown in the field as 45.0. Clearing it brings back the placeholder that the
        // next line types into.
        compose.onNodeWithText("45.0").performTextClearance()
        compose.onNodeWithText("请输入规格，不超过50字").performTextInput("6.5") // the emptied price field
        compose.onNodeWithContentDescription("选择货架").performClick()
        compose.onNodeWithText("A-03").performClick()
        compose.onNodeWithText("保存").performClick()
        compose.waitForLibText("¥6.5")
        compose.onNodeWithText("A-03").assertExists()
        // The shelf life of 30 from the import must still be stored after a save that did not
        // touch it.
        assertEquals(30, products().single().period)
        compose.onNodeWithText("商品01").performClick()
        compose.onNodeWithText("删除").performClick()
        compose.waitForLibText("暂无数据")
        // Deleting the last row must leave the empty-list text and a success toast.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aProductThatFailsToLoadCannotBeSavedEmpty() {
        // Product 99999 was never created. The editor must show the not-found message and keep
        // save disabled.
        compose.setContent { ProdItemEditScreen(null, productId = 99999) }
        compose.waitForLibText("商品不存在")
        compose.onNodeWithText("保存").assertIsNotEnabled()
    }

    @Test
    fun deleteAllAsksFirst() {
        seedProducts()
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.waitForLibText("共45条")
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("清空商品库").performClick()
        compose.onNodeWithText("确定").performClick()
        compose.waitForLibText("共0条")
        assertEquals(0, products().size)
    }

    @Test
    fun templateOpensTheServedXlsWithTheImportColumns() {
        compose.showLibrary(MyScreens.ProdLibScreen.route)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("下载模板").performClick()
        compose.waitForIdle()
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(ProdLibService.TemplateUrl, intent.data.toString())
        assertEquals("条形码", HSSFWorkbook(libDownload(ProdLibService.TemplateUrl).inputStream()).getSheetAt(0).getRow(0).getCell(0).stringCellValue)
    }

    @Test
    fun importOfAFileThatIsNotXlsGivesTheBackendMessage() {
        // A plain text file, not xls. The picker hands it over, and the backend's refusal must
        // appear as a toast.
        val text = File(libContext().cacheDir, "products.txt").apply { writeText("6900000000001,商品01") }
        compose.showLibrary(MyScreens.ProdLibScreen.route, Uri.fromFile(text))
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("导入Excel").performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "导入失败: 文件格式错误，请上传.xls格式的Excel文件" }
    }

    @Test
    fun pagingStopsAtTheLastPage() {
        seedProducts()
        val s = ListStates()
        runBlocking {
            // loadData fills page 1 of the seeded 45 rows.
            loadData(this, s.isLoading, s.error, s.page, s.keyword, s.location, s.supplier, s.sort, s.products, s.pages, s.total)
        }
        // Its parameters come in a different order from loadData's. Passing the same ListStates
        // keeps both working on one list.
        val loader = ProdLibPageLoader(s.isLoading, mutableStateOf(false), s.page, s.pages, s.keyword, s.location, s.supplier, s.sort, s.products, s.total, s.error)
        // Each emit(true) asks for the next page. 45 rows at 20 per page make 3 pages (20, 20, 5),
        // so only two of the three requests advance: the page stops at 3 with all 45 rows loaded.
        repeat(3) { runBlocking { loader.emit(true) } }
        assertEquals(3 to 45, s.page.value to s.products.value.size)
    }

    @Test
    fun aReloadAfterPagingStartsAtPage1() {
        seedProducts()
        val s = ListStates()
        val loader = ProdLibPageLoader(s.isLoading, mutableStateOf(false), s.page, s.pages, s.keyword, s.location, s.supplier, s.sort, s.products, s.total, s.error)
        runBlocking {
            loadData(this, s.isLoading, s.error, s.page, s.keyword, s.location, s.supplier, s.sort, s.products, s.pages, s.total)
        }
        runBlocking { loader.emit(true) }
        // One emit has moved the list to page 2.
        assertEquals(2, s.page.value)
        runBlocking {
            // A second loadData must start again at page 1 with the first 20 rows, 商品01 first,
            // rather than adding to the 40 already loaded.
            loadData(this, s.isLoading, s.error, s.page, s.keyword, s.location, s.supplier, s.sort, s.products, s.pages, s.total)
        }
        assertEquals(1 to "商品01", s.page.value to s.products.value.first().name)
        assertEquals(20, s.products.value.size)
    }

    @Test
    fun productLookupByBarcodeAnswersFromTheLibrary() {
        seedProducts(PRODUCTS.take(2))
        // Answered from the two seeded rows: the name, size 500g and shelf A-02 of row 2.
        val known = runBlocking { ProductService.getProductDetail("6900000000002") }
        assertEquals(listOf("商品02", "500g", "A-02"), listOf(known.data.goodsname, known.data.goodssize, known.data.location))
        assertEquals("商品库中没有该条码的商品", runBlocking { ProductService.getProductDetail("6999999999999") }.msg)
    }

    /**
     * Mutable states standing in for the screen's list state. They start at page 1 of 1, with no
     * rows and empty filters.
     */
    private class ListStates {
        val isLoading = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val page = mutableStateOf(1)
        val pages = mutableStateOf(1)
        val total = mutableStateOf(0)
        val keyword = mutableStateOf("")
        val location = mutableStateOf("")
        val supplier = mutableStateOf("")
        val sort = mutableStateOf("")
        val products = mutableStateOf<List<PriceSheetItem>>(emptyList())
    }

    /**
     * One page of 100 covers all 45 seeded rows.
     */
    private fun products() = runBlocking { ProdLibService.getPriceSheet(1, 100, "", "", "", "") }.data

    private fun seedProducts(rows: List<List<String>> = PRODUCTS) {
        // Defaults to all 45 rows. The failure message is the server's msg unless error_code is
        // "200".
        val response = runBlocking { ProdLibService.`import`(libContext(), Uri.fromFile(libXls(ProdLibService.TemplateUrl, rows))) }
        assertEquals(response.msg, "200", response.error_code)
    }

    /**
     * For n = 7 the row gives barcode 6900000000007, name 商品07, price 39 and shelf A-07. Every row
     * has cost 1, size 500g and shelf life 30.
     */
    companion object {
        /** 45 products: code, name, short code, price (商品01 the dearest), cost, shelf, supplier, brand, size, shelf life. */
        val PRODUCTS = (1..45).map { n ->
            listOf("69000000000%02d".format(n), "商品%02d".format(n), "%02d".format(n), "${46 - n}", "1", "A-%02d".format(n), "供应商", "品牌", "500g", "30")
        }
    }
}

fun libContext(): Context = ApplicationProvider.getApplicationContext()

/**
 * Polls for up to 10 seconds until some node shows the text.
 */
fun ComposeContentTestRule.waitForLibText(text: String) = waitUntil(10_000) { onAllNodesWithTextCount(text) > 0 }

/**
 * A blocking call on the shared OkHttp client. use closes the response, and body!! throws if there
 * is no body.
 */
fun libDownload(url: String): ByteArray =
    NetworkClient.client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

/** The served template of url, filled with rows of text, as a file. */
fun libXls(url: String, rows: List<List<String>>): File {
    // Unlike DpdTest's xls, every cell here is written as text, price and quantity included. Rows
    // go below the template's header row.
    val book = HSSFWorkbook(libDownload(url).inputStream())
    rows.forEachIndexed { r, cells ->
        val row = book.getSheetAt(0).createRow(r + 1)
        cells.forEachIndexed { c, v -> row.createCell(c).setCellValue(v) }
    }
    // A random file name in the cache dir, so separate calls never share a file.
    return File(libContext().cacheDir, "lib-${UUID.randomUUID()}.xls").also { f -> f.outputStream().use { book.write(it) } }
}

/** The two libraries as the app's NavHost registers them, starting at route; the system file picker answers with picked. */
fun ComposeContentTestRule.showLibrary(route: String, picked: Uri? = null) {
    val owner = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                // Every launch is answered at once with picked, whatever the contract. A null
                // picked gives the screen a null result.
                dispatchResult(requestCode, picked)
            }
        }
    }
    setContent {
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
            val nav = rememberNavController()
            // Only the four library routes exist in this graph, so the screens can navigate among
            // themselves starting from route.
            NavHost(nav, route) {
                composable(MyScreens.ProdLibScreen.route) { ProdLibRoute(nav).invoke(it) }
                composable(MyScreens.ProdItemEditScreen.route) { ProdItemEditRoute(nav).invoke(it) }
                composable(MyScreens.PackagingScreen.route) { PackagingListRoute(nav).invoke(it) }
                composable(MyScreens.PackagingEditScreen.route) { PackagingEditRoute(nav)(it) }
            }
        }
    }
}
