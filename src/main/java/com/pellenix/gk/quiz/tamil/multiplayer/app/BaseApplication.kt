/*
 * Starts process-wide services at launch. It initializes mobile ads, creates the AppContainer that
 * holds the billing helper, and applies the saved theme as the default night mode.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.app

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate

import com.google.android.gms.ads.MobileAds
import com.pellenix.gk.quiz.tamil.multiplayer.billing.BillingHelper
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import kotlinx.coroutines.GlobalScope

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this)

        // Must be assigned before any component reads appContainer, because a lateinit property
        // throws if it is read unset.
        appContainer = AppContainer()

        // Apply app theme
        val sharedPreferenceUtils = SharedPreferenceUtils(this)
        val theme = sharedPreferenceUtils.getTheme()
        // Only the system-default and light values are matched. Any other saved value turns night
        // mode on.
        if (theme == sharedPreferenceUtils.themeSystemDefault) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (theme == sharedPreferenceUtils.themeLight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    lateinit var appContainer: AppContainer

    inner class AppContainer {
        /**
         * GlobalScope lives as long as the process and is handed to the billing helper as its
         * external scope.
         */
        private val applicationScope = GlobalScope
        /**
         * The helper receives the application, one subscription SKU and an empty in-app SKU list.
         */
        val bill = BillingHelper.getInstance(
            app = this@BaseApplication,
            externalScope = applicationScope,
            subSkus = arrayOf("monthly_subscription"),
            inAppSkus = arrayOf()
        )
    }
}
