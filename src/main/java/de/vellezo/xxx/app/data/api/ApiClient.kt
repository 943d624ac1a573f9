package de.vellezo.xxx.app.data.api

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /* Adresse des Backends; Läufe und Tests setzen sie mit -Dbackend.url=http://127.0.0.1:<port>/ */
    private val baseUrl = System.getProperty("backend.url") ?: "http://10.0.2.2:8080/" // 10.0.2.2 für localhost im Emulator

    /* interner Cookie-Speicher */
    private val cookieStore =
        ConcurrentHashMap<String, MutableList<Cookie>>() // Map von Domain → Cookies, von OkHttps Threads geteilt

    /* CookieJar-Implementierung */
    val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val host = url.host
            val storedCookies = cookieStore.getOrPut(host) { CopyOnWriteArrayList() }

            // Cookies ersetzen oder hinzufügen (löscht alte mit gleichem Namen)
            storedCookies.removeAll { existing ->
                cookies.any { cookie -> cookie.name == existing.name }
            }
            storedCookies.addAll(cookies)
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val host = url.host
            return cookieStore[host] ?: emptyList()
        }
    }

    private val okHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            // JWT-Cookies nicht ins Log schreiben
            redactHeader("Cookie")
            redactHeader("Set-Cookie")
        })
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val authApi: AuthApi = retrofit.create(AuthApi::class.java)
    val aufgabenApi: AufgabenApi = retrofit.create(AufgabenApi::class.java)
    val sessionApi: SessionApi = retrofit.create(SessionApi::class.java)
    val socialApi: SocialApi = retrofit.create(SocialApi::class.java)
    val gruppenApi: GruppenApi = retrofit.create(GruppenApi::class.java)
    val feedApi: FeedApi = retrofit.create(FeedApi::class.java)

    /**
     * JWT Token aus den gespeicherten Cookies extrahieren
     */
    fun getJwtToken(): String? {
        return cookieStore.values.flatten()
            .find { cookie -> cookie.name == "jwt" }
            ?.value
    }

    /**
     * JWT Token setzen
     */
    fun setJwtToken(token: String) {
        // Cookie mit dem JWT Token erstellen
        val url = baseUrl.toHttpUrlOrNull() ?: return
        val host = url.host

        val jwtCookie = Cookie.Builder()
            .name("jwt")
            .value(token)
            .domain(host)
            .path("/")
            .httpOnly()
            .build()

        val storedCookies = cookieStore.getOrPut(host) { CopyOnWriteArrayList() }

        // Alten JWT-Cookie entfernen falls vorhanden
        storedCookies.removeAll { cookie -> cookie.name == "jwt" }

        // Neuen JWT-Cookie hinzufügen
        storedCookies.add(jwtCookie)
    }

    /**
     * Alle Cookies löschen
     */
    fun clearCookies() {
        cookieStore.clear()
    }
}
