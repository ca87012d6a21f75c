// Stand-in for every outside server the app talks to, started inside tests and by the start command:
// the user's IPTV service (Xtream API, M3U, XMLTV, stream files; IptvServer.kt), Zilean
// (TorrentServers.kt), and one TLS listener on 127.0.0.1:443 that answers for TMDB and OMDb
// (TmdbServer.kt), Torrentio (TorrentServers.kt), Real-Debrid and TorBox (DebridServers.kt) by
// the request's Host. README.md tells the JVM setting that sends the app's host names here.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.*
import java.io.Closeable
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Provider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServers private constructor(val dir: File, iptvPort: Int, zileanPort: Int, httpsPort: Int) : Closeable {
    val iptvData = load("iptv.json")
    val mediaData = load("media.json")
    val torrentData = load("torrents.json")

    /** Debrid download codes (served under [iptvUrl]/dl/{code}/{name}) -> file name. */
    internal val downloads = ConcurrentHashMap<String, String>()
    internal val ids = AtomicInteger(1000)

    private val pool: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
    private val servers: List<HttpServer> = startAll(iptvPort, zileanPort, httpsPort)

    /** Server URL to enter in the sign-in form (Xtream), e.g. http://127.0.0.1:25461. */
    val iptvUrl = "http://127.0.0.1:${servers[0].address.port}"
    /** M3U playlist and its guide for the first user in data/iptv.json. */
    val m3uUrl get() = "$iptvUrl/get.php?username=${firstUser("username")}&password=${firstUser("password")}&type=m3u_plus&output=ts"
    val epgUrl get() = "$iptvUrl/xmltv.php?username=${firstUser("username")}&password=${firstUser("password")}"
    /** Value for the app's `zilean_base_url` secret. */
    val zileanUrl = "http://127.0.0.1:${servers[1].address.port}"
    val httpsPort: Int = servers[2].address.port

    private fun firstUser(key: String) = iptvData.objs("users").first().s(key)

    override fun close() {
        servers.forEach { it.stop(0) }
        pool.shutdownNow()
    }

    private fun load(name: String) = Json.parseToJsonElement(File(dir, "data/$name").readText()).jsonObject

    private fun tlsContext(): SSLContext {
        val pass = TLS_PASSWORD.toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(dir, "stub-tls.p12").inputStream().use { load(it, pass) } }
        val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(keys, pass) }
        // Under Robolectric, Conscrypt is the first security provider and the JDK's own TLS engine
        // fails there, so the server uses Conscrypt whenever it is on the class path.
        val conscrypt = runCatching { Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null) as Provider }.getOrNull()
        val ctx = if (conscrypt != null) SSLContext.getInstance("TLS", conscrypt) else SSLContext.getInstance("TLS")
        return ctx.apply { init(kmf.keyManagers, null, null) }
    }

    /** Binds the three listeners; if one port is taken, the others are released again. */
    private fun startAll(iptvPort: Int, zileanPort: Int, httpsPort: Int): List<HttpServer> {
        val started = mutableListOf<HttpServer>()
        fun listen(server: () -> HttpServer, port: Int, handler: (Call) -> Reply) {
            val s = try { server() } catch (e: BindException) { throw BindException("127.0.0.1:$port: ${e.message}") }
            s.createContext("/") { ex -> Call(ex).let { it.send(runCatching { handler(it) }.getOrElse { e -> text(500, e.toString()) }) } }
            s.executor = pool
            s.start()
            started += s
        }
        try {
            listen({ HttpServer.create(InetSocketAddress(LOOPBACK, iptvPort), 0) }, iptvPort, IptvServer(this)::handle)
            listen({ HttpServer.create(InetSocketAddress(LOOPBACK, zileanPort), 0) }, zileanPort, ZileanServer(this)::handle)
            listen({ HttpsServer.create(InetSocketAddress(LOOPBACK, httpsPort), 0).apply { httpsConfigurator = HttpsConfigurator(tlsContext()) } },
                httpsPort, byHost(mapOf(
                    "api.themoviedb.org" to TmdbServer(this)::handle,
                    "www.omdbapi.com" to OmdbServer(this)::handle,
                    "torrentio.strem.fun" to TorrentioServer(this)::handle,
                    "api.real-debrid.com" to RealDebridServer(this)::handle,
                    "api.torbox.app" to TorBoxServer(this)::handle,
                )))
            return started
        } catch (e: Exception) {
            started.forEach { it.stop(0) }
            pool.shutdownNow()
            throw e
        }
    }

    private fun byHost(hosts: Map<String, (Call) -> Reply>): (Call) -> Reply = { call ->
        hosts[call.host]?.invoke(call) ?: text(421, "no stub for host ${call.host}")
    }

    companion object {
        const val IPTV_PORT = 25461 // the usual Xtream port
        const val ZILEAN_PORT = 8181 // Zilean's default port
        const val TLS_PASSWORD = "stubpass"
        private val LOOPBACK: InetAddress = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))

        /** Starts all stubs; data and the TLS key are read from [dir] (stubs/servers of the repo). */
        @JvmStatic @JvmOverloads
        fun start(
            iptvPort: Int = IPTV_PORT,
            zileanPort: Int = ZILEAN_PORT,
            httpsPort: Int = 443,
            dir: File = File(System.getProperty("stubs.dir", "stubs/servers")),
        ) = StubServers(dir, iptvPort, zileanPort, httpsPort)
    }
}

/** One request: method, path, query, form or JSON body, headers. */
class Call(private val ex: HttpExchange) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.path
    val host: String = ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
    val query: Map<String, String> = decodeForm(ex.requestURI.rawQuery)
    val body: String by lazy { ex.requestBody.readBytes().decodeToString() }
    val form: Map<String, String> by lazy { decodeForm(body) }
    val json: JsonObject? by lazy { runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull() }
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    val bearer: String? get() = header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)

    fun send(reply: Reply) {
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", reply.type)
        val noBody = method == "HEAD" || reply.code == 204 || reply.code == 304
        ex.sendResponseHeaders(reply.code, if (noBody) -1 else if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        if (!noBody) ex.responseBody.write(reply.bytes)
        ex.close()
    }

    private fun decodeForm(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
}

class Reply(val code: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

fun text(code: Int, s: String, type: String = "text/plain; charset=utf-8", headers: Map<String, String> = emptyMap()) =
    Reply(code, type, s.toByteArray(), headers)
fun json(v: Any?, code: Int = 200) = Reply(code, "application/json; charset=utf-8", j(v).toString().toByteArray())

/** Plain Kotlin values (maps, lists, strings, numbers, booleans, null, JSON) to JSON. */
fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { (k, x) -> k.toString() to j(x) })
    is Iterable<*> -> JsonArray(v.map(::j))
    else -> JsonPrimitive(v.toString())
}

fun JsonObject.s(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()
fun JsonObject.i(key: String): Int? = (this[key] as? JsonPrimitive)?.contentOrNull?.toIntOrNull()
fun JsonObject.l(key: String): Long = (this[key] as? JsonPrimitive)?.contentOrNull?.toLongOrNull() ?: 0L
fun JsonObject.objs(key: String): List<JsonObject> = (this[key] as? JsonArray)?.map { it.jsonObject }.orEmpty()
fun JsonObject.strs(key: String): List<String> = (this[key] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
fun JsonObject.without(vararg keys: String) = JsonObject(this - keys.toSet())

/** Lower-case words of a title ("The.Stub-Heist (2019)" -> [the, stub, heist, 2019]). */
fun words(s: String) = s.lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

/** Every word of [query] is a word of [title]. */
fun matches(title: String, query: String) = words(query).let { q -> q.isNotEmpty() && words(title).containsAll(q) }

/** A small MPEG-TS file (null packets) served as every stream and download. */
val MEDIA: ByteArray = ByteArray(188 * 512) { i -> when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 3 -> 0x10; else -> 0xFF }.toByte() }

/** [MEDIA] with a content type from the file name, honouring a `Range: bytes=a-b` header. */
fun mediaReply(call: Call, name: String): Reply {
    val type = mimeType(name)
    val range = Regex("bytes=(\\d+)-(\\d*)").find(call.header("Range").orEmpty())
        ?: return Reply(200, type, MEDIA, mapOf("Accept-Ranges" to "bytes"))
    val from = range.groupValues[1].toInt()
    val to = (range.groupValues[2].toIntOrNull() ?: MEDIA.lastIndex).coerceAtMost(MEDIA.lastIndex)
    if (from > to) return Reply(416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${MEDIA.size}"))
    return Reply(206, type, MEDIA.copyOfRange(from, to + 1), mapOf("Content-Range" to "bytes $from-$to/${MEDIA.size}"))
}

fun mimeType(name: String) = when (name.substringAfterLast('.').lowercase()) {
    "ts" -> "video/mp2t"; "mkv" -> "video/x-matroska"; "mp4", "m4v" -> "video/mp4"; else -> "application/octet-stream"
}
