/*
 * Builds Retrofit clients for the quiz backend and holds fixed page addresses. Each
 * getApiInterface call builds a new OkHttpClient and Retrofit with Gson conversion, multi-minute
 * timeouts and the shared logging interceptor, then creates an ApiInterface from them.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.app

import android.content.Context

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Api {
    /**
     * The system property quiz.api.root overrides the built-in base URL. Relative paths in
     * ApiInterface resolve against it, and Retrofit requires it to end with a slash.
     */
    private val rootUrl = System.getProperty("quiz.api.root") ?: "https://app-host.example/apps/gk-quiz-tamil/api/"

    val privacyUrl = "https://app-host.example/privacy_policy.html"
    val termsUrl = "https://app-host.example/terms-of-use.html"
    val helpUrl = "https://app-host.example/apps/gk-quiz-tamil/pages/help.html"
    val moreAppsUrl = "https://app-host.example/apps.html"
    val followUsUrl = "https://app-host.example/follow.html"

    private fun getClient(context: Context): Retrofit {
        // BODY level logs headers and full request and response bodies for every call.
        logging.level = HttpLoggingInterceptor.Level.BODY

        val client = OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(logging).build()

        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create()).baseUrl(rootUrl).client(client)
            .build()
    }

    fun getApiInterface(context: Context): ApiInterface = getClient(context).create(
        ApiInterface::class.java
    )

    /**
     * Initialized when Api is constructed, so getClient can use it even though it is declared
     * last.
     */
    private val logging = HttpLoggingInterceptor()
}
