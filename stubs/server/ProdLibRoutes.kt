/* Part of the stand-in for the shop's backend: the store's product library (price sheet), the product lookup by barcode and the import templates. */
package stubs.server

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.DataFormatter

/** One product of a store's price sheet, with the fields of the app's PriceSheetItem. */
class PriceEntry(
    var id: Int, var code: String = "", var name: String = "", var shortcode: String = "", var brand: String = "",
    var size: String = "", var location: String = "", var supplier: String = "", var icon: String = "",
    var manufacturer: String = "", var period: Int = 0, var period_unit: String = "", var period_value: Int = 0,
    var price: Float = 0f, var price_original: Float = 0f, var cost: Float = 0f, var quantity: Int = 0,
)

/** Each store's price sheet. */
val priceSheets = HashMap<Int, MutableList<PriceEntry>>()

private val priceColumns = listOf("条形码", "商品名称", "短码", "零售价", "成本价", "货架号", "供应商", "品牌", "规格", "保质期(天)")

fun StubServer.prodLibRoutes() {
    fun sheet(call: Call) = priceSheets.getOrPut(call.store!!.id) { mutableListOf() }
    serve("/excel/download/template/商品库导入模板V1.xls", xlsTemplateOf(priceColumns))
    route("/api/priceSheet/getPage") { call ->
        val keyword = call.field("keyword")
        val (field, dir) = (call.field("sort").ifEmpty { "id asc" } + " asc").split(' ')
        val selector: (PriceEntry) -> Comparable<*> = when (field) {
            "name" -> { e -> e.name }; "price" -> { e -> e.price }; "cost" -> { e -> e.cost }
            "location" -> { e -> e.location }; "supplier" -> { e -> e.supplier }; else -> { e -> e.id }
        }
        val found = sheet(call).filter {
            (keyword.isEmpty() || keyword in it.code || keyword in it.name || keyword in it.shortcode) &&
                (call.field("location").isEmpty() || it.location == call.field("location")) &&
                (call.field("supplier").isEmpty() || it.supplier == call.field("supplier"))
        }.sortedWith(compareBy(selector).let { if (dir == "desc") it.reversed() else it })
        pageOf(call, found) + ("isVisitor" to false) + ("timespan" to 0)
    }
    route("/api/priceSheet/getDetail") { call ->
        sheet(call).firstOrNull { it.id == call.field("id").toIntOrNull() }?.let { ok("data" to it) } ?: envelope("404", "商品不存在")
    }
    route("/api/priceSheet/save") { call ->
        val id = call.field("id").toIntOrNull() ?: 0
        val entry = if (id <= 0) PriceEntry(ids.getAndIncrement()).also { sheet(call) += it }
        else sheet(call).firstOrNull { it.id == id } ?: return@route envelope("404", "商品不存在")
        val f = call.form
        entry.apply {
            code = f["code"].orEmpty(); name = f["name"].orEmpty(); shortcode = f["shortcode"].orEmpty()
            brand = f["brand"].orEmpty(); size = f["size"].orEmpty(); location = f["location"].orEmpty()
            supplier = f["supplier"].orEmpty(); icon = f["icon"].orEmpty(); manufacturer = f["manufacturer"].orEmpty()
            period = f["period"]?.toIntOrNull() ?: 0; period_unit = f["period_unit"].orEmpty()
            period_value = f["period_value"]?.toIntOrNull() ?: 0; quantity = f["quantity"]?.toIntOrNull() ?: 0
            price = f["price"]?.toFloatOrNull() ?: 0f; price_original = f["price_original"]?.toFloatOrNull() ?: 0f
            cost = f["cost"]?.toFloatOrNull() ?: 0f
        }
        ok()
    }
    route("/api/priceSheet/delete") { call ->
        if (sheet(call).removeIf { it.id == call.field("id").toIntOrNull() }) ok() else envelope("404", "商品不存在")
    }
    route("/api/priceSheet/deleteAll") { call -> sheet(call).clear(); ok() }
    route("/api/priceSheet/import") { call ->
        val rows = readXlsRows(call.file) ?: return@route envelope("400", "文件格式错误，请上传.xls格式的Excel文件")
        for (r in rows.filter { it[0].isNotEmpty() }) {
            val entry = sheet(call).firstOrNull { it.code == r[0] } ?: PriceEntry(ids.getAndIncrement()).also { sheet(call) += it }
            entry.apply {
                code = r[0]; name = r[1]; shortcode = r[2]; price = r[3].toFloatOrNull() ?: 0f; cost = r[4].toFloatOrNull() ?: 0f
                location = r[5]; supplier = r[6]; brand = r[7]; size = r[8]; period = r[9].toFloatOrNull()?.toInt() ?: 0
            }
        }
        ok("data" to rows.size)
    }
    route("/api/product/getProductDetail") { call ->
        val e = sheet(call).firstOrNull { it.code == call.field("barcode") } ?: return@route envelope("404", "商品库中没有该条码的商品")
        ok(
            "data" to mapOf(
                "batchcode" to "", "brand" to e.brand, "expiredate" to "", "expireday" to "${e.period}", "features" to "",
                "goodsbarcode" to e.code, "goodsname" to e.name, "goodssize" to e.size, "goodstype" to "", "icon" to e.icon,
                "id" to e.id, "location" to e.location, "manudate" to "", "manufacturename" to e.manufacturer, "nearday" to "",
                "offday" to "", "price_in" to "${e.cost}", "price_out" to "${e.price}", "resourceid" to 0,
                "stocknum" to "${e.quantity}", "supplier" to e.supplier, "unitinfo" to "",
            )
        )
    }
}

/** One page of a list as the app's page responses carry it (pageIndex is 1-based). */
fun StubServer.pageOf(call: Call, all: List<Any>): Map<String, Any?> {
    val size = call.field("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 20
    val index = call.field("pageIndex").toIntOrNull()?.coerceAtLeast(1) ?: 1
    return ok(
        "countTotal" to all.size, "pageIndex" to index, "pageTotal" to (all.size + size - 1) / size,
        "data" to all.drop((index - 1) * size).take(size),
    )
}

/** An .xls template whose first row holds the column titles. */
fun xlsTemplateOf(columns: List<String>): Raw {
    val book = HSSFWorkbook()
    val header = book.createSheet("Sheet1").createRow(0)
    columns.forEachIndexed { i, title -> header.createCell(i).setCellValue(title) }
    val out = ByteArrayOutputStream().also { book.write(it) }
    return Raw("application/vnd.ms-excel", out.toByteArray())
}

/** The rows under the title row of an uploaded .xls as text (10 columns), or null when it is not an .xls. */
fun readXlsRows(bytes: ByteArray?): List<List<String>>? {
    val book = try {
        HSSFWorkbook(ByteArrayInputStream(bytes ?: return null))
    } catch (e: Exception) {
        return null
    }
    val text = DataFormatter()
    return book.getSheetAt(0).drop(1).map { row -> (0 until 10).map { text.formatCellValue(row.getCell(it)).trim() } }
}
