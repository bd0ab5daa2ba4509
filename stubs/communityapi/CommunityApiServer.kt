// Stand-in for the community's HTTP API, which can't be reached from here: a small working server
// on 127.0.0.1, run in the JVM of the start and the tests, with its own accounts and sessions.
// start() points the app at it through the setting that Datamanager reads, community.api.url.
package communityapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

object CommunityApiServer {

    class Account(
        val mail: String,
        val password: String,
        val id: Int,
        val name: String,
        val surname: String,
        val enabled: Boolean = true
    )

    val accounts = listOf(
        Account("ana.garcia@mall.example", "Forum2024!", 1, "Ana", "García"),
        Account("luis.martin@mall.example", "Stores#55", 2, "Luis", "Martín"),
        Account("old.member@mall.example", "Retired1", 3, "Pere", "Vidal", enabled = false)
    )

    /** The sessions it issued and that are open: token to mail */
    val sessions = ConcurrentHashMap<String, String>()

    private val events = listOf(
        "20270109T100000Z" to "Winter sales open",
        "20270214T170000Z" to "Valentine's market in the central hall"
    )
    private val images = mapOf("welcome.png" to Color(0x19, 0x3A, 0x54), "map.png" to Color(0xDA, 0x0D, 0x42))

    private val gson = Gson()
    private var server: HttpServer? = null
    private var port = 0

    /** The page root of the forum that the users' URLs name */
    lateinit var forumUrl: String
        private set

    /**
     * Starts the server once, and points the app's API at it; answers the API's base URL.
     */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            start()
            server = this
        }
        port = running.address.port
        forumUrl = "http://127.0.0.1:$port/forum/"
        val apiUrl = "http://127.0.0.1:$port/hybrid/v1/"
        System.setProperty("community.api.url", apiUrl)
        return apiUrl
    }

    /**
     * Stops answering, as a server out of reach; start() brings it back on the same address.
     */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The user that the API hands over at login, with the forum pages of that user */
    fun user(account: Account) = mapOf(
        "id" to account.id,
        "strName" to account.name,
        "strSurname" to account.surname,
        "strUrl" to "${forumUrl}home?user=${account.id}",
        "strUrlLogout" to "${forumUrl}logout",
        "strUrlLogin" to "${forumUrl}login"
    )

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "POST" && path.startsWith("/hybrid/v1/") -> {
                val body = runCatching {
                    gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
                }.getOrNull() ?: return exchange.send(400, "text/plain", "Bad JSON".toByteArray())
                val answer = when (path.removePrefix("/hybrid/v1/")) {
                    "login" -> login(body.text("strMail"), body.text("strPwd"))
                    "pwdRecovery" -> pwdRecovery(body.text("strMail"))
                    "logout" -> logout(body.text("token"))
                    else -> return exchange.send(404, "text/plain", "Not found".toByteArray())
                }
                exchange.send(200, "application/json", gson.toJson(answer).toByteArray())
            }
            exchange.requestMethod == "GET" && path.endsWith("/calendar/events.ics") ->
                exchange.send(200, "text/calendar", calendar().toByteArray())
            exchange.requestMethod == "GET" && path.startsWith("/images/") && path.removePrefix("/images/") in images ->
                exchange.send(200, "image/png", image(images.getValue(path.removePrefix("/images/"))))
            else -> exchange.send(404, "text/plain", "Not found".toByteArray())
        }
    }

    private fun JsonObject.text(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString?.trim() ?: ""

    private fun ok(vararg values: Pair<String, Any>) = mapOf("result" to "OK", "strMsg" to "") + values

    private fun ko(vararg parts: String) = mapOf("result" to "KO", "strMsg" to parts.joinToString(" / "))

    private fun login(mail: String, password: String): Map<String, Any> {
        val faults = mutableListOf<String>()
        when {
            mail.isEmpty() -> faults += "strMail: Enter your email"
            !mail.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> faults += "strMail: This is not a valid email"
        }
        when {
            password.isEmpty() -> faults += "strPwd: Enter your password"
            password.length < 6 -> faults += "strPwd: The password is too short"
        }
        if (faults.isNotEmpty()) return ko(*faults.toTypedArray())

        val account = accounts.firstOrNull { it.mail.equals(mail, ignoreCase = true) }
            ?: return ko("strMail: No account uses this email")
        if (account.password != password) return ko("strPwd: The password is not correct")
        if (!account.enabled) return ko("This account is disabled. Please contact the community team")

        val token = UUID.randomUUID().toString()
        sessions[token] = account.mail
        return ok("token" to token, "User" to user(account))
    }

    private fun pwdRecovery(mail: String) =
        if (accounts.any { it.mail.equals(mail, ignoreCase = true) }) ok()
        else ko("No account uses this email")

    private fun logout(token: String) =
        if (sessions.remove(token) != null) ok() else ko("The session is not valid")

    private fun calendar() = buildString {
        append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Community//Calendar//EN\r\n")
        events.forEachIndexed { i, (start, summary) ->
            append("BEGIN:VEVENT\r\nUID:event-$i@community\r\nDTSTART:$start\r\nSUMMARY:$summary\r\nEND:VEVENT\r\n")
        }
        append("END:VCALENDAR\r\n")
    }

    private fun image(color: Color): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun HttpExchange.send(status: Int, type: String, body: ByteArray) {
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(status, body.size.toLong())
        responseBody.write(body)
    }
}
