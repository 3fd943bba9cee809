/*
 * Robolectric tests of FirebaseService's callbacks, driven by building a RemoteMessage from a
 * Bundle and calling onMessageReceived on a freshly created service instead of going through FCM.
 * Posted notifications are read from the shadow NotificationManager and broadcasts from the shadow
 * application. The cases: a titled message posts a notification that opens MainActivity; an image
 * message posts nothing and broadcasts nothing until a user exists, then posts a big-picture
 * notification without a picture; an untitled message posts nothing but sends an
 * "OPEN_NEW_ACTIVITY" broadcast that makes the home screen reload; a new token is stored with the
 * uploaded flag cleared, and MainActivity uploads it.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.activity.MainActivity
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read reflects notifications posted up to that moment.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * A getter, so each use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(FirebaseService::class.java).create().get()

    @Before
    fun setUp() = TestServer.start(app)

    /** Delivers a notification message ("gcm.n.e") with [extras] as its data and notification keys. */
    private fun receive(vararg extras: Pair<String, String>) {
        val bundle = Bundle().apply { putString("gcm.n.e", "1") }
        // Later pairs overwrite earlier ones with the same key; receive() with no pairs sends a
        // notification message with no title and no body.
        extras.forEach { bundle.putString(it.first, it.second) }
        service.onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun titledMessagePostsNotificationOpeningMain() {
        TestServer.user(app, "Ravi")
        receive("title" to "Your turn", "body" to "Kumar is waiting for your move")
        // single() also asserts that exactly one notification was posted.
        val n = posted.single()
        assertEquals("Your turn", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Kumar is waiting for your move", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        // A data message has no notification payload.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "Data only") }))
        // single() passes only if the second notification replaced the first in the shadow
        // manager, which keeps one entry per tag and id.
        assertEquals("Data only", posted.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun imageMessagePostsPictureOnlyWithAccessId() {
        // Port 1 on the loopback address is expected to refuse the image download, which is why
        // the picture extra is later asserted to be null.
        val image = "gcm.n.image" to "http://127.0.0.1:1/x.png"
        receive("title" to "New levels", image)
        receive()
        assertTrue(posted.isEmpty())
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())

        TestServer.user(app, "Uma")
        receive("title" to "New levels", "body" to "Play now", image)
        val n = posted.single()
        assertEquals("New levels", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // EXTRA_TEMPLATE holds the style's class name, so this checks that a big-picture style was
        // set even though no picture loaded.
        assertEquals(Notification.BigPictureStyle::class.java.name, n.extras.getString(Notification.EXTRA_TEMPLATE))
        assertNull(n.extras.get(Notification.EXTRA_PICTURE))
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun plainMessageReloadsHome() {
        val me = TestServer.user(app, "Selvi")
        val rival = TestServer.user(app, "Kumar", store = false)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestServer.waitUntil { home.findViewById<View>(R.id.shimmer_ongoing).visibility == View.GONE }
        val loaded = System.currentTimeMillis() + 300
        TestServer.waitUntil { System.currentTimeMillis() > loaded }
        // The challenge is created after the home screen finished loading, so the request card
        // stays gone until something reloads the home data.
        Api().getApiInterface(app).createChallenge(rival.accessId!!, rival.id!!, me.id!!, "Kumar", "Selvi").execute()
        val card = home.findViewById<View>(R.id.card_request)
        assertEquals(View.GONE, card.visibility)

        receive()
        assertTrue(posted.isEmpty())
        assertEquals("OPEN_NEW_ACTIVITY", shadowOf(app).broadcastIntents.single().action)
        // The card becoming visible shows that the broadcast led MainActivity to fetch its data
        // again.
        TestServer.waitUntil { card.visibility == View.VISIBLE }
    }

    @Test
    fun newTokenIsStoredThenUploadedByMain() {
        TestServer.user(app, "Arun")
        val prefs = SharedPreferenceUtils(app)
        // Setting the flag first makes the following assertFalse prove that onNewToken cleared it.
        prefs.setTokenUploaded(true)
        service.onNewToken("token-2")
        assertEquals("token-2", prefs.getFcmToken())
        assertFalse(prefs.isTokenUploaded())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Starting MainActivity is what uploads the pending token and sets the flag back to true.
        TestServer.waitUntil { prefs.isTokenUploaded() }
    }
}
