// Part of the stand-in for the shop's backend: stock-take bills (盘点单), their members and counted lines (盘点明细), the .xls export.
package stubs.server

import org.apache.poi.hssf.usermodel.HSSFWorkbook
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.util.Date

/** One counted line; stamp is the server time of its last change, which the incremental sync compares. */
class DoingLine(
    val id: Int, val code: String, var name: String, var location: String, var count: BigDecimal,
    var remark: String, var price: String, val cUid: Int, var uUid: Int, val created: Date, var updated: Date, var stamp: Long,
)

/**
 * A stock-take bill of a store: mainId keys its counted lines, waitBillId its expected lines (DPD part).
 * members: user id → joined; the creator is the owner and the first member.
 */
class StubBill(
    val mainId: String, val waitBillId: String, val storeId: Int, val ownerId: Int, var name: String,
    val isMerge: Boolean, val isScanOnlyProdLib: Boolean, val created: Date,
) {
    val members = LinkedHashMap<Int, Date>()
    val lines = ArrayList<DoingLine>()
    var cleaned = 0L
}

/** Every store's bills, in creation order; other parts find a bill here (e.g. by waitBillId). */
val bills = ArrayList<StubBill>()

fun StubServer.billRoutes() {
    var clock = System.currentTimeMillis()
    fun tick() = maxOf(System.currentTimeMillis(), clock + 1).also { clock = it }
    fun bill(call: Call) = bills.firstOrNull { it.mainId == call.field("mid") && it.storeId == call.user!!.storeId }
    fun json(bill: StubBill, user: User) = mapOf(
        "createtime" to StubServer.day.format(bill.created), "is_merge" to bill.isMerge,
        "is_scan_only_prodlib" to bill.isScanOnlyProdLib, "main_id" to bill.mainId, "name" to bill.name,
        "scan_type" to "默认", "store_id" to bill.storeId.toString(), "wait_bill_id" to bill.waitBillId,
        "ismine" to (bill.ownerId == user.id), "member_count" to bill.members.size,
    )
    fun json(line: DoingLine, mid: String) = mapOf(
        "c_uid" to line.cUid.toString(), "checkcount" to line.count.stripTrailingZeros().toPlainString(),
        "createtime" to stamp(line.created), "goodscode" to line.code, "goodsname" to line.name, "id" to line.id.toString(),
        "location" to line.location, "main_id" to mid, "price" to line.price, "remark" to line.remark,
        "u_uid" to line.uUid.toString(), "updatetime" to stamp(line.updated),
    )
    val noBill = envelope("404", "盘点单不存在")

    route("/api/checkMultiple/getBillList") { call ->
        val user = call.user!!
        ok("data" to bills.filter { it.storeId == user.storeId }.map { json(it, user) })
    }
    route("/api/checkMultiple/addBill") { call ->
        val user = call.user!!
        val name = call.field("name").trim()
        if (name.isEmpty()) return@route envelope("400", "盘点单名称不能为空")
        val bill = StubBill(
            ids.getAndIncrement().toString(), ids.getAndIncrement().toString(), user.storeId, user.id, name,
            call.field("is_merge") == "true", call.field("is_scan_only_prodlib") == "true", Date(),
        )
        bill.members[user.id] = bill.created
        bills += bill
        ok("doingMID" to bill.mainId, "waitingMID" to bill.waitBillId)
    }
    route("/api/checkMultiple/renameBill") { call ->
        val bill = bill(call) ?: return@route noBill
        val name = call.field("name").trim()
        if (name.isEmpty()) return@route envelope("400", "盘点单名称不能为空")
        bill.name = name
        ok()
    }
    route("/api/checkMultiple/getMemberList") { call ->
        val bill = bill(call) ?: return@route noBill
        ok("data" to bill.members.map { (uid, joined) ->
            val user = users[uid]
            mapOf("avatar" to "", "createtime" to stamp(joined), "id" to uid, "is_join" to true,
                "is_owner" to (uid == bill.ownerId), "nickname" to (user?.nickname ?: ""), "uid" to (user?.usercode ?: ""))
        })
    }
    // One page of counted lines, newest first: om "true" is the whole team's, otherwise the caller's own.
    route("/api/checkMultiple/getBillPageData") { call ->
        val bill = bill(call) ?: return@route noBill
        val keyWord = call.field("keyWord").trim()
        val lines = bill.lines.reversed()
            .filter { call.field("om") == "true" || it.cUid == call.user!!.id }
            .filter { keyWord.isEmpty() || it.code.contains(keyWord) || it.name.contains(keyWord) }
        val size = call.field("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 20
        val index = call.field("pageIndex").toIntOrNull()?.takeIf { it > 0 } ?: 1
        ok(
            "countTotal" to lines.size, "pageIndex" to index, "pageTotal" to maxOf(1, (lines.size + size - 1) / size),
            "data" to lines.drop((index - 1) * size).take(size).map { json(it, bill.mainId) },
        )
    }
    // Adds a counted line; with ismerge (or a bill that merges) the count goes onto the line of the same barcode.
    route("/api/checkMultiple/addDoingRecord") { call ->
        val bill = bill(call) ?: return@route noBill
        val user = call.user!!
        val code = call.field("code").trim()
        if (code.isEmpty()) return@route envelope("400", "条码不能为空")
        val count = call.field("checkcount").trim().toBigDecimalOrNull() ?: return@route envelope("400", "盘点数量不是数字")
        val same = bill.lines.firstOrNull { it.code == code }
        val now = Date()
        if (same != null && (call.field("ismerge") == "true" || bill.isMerge)) {
            same.count += count
            listOf(call.field("name"), call.field("location"), call.field("remark"), call.field("price")).let { (n, l, r, p) ->
                if (n.isNotEmpty()) same.name = n
                if (l.isNotEmpty()) same.location = l
                if (r.isNotEmpty()) same.remark = r
                if (p.isNotEmpty()) same.price = p
            }
            same.uUid = user.id; same.updated = now; same.stamp = tick()
            return@route ok("data" to same.id.toString())
        }
        val line = DoingLine(ids.getAndIncrement(), code, call.field("name"), call.field("location"), count,
            call.field("remark"), call.field("price"), user.id, user.id, now, now, tick())
        bill.lines += line
        bill.members.putIfAbsent(user.id, now)
        ok("data" to line.id.toString())
    }
    route("/api/checkMultiple/updateCheckItem") { call ->
        val bill = bill(call) ?: return@route noBill
        val line = bill.lines.firstOrNull { it.id.toString() == call.field("id") } ?: return@route envelope("404", "盘点明细不存在")
        line.count = call.field("checkcount").trim().toBigDecimalOrNull() ?: return@route envelope("400", "盘点数量不是数字")
        line.location = call.field("location"); line.remark = call.field("remark"); line.price = call.field("price")
        line.uUid = call.user!!.id; line.updated = Date(); line.stamp = tick()
        ok()
    }
    route("/api/checkMultiple/deleteDoingRecordByID") { call ->
        val bill = bill(call) ?: return@route noBill
        if (!bill.lines.removeIf { it.id.toString() == call.field("id") }) return@route envelope("404", "盘点明细不存在")
        ok()
    }
    route("/api/checkMultiple/cleanDoingBill") { call ->
        val bill = bill(call) ?: return@route noBill
        bill.lines.clear()
        bill.cleaned = tick()
        ok("msg" to "清空成功")
    }
    // Incremental sync of counted lines: lines changed after ts, the sum of the ids as check code.
    route("/api/checkMultiple/getDoingByTimeSpan") { call ->
        val bill = bill(call) ?: return@route noBill
        val ts = call.field("ts").toLongOrNull() ?: 0L
        ok(
            "action" to if (ts == 0L || bill.cleaned > ts) "CLEAN" else "APPEND",
            "check_code" to bill.lines.sumOf { it.id.toLong() }, "countTotal" to bill.lines.size, "mid" to bill.mainId,
            "pageIndex" to 1, "pageTotal" to 1, "timespan" to clock,
            "data" to bill.lines.filter { ts == 0L || bill.cleaned > ts || it.stamp > ts }.map { json(it, bill.mainId) },
        )
    }
    route("/api/checkMultiple/getExistDoingIDList") { call ->
        ok("data" to (bill(call)?.lines.orEmpty()).map { it.id })
    }
    // The bill's counted lines as .xls; with transform_unit a box barcode of the packaging library counts
    // as its item barcode times the box quantity, merged per barcode.
    route("/api/checkMultiple/exportV2") { call ->
        val bill = bill(call) ?: return@route noBill
        val transform = call.field("transform_unit") == "true"
        val merged = LinkedHashMap<String, Pair<String, BigDecimal>>()
        if (transform) for (line in bill.lines) {
            val unit = packagingOf(bill.storeId, line.code)
            val code = unit?.first ?: line.code
            val (name, sum) = merged[code] ?: ((unit?.third ?: line.name) to BigDecimal.ZERO)
            merged[code] = name to sum + line.count * (unit?.second?.toBigDecimal() ?: BigDecimal.ONE)
        }
        val bytes = HSSFWorkbook().use { book ->
            val sheet = book.createSheet(bill.name)
            fun row(vararg cells: String) = sheet.createRow(sheet.physicalNumberOfRows).apply {
                cells.forEachIndexed { i, text -> createCell(i).setCellValue(text) }
            }
            if (transform) {
                row("条码", "商品名称", "盘点数量")
                merged.forEach { (code, value) -> row(code, value.first, value.second.stripTrailingZeros().toPlainString()) }
            } else {
                row("条码", "商品名称", "库位", "盘点数量", "价格", "备注", "录入时间")
                bill.lines.forEach { row(it.code, it.name, it.location, it.count.stripTrailingZeros().toPlainString(), it.price, it.remark, stamp(it.created)) }
            }
            ByteArrayOutputStream().also { book.write(it) }.toByteArray()
        }
        ok("data" to serve("/export/${bill.mainId}_${tick()}.xls", Raw("application/vnd.ms-excel", bytes)))
    }
}

fun stamp(date: Date) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
