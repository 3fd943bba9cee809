package com.pellenix.gk.quiz.tamil.multiplayer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import quizserver.QuizServer

/**
 * Tests' access to the stand-in server: one per test JVM, with Api's root url pointed at it.
 */
object TestServer {
    private val server: QuizServer by lazy {
        QuizServer().start().also { System.setProperty("quiz.api.root", it.url) }
    }
    private var emails = 0

    /**
     * Starts the server (once), gives the device a Wi-Fi network, which NetworkUtils asks for, and lets
     * SoundUtils' MediaPlayer load its sound.
     */
    fun start(context: Context) {
        server.url
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Signs a new user up on the server; with [store] it is also the stored user, as AuthActivity leaves it. */
    fun user(context: Context, name: String, store: Boolean = true): com.pellenix.gk.quiz.tamil.multiplayer.model.Auth {
        val auth = Api().getApiInterface(context).auth(name, "user${++emails}.${System.nanoTime()}@mail.example", "").execute().body()!!
        if (store) SharedPreferenceUtils(context).apply {
            setAccessId(auth.accessId!!)
            setUserId(auth.id!!)
            setName(auth.content!!.name)
            setPlayerId(auth.content!!.playerId)
        }
        return auth
    }

    /** Runs the main looper until [done] holds: Retrofit hands its replies to the main thread (pom.xml). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
