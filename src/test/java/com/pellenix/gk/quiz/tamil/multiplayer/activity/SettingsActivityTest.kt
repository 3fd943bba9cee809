/*
 * Covers two settings. The sound switch turns click sounds off and on through SoundUtils, and the
 * dark theme choice is restored when the application starts again.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SoundUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start(app)
    }

    @Test
    fun soundSwitchSilencesClick() {
        val players = mutableListOf<MediaPlayer>()
        // Every MediaPlayer created from here on is recorded, so the last entry is the newest
        // player, checked after each click sound.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(R.id.switch_sound)
        // Sound is on by default.
        assertTrue(switch.isChecked)
        switch.performClick()
        // A new SoundUtils is used, not one held by the screen, so the switch's setting has to be
        // read back from stored state.
        SoundUtils(app).clickSound()
        assertFalse(players.last().isPlaying)
        switch.performClick()
        SoundUtils(app).clickSound()
        assertTrue(players.last().isPlaying)
    }

    @Test
    fun darkThemeSurvivesRestart() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val tvTheme = activity.findViewById<TextView>(R.id.tv_theme)
        assertEquals("Light", tvTheme.text.toString())
        activity.findViewById<View>(R.id.layout_change_theme).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L)
        assertEquals("Dark", tvTheme.text.toString())
        // The night mode is reset and the application's onCreate runs again, so Dark must come
        // back from what was stored, not from the mode already set in memory.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
