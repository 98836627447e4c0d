package c.g.e.a

import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.HttpResponse
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** In-house grace HTTP client (obfuscated name): c() = shared client, a(request) = execute. */
class b private constructor() {
    private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

    fun a(request: HttpRequest): HttpResponse =
            client.newCall(request.toRequest()).execute().use { HttpResponse(it.code(), it.body()?.string()) }

    companion object {
        private val client by lazy { b() }

        @JvmStatic
        fun c(): b = client
    }
}
