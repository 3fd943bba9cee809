/*
 * Robolectric test of the "more" tab in MainActivity: it opens the tab, lays out the list, and for
 * each of the eight expected rows checks the title, the icon resource against
 * MoreFragment.moreIcons, and what a click starts. describe flattens an intent into its action,
 * data string, component class name and EXTRA_TEXT joined by spaces, then appends the same for the
 * intent wrapped in EXTRA_INTENT, so a chooser reads as its own action followed by the wrapped
 * intent's parts. The expectations are built from Api URLs, the package name and
 * R.string.app_link, so they follow those values.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.activity.AboutActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.MainActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.SettingsActivity
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start(app)
    }

    /** What an intent names: action, data, component, and the same of the intent a chooser wraps. */
    private fun describe(intent: Intent?): String = if (intent == null) "" else listOfNotNull(intent.action,
        intent.dataString, intent.component?.className, intent.getStringExtra(Intent.EXTRA_TEXT),
        describe(intent.getParcelableExtra(Intent.EXTRA_INTENT)).ifEmpty { null }).joinToString(" ")

    @Test
    fun eachRowStartsWhatItNames() {
        TestServer.user(app, "Reader")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
        // The tab's view is added after the navigation change, so the list is looked up only once
        // it exists.
        TestServer.waitUntil { activity.findViewById<View>(R.id.rv_more) != null }
        val rv = activity.findViewById<RecyclerView>(R.id.rv_more)
        // Laying out inside 1000x4000 creates the rows; all eight must fit, or childCount would
        // not match expected.size.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        // single() fails if no MoreFragment or more than one is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single()
        val chooser = Intent.ACTION_CHOOSER
        // For "Feedback", describe yields the chooser action, then SENDTO, then the mailto data
        // string; rows that open an activity are expected to yield only the class name, so their
        // intents must carry no action, data or EXTRA_TEXT.
        val expected = listOf(
            "Settings" to SettingsActivity::class.java.name,
            "Help" to "${Intent.ACTION_VIEW} ${Api().helpUrl}",
            "Feedback" to "$chooser ${Intent.ACTION_SENDTO} mailto:support%40mail.example",
            "Rate Us" to "${Intent.ACTION_VIEW} market://details?id=${app.packageName}",
            "Share App" to "$chooser ${Intent.ACTION_SEND} ${app.getString(R.string.app_link)}",
            "More Apps" to "${Intent.ACTION_VIEW} ${Api().moreAppsUrl}",
            "Follow Us" to "${Intent.ACTION_VIEW} ${Api().followUsUrl}",
            "About" to AboutActivity::class.java.name)
        assertEquals(expected.size, rv.childCount)
        expected.forEachIndexed { i, (title, started) ->
            val row = rv.getChildAt(i)
            assertEquals(title, row.findViewById<TextView>(R.id.tv_more_title).text.toString())
            assertEquals(fragment.moreIcons[i], shadowOf(row.findViewById<ImageView>(R.id.iv_more_icon).drawable).createdFromResId)
            row.performClick()
            // nextStartedActivity takes the oldest started intent off the shadow's queue, so each
            // click is matched with its own intent; when nothing was started it gives null and
            // describe gives "". The title is the assertion message, naming the failing row.
            assertEquals(title, started, describe(shadowOf(activity).nextStartedActivity))
        }
    }
}
