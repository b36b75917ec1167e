/*
 * Stand-in for the app's backend, which can't be had here: the REST server behind IotApiService
 * (user accounts under sms/api and otp-service, the tracker endpoints under user/, subscriptions,
 * entitlements, the firebase registrar, the Alexa skill service, media-assets and vehicle icons)
 * and the Google Places web service (place/details, place/autocomplete under maps/api/).
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) answering from in-memory
 * state seeded from stubs/backend/seed.json and changed by what the app sends. Errors use the
 * backend's shape {"code": "...", "message": ["..."]}, with "message" a plain string where the
 * app's reader takes one (see [textMessage]).
 * Start: BackendStub.start(port) / stop() from tests, or `main` with the port as argument.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

object BackendStub {

    class ApiError(val status: Int, val code: String, message: String) : Exception(message)

    class Req(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val rawBody: ByteArray
    ) {
        val body: JsonElement by lazy {
            val text = String(rawBody, Charsets.UTF_8)
            if (text.isBlank() || headers["content-type"]?.startsWith("multipart") == true) JsonNull.INSTANCE
            else JsonParser.parseString(text)
        }
        val obj: JsonObject get() = body as? JsonObject ?: throw ApiError(400, "USV001", "A JSON object is required")
        fun q(name: String): String? = query[name]
    }

    private class Route(val method: String, val pattern: Regex, val handler: (Req, List<String>) -> JsonElement)

    private val gson = GsonBuilder().serializeNulls().create()
    private val routes = ArrayList<Route>()
    private var server: HttpServer? = null
    private var state = JsonObject()
    private val tokens = HashMap<String, String>()          // access token -> user uuid
    private val issued = HashMap<String, Long>()            // access token -> when it was issued
    private val tokenLifetime = 60 * 60_000L
    private val resetRequests = HashMap<String, Int>()      // email -> forgot-password mails sent
    private const val MAX_SESSIONS = 2
    private const val MAX_RESET_MAILS = 3
    private val refreshTokens = HashMap<String, String>()   // refresh token -> user uuid
    private val otps = HashMap<String, String>()            // uuid (phone), uuid/email or phone -> last OTP sent
    private var counter = 0

    /** The OTPs the stand-in "sent" (by SMS or mail in the real service), for tests. */
    @JvmStatic
    fun lastOtp(target: String): String? = synchronized(this) { otps[target] }

    @JvmStatic
    @Synchronized
    fun start(port: Int): Int {
        stop()
        state = seed(File(System.getProperty("backend.seed", "stubs/backend/seed.json")).readText())
        tokens.clear(); issued.clear(); refreshTokens.clear(); otps.clear(); resetRequests.clear()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = Executors.newFixedThreadPool(4)
        s.start()
        server = s
        return s.address.port
    }

    /** The seed with every time moved by whole days, so that the day of its newest alarm is today. */
    private fun seed(text: String): JsonObject {
        val zone = ZoneId.systemDefault()
        val newest = JsonParser.parseString(text).asJsonObject.a("alarms").objs().maxOf { millis(it.str("time"))!! }
        val shift = ChronoUnit.DAYS.between(Instant.ofEpochMilli(newest).atZone(zone).toLocalDate(), LocalDate.now(zone)) * 86_400_000L
        return JsonParser.parseString(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""").replace(text) { iso.format(Date(iso.parse(it.value)!!.time + shift)) }).asJsonObject
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.let { it.stop(0); (it.executor as? java.util.concurrent.ExecutorService)?.shutdownNow() }
        server = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = start(args.firstOrNull()?.toInt() ?: 18431)
        println("Backend stand-in on http://127.0.0.1:$port/ (Ctrl-C stops it)")
    }

    /**
     * ApiResponseCallback (the user/ endpoints) reads "message" as a string on 400, 404 and these
     * codes; AccountApiCallback (accounts, Alexa) and ApiResponseCallback's other codes read Errors' list.
     */
    private val textCodes = setOf("USC003", "USD003", "USE003", "USK001", "USK003", "", "USEE001", "USEE002")
    private fun textMessage(path: String, e: ApiError) =
        !Regex("(sms|otp-service|weather|wwa|settings)/.*", RegexOption.IGNORE_CASE).matches(path) && (e.status == 400 || e.status == 404 || e.code in textCodes)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val (status, body) = try {
            val uri = ex.requestURI
            val query = LinkedHashMap<String, String>()
            uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val i = it.indexOf('=')
                if (i < 0) query[dec(it)] = "" else query[dec(it.substring(0, i))] = dec(it.substring(i + 1))
            }
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val req = Req(ex.requestMethod, uri.rawPath.trimStart('/'), query, headers, ex.requestBody.readBytes())
            val route = routes.firstOrNull { it.method == req.method && it.pattern.matches(req.path) }
                ?: throw ApiError(404, "USN001", "No such endpoint: ${req.method} /${req.path}")
            val groups = route.pattern.matchEntire(req.path)!!.groupValues.drop(1).map { dec(it) }
            200 to synchronized(this) { route.handler(req, groups) }
        } catch (e: ApiError) {
            e.status to JsonObject().apply {
                addProperty("code", e.code)
                if (textMessage(path, e)) addProperty("message", e.message) else add("message", JsonArray().apply { add(e.message) })
            }
        } catch (e: Exception) {
            500 to JsonObject().apply {
                addProperty("code", "USX500")
                add("message", JsonArray().apply { add(e.toString()) })
            }
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dec(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    private fun route(method: String, pattern: String, handler: (Req, List<String>) -> JsonElement) {
        routes += Route(method, Regex(pattern, RegexOption.IGNORE_CASE), handler)
    }

    // region state helpers
    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, json(v)) }
    }

    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is List<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
        else -> gson.toJsonTree(v)
    }

    private fun ok() = obj("code" to "SUCCESS", "message" to "OK", "url" to null)
    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.o(k: String): JsonObject = getAsJsonObject(k) ?: JsonObject().also { add(k, it) }
    private fun JsonObject.a(k: String): JsonArray = getAsJsonArray(k) ?: JsonArray().also { add(k, it) }
    private fun JsonArray.objs(): List<JsonObject> = map { it.asJsonObject }
    private fun merge(target: JsonObject, src: JsonObject) = src.entrySet().forEach { (k, v) -> target.add(k, v) }
    private fun nextId(prefix: String) = "$prefix${++counter}-" + UUID.randomUUID().toString().substring(0, 8)

    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
    private fun now(): String = iso.format(Date())
    private fun millis(s: String?): Long? = s?.takeIf { it.isNotBlank() }?.let {
        it.toLongOrNull() ?: runCatching { iso.parse(it)!!.time }.getOrNull()
        ?: runCatching { SimpleDateFormat("yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)!!.time }.getOrNull()
    }

    private fun users() = state.a("users").objs()
    private fun userByUuid(uuid: String?) = users().firstOrNull { it.o("profile").str("uuid") == uuid }
    private fun userByEmail(email: String?) =
        users().firstOrNull { it.o("profile").str("email").equals(email, ignoreCase = true) }

    private fun tempUsers() = state.a("tempUsers")
    private fun tempUser(uuid: String) = tempUsers().objs().firstOrNull { it.str("uuid") == uuid }
        ?: throw ApiError(409, "USC003", "No registration in progress for $uuid")

    /**
     * The signed-in user: Subscriber-Key is the access token given at log-in (or refresh). An
     * expired token answers ERR_AUTH_001 (refresh it); one this server never gave, US0001 (sign in).
     */
    private fun auth(req: Req): JsonObject {
        val token = req.headers["subscriber-key"] ?: ""
        val uuid = tokens[token] ?: throw ApiError(401, "US0001", "Session expired, please sign in again")
        if (System.currentTimeMillis() - (issued[token] ?: 0L) > tokenLifetime)
            throw ApiError(401, "ERR_AUTH_001", "Access token expired")
        return userByUuid(uuid) ?: throw ApiError(401, "ERR_AUTH_002", "Unknown user")
    }

    /** Ages every access token past its lifetime, as if the app had slept for an hour (for tests). */
    @JvmStatic
    fun expireAccessTokens() = synchronized(this) { issued.keys.forEach { issued[it] = 0L } }

    private fun ownUser(req: Req, uuid: String): JsonObject {
        val user = auth(req)
        if (user.o("profile").str("uuid") != uuid) throw ApiError(403, "USC004", "Not allowed for another user")
        return user
    }

    private fun devicesOf(userUuid: String?) =
        state.a("devices").objs().filter { it.o("commissionCtx").str("userUuid") == userUuid }

    private fun device(req: Req, uuid: String): JsonObject {
        val user = auth(req).o("profile").str("uuid")
        return devicesOf(user).firstOrNull { it.str("uuid") == uuid }
            ?: throw ApiError(409, "USD003", "Device $uuid not found")
    }

    private fun settings(req: Req, uuid: String): JsonObject {
        device(req, uuid)
        return state.o("settings").o(uuid)
    }

    private fun issueTokens(userUuid: String): Pair<String, String> {
        val at = "AT-" + UUID.randomUUID(); val rt = "RT-" + UUID.randomUUID()
        tokens[at] = userUuid; issued[at] = System.currentTimeMillis(); refreshTokens[rt] = userUuid
        return at to rt
    }

    private fun inRange(time: String?, req: Req): Boolean {
        val t = millis(time) ?: return false
        val from = millis(req.q("from")); val to = millis(req.q("to"))
        return (from == null || t >= from) && (to == null || t <= to)
    }

    private fun page(list: List<JsonObject>, req: Req): JsonArray {
        val skip = req.q("skip")?.toIntOrNull() ?: 0
        val limit = req.q("limit")?.toIntOrNull() ?: Int.MAX_VALUE
        return JsonArray().apply { list.drop(skip).take(limit).forEach { add(it) } }
    }

    /**
     * Distinct local days (dd-MM-yyyy, as AppUtils.parseCalendar reads them) of the given times,
     * timezoneOffset in seconds east of UTC (as the ride calendar sends it).
     */
    private fun days(times: List<String?>, req: Req): JsonArray {
        val offset = (req.q("timezoneOffset")?.toDoubleOrNull() ?: 0.0).toLong() * 1000
        val fmt = SimpleDateFormat("dd-MM-yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }
        return JsonArray().apply {
            times.filter { inRange(it, req) }.mapNotNull { millis(it) }.sorted().map { fmt.format(Date(it + offset)) }
                .distinct().forEach { add(it) }
        }
    }

    private fun rides(req: Req) = state.a("rides").objs().filter { r -> devicesOf(auth(req).o("profile").str("uuid")).any { it.str("uuid") == r.str("deviceUuid") } }
    private fun alarms(req: Req) = state.a("alarms").objs().filter { a -> devicesOf(auth(req).o("profile").str("uuid")).any { it.str("uuid") == a.str("deviceUuid") } }

    private fun rideSummary(ride: JsonObject): JsonObject = ride.deepCopy().apply {
        remove("positions")
        addProperty("userUuid", devicesOwner(str("deviceUuid")))
    }

    private fun devicesOwner(deviceUuid: String?) =
        state.a("devices").objs().firstOrNull { it.str("uuid") == deviceUuid }?.o("commissionCtx")?.str("userUuid")

    private fun ride(req: Req, uuid: String) = rides(req).firstOrNull { it.str("uuid") == uuid }
        ?: throw ApiError(409, "USR003", "Ride $uuid not found")

    private fun placeById(id: String?) = state.a("places").objs().firstOrNull { it.str("place_id") == id }
    // endregion

    init {
        val sp = "sms/api/v\\d+/sp/[^/]+"

        // region app and accounts
        route("GET", "media-assets/clients/versions") { _, _ -> state.a("clientVersions") }

        route("POST", "$sp/user/login") { req, _ ->
            val body = req.obj
            // Google sign-in: the token the app hands on stands for the Google account; one that no user holds is a new sign-up
            val token = body.str("accessToken")
            val user = if (req.q("system") == "GM") users().firstOrNull { !token.isNullOrBlank() && it.str("googleToken") == token }
                ?: return@route obj("message" to null, "code" to null, "newUser" to true, "uuid" to nextId("T"), "name" to body.str("username"))
            else userByEmail(body.str("username"))?.takeIf { it.str("password") == body.str("password") }
                ?: throw ApiError(401, "USC003", "Invalid email or password")
            val profile = user.o("profile")
            val attr = body.str("deviceAttribute") ?: ""
            val known = state.a("loginDevices")
            val mine = known.objs().filter { it.str("userUuid") == profile.str("uuid") }
            if (mine.none { it.str("deviceAttribute") == attr } && mine.size >= MAX_SESSIONS)
                throw ApiError(409, "ERR_LOGIN_LIMIT", "Signed in on $MAX_SESSIONS devices already")
            if (mine.none { it.str("deviceAttribute") == attr })
                known.add(obj("srcDeviceId" to (req.headers["source-device-id"] ?: attr), "deviceAttribute" to attr, "userUuid" to profile.str("uuid")))
            val (at, rt) = issueTokens(profile.str("uuid")!!)
            obj("message" to null, "code" to null, "newUser" to false, "uuid" to profile.str("uuid"),
                "accessToken" to at, "refreshToken" to rt, "name" to profile.str("name"))
        }
        route("POST", "$sp/users/([^/]+)/auth/refresh") { req, (uuid) ->
            val rt = req.obj.str("refreshToken")
            if (refreshTokens[rt] != uuid) throw ApiError(401, "ERR_AUTH_002", "Refresh token not valid")
            refreshTokens.remove(rt)
            val (at, newRt) = issueTokens(uuid)
            obj("refreshToken" to newRt, "accessToken" to at)
        }
        route("PUT", "$sp/user/forgetPassword/([^/]+)") { _, (email) ->
            userByEmail(email) ?: throw ApiError(409, "ERR_INVALID_ACCOUNT", "No account for $email")
            val sent = (resetRequests[email.lowercase()] ?: 0) + 1
            if (sent > MAX_RESET_MAILS) throw ApiError(409, "ERR_LIMIT_EXHAUSTED", "Too many reset requests, try again later")
            resetRequests[email.lowercase()] = sent
            obj("code" to "SUCCESS")
        }
        route("PUT", "$sp/user/changePassword") { req, _ ->
            val user = auth(req)
            if (user.str("password") != req.obj.str("oldPassword")) throw ApiError(409, "USC003", "Current password is wrong")
            val newPassword = req.obj.str("newPassword")
            if (newPassword.isNullOrBlank()) throw ApiError(409, "USV001", "New password is empty")
            user.addProperty("password", newPassword)
            ok()
        }
        route("GET", "sms/api/v1/sp/[^/]+/devices") { req, _ ->
            val uuid = sessionUser(req).o("profile").str("uuid")
            JsonArray().apply { state.a("loginDevices").objs().filter { it.str("userUuid") == uuid }.forEach { add(it) } }
        }
        route("DELETE", "sms/api/v1/sp/[^/]+/device/logout") { req, _ ->
            val uuid = sessionUser(req).o("profile").str("uuid")
            val list = state.a("loginDevices")
            val i = list.objs().indexOfFirst { it.str("srcDeviceId") == req.q("srcDeviceId") && it.str("userUuid") == uuid }
            if (i < 0) throw ApiError(409, "USD003", "No session on ${req.q("srcDeviceId")}")
            list.remove(i); JsonObject()
        }
        route("POST", "$sp/user/logout") { req, _ ->
            val uuid = auth(req).o("profile").str("uuid")
            val ended = ((req.body as? JsonArray)?.map { it.asString } ?: emptyList()) + listOfNotNull(req.headers["source-device-id"])
            state.a("loginDevices").objs().filter { it.str("srcDeviceId") in ended }.forEach { state.a("loginDevices").remove(it) }
            tokens.entries.removeIf { it.value == uuid }; refreshTokens.entries.removeIf { it.value == uuid }
            ok()
        }
        route("GET", "weather/([^/]+)") { _, (cc) ->
            val states = state.o("states").a(cc.uppercase())
            obj("countryCode" to cc, "states" to states, "cities" to JsonArray(), "status" to 200)
        }
        route("GET", "weather/([^/]+)/([^/]+)") { _, (cc, st) ->
            obj("countryCode" to cc, "states" to JsonArray(), "cities" to state.o("cities").a("${cc.uppercase()}/$st"), "status" to 200)
        }
        route("GET", "sms/api/v\\d+/countries") { _, _ -> state.a("countries") }
        route("POST", "$sp/user/signup") { req, _ ->
            val body = req.obj
            val email = body.str("email")
            if (email.isNullOrBlank()) throw ApiError(409, "USV001", "Email is required")
            if (userByEmail(email) != null) throw ApiError(409, "ERR_EMAIL_EXISTS", "An account with $email exists")
            val uuid = nextId("T")
            val google = body.str("accountType") == "GM" // Google vouches for the email
            tempUsers().add(body.deepCopy().apply {
                addProperty("uuid", uuid); addProperty("emailVerified", google); addProperty("phoneVerified", false)
            })
            sendOtp(uuid); if (!google) sendOtp("$uuid/email")
            obj("message" to listOf("Verification code sent"), "code" to "SUCCESS", "uuid" to uuid, "emailLinkExpiration" to 10 * 60_000)
        }
        route("PUT", "$sp/user/send-otp") { req, _ ->
            val uuid = req.obj.str("uuid") ?: throw ApiError(409, "USV001", "uuid is required")
            tempUser(uuid); sendOtp(otpTarget(uuid, req.obj.get("type")?.asInt))
            obj("code" to "SUCCESS_SM_010", "message" to "OTP sent", "url" to null)
        }
        route("PUT", "$sp/user/verify-otp") { req, _ ->
            val body = req.obj
            val uuid = body.str("uuid") ?: throw ApiError(409, "USV001", "uuid is required")
            val temp = tempUser(uuid)
            val target = otpTarget(uuid, body.get("type")?.asInt)
            if (otps[target] == null || otps[target] != body.str("verificationCode")) throw ApiError(409, "ERR_INVALID_OTP", "Wrong verification code")
            otps.remove(target)
            temp.addProperty(if (target == uuid) "phoneVerified" else "emailVerified", true)
            obj("code" to "SUCCESS_SM_011", "message" to "Verified", "url" to null)
        }
        route("GET", "$sp/user/verified") { req, _ ->
            val temp = tempUser(req.q("uuid") ?: "")
            obj("uuid" to temp.str("uuid"), "email" to (temp.get("emailVerified")?.asBoolean ?: false),
                "phone" to (temp.get("phoneVerified")?.asBoolean ?: false))
        }
        route("POST", "$sp/user/registration") { req, _ ->
            val uuid = req.obj.str("uuid") ?: throw ApiError(409, "USV001", "uuid is required")
            val temp = tempUser(uuid)
            if (temp.get("emailVerified")?.asBoolean != true) throw ApiError(409, "USEE002", "Email not verified yet")
            val password = temp.str("password") ?: ""
            temp.remove("password")
            val googleToken = temp.remove("accessToken")?.takeIf { temp.str("accountType") == "GM" }
            state.a("users").add(obj("password" to password, "googleToken" to googleToken, "profile" to temp.deepCopy().apply { addProperty("newUser", true) }))
            tempUsers().remove(temp)
            val (at, rt) = issueTokens(uuid)
            obj("message" to null, "code" to null, "newUser" to true, "uuid" to uuid, "accessToken" to at,
                "refreshToken" to rt, "name" to temp.str("name"))
        }
        route("GET", "$sp/temp/users/email/([^/]+)") { _, (email) ->
            val user = userByEmail(email)?.o("profile")
            val temp = tempUsers().objs().firstOrNull { it.str("email").equals(email, true) }
            val found = user ?: temp
            obj("count" to (if (found == null) 0 else 1), "isEmailVarified" to (user != null || temp?.get("emailVerified")?.asBoolean == true),
                "isSocialExist" to (found?.str("accountType") == "GM"), "msg" to (if (found == null) "Email not registered" else "Email registered"),
                "phone" to found?.str("phone"), "uuid" to found?.str("uuid"))
        }
        route("GET", "$sp/temp/users/uuid/([^/]+)") { _, (uuid) -> tempUser(uuid).deepCopy().apply { remove("password") } }
        route("PUT", "$sp/temp/users/uuid/([^/]+)") { req, (uuid) ->
            val temp = tempUser(uuid); val body = req.obj
            val type = body.str("contactType") ?: "email"
            temp.add(type, body.get("contact"))
            body.str("isdCode")?.let { temp.addProperty("isdCode", it) }
            body.str("countryCode")?.let { temp.addProperty("countryCode", it) }
            temp.addProperty(if (type == "phone") "phoneVerified" else "emailVerified", false)
            sendOtp(if (type == "phone") uuid else "$uuid/email"); ok()
        }
        route("DELETE", "$sp/temp/users/uuid/([^/]+)") { _, (uuid) -> tempUsers().remove(tempUser(uuid)); ok() }
        // endregion

        // region profile
        route("GET", "$sp/users/([^/]+)/profile") { req, (uuid) -> ownUser(req, uuid).o("profile") }
        route("PUT", "$sp/users/([^/]+)/profile") { req, (uuid) ->
            val profile = ownUser(req, uuid).o("profile")
            req.obj.entrySet().filter { (k, v) -> k !in setOf("uuid", "password", "accessToken", "refreshToken") && !v.isJsonNull }
                .forEach { (k, v) -> profile.add(k, v) }
            profile
        }
        route("POST", "$sp/users/([^/]+)/image") { req, (uuid) ->
            val profile = ownUser(req, uuid).o("profile")
            if (req.rawBody.isEmpty()) throw ApiError(409, "USV001", "No image sent")
            val url = "http://127.0.0.1:${server?.address?.port}/media/$uuid-${++counter}.jpg"
            profile.addProperty("image", url)
            obj("code" to "SUCCESS", "message" to "Image uploaded", "url" to url)
        }
        route("DELETE", "$sp/users/([^/]+)/image") { req, (uuid) -> ownUser(req, uuid).o("profile").addProperty("image", ""); JsonObject() }
        route("POST", "otp-service/api/v\\d+/sp/[^/]+/generate") { req, _ ->
            auth(req); val phone = req.obj.str("phone") ?: req.obj.str("phoneNo") ?: throw ApiError(409, "USV001", "phone is required")
            sendOtp(phone); obj("code" to "SUCCESS", "message" to listOf("OTP sent"))
        }
        route("POST", "otp-service/api/v\\d+/sp/[^/]+/verify") { req, _ ->
            auth(req); val phone = req.obj.str("phone") ?: req.obj.str("phoneNo") ?: ""
            if (otps[phone] == null || otps[phone] != req.obj.str("otp")) throw ApiError(409, "ERR_INVALID_OTP", "Wrong OTP")
            otps.remove(phone); obj("code" to "SUCCESS", "message" to listOf("OTP verified"))
        }
        route("PUT", "$sp/users/([^/]+)/phone") { req, (uuid) ->
            val profile = ownUser(req, uuid).o("profile")
            listOf("phone", "isdCode", "countryCode").forEach { k -> req.obj.str(k)?.let { profile.addProperty(k, it) } }
            obj("code" to "SUCCESS", "message" to listOf("Phone updated"))
        }
        route("DELETE", "$sp/users/([^/]+)") { req, (uuid) ->
            val user = ownUser(req, uuid)
            state.a("users").remove(user)
            state.a("devices").objs().filter { it.o("commissionCtx").str("userUuid") == uuid }.forEach { state.a("devices").remove(it) }
            tokens.entries.removeIf { it.value == uuid }
            obj("code" to "SUCCESS", "message" to listOf("Account deleted"))
        }
        // endregion

        // region devices
        route("GET", "user/devices/v1") { req, _ -> JsonArray().apply { devicesOf(auth(req).o("profile").str("uuid")).forEach { add(it) } } }
        route("GET", "user/device/v1/([^/]+)") { req, (uuid) -> device(req, uuid) }
        route("GET", "user/device/lifecyclestate/v1/([^/]+)") { req, (serial) ->
            auth(req)
            val item = state.a("inventory").objs().firstOrNull { it.str("serialNo") == serial }
            val commissioned = state.a("devices").objs().firstOrNull { it.o("spec").str("serialNo") == serial }
            when {
                item != null -> obj("code" to "SUCCESS", "lifecycleState" to item.str("lifecycleState"), "message" to null, "productCode" to item.str("productCode"))
                commissioned != null -> obj("code" to "SUCCESS", "lifecycleState" to commissioned.str("lifecycleState"), "message" to null,
                    "productCode" to commissioned.o("spec").str("productCode"))
                else -> obj("code" to "USC003", "lifecycleState" to null, "message" to "Unknown serial number $serial", "productCode" to null)
            }
        }
        route("PUT", "user/device/commission/v2/([^/]+)") { req, (serial) ->
            val userUuid = auth(req).o("profile").str("uuid")
            val item = state.a("inventory").objs().firstOrNull { it.str("serialNo") == serial }
                ?: throw ApiError(409, "USD003", "Serial number $serial is not available")
            val body = req.obj
            val uuid = nextId("D")
            state.a("inventory").remove(item)
            state.a("devices").add(obj(
                "uuid" to uuid, "terminalId" to "T-$serial", "lifecycleState" to "commissioned",
                "spec" to obj("category" to item.str("category"), "modelNo" to item.str("modelNo"), "serialNo" to serial, "productCode" to item.str("productCode")),
                "communicationInfo" to obj("connected" to false, "lastConnected" to now()),
                "commissionCtx" to obj("userUuid" to userUuid, "primaryUser" to true, "createdAt" to now(),
                    "vehicle" to obj("name" to body.str("name"), "registrationNo" to body.str("registrationNo"),
                        "category" to body.str("category"), "brand" to body.str("brand"), "icon" to body.str("icon")),
                    "smsStatus" to obj("state" to "active"), "kycInfo" to obj("state" to "pending"),
                    "state" to obj("activity" to "parked", "acc" to false, "currentRideUuid" to "",
                        "relay" to obj("available" to false, "state" to "connected"), "lastPosition" to null)),
                "mobileNetInfo" to obj("imei" to "86" + serial.filter { it.isDigit() }.padStart(13, '0'), "mobileInfo" to obj("phoneNo" to "", "lifecycleState" to "active")),
                "config" to obj("mute" to false, "overspeedLimit" to 80, "trackingMode" to obj("value" to "saver", "synced" to false))))
            state.o("settings").add(uuid, obj("others" to obj("overspeedLimit" to 80), "control" to obj("armed" to false, "mute" to false),
                "trackingMode" to obj("value" to "saver"), "emergencyContacts" to JsonArray(), "armCallContacts" to JsonArray(),
                "phoneCallNumbers" to JsonArray(), "geoFences" to JsonArray(),
                "notifications" to obj("enabled" to true, "sosCall" to false, "pushPrefs" to JsonArray(), "ivrPrefs" to JsonArray(), "smsPrefs" to JsonArray())))
            obj("uuid" to uuid)
        }
        route("PUT", "user/device/decommission/v1/([^/]+)") { req, (uuid) ->
            val d = device(req, uuid)
            state.a("devices").remove(d); state.o("settings").remove(uuid)
            state.a("inventory").add(obj("serialNo" to d.o("spec").str("serialNo"), "productCode" to d.o("spec").str("productCode"),
                "modelNo" to d.o("spec").str("modelNo"), "category" to d.o("spec").str("category"), "lifecycleState" to "inventory"))
            obj("code" to "SUCCESS", "message" to listOf("Device removed"))
        }
        route("PUT", "user/device/vehicle/v1/([^/]+)") { req, (uuid) ->
            val d = device(req, uuid)
            val vehicle = d.o("commissionCtx").o("vehicle")
            req.obj.entrySet().filter { it.key != "primaryUser" && !it.value.isJsonNull }.forEach { (k, v) -> vehicle.add(k, v) }
            d.deepCopy().apply { addProperty("updatedAt", now()) }
        }
        route("POST", "user/device/([^/]+)/currentLocation") { req, (uuid) ->
            val d = device(req, uuid)
            if (d.get("communicationInfo")?.asJsonObject?.get("connected")?.asBoolean != true)
                throw ApiError(409, "USD004", "Tracker is offline")
            obj("code" to "SUCCESS", "message" to listOf("Location requested"))
        }
        route("GET", "user/getAddress") { req, _ ->
            val lat = req.q("lat")?.toDoubleOrNull(); val lng = req.q("long")?.toDoubleOrNull()
            if (lat == null || lng == null) throw ApiError(409, "USV001", "lat and long are required")
            val near = state.a("places").objs().minByOrNull { (it.get("lat").asDouble - lat).let { d -> d * d } + (it.get("lng").asDouble - lng).let { d -> d * d } }
            obj("address" to (near?.let { "Near ${it.str("main_text")}, ${it.str("secondary_text")}" } ?: "%.5f, %.5f".format(lat, lng)))
        }
        route("GET", "vehicleIcons/tacker_([^/]+)_icons\\.json") { _, (cat) ->
            val base = "http://127.0.0.1:${server?.address?.port}/media/icons/"
            obj("baseUrl" to base, "icons" to listOf("blue", "red", "black").map { c ->
                obj("flat" to "${cat}_${c}_flat.png", "map" to "${cat}_${c}_map.png", "color" to c, "name" to "$cat $c")
            })
        }
        // endregion

        // region tracker settings
        for (kind in listOf("emergencyContacts", "armCallContact")) {
            val key = if (kind == "armCallContact") "armCallContacts" else kind
            route("GET", "user/device/config/$kind/v1/([^/]+)") { req, (uuid) -> settings(req, uuid).a(key) }
            route("PUT", "user/device/config/$kind/v1/([^/]+)") { req, (uuid) ->
                val list = req.body as? JsonArray ?: throw ApiError(409, "USV001", "A list of contacts is required")
                settings(req, uuid).add(key, list); obj("code" to "SUCCESS", "message" to listOf("Contacts saved"))
            }
        }
        route("DELETE", "user/device/emergency/v1/([^/]+)") { req, (uuid) ->
            device(req, uuid).o("commissionCtx").o("state").addProperty("emergency", false)
            obj("code" to "SUCCESS", "message" to listOf("Marked safe"))
        }
        route("GET", "user/device/config/others/v1/([^/]+)") { req, (uuid) -> settings(req, uuid).o("others") }
        route("PUT", "user/device/config/others/v1/([^/]+)") { req, (uuid) ->
            val limit = req.obj.get("overspeedLimit")?.asInt ?: throw ApiError(409, "USV001", "overspeedLimit is required")
            if (limit !in 10..250) throw ApiError(409, "USV001", "overspeedLimit must be 10 to 250")
            merge(settings(req, uuid).o("others"), req.obj)
            device(req, uuid).o("config").addProperty("overspeedLimit", limit)
            JsonObject()
        }
        route("GET", "user/device/([^/]+)/phoneCallNumber") { req, (uuid) -> settings(req, uuid).a("phoneCallNumbers") }
        route("PUT", "user/device/([^/]+)/phoneCallNumber") { req, (uuid) ->
            val phone = req.obj.str("phone") ?: throw ApiError(409, "USV001", "phone is required")
            val list = settings(req, uuid).a("phoneCallNumbers")
            if (list.objs().any { it.str("phone") == phone }) throw ApiError(409, "USV002", "$phone is already added")
            list.add(obj("name" to req.obj.str("name"), "phone" to phone, "whitelistState" to "pending"))
            obj("code" to "SUCCESS", "message" to listOf("Number added"))
        }
        route("DELETE", "user/device/([^/]+)/phoneCallNumber") { req, (uuid) ->
            val list = settings(req, uuid).a("phoneCallNumbers")
            val i = list.objs().indexOfFirst { it.str("phone") == req.q("phone") }
            if (i < 0) throw ApiError(409, "USV003", "${req.q("phone")} is not in the list")
            list.remove(i); obj("code" to "SUCCESS", "message" to listOf("Number removed"))
        }
        route("PUT", "user/device/([^/]+)/relay") { req, (uuid) ->
            val relay = device(req, uuid).o("commissionCtx").o("state").o("relay")
            req.obj.str("available")?.let { relay.addProperty("available", it == "true") } // sets the immobilizer up or takes it off
            val command = req.obj.str("state")
            if (command == "disconnect" && relay.get("available")?.asBoolean != true) throw ApiError(409, "USD005", "No immobilizer on this tracker")
            if (command != "connect" && command != "disconnect") throw ApiError(409, "USV001", "Unknown relay command $command")
            relay.addProperty("state", "${command}ed"); relay.addProperty("lastRelayChangeTime", now())
            obj("code" to "SUCCESS", "message" to listOf(if (command == "disconnect") "Immobilizer on" else "Immobilizer off"))
        }
        route("PUT", "user/device/config/trackingMode/v1/([^/]+)") { req, (uuid) ->
            val value = req.obj.str("value")
            if (value !in setOf("eco", "saver", "turbo")) throw ApiError(409, "USV001", "Unknown tracking mode $value")
            settings(req, uuid).o("trackingMode").addProperty("value", value)
            device(req, uuid).o("config").add("trackingMode", obj("value" to value, "synced" to false))
            JsonObject()
        }
        route("GET", "user/device/config/control/v1/([^/]+)") { req, (uuid) -> settings(req, uuid).o("control") }
        route("PUT", "user/device/config/control/v1/([^/]+)") { req, (uuid) ->
            val control = settings(req, uuid).o("control")
            merge(control, req.obj)
            control.get("mute")?.let { device(req, uuid).o("config").add("mute", it) }
            obj("code" to "SUCCESS", "message" to listOf("Saved"))
        }
        // endregion

        // region geofences and notifications
        route("GET", "user/device/config/geoFences/v1/([^/]+)") { req, (uuid) -> settings(req, uuid).a("geoFences") }
        route("PUT", "user/device/config/geoFences/v1/([^/]+)") { req, (uuid) ->
            val list = req.body as? JsonArray ?: throw ApiError(409, "USV001", "A list of geofences is required")
            val fences = settings(req, uuid).a("geoFences")
            list.objs().forEach { g ->
                if (g.str("name").isNullOrBlank()) throw ApiError(409, "USV001", "Geofence name is required")
                val existing = fences.objs().firstOrNull { it.str("geoFenceUuid") != null && it.str("geoFenceUuid") == g.str("geoFenceUuid") }
                if (existing != null) merge(existing, g)
                else fences.add(g.deepCopy().apply {
                    val id = nextId("G"); addProperty("geoFenceUuid", id); addProperty("_id", id.lowercase())
                    addProperty("state", "active"); addProperty("processing", "done")
                    if (get("radius") == null || get("radius").isJsonNull) addProperty("radius", 100)
                })
            }
            obj("code" to "SUCCESS", "message" to listOf("Geofences saved"))
        }
        route("DELETE", "user/device/config/geoFences/v1/([^/]+)") { req, (uuid) ->
            val fences = settings(req, uuid).a("geoFences")
            val i = fences.objs().indexOfFirst { it.str("geoFenceUuid") == req.q("geoFenceUuid") }
            if (i < 0) throw ApiError(409, "USG003", "Geofence ${req.q("geoFenceUuid")} not found")
            fences.remove(i); obj("code" to "SUCCESS", "message" to listOf("Geofence deleted"))
        }
        route("GET", "user/device/config/notifications/v1/([^/]+)") { req, (uuid) ->
            val d = device(req, uuid)
            val config = settings(req, uuid).o("notifications").deepCopy()
            val supported = state.o("supportedNotificationsV2").a(d.o("spec").str("modelNo") ?: "").objs()
            for (kind in listOf("pushPrefs", "ivrPrefs", "smsPrefs")) config.a(kind).objs().forEach { p ->
                p.addProperty("caption", supported.firstOrNull { it.str("type") == p.str("type") }?.str("caption") ?: p.str("type"))
            }
            config
        }
        route("PUT", "user/device/config/notifications/v1/([^/]+)") { req, (uuid) ->
            val config = settings(req, uuid).o("notifications")
            req.obj.entrySet().filter { !it.value.isJsonNull }.forEach { (k, v) ->
                config.add(k, if (v is JsonArray) JsonArray().apply { v.objs().forEach { add(it.deepCopy().apply { remove("caption") }) } } else v)
            }
            JsonObject()
        }
        route("GET", "user/info/supportedNotifications") { _, _ ->
            JsonArray().apply { state.o("supportedNotificationsV2").entrySet().forEach { (_, v) -> v.asJsonArray.forEach { add(it) } } }
        }
        route("GET", "user/info/supportedNotifications/v2") { _, _ -> state.o("supportedNotificationsV2") }
        route("GET", "user/info/supportedNotificationGroups/v2") { _, _ -> state.o("notificationGroupsV2") }
        // endregion

        // region rides and alarms
        route("GET", "user/ridesDate/v2") { req, _ -> obj("ridesDate" to days(rides(req).map { it.str("startTime") }, req)) }
        route("GET", "user/device/([^/]+)/ridesDate/v2") { req, (uuid) ->
            device(req, uuid); obj("ridesDate" to days(rides(req).filter { it.str("deviceUuid") == uuid }.map { it.str("startTime") }, req))
        }
        route("GET", "user/rides/v1") { req, _ ->
            page(rides(req).filter { inRange(it.str("startTime"), req) }.sortedByDescending { it.str("startTime") }.map { rideSummary(it) }, req)
        }
        route("GET", "user/device/([^/]+)/rides/v1") { req, (uuid) ->
            device(req, uuid)
            page(rides(req).filter { it.str("deviceUuid") == uuid && inRange(it.str("startTime"), req) }
                .sortedByDescending { it.str("startTime") }.map { rideSummary(it) }, req)
        }
        route("GET", "user/ride/v1/([^/]+)") { req, (uuid) ->
            val r = ride(req, uuid)
            val points = r.a("positions")
            rideSummary(r).apply {
                addProperty("_id", uuid.lowercase())
                val lng = points.map { it.asJsonArray[0].asDouble }; val lat = points.map { it.asJsonArray[1].asDouble }
                add("positions", obj("type" to "FeatureCollection", "features" to points.map { p ->
                    obj("type" to "Feature", "geometry" to obj("type" to "Point", "coordinates" to p))
                }, "bbox" to if (points.size() == 0) null else listOf(lng.min(), lat.min(), lng.max(), lat.max())))
            }
        }
        route("DELETE", "user/ride/v1/([^/]+)") { req, (uuid) ->
            state.a("rides").remove(ride(req, uuid)); obj("code" to "SUCCESS", "message" to listOf("Ride deleted"))
        }
        route("GET", "user/alarmsDate/v2") { req, _ -> obj("alarmsDate" to days(alarms(req).map { it.str("time") }, req)) }
        route("GET", "user/device/([^/]+)/alarmsDate/v2") { req, (uuid) ->
            device(req, uuid); obj("alarmsDate" to days(alarms(req).filter { it.str("deviceUuid") == uuid }.map { it.str("time") }, req))
        }
        route("GET", "user/alarms/v1") { req, _ ->
            page(alarms(req).filter { req.q("from") == null || inRange(it.str("time"), req) }.sortedByDescending { it.str("time") }, req)
        }
        route("GET", "user/device/([^/]+)/alarms/v1") { req, (uuid) ->
            device(req, uuid); page(alarms(req).filter { it.str("deviceUuid") == uuid }.sortedByDescending { it.str("time") }, req)
        }
        route("GET", "user/ride/v1/([^/]+)/alarms") { req, (uuid) ->
            ride(req, uuid); page(alarms(req).filter { it.str("rideUuid") == uuid }.sortedBy { it.str("time") }, req)
        }
        route("GET", "user/recording/([^/]+)/v1") { req, (uuid) ->
            auth(req); state.o("recordings").getAsJsonObject(uuid) ?: throw ApiError(409, "USR004", "Recording $uuid not found")
        }
        route("GET", "user/device/share/v1/([^/]+)") { req, (uuid) ->
            val basis = req.q("basis") ?: "time"
            if (basis == "ride") ride(req, uuid) else device(req, uuid)
            val minutes = req.q("duration")?.filter { it.isDigit() }?.toLongOrNull() ?: 60
            val key = UUID.randomUUID().toString().substring(0, 12)
            obj("refUuid" to uuid, "basis" to basis, "_id" to nextId("S"), "expireAt" to iso.format(Date(System.currentTimeMillis() + minutes * 60_000)),
                "key" to key, "url" to "http://127.0.0.1:${server?.address?.port}/share/$key", "createdAt" to now(), "__v" to 0)
        }
        route("GET", "user/device/dba/v1/([^/]+)") { req, (uuid) ->
            val d = device(req, uuid)
            val own = rides(req).filter { it.str("deviceUuid") == uuid }.sortedBy { it.str("startTime") }
            val ownAlarms = alarms(req).filter { it.str("deviceUuid") == uuid }
            val limit = settings(req, uuid).o("others").get("overspeedLimit")?.asInt ?: 80
            fun stats(list: List<JsonObject>): JsonObject {
                val distance = list.sumOf { it.get("distance").asDouble }
                val hours = list.sumOf { ((millis(it.str("endTime")) ?: 0L) - (millis(it.str("startTime")) ?: 0L)) / 3_600_000.0 }
                return obj("distance" to distance, "count" to list.size, "topSpeed" to (list.maxOfOrNull { it.get("topSpeed").asInt } ?: 0),
                    "duration" to hours * 3600, "avgSpeed" to (if (hours > 0) distance / hours else 0.0))
            }
            fun score(list: List<JsonObject>) = (100 - list.count { it.get("topSpeed").asInt > limit } * 10 -
                ownAlarms.count { a -> list.any { it.str("uuid") == a.str("rideUuid") } } * 5).coerceIn(0, 100)
            obj("summary" to obj("start" to own.firstOrNull()?.str("startTime"), "score" to score(own), "rides" to stats(own),
                    "alarms" to ownAlarms.groupBy { it.str("category") }.map { (c, l) -> obj("category" to c, "count" to l.size) }),
                "breakup" to own.map { obj("start" to it.str("startTime"), "rides" to stats(listOf(it)), "score" to score(listOf(it))) },
                "trackerName" to d.o("commissionCtx").o("vehicle").str("name"), "lastupdated" to now(),
                "trackerCategory" to d.o("commissionCtx").o("vehicle").str("category"),
                "activity" to d.o("commissionCtx").o("state").str("activity"), "updatedAt" to now(), "tvSubText" to "",
                "icon" to d.o("commissionCtx").o("vehicle").str("icon"), "trackerUuid" to uuid, "modelNo" to d.o("spec").str("modelNo"))
        }
        // endregion

        // region kyc and diagnostics
        route("GET", "user/kyc/v1/image-urls") { req, _ ->
            auth(req); val t = nextId("TX"); val base = "http://127.0.0.1:${server?.address?.port}/upload/$t/"
            obj("transactionId" to t, "uploadUrls" to obj("aadhar_front" to base + "front.jpg", "aadhar_back" to base + "back.jpg", "user_image" to base + "user.jpg"),
                "paths" to obj("aadharFrontPath" to "$t/front.jpg", "aadharBackPath" to "$t/back.jpg", "userImagePath" to "$t/user.jpg"))
        }
        route("PUT", "upload/.*") { req, _ ->
            if (req.rawBody.isEmpty()) throw ApiError(409, "USV001", "Empty upload"); JsonObject()
        }
        route("POST", "user/kyc/v1/verification") { req, _ ->
            auth(req); if (req.obj.size() == 0) throw ApiError(409, "USK002", "Nothing to verify")
            obj("code" to null, "message" to "Document received", "url" to null)
        }
        route("GET", "user/kyc/v1") { req, _ -> auth(req); state.a("kyc") }
        route("POST", "user/kyc/v1/otp") { req, _ ->
            auth(req); val id = nextId("KO"); sendOtp(id)
            obj("requestId" to id, "result" to obj("message" to "OTP sent"), "statusCode" to 200)
        }
        route("POST", "user/kyc/v1/([^/]+)") { req, (uuid) ->
            device(req, uuid).o("commissionCtx").o("kycInfo").addProperty("state", "completed")
            obj("code" to "SUCCESS", "message" to listOf("KYC completed"))
        }
        route("GET", "user/device/([^/]+)/diagnosticReport/v1") { req, (uuid) ->
            device(req, uuid); JsonArray().apply { state.a("reports").objs().filter { it.str("deviceUuid") == uuid }.forEach { add(it) } }
        }
        route("GET", "user/device/([^/]+)/diagnosticReport/v1/([^/]+)") { req, (uuid, id) ->
            val d = device(req, uuid)
            val report = state.a("reports").objs().firstOrNull { it.str("_id") == id } ?: throw ApiError(409, "USD006", "Report $id not found")
            if (report.str("status") == "running") advanceTest(report, d)
            report
        }
        route("POST", "user/device/([^/]+)/diagnostic/start/v1") { req, (uuid) ->
            val d = device(req, uuid); val id = nextId("REP")
            state.a("reports").add(obj("_id" to id, "deviceUuid" to uuid, "terminalId" to d.str("terminalId"), "serialNo" to d.o("spec").str("serialNo"),
                "ticketId" to (req.body as? JsonObject)?.str("ticketId"), "tester" to (req.body as? JsonObject)?.get("tester"), "status" to "running",
                "report" to JsonObject(), "createdAt" to now(), "updatedAt" to now(), "__v" to 0))
            obj("reportId" to id)
        }
        route("POST", "user/device/([^/]+)/diagnostic/abort/v1/?") { req, (uuid) ->
            device(req, uuid)
            val running = state.a("reports").objs().filter { it.str("deviceUuid") == uuid && it.str("status") == "running" }
            running.forEach { it.addProperty("status", "aborted") }
            obj("code" to "SUCCESS", "message" to listOf("${running.size} test(s) aborted"))
        }
        // endregion

        // region subscriptions, firebase, alexa
        route("GET", "plan-sub-management/zoho/v4/sp/[^/]+/user/([^/]+)") { req, (uuid) ->
            ownUser(req, uuid); state.o("subscriptions").getAsJsonObject(uuid) ?: obj("subscriptions" to JsonArray(), "base_plan" to JsonArray(), "url" to null)
        }
        route("GET", "entitlement-manager/api/v1/sp/[^/]+/users/device/entitlements") { req, _ ->
            ownUser(req, req.q("userUUID") ?: "")
            JsonArray().apply { state.a("entitlements").objs().filter { it.str("userUUID") == req.q("userUUID") && it.str("deviceUUID") == req.q("deviceUUID") }.forEach { add(it) } }
        }
        route("POST", "firebaseRegistrar/v1/app") { req, _ ->
            val body = req.obj
            if (body.str("fireToken").isNullOrBlank()) throw ApiError(409, "USV001", "fireToken is required")
            val instance = nextId("I")
            state.o("firebaseApps").add(instance, body.deepCopy().apply { addProperty("instanceUuid", instance); addProperty("appRegistered", "true") })
            state.o("firebaseApps").getAsJsonObject(instance).deepCopy().apply { remove("package") }
        }
        route("PUT", "firebaseRegistrar/v1/app/([^/]*)/user") { req, (instance) ->
            val app = state.o("firebaseApps").getAsJsonObject(instance) ?: throw ApiError(409, "USF003", "App instance '$instance' is not registered")
            val userUuid = req.obj.str("userUuid"); val user = userByUuid(userUuid) ?: throw ApiError(409, "USF004", "Unknown user")
            val session = nextId("SE")
            state.o("firebaseSessions").add(session, obj("instanceUuid" to instance, "userUuid" to userUuid))
            app.deepCopy().apply {
                remove("package"); addProperty("sessionUuid", session); addProperty("userUuid", userUuid)
                addProperty("userName", user.o("profile").str("name")); addProperty("pushkitToken", ""); addProperty("userRegistered", "true")
            }
        }
        route("DELETE", "firebaseRegistrar/v1/session/([^/]*)") { _, (session) ->
            state.o("firebaseSessions").remove(session) ?: throw ApiError(409, "USF005", "No session '$session'")
            obj("code" to "SUCCESS", "message" to listOf("Unregistered"))
        }
        route("POST", "wwa/getMetaDataCustomSkill") { req, _ ->
            val user = userByUuid(req.obj.str("user_uuid")) ?: throw ApiError(409, "USA001", "Unknown user")
            val challenge = UUID.randomUUID().toString()
            user.addProperty("alexaChallenge", challenge)
            obj("responseCode" to 0, "responseMessage" to "OK", "body" to obj("client_id" to "stand-in-client", "redirect_url" to "http://127.0.0.1/alexa",
                "code_challenge" to challenge, "code_challenge_method" to "plain", "scope" to listOf("alexa::skills:account_linking"), "skill_stage" to "development"))
        }
        route("POST", "wwa/getAuthorizationStatusOfCustomSkill") { req, _ ->
            val user = userByUuid(req.obj.str("user_uuid")) ?: throw ApiError(409, "USA001", "Unknown user")
            obj("responseCode" to 0, "responseMessage" to "OK", "body" to obj("count" to if (user.get("alexaLinked")?.asBoolean == true) 1 else 0))
        }
        route("POST", "wwa/startAuthorizationCustomSkill") { req, _ ->
            val code = req.obj.str("authorization_code")
            if (code.isNullOrBlank()) throw ApiError(409, "USA002", "authorization_code is required")
            val user = userByUuid(req.obj.str("user_uuid")) ?: users().firstOrNull { tokens[req.headers["subscriber-key"]] == it.o("profile").str("uuid") }
                ?: throw ApiError(409, "USA001", "Unknown user")
            if (user.str("alexaChallenge") != req.obj.str("code_challenge"))
                return@route obj("responseCode" to 400, "responseMessage" to obj("responseCode" to 1, "responseMessage" to "Linking was not started here").toString())
            user.addProperty("alexaLinked", true)
            obj("responseCode" to 0, "responseMessage" to "Linked")
        }
        route("POST", "settings/revokeAlexaAccessForUserCustomSkill") { req, _ ->
            val user = userByUuid(req.obj.str("user_uuid")) ?: throw ApiError(409, "USA001", "Unknown user")
            user.addProperty("alexaLinked", false); obj("responseCode" to 0, "responseMessage" to "Revoked")
        }
        // endregion

        // region Google Places
        route("GET", "maps/api/place/details/json") { req, _ ->
            val p = placeById(req.q("placeid")) ?: return@route obj("status" to "NOT_FOUND", "result" to null)
            // Only formatted_address and geometry.location come back. Google's Place Details
            // result also carries fields such as name, place_id and address_components unless a
            // fields parameter narrows it, and this route reads no fields parameter.
            obj("status" to "OK", "result" to obj("formatted_address" to "${p.str("main_text")}, ${p.str("secondary_text")}",
                "geometry" to obj("location" to obj("lat" to p.get("lat"), "lng" to p.get("lng")))))
        }
        // The API key is ignored here, as are all parameters but input; Google's Places web
        // service answers REQUEST_DENIED when the key is missing or not valid.
        route("GET", "maps/api/place/autocomplete/json") { req, _ ->
            val input = req.q("input")?.trim().orEmpty()
            // Any place whose main and secondary text contain the input anywhere, ignoring case,
            // is a hit, and all hits come back; Google ranks its autocomplete predictions and
            // returns at most five.
            val hits = state.a("places").objs().filter { input.isNotEmpty() && ("${it.str("main_text")} ${it.str("secondary_text")}").contains(input, true) }
            obj("status" to (if (hits.isEmpty()) "ZERO_RESULTS" else "OK"), "predictions" to hits.map {
                // Each prediction carries only description, place_id, reference and
                // structured_formatting; Google's predictions also carry matched_substrings, terms
                // and types.
                obj("description" to "${it.str("main_text")}, ${it.str("secondary_text")}", "place_id" to it.str("place_id"),
                    "reference" to it.str("place_id"), "structured_formatting" to obj("main_text" to it.str("main_text"), "secondary_text" to it.str("secondary_text")))
            })
        }
        // endregion
    }

    /**
     * A running self-test moves on one check each time the app reads it: ignition on, then ignition
     * off and external power. The tracker reports them only while it is connected; offline, they fail.
     */
    private fun advanceTest(report: JsonObject, device: JsonObject) {
        val result = if (device.o("communicationInfo").get("connected")?.asBoolean == true) "passed" else "failed"
        val checks = report.o("report")
        if (checks.get("ignitionOn") == null) {
            checks.add("ignitionOn", obj("status" to result)); checks.add("ignitionOff", obj("status" to "pending"))
            if (result == "failed") report.addProperty("status", "completed")
        } else {
            checks.add("ignitionOff", obj("status" to result)); checks.add("externalPower", obj("status" to result))
            report.addProperty("status", "completed")
        }
        report.addProperty("updatedAt", now())
    }

    /** A signed-in user by the token (the dashboard's drawer), else by login_info (the login screen's session limit). */
    private fun sessionUser(req: Req) = if (tokens.containsKey(req.headers["subscriber-key"])) auth(req) else loginInfoUser(req)

    /** login_info: base64url JSON {username, password, ...} sent where no session exists yet. */
    private fun loginInfoUser(req: Req): JsonObject {
        val info = runCatching {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(req.headers["login_info"]!!.trim()))).asJsonObject
        }.getOrNull() ?: throw ApiError(401, "USC003", "Sign-in details missing")
        val user = userByEmail(info.str("username"))
        if (user == null || user.str("password") != info.str("password")) throw ApiError(401, "USC003", "Invalid email or password")
        return user
    }

    /** The app's OTP type: 0 the phone (its OTP kept under the uuid), 1 the email link (under uuid/email). */
    private fun otpTarget(uuid: String, type: Int?) = if (type == 1) "$uuid/email" else uuid

    private fun sendOtp(target: String) {
        val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        otps[target] = code
        println("[backend stand-in] OTP for $target: $code")
    }
}
