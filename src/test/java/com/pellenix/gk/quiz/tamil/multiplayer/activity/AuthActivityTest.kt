/*
 * Covers AuthActivity's Google sign-in path against the test server, with the sign-in screen's
 * reply faked through signIn. One test follows a new user from stored credentials through the name
 * dialog to MainActivity; one walks the error paths in turn, a reply without an e-mail, an e-mail
 * the server refuses and a device without a network; one checks the terms and privacy links.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: AuthActivity

    @Before
    fun setUp() {
        TestServer.start(app)
        activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    }

    /** Taps the Google button and answers the sign-in screen it starts with [result]. */
    private fun signIn(result: Intent) {
        (activity.findViewById<ViewGroup>(R.id.sign_in_button)).getChildAt(0).performClick()
        // nextStartedActivity also removes the intent, so a later check sees only what starts
        // afterwards.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.action)
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result)
    }

    @Test
    fun signInConfirmsNameThenOpensMain() {
        // The nanoTime part makes each run's e-mail new, so the server creates a fresh user.
        val email = "kavin.${System.nanoTime()}@mail.example"
        signIn(Intent().putExtra("email", email).putExtra("display_name", "Kavin"))
        val prefs = SharedPreferenceUtils(app)
        // An unset access id reads back as the string "null", so this waits for the stored one.
        TestServer.waitUntil { prefs.getAccessId() != "null" }
        // Signing in again with the same e-mail and an empty name returns the records the activity
        // stored.
        val server = Api().getApiInterface(app).auth("", email, "").execute().body()!!
        assertEquals(server.accessId, prefs.getAccessId())
        assertEquals(server.id, prefs.getUserId())
        assertEquals(server.content!!.playerId, prefs.getPlayerId())

        // The name dialog opens prefilled with the display name from the sign-in reply.
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.et_name)
        assertEquals("Kavin", name.text.toString())
        // A name of spaces only is refused with a field error and nothing is started.
        name.setText("   ")
        dialog.findViewById<TextView>(R.id.btn_update).performClick()
        assertEquals("Enter your name.", name.error)
        assertNull(shadowOf(activity).nextStartedActivity)

        name.setText("Kavin R")
        dialog.findViewById<TextView>(R.id.btn_update).performClick()
        // peekNextStartedActivity leaves the intent in place for the next line to take.
        TestServer.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals("Kavin R", prefs.getName())
        // The new name is stored both locally and on the server.
        assertEquals("Kavin R", Api().getApiInterface(app).auth("", email, "").execute().body()!!.content!!.name)
    }

    @Test
    fun signInErrors() {
        // The toast for an empty reply is checked right away, with no wait on the looper.
        signIn(Intent())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign In Error:"))

        // The server refuses an e-mail of only spaces.
        signIn(Intent().putExtra("email", " "))
        // The server's refusal arrives as an alert, so this waits until a dialog with a message
        // view exists.
        TestServer.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        assertEquals("Email required", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities drop the Wi-Fi transport TestServer.start added, so the activity sees
        // no network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        signIn(Intent().putExtra("email", "offline@mail.example"))
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
        // Nothing from the refused or offline attempts was stored.
        assertEquals("null", SharedPreferenceUtils(app).getAccessId())
    }

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        // Each link starts an ACTION_VIEW for the matching Api URL.
        activity.findViewById<TextView>(R.id.tv_terms).performClick()
        var opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Api().termsUrl, opened.dataString)
        activity.findViewById<TextView>(R.id.tv_policy).performClick()
        opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Api().privacyUrl, opened.dataString)
    }
}
