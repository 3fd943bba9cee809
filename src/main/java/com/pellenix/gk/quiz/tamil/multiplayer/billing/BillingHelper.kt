package com.pellenix.gk.quiz.tamil.multiplayer.billing

import android.app.Application
import kotlinx.coroutines.CoroutineScope

class BillingHelper private constructor(app: Application) {
    companion object {
        @Volatile
        private var instance: BillingHelper? = null

        fun getInstance(app: Application, externalScope: CoroutineScope, subSkus: Array<String>, inAppSkus: Array<String>) =
            instance ?: synchronized(this) { instance ?: BillingHelper(app).also { instance = it } }
    }
}
