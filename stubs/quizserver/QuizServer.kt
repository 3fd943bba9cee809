// Stand-in for the quiz back end (a game's server, not available here): in-memory state, answers
// every path ApiInterface calls.
//
// Plain JDK HttpServer on 127.0.0.1 (free port), JSON via Gson. Replies are HTTP 200 with
// {"error":0,"message":...,"content":{...}} or {"error":1,"message":...}; unknown paths get 404.
// Seed data (avatars and leveled questions) comes from questions.json next to this class.
package quizserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class QuizServer {

    private class User(val id: String, val email: String, val accessId: String, val playerId: String,
                       var name: String, var image: String) {
        var coins = 100
        var level = 1
        var points = 0          // multiplayer points: sum of submitted round scores
        var fcmToken = ""
    }

    private class Question(val id: String, val level: String, val text: String,
                           val options: List<String>, val answer: String)

    private class Challenge(val id: String, val p1: String, val p2: String, val p1Name: String,
                            val p2Name: String, val rounds: List<List<String>>) {
        var status = "Requested"
        val scores = HashMap<String, String>()   // "p1_r1_score" -> "1, 0, 1"
        var updatedAt = ""
        var updatedSeq = 0L
    }

    private class Fail(message: String) : Exception(message)

    /** Request parameters: query string plus form body, every value of a repeated key in order. */
    private class Params(val map: Map<String, List<String>>) {
        fun str(key: String): String = map[key]?.firstOrNull()?.trim() ?: ""
        fun list(key: String): List<String> = map[key] ?: emptyList()
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val lock = Any()
    private val users = mutableListOf<User>()
    private val questions = mutableListOf<Question>()
    private val avatars = mutableListOf<String>()
    private val challenges = mutableListOf<Challenge>()
    private val notifications = mutableListOf<Pair<String, String>>()   // oldest first
    private var seq = 0L
    private var server: HttpServer? = null

    val url: String
        get() = "http://127.0.0.1:${server?.address?.port ?: error("QuizServer not started")}/api/"

    init {
        loadSeed()
    }

    fun start(): QuizServer {
        check(server == null) { "QuizServer already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.start()
        server = s
        return this
    }

    companion object {
        private val TURNS = listOf("P1_R1_TURN", "P2_R1_TURN", "P1_R2_TURN", "P2_R2_TURN",
            "P1_R3_TURN", "P2_R3_TURN", "Completed")
        private val SCORE_KEYS = listOf("p1_r1_score", "p1_r2_score", "p1_r3_score",
            "p2_r1_score", "p2_r2_score", "p2_r3_score")
        private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private const val PAGE = 20
    }

    // ---- seed data ----

    private fun loadSeed() {
        val stream = QuizServer::class.java.getResourceAsStream("questions.json")
            ?: error("questions.json not found on the class path next to QuizServer")
        val root = InputStreamReader(stream, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
        root.getAsJsonArray("avatars").forEach { avatars.add(it.asString) }
        for ((level, list) in root.getAsJsonObject("levels").entrySet()) {
            for (e in list.asJsonArray) {
                val q = e.asJsonObject
                addQuestion(level, q.get("question").asString,
                    (1..4).map { q.get("option$it").asString }, q.get("answer").asString)
            }
        }
    }

    private fun addQuestion(level: String, text: String, options: List<String>, answer: String) {
        questions.add(Question((questions.size + 1).toString(), level, text, options, answer))
    }

    // ---- HTTP plumbing ----

    private fun parseForm(raw: String?, into: MutableMap<String, MutableList<String>>) {
        if (raw.isNullOrEmpty()) return
        for (pair in raw.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), Charsets.UTF_8)
            val value = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), Charsets.UTF_8)
            into.getOrPut(key) { mutableListOf() }.add(value)
        }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.removePrefix("/api/")
        val open = openRoutes[path]
        val authed = routes[path]
        if (!ex.requestURI.rawPath.startsWith("/api/") || (open == null && authed == null)) {
            ex.sendResponseHeaders(404, -1)
            return
        }
        val map = LinkedHashMap<String, MutableList<String>>()
        parseForm(ex.requestURI.rawQuery, map)
        parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8), map)
        val p = Params(map)
        val reply = synchronized(lock) {
            try {
                open?.invoke(p) ?: authed!!.invoke(p, caller(p))
            } catch (e: Exception) {
                val msg = if (e is Fail) e.message else "Server error: $e"
                JsonObject().apply { addProperty("error", 1); addProperty("message", msg) }
            }
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun ok(message: String, content: JsonObject? = null) = JsonObject().apply {
        addProperty("error", 0)
        addProperty("message", message)
        if (content != null) add("content", content)
    }

    /** Every value goes out as a string (ids and numbers included); arrays stay arrays. */
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            null -> {}
            is JsonArray -> add(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun <T> array(items: Iterable<T>, f: (T) -> JsonObject) =
        JsonArray().apply { items.forEach { add(f(it)) } }

    private fun caller(p: Params): User {
        val id = p.str("access_id")
        return users.find { id.isNotEmpty() && it.accessId == id } ?: throw Fail("Invalid access id")
    }

    private fun user(id: String) = users.find { it.id == id }
    private fun challenge(id: String) = challenges.find { it.id == id } ?: throw Fail("No such challenge")
    private fun int(p: Params, key: String) = p.str(key).toIntOrNull() ?: throw Fail("Invalid $key")
    private fun touch(c: Challenge) {
        c.updatedAt = LocalDateTime.now().format(TIME)
        c.updatedSeq = ++seq
    }

    private fun levelNames() = questions.map { it.level }.distinct().sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }
    private fun normLevel(s: String) = s.toIntOrNull()?.toString() ?: s

    private fun questionJson(q: Question) = obj("id" to q.id, "question" to q.text,
        "option1" to q.options[0], "option2" to q.options[1], "option3" to q.options[2],
        "option4" to q.options[3], "answer" to q.answer)

    private fun challengeJson(c: Challenge, detail: Boolean): JsonObject {
        val o = obj("id" to c.id, "player1" to c.p1, "player1_name" to c.p1Name,
            "player2" to c.p2, "player2_name" to c.p2Name)
        for (k in SCORE_KEYS) c.scores[k]?.let { o.addProperty(k, it) }
        o.addProperty("status", c.status)
        o.addProperty("updated_at", c.updatedAt)
        if (detail) {
            o.addProperty("player1_profile", user(c.p1)?.image ?: "")
            o.addProperty("player2_profile", user(c.p2)?.image ?: "")
            c.rounds.forEachIndexed { i, r -> o.addProperty("r${i + 1}_questions", r.joinToString(",")) }
        }
        return o
    }

    private fun challengeList(list: List<Challenge>) =
        obj("challenges" to array(list) { challengeJson(it, false) })

    private fun involves(c: Challenge, userId: String) = c.p1 == userId || c.p2 == userId

    // ---- routes ----

    private val openRoutes: Map<String, (Params) -> JsonObject> = mapOf(
        "v1/auth.php" to ::auth,
        "v1/notifications.php" to { _ ->
            ok("Notifications", obj("notifications" to array(notifications.asReversed()) {
                obj("title" to it.first, "message" to it.second)
            }))
        },
    )

    private val routes: Map<String, (Params, User) -> JsonObject> = mapOf(
        "v1/profile.php" to { _, me ->
            ok("Profile", obj("score" to me.points, "coins" to me.coins, "level" to me.level))
        },
        "v2/players.php" to ::players,
        "v2/leaderboard.php" to ::leaderboard,
        "v1/challenge.php" to ::createChallenge,
        "v1/challenge-notify.php" to { p, _ ->
            user(p.str("player_id")) ?: throw Fail("No such player")
            notifications.add("Your turn" to "${p.str("player_name")} is waiting for your move")
            ok("Notified")
        },
        "v1/challenge-questions.php" to { p, _ ->
            val ids = p.str("questions").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            if (ids.isEmpty()) throw Fail("No questions")
            val list = ids.map { id -> questions.find { it.id == id } ?: throw Fail("Unknown question id $id") }
            ok("Questions", obj("questions" to array(list, ::questionJson)))
        },
        "v1/challenge-view.php" to { p, _ ->
            val list = challenges.filter { involves(it, p.str("user_id")) && it.status.endsWith("_TURN") }
                .sortedByDescending { it.updatedSeq }
            ok("Challenges", challengeList(list))
        },
        "v1/challenge-recent-complete.php" to { p, _ ->
            val list = challenges.filter { involves(it, p.str("user_id")) && it.status == "Completed" }
                .asReversed().take(10)
            ok("Challenges", challengeList(list))
        },
        "v1/challenge-detail.php" to { p, me ->
            val c = challenge(p.str("id"))
            if (!involves(c, me.id)) throw Fail("Not allowed")
            ok("Challenge", challengeJson(c, true))
        },
        "v1/challenge-submit.php" to ::submitChallenge,
        "v1/challenge-request.php" to { p, me ->
            if (p.str("user_id") != me.id) throw Fail("Not allowed")
            val list = challenges.filter { it.p2 == me.id && it.status == "Requested" }.asReversed()
            ok("Requests", obj("requests" to array(list) { c ->
                val from = user(c.p1)!!
                obj("id" to c.id, "name" to from.name, "player_id" to from.playerId, "profile_image" to from.image)
            }))
        },
        "v1/challenge-accept.php" to { p, me ->
            val c = challenge(p.str("id"))
            if (c.p2 != me.id) throw Fail("Not allowed")
            if (c.status != "Requested") throw Fail("Challenge is not pending")
            val status = p.str("status")
            if (status != "P1_R1_TURN" && status != "Cancelled") throw Fail("Invalid status")
            c.status = status
            touch(c)
            ok(if (status == "Cancelled") "Challenge rejected" else "Challenge accepted")
        },
        "v1/avatars.php" to { _, _ ->
            ok("Avatars", obj("avatars" to array(avatars) { obj("image_path" to it) }))
        },
        "v1/update-profile-image.php" to { p, me ->
            val image = p.str("image")
            if (image.isEmpty()) throw Fail("Image required")
            me.image = image
            ok("Profile image updated")
        },
        "v1/update-profile-name.php" to { p, me ->
            val name = p.str("name")
            if (name.isEmpty()) throw Fail("Name required")
            me.name = name
            ok("Name updated")
        },
        "v1/upload_questions.php" to ::uploadQuestions,
        "v1/fcm.php" to { p, me ->
            me.fcmToken = p.str("token")
            ok("Token saved")
        },
        "v1/coins-update.php" to ::coinsUpdate,
        "v1/level.php" to { _, _ ->
            ok("Levels", obj("levels" to array(levelNames()) { obj("name" to it) }))
        },
        "v1/level-questions.php" to { p, _ ->
            val level = normLevel(p.str("level"))
            val list = questions.filter { it.level == level }
            if (list.isEmpty()) throw Fail("No questions")
            ok("Questions", obj("questions" to array(list, ::questionJson)))
        },
        "v1/level-update.php" to { p, me ->
            val level = int(p, "level")
            val highest = levelNames().mapNotNull { it.toIntOrNull() }.maxOrNull() ?: 0
            if (level < 1 || level > highest + 1) throw Fail("Invalid level")
            if (level > me.level) me.level = level
            ok("Level updated", obj("level" to me.level))
        },
    )

    private fun auth(p: Params): JsonObject {
        val email = p.str("email")
        if (email.isEmpty()) throw Fail("Email required")
        val u = users.find { it.email.equals(email, ignoreCase = true) } ?: run {
            val id = (users.size + 1).toString()
            val name = p.str("name").ifEmpty { email.substringBefore('@') }
            User(id, email, UUID.randomUUID().toString(), "GK" + (10000 + users.size + 1),
                name, p.str("profile_image")).also { users.add(it) }
        }
        return ok("Login successful",
            obj("name" to u.name, "player_id" to u.playerId, "info" to "", "profile_image" to u.image)
        ).apply {
            addProperty("access_id", u.accessId)
            addProperty("id", u.id)
        }
    }

    private fun players(p: Params, me: User): JsonObject {
        val query = p.str("query")
        val offset = (p.str("offset").toIntOrNull() ?: 0).coerceAtLeast(0)
        val list = users.filter { it !== me && (query.isEmpty() || it.name.contains(query, ignoreCase = true)) }
            .drop(offset).take(PAGE)
        return ok("Players", obj("players" to array(list) { u ->
            val open = challenges.any {
                involves(it, me.id) && involves(it, u.id) && it.status != "Completed" && it.status != "Cancelled"
            }
            obj("id" to u.id, "name" to u.name, "player_id" to u.playerId, "profile_image" to u.image)
                .apply { addProperty("is_open", if (open) 1 else 0) }
        }))
    }

    private fun leaderboard(p: Params, me: User): JsonObject {
        val score: (User) -> Int = when (p.str("type")) {
            "multiplayer" -> { u -> u.points }
            "singleplayer" -> { u -> u.level }
            else -> throw Fail("Unknown type")
        }
        val list = users.sortedWith(compareByDescending(score).thenBy { it.id.toInt() })
        return ok("Leaderboard", obj("players" to array(list) {
            obj("profile_image" to it.image, "name" to it.name, "score" to score(it))
        }))
    }

    private fun createChallenge(p: Params, me: User): JsonObject {
        if (p.str("player1") != me.id) throw Fail("player1 must be you")
        val other = user(p.str("player2"))
        if (other == null || other === me) throw Fail("No such player")
        if (questions.size < 3) throw Fail("Not enough questions")
        val ids = questions.map { it.id }
        val rounds = if (ids.size >= 9) ids.shuffled().take(9).chunked(3)
                     else List(3) { ids.shuffled().take(3) }
        val c = Challenge((challenges.size + 1).toString(), me.id, other.id,
            p.str("player1_name").ifEmpty { me.name }, p.str("player2_name").ifEmpty { other.name }, rounds)
        touch(c)
        challenges.add(c)
        return ok("Challenge request sent", obj("id" to c.id))
    }

    private fun submitChallenge(p: Params, me: User): JsonObject {
        val c = challenge(p.str("id"))
        val turn = TURNS.indexOf(c.status)
        if (turn !in 0..5) throw Fail("Challenge is not in play")
        val player = c.status[1]          // '1' or '2'
        val round = c.status[4]           // '1'..'3'
        if (me.id != (if (player == '1') c.p1 else c.p2)) throw Fail("Not your turn")
        if (p.str("status") != TURNS[turn + 1]) throw Fail("Invalid status")
        val roundScore = int(p, "round_score")
        val score = p.str("score")
        if (score.isEmpty()) throw Fail("Score required")
        c.scores["p${player}_r${round}_score"] = score
        c.status = TURNS[turn + 1]
        me.points += roundScore
        touch(c)
        return ok("Submitted")
    }

    private fun uploadQuestions(p: Params, me: User): JsonObject {
        val level = normLevel(p.str("level"))
        if ((level.toIntOrNull() ?: 0) < 1) throw Fail("Invalid level")
        val cols = listOf("question[]", "option1[]", "option2[]", "option3[]", "option4[]", "answer[]")
            .map { p.list(it) }
        val n = cols[0].size
        if (n == 0 || cols.any { it.size != n }) throw Fail("Question lists must be non-empty and of equal length")
        for (i in 0 until n) addQuestion(level, cols[0][i], (1..4).map { cols[it][i] }, cols[5][i])
        return ok("Uploaded")
    }

    private fun coinsUpdate(p: Params, me: User): JsonObject {
        val coins = int(p, "coins")
        if (coins <= 0) throw Fail("Invalid coins")
        when (p.str("type")) {
            "add" -> me.coins += coins
            "sub" -> if (me.coins < coins) throw Fail("Not enough coins") else me.coins -= coins
            else -> throw Fail("Invalid type")
        }
        return ok("Coins updated", obj("coins" to me.coins))
    }
}
