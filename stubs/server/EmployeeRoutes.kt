/* Part of the stand-in for the shop's backend: a store's employees (list, search users, add, rename, remove). */
package stubs.server

import java.util.Date

/**
 * Employee endpoints of the app's EmployeeService. A store's employees are the users who joined it
 * (the owner first); msgid is the user's id. A user who is added works in that store until removed.
 */
fun StubServer.employeeRoutes() {
    route("/api/employee/getEmployee") { call ->
        val store = call.store!!
        val ids = listOf(store.ownerId) + store.employees.keys.filter { it != store.ownerId }
        // Lines counted in the store's bills, for each employee's counts (all of them, and today's).
        val counted = bills.filter { it.storeId == store.id }.flatMap { it.lines }
        val today = StubServer.day.format(Date())
        ok("data" to ids.filter { it in store.employees }.map { id ->
            val owner = id == store.ownerId
            val mine = counted.filter { it.cUid == id }
            mapOf(
                "avatrurl" to "", "inputcount" to mine.size.toString(), "isStoreOwner" to owner, "isself" to (id == call.user!!.id),
                "lastlogintime" to (users[id]?.lastLogin?.let(::stamp) ?: ""), "msgid" to id.toString(), "nickname" to store.employees[id],
                "statuscode" to "1", "storeRoleCode" to if (owner) "owner" else "employee",
                "storeRoleId" to if (owner) "1" else "2", "storeRoleName" to if (owner) "店主" else "店员",
                "storename" to store.name, "todayinputcount" to mine.count { StubServer.day.format(it.created) == today }.toString(),
                "uid" to id.toString(),
            )
        })
    }
    route("/api/employee/searchEmployee") { call ->
        val query = call.field("query")
        ok("data" to users.values.filter { it.usercode == query || it.phone == query }.map {
            mapOf("avatrurl" to "", "nickname" to it.nickname, "phone" to it.phone, "usercode" to it.usercode)
        })
    }
    route("/api/employee/addEmployee") { call ->
        val store = call.store!!
        val user = users.values.firstOrNull { it.usercode == call.field("usercode") }
            ?: return@route envelope("404", "用户不存在")
        if (user.id in store.employees) return@route envelope("400", "该用户已是店员")
        store.employees[user.id] = user.nickname
        user.storeId = store.id
        ok()
    }
    route("/api/employee/editNickname") { call ->
        val store = call.store!!
        val id = call.field("msgid").toIntOrNull()
        if (id == null || id !in store.employees) return@route envelope("404", "店员不存在")
        store.employees[id] = call.field("nickname")
        ok()
    }
    route("/api/employee/deleteEmployee") { call ->
        val store = call.store!!
        val id = call.field("msgid").toIntOrNull()
        if (id == null || id !in store.employees) return@route envelope("404", "店员不存在")
        if (id == store.ownerId) return@route envelope("400", "店主不能移除")
        store.employees.remove(id)
        // The removed user goes back to their own store.
        users[id]?.let { user -> user.storeId = stores.values.firstOrNull { it.ownerId == id }?.id ?: 0 }
        ok()
    }
}
