// Part of the stand-in for the shop's backend: a bill's expected lines (待盘单), their import from .xls and the template.
package stubs.server

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import java.io.ByteArrayOutputStream
import java.math.BigDecimal

/** The columns of the import template, in order; the importer reads the rows under this header. */
val DPD_TEMPLATE_HEADER = listOf("条码", "商品名称", "货架号", "库存数量")

/** One expected line; stamp is the server time of its last change, which the incremental sync compares. */
class WaitingLine(val id: Int, val mid: String, val code: String, val name: String, val location: String, val stock: Int, val stamp: Long)

/**
 * Expected lines keyed by wait_bill_id: import (replaces the bill's lines), the incremental sync
 * (lines changed since the client's timespan, the sum of the ids as check code, the ids that still
 * exist), clearing, and the .xls template.
 */
fun StubServer.dpdRoutes() {
    val waiting = HashMap<String, List<WaitingLine>>()
    var clock = System.currentTimeMillis()
    fun tick() = maxOf(System.currentTimeMillis(), clock + 1).also { clock = it }

    serve("/excel/download/template/盘点导入模板V1.xls", Raw("application/vnd.ms-excel", dpdTemplate()))

    route("/api/checkMultiple/import") { call ->
        val mid = call.field("mid")
        val bytes = call.file ?: return@route envelope("400", "未收到文件")
        val rows = try {
            HSSFWorkbook(bytes.inputStream()).use { book -> book.getSheetAt(0).map { row -> (0..3).map { row.getCell(it).text() } } }
        } catch (e: Exception) {
            return@route envelope("400", "文件格式错误，请使用.xls模板")
        }
        if (rows.firstOrNull() != DPD_TEMPLATE_HEADER) return@route envelope("400", "表头与模板不符")
        val stamp = tick()
        val lines = rows.drop(1).filter { it[0].isNotEmpty() || it[1].isNotEmpty() }.map { (code, name, location, stock) ->
            WaitingLine(ids.getAndIncrement(), mid, code, name, location, stock.toBigDecimalOrNull()?.toInt() ?: 0, stamp)
        }
        waiting[mid] = lines
        ok("msg" to "导入成功，共${lines.size}条")
    }
    route("/api/checkMultiple/getWaitingByTimeSpan") { call ->
        val mid = call.field("mid")
        val ts = call.field("ts").toLongOrNull() ?: 0L
        val lines = waiting[mid].orEmpty()
        ok(
            "action" to if (ts == 0L) "CLEAN" else "APPEND",
            "check_code" to lines.sumOf { it.id }.toString(),
            "countTotal" to lines.size, "mid" to mid, "pageIndex" to 1, "pageTotal" to 1, "timespan" to clock,
            "data" to lines.filter { it.stamp > ts }.map {
                mapOf("id" to it.id.toString(), "main_id" to mid, "goodscode" to it.code, "goodsname" to it.name,
                    "location" to it.location, "stockcount" to it.stock)
            },
        )
    }
    route("/api/checkMultiple/getExistWaitingIDList") { call ->
        ok("data" to waiting[call.field("mid")].orEmpty().map { it.id })
    }
    route("/api/checkMultiple/cleanWaitingBill") { call ->
        waiting.remove(call.field("mid"))
        tick()
        ok()
    }
}

/** A cell as text; whole numbers (barcodes typed as numbers) without the decimal point. */
private fun Cell?.text(): String = when {
    this == null -> ""
    cellType == CellType.NUMERIC -> BigDecimal.valueOf(numericCellValue).stripTrailingZeros().toPlainString()
    else -> toString().trim()
}

/** The import template: the header row, barcodes stored as text. */
private fun dpdTemplate(): ByteArray = HSSFWorkbook().use { book ->
    val sheet = book.createSheet("待盘单")
    val header = sheet.createRow(0)
    DPD_TEMPLATE_HEADER.forEachIndexed { i, title -> header.createCell(i).setCellValue(title) }
    val textStyle = book.createCellStyle().apply { dataFormat = book.createDataFormat().getFormat("@") }
    sheet.setDefaultColumnStyle(0, textStyle)
    ByteArrayOutputStream().also { book.write(it) }.toByteArray()
}
