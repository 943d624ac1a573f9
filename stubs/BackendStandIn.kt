// Stand-in for the app's game backend, which cannot be had. It is a small in-memory server for tests
// and local runs that serves only the endpoints the app's jobs call. It is not the real server and
// knows no game rules. Fixed content (system task groups, toys, Gruppen) comes from a JSON data file.
package de.vellezo.xxx.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendStandIn(dataFile: File = File("stubs/backend-data.json")) {
    private class Fail(val code: Int) : Exception()
    private class Task(val aufgabeId: String, val text: String, val finisher: Boolean)
    private class TaskGroup(val gruppenId: String, val name: String, val aufgaben: List<Task>, val owner: String? = null)
    private class Toy(val toyId: String, val name: String)
    private class Gruppe(
        val gruppeId: String, val name: String, val liga: String?, val beschreibung: String?,
        val isPrivate: Boolean, val memberEmails: List<String>?,
    )
    private class Data(val systemGruppen: List<TaskGroup>?, val toys: List<Toy>?, val gruppen: List<Gruppe>?)
    private class User(val userId: String, val name: String, val email: String, val hash: String)

    // @Transient fields are server-side state that Gson leaves out of the JSON answer.
    private class Sess(
        val sessionId: String, val userId: String, val wahrscheinlichkeitSperre: Int?,
        val wahrscheinlichkeitStrafe: Int?, val aufgabenProLevel: Int, val zeitfaktorZeitstrafen: Double?,
        var level: Int, var aufgabenAufAktuellemLevel: Int, val startZeit: String, var letzteAktivitaet: String,
    ) {
        @Transient var groups: List<TaskGroup> = emptyList()
        @Transient var given = 0
    }
    private class Friendship(
        val friendshipId: String, val requesterId: String, val requesterName: String,
        val addresseeId: String, val addresseeName: String, @Transient var accepted: Boolean = false,
    )
    private class Msg(val messageId: String, val senderId: String, val text: String, val createdAt: String, @Transient val receiverId: String)
    private class Beitrag(val beitragId: String, val authorName: String, val text: String, val createdAt: String)
    private class Post(
        val postId: String, val authorName: String, val text: String, var likeCount: Int,
        @Transient val authorId: String, @Transient val isPublic: Boolean, @Transient val likes: MutableSet<String>,
    )

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data: Data = gson.fromJson(dataFile.readText(), Data::class.java)
    private val gruppen = data.gruppen.orEmpty().associateBy { it.gruppeId }
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>() // jwt -> userId
    private val groups = LinkedHashMap<String, TaskGroup>() // system groups and the users' copies
    private val abos = HashMap<String, LinkedHashSet<String>>() // userId -> subscribed gruppenIds
    private val sessions = LinkedHashMap<String, Sess>()
    private val friendships = ArrayList<Friendship>()
    private val messages = ArrayList<Msg>() // oldest first
    private val walls = HashMap<String, MutableList<Beitrag>>() // oldest first
    private val posts = ArrayList<Post>() // oldest first
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    init {
        data.systemGruppen.orEmpty().forEach { groups[it.gruppenId] = it }
    }

    fun start(port: Int = 0): Int {
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val exec = Executors.newFixedThreadPool(8)
        srv.executor = exec
        srv.createContext("/") { handle(it) }
        srv.start()
        server = srv
        pool = exec
        return srv.address.port
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // One lock for routing and serialising, so answers never see half-made changes.
            val (code, json) = try {
                synchronized(this) { route(ex, body).let { (c, b) -> c to b?.let { gson.toJson(it) } } }
            } catch (f: Fail) {
                f.code to null
            } catch (e: Exception) {
                e.printStackTrace()
                500 to null
            }
            val bytes = json?.toByteArray(Charsets.UTF_8)
            if (bytes != null) ex.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
            ex.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1)
            bytes?.let { ex.responseBody.write(it) }
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange, body: String): Pair<Int, Any?> {
        // Split the raw path first, so an encoded "/" inside an id stays in its segment.
        val s = ex.requestURI.rawPath.trim('/').split('/').map { dec(it.replace("+", "%2B")) }
        // The query and a form body are both encoded as name=value pairs joined by '&'.
        fun params(raw: String?) = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val q = params(ex.requestURI.rawQuery)
        fun at(method: String, vararg p: String) =
            ex.requestMethod == method && s.size == p.size && p.indices.all { p[it] == "*" || p[it] == s[it] }
        val ok = 200 to null

        if (at("POST", "registration")) return register(json(body))
        if (at("POST", "login")) {
            val f = params(body)
            val u = users.values.find { it.email.equals(f["email"], true) }?.takeIf { it.hash == f["hash"] } ?: throw Fail(401)
            val t = UUID.randomUUID().toString() + UUID.randomUUID()
            tokens[t] = u.userId
            ex.responseHeaders.add("Set-Cookie", "jwt=$t; Path=/; HttpOnly")
            return 200 to u.dto()
        }
        val jwt = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .firstOrNull { it.startsWith("jwt=") }?.substring(4)
        val me = jwt?.let { tokens[it] }?.let { users[it] } ?: throw Fail(401)
        val id = me.userId
        return when {
            at("GET", "login", "me") -> 200 to me.dto()
            at("GET", "login", "logout") -> { tokens.remove(jwt); ok }

            at("GET", "gruppe", "list", "user") -> 200 to groups.values.filter { it.owner == id }.map { it.display() }
            at("GET", "gruppe", "list", "system") -> 200 to groups.values.filter { it.owner == null }.map { it.display() }
            at("GET", "gruppe", "*") -> 200 to visible(s[1], id).full()
            at("POST", "gruppe", "copy", "*") -> {
                val g = visible(s[2], id)
                val c = TaskGroup(uuid(), "${g.name} (Kopie)", g.aufgaben.map { Task(uuid(), it.text, it.finisher) }, id)
                groups[c.gruppenId] = c
                200 to c.full()
            }
            at("GET", "abo", "list") -> 200 to abos[id].orEmpty().mapNotNull { groups[it]?.display() }
            at("POST", "abo", "*") -> { groups[s[1]] ?: throw Fail(404); abos.getOrPut(id) { LinkedHashSet() }.add(s[1]); ok }
            at("DELETE", "abo", "*") -> { abos[id]?.remove(s[1]); ok }
            at("GET", "toy", "list", "user") -> 200 to emptyList<Toy>()
            at("GET", "toy", "list", "system") -> 200 to data.toys.orEmpty()

            at("POST", "session") -> {
                val b = json(body)
                val apl = b.num("aufgabenProLevel")?.toInt()?.takeIf { it >= 1 } ?: throw Fail(400)
                sessions.values.removeIf { it.userId == id }
                val now = now()
                val ss = Sess(uuid(), id, b.num("wahrscheinlichkeitSperre")?.toInt(), b.num("wahrscheinlichkeitStrafe")?.toInt(),
                    apl, b.num("zeitfaktorZeitstrafen")?.toDouble(), 1, 0, now, now)
                sessions[ss.sessionId] = ss
                ok
            }
            at("GET", "session") -> 200 to (sessions.values.find { it.userId == q["userId"] } ?: throw Fail(404))
            at("POST", "session", "*", "aufgaben") -> {
                val ss = ownSession(s[1], id)
                val refs = json(body).get("gruppenRefs")
                val ids = when {
                    refs == null || refs.isJsonNull -> emptyList()
                    refs.isJsonArray -> refs.asJsonArray.map { (it as? JsonObject)?.str("gruppenId") }
                    else -> throw Fail(400)
                }
                ss.groups = ids.distinct().map { g ->
                    groups[g]?.takeIf { it.owner == null || it.owner == id || g in abos[id].orEmpty() } ?: throw Fail(400)
                }
                ss.given = 0
                ss.level = 1
                ss.aufgabenAufAktuellemLevel = 0
                ss.letzteAktivitaet = now()
                ok
            }
            at("GET", "session", "*", "aufgaben", "next") -> {
                val ss = ownSession(s[1], id)
                val play = ss.groups.flatMap { it.aufgaben }.filterNot { it.finisher }
                if (ss.given >= play.size) return 204 to null
                val i = ss.given++
                ss.level = i / ss.aufgabenProLevel + 1
                ss.aufgabenAufAktuellemLevel = i % ss.aufgabenProLevel + 1
                ss.letzteAktivitaet = now()
                200 to anzeige(play[i], ss.level)
            }
            at("GET", "session", "*", "finisher") -> {
                val ss = ownSession(s[1], id)
                200 to ss.groups.flatMap { it.aufgaben }.filter { it.finisher }.map { anzeige(it, ss.level) }
            }
            at("DELETE", "session") -> {
                sessions.remove(ownSession(json(body).str("sessionId") ?: throw Fail(400), id).sessionId)
                ok
            }

            at("GET", "social", "users", "search") -> {
                val t = q["q"].orEmpty()
                200 to if (t.isBlank()) emptyList() else users.values
                    .filter { it !== me && (it.name.contains(t, true) || it.email.contains(t, true)) }.map { it.dto() }
            }
            at("POST", "social", "friends", "request") -> {
                val to = json(body).str("addresseeId")?.takeIf { it.isNotBlank() && it != id } ?: throw Fail(400)
                val other = users[to] ?: throw Fail(404)
                if (friendships.any { setOf(it.requesterId, it.addresseeId) == setOf(id, to) }) throw Fail(409)
                friendships += Friendship(uuid(), id, me.name, to, other.name)
                ok
            }
            at("POST", "social", "friends", "accept") -> {
                val f = friendship(body)
                if (f.accepted || f.addresseeId != id) throw Fail(403)
                f.accepted = true
                ok
            }
            at("DELETE", "social", "friends", "reject") -> {
                val f = friendship(body)
                val allowed = f.addresseeId == id || (f.accepted && f.requesterId == id)
                if (!allowed) throw Fail(403)
                friendships.remove(f)
                ok
            }
            at("GET", "social", "friends") -> 200 to friendships.filter { it.accepted && (it.requesterId == id || it.addresseeId == id) }
            at("GET", "social", "friends", "pending") -> 200 to friendships.filter { !it.accepted && it.addresseeId == id }
            at("POST", "social", "messages") -> {
                val b = json(body)
                val text = b.str("text")?.takeIf { it.isNotBlank() } ?: throw Fail(400)
                val to = b.str("receiverId")?.takeIf { it in users } ?: throw Fail(404)
                messages += Msg(uuid(), id, text, now(), to)
                ok
            }
            at("GET", "social", "messages", "*") ->
                200 to messages.filter { (it.senderId == id && it.receiverId == s[2]) || (it.senderId == s[2] && it.receiverId == id) }
            at("GET", "social", "messages") -> 200 to messages.asReversed()
                .filter { it.senderId == id || it.receiverId == id }
                .groupBy { if (it.senderId == id) it.receiverId else it.senderId }
                .map { (p, ms) -> mapOf("partnerId" to p, "partnerName" to users[p]?.name, "lastMessage" to ms.first().text) }

            at("GET", "gruppen", "mine") ->
                200 to gruppen.values.filter { g -> g.memberEmails.orEmpty().any { it.equals(me.email, true) } }.map { it.dto() }
            at("GET", "gruppen", "search") -> {
                val t = q["q"].orEmpty()
                200 to gruppen.values.filter { it.name.contains(t, true) || it.liga.orEmpty().contains(t, true) }.map { it.dto() }
            }
            at("GET", "gruppen", "*", "beitraege") -> {
                if (s[1] !in gruppen) throw Fail(404)
                200 to walls[s[1]].orEmpty().asReversed()
            }
            at("POST", "gruppen", "*", "beitraege") -> {
                if (s[1] !in gruppen) throw Fail(404)
                val text = json(body).str("text")?.takeIf { it.isNotBlank() } ?: throw Fail(400)
                val w = Beitrag(uuid(), me.name, text, now())
                walls.getOrPut(s[1]) { ArrayList() } += w
                200 to w
            }

            at("GET", "feed", "mine") -> 200 to posts.asReversed().filter { it.authorId == id }
            at("GET", "feed", "public") -> 200 to posts.asReversed().filter { it.isPublic }
            at("POST", "feed", "posts") -> {
                val b = json(body)
                val text = b.str("text")?.takeIf { it.isNotBlank() } ?: throw Fail(400)
                val pub = b.get("isPublic")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean ?: false
                val p = Post(uuid(), me.name, text, 0, id, pub, HashSet())
                posts += p
                200 to p
            }
            at("DELETE", "feed", "posts", "*") -> {
                val p = posts.find { it.postId == s[2] } ?: throw Fail(404)
                if (p.authorId != id) throw Fail(403)
                posts.remove(p)
                ok
            }
            at("POST", "feed", "posts", "*", "like") -> {
                val p = posts.find { it.postId == s[2] } ?: throw Fail(404)
                if (!p.likes.add(id)) p.likes.remove(id)
                p.likeCount = p.likes.size
                ok
            }
            else -> throw Fail(404)
        }
    }

    private fun register(b: JsonObject): Pair<Int, Any?> {
        val (name, email, hash) = listOf("name", "email", "hash").map { b.str(it)?.takeIf { v -> v.isNotBlank() } ?: throw Fail(400) }
        if (users.values.any { it.email.equals(email, true) }) throw Fail(409)
        val u = User(uuid(), name, email, hash)
        users[u.userId] = u
        return 200 to null
    }

    // Task groups a user may read or copy: system groups and the user's own copies.
    private fun visible(gruppenId: String, userId: String) =
        groups[gruppenId]?.takeIf { it.owner == null || it.owner == userId } ?: throw Fail(404)

    private fun ownSession(sessionId: String, userId: String) =
        (sessions[sessionId] ?: throw Fail(404)).also { if (it.userId != userId) throw Fail(403) }

    private fun friendship(body: String): Friendship {
        val fid = json(body).str("friendshipId") ?: throw Fail(400)
        return friendships.find { it.friendshipId == fid } ?: throw Fail(404)
    }

    private fun json(s: String): JsonObject =
        try { JsonParser.parseString(s) as? JsonObject } catch (e: Exception) { null } ?: throw Fail(400)
    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.num(k: String): Number? = get(k)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asNumber
    private fun User.dto() = mapOf("userId" to userId, "name" to name, "email" to email)
    private fun TaskGroup.display() = mapOf("gruppenId" to gruppenId, "name" to name)
    private fun TaskGroup.full() =
        mapOf("gruppenId" to gruppenId, "name" to name, "aufgaben" to aufgaben.map { mapOf("aufgabeId" to it.aufgabeId, "text" to it.text) })
    private fun Gruppe.dto() = mapOf(
        "gruppeId" to gruppeId, "name" to name, "beschreibung" to beschreibung,
        "isPrivate" to isPrivate, "memberCount" to memberEmails.orEmpty().size,
    )
    private fun anzeige(t: Task, level: Int) = mapOf("aufgabeId" to t.aufgabeId, "text" to t.text, "level" to level)
    private fun uuid() = UUID.randomUUID().toString()
    private fun now() = Instant.now().toString()
    private fun dec(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val standIn = args.getOrNull(1)?.let { BackendStandIn(File(it)) } ?: BackendStandIn()
    println("Stand-in backend on http://127.0.0.1:${standIn.start(port)}/")
}
