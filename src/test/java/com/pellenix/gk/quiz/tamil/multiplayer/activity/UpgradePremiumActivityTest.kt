/*
 * Checks the premium upgrade entry points and billing outcomes under Robolectric, where billing
 * reports itself unavailable. The home and More tabs both lead to the upgrade screen. A purchase
 * whose signature does not verify must leave membership and plan unset. A member on the More tab
 * is instead sent to subscription management for the saved plan.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.app.BaseApplication
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpgradePremiumActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BaseApplication
    private val pref = SharedPreferenceUtils(app)

    @Before
    fun setUp() {
        TestServer.start(app)
        // A stored user named Buyer is created before each test.
        TestServer.user(app, "Buyer")
    }

    /** Starts MainActivity, on the More tab when [more], and clicks that tab's upgrade button. */
    private fun clickUpgrade(more: Boolean): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (more) {
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
            // The tab switch is posted to the main looper; idling it lets the More fragment's
            // button exist before the click.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Home and More use different button ids for the same upgrade action.
        main.findViewById<View>(if (more) R.id.btn_upgrade_premium else R.id.btn_upgrade).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun upgradeFromHomeAndMoreSaysBillingIsUnavailable() {
        // Both entry points run in one test, home first and then More, each on a fresh main
        // screen.
        for (more in listOf(false, true)) {
            val intent = clickUpgrade(more)
            assertEquals(UpgradePremiumActivity::class.java.name, intent.component!!.className)
            val screen = Robolectric.buildActivity(UpgradePremiumActivity::class.java, intent).setup().get()
            assertEquals("Billing is unavailable", screen.findViewById<TextView>(R.id.tv_content).text.toString())
            screen.findViewById<Button>(R.id.btn_upgrade).performClick()
            // The upgrade button repeats the unavailable message as a toast.
            assertEquals("Billing is unavailable", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun purchaseWithABadSignatureGrantsNothing() {
        // The purchase names this app's package and the monthly product, so only the signature can
        // cause it to be refused.
        val json = """{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"monthly_subscription","purchaseState":0,"purchaseToken":"token","acknowledged":false}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        // The update is fed straight into the billing handler held by the application container,
        // with an OK result, as if the store had reported it.
        app.appContainer.bill.onPurchasesUpdated(ok, listOf(Purchase(json, "c2lnbmF0dXJl")))
        assertFalse(pref.isVipMember())
        // Neither membership nor a plan is stored.
        assertEquals("", pref.getVipPlan())
    }

    @Test
    fun memberManagesTheSubscriptionFromMore() {
        pref.setVipMember(true)
        pref.setVipPlan("monthly_subscription")
        // With membership and a plan stored, the More button starts an intent whose data is the
        // subscription management address, with the plan as sku and this package.
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=monthly_subscription&package=com.pellenix.gk.quiz.tamil.multiplayer",
            clickUpgrade(true).data.toString()
        )
    }
}
