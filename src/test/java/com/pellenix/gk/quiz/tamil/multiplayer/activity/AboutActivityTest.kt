/*
 * Starts AboutActivity under Robolectric and compares the text of its version view with a fixed
 * string, so changing the shown version means changing this test too.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.widget.TextView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun showsVersion() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.version).text.toString())
    }
}
