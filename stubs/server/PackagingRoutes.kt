/* Part of the stand-in for the shop's backend: the store's packaging entries (box barcode → item barcode × quantity). */
package stubs.server

/** One packaging entry, with the fields of the app's PackagingItem. */
class PackEntry(
    var id: Int, var pc: String = "", var pn: String = "", var pu: String = "", var pq: String = "1",
    var ic: String = "", var `in`: String = "", var iq: String = "", var iu: String = "",
)

/** Each store's packaging entries. */
val packagings = HashMap<Int, MutableList<PackEntry>>()

/** The item barcode, quantity and item name that one box of the store's boxCode holds, or null when it is no box. */
fun StubServer.packagingOf(storeId: Int, boxCode: String): Triple<String, Double, String>? =
    packagings[storeId]?.firstOrNull { it.pc == boxCode }?.let { e -> e.iq.toDoubleOrNull()?.let { Triple(e.ic, it, e.`in`) } }

fun StubServer.packagingRoutes() {
    fun list(call: Call) = packagings.getOrPut(call.store!!.id) { mutableListOf() }
    serve("/excel/download/template/包装转换导入模板V1.xls", xlsTemplateOf(listOf("箱码", "箱名称", "箱单位", "单品条码", "单品名称", "单品数量", "单品单位")))
    route("/api/packaging/getPage") { call ->
        val k = call.field("keyword")
        pageOf(call, list(call).filter { k.isEmpty() || k in it.pc || k in it.pn || k in it.ic || k in it.`in` })
    }
    route("/api/packaging/getDetail") { call ->
        list(call).firstOrNull { it.id == call.field("id").toIntOrNull() }?.let { ok("data" to it) } ?: envelope("404", "配置不存在")
    }
    route("/api/packaging/save") { call ->
        val id = call.field("id").toIntOrNull() ?: 0
        val entry = if (id <= 0) PackEntry(ids.getAndIncrement()).also { list(call) += it }
        else list(call).firstOrNull { it.id == id } ?: return@route envelope("404", "配置不存在")
        entry.apply {
            pc = call.field("pc"); pn = call.field("pn"); pu = call.field("pu"); pq = call.field("pq").ifEmpty { "1" }
            ic = call.field("ic"); `in` = call.field("in"); iq = call.field("iq"); iu = call.field("iu")
        }
        ok()
    }
    route("/api/packaging/delete") { call ->
        if (list(call).removeIf { it.id == call.field("id").toIntOrNull() }) ok() else envelope("404", "配置不存在")
    }
    route("/api/packaging/deleteAll") { call -> list(call).clear(); ok() }
    route("/api/packaging/import") { call ->
        val rows = readXlsRows(call.file) ?: return@route envelope("400", "文件格式错误，请上传.xls格式的Excel文件")
        for (r in rows.filter { it[0].isNotEmpty() }) {
            val entry = list(call).firstOrNull { it.pc == r[0] } ?: PackEntry(ids.getAndIncrement()).also { list(call) += it }
            entry.apply { pc = r[0]; pn = r[1]; pu = r[2]; ic = r[3]; `in` = r[4]; iq = r[5]; iu = r[6] }
        }
        ok("data" to rows.size)
    }
}
