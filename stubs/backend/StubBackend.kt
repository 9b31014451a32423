// Stand-in for the app's backend and for the YouTube Data API's `videos` call, which can't be had
// here: a small HTTP server on this machine. It serves the files of its data folder, with "$BASE"
// in JSON files replaced by its own address, and answers /youtube/v3/videos?id=… from the table
// in videos.json. Under Robolectric, https://www.googleapis.com/... is sent to it.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler

class StubBackend(private val data: File = File("stubs/backend/data")) {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url get() = "http://localhost:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val base = "http://" + exchange.requestHeaders.getFirst("Host")
            val file = File(data, path)
            val body = when {
                path == "/youtube/v3/videos" -> videos(query(exchange.requestURI.rawQuery)["id"].orEmpty(), base)
                !file.isFile -> null
                path.endsWith(".json") -> file.readText().replace("\$BASE", base)
                else -> file.readBytes()
            }
            val bytes = body as? ByteArray ?: (body ?: "{\"error\": \"not found\"}").toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
        current = this
        redirectHttps()
    }

    fun stop() = server.stop(0)

    /** The API's answer for the comma-separated ids: an item for each id in the table. */
    private fun videos(ids: String, base: String): String {
        val table = JSONObject(File(data, "videos.json").readText())
        val items = JSONArray()
        for (id in ids.split(",").filter { table.has(it) }) {
            val video = table.getJSONObject(id)
            val thumbnails = JSONObject().put("default", JSONObject().put("url", base + video.getString("thumbnail")))
            val snippet = JSONObject().put("title", video.getString("title"))
                .put("publishedAt", video.getString("publishedAt")).put("thumbnails", thumbnails)
            items.put(JSONObject().put("id", id).put("snippet", snippet))
        }
        return JSONObject().put("items", items).toString()
    }

    private fun query(raw: String?) = raw.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    companion object {
        private var current: StubBackend? = null
        private var redirected = false

        /** Sends every https URL of this JVM to the running stand-in: the only server here. */
        private fun redirectHttps() {
            if (redirected) return
            redirected = true
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = URL(current!!.url + u.file).openConnection()
                }
            }
        }
    }
}
