/*
 * Signs up a user on the test server, then drives AdminActivity's upload button twice: with no
 * questions it only toasts, and with ten questions set directly on the activity's arrays it
 * uploads them, which the test then reads back from the server level by level.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.view.View
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdminActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start(app)
    }

    @Test
    fun uploadsTenQuestionsAsLevels61And62() {
        val admin = TestServer.user(app, "Admin")
        val activity = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_upload).performClick()
        assertEquals("No questions to upload", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_upload).visibility)
        activity.questions = Array(10) { "Question $it" }
        activity.options = Array(10) { q -> Array(4) { "Option $q.$it" } }
        activity.answers = Array(10) { "Option $it.0" }
        activity.findViewById<View>(R.id.btn_upload).performClick()
        // Retrofit replies reach the main looper, so waitUntil idles it until levIndex reaches 1.
        TestServer.waitUntil { activity.levIndex == 1 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_upload).visibility)
        // Ten questions split five per level: questions 0 to 4 form level 61 and 5 to 9 level 62,
        // e.g. question 7 is third in level 62 with option3 "Option 7.2" and answer "Option 7.0".
        for ((level, first) in listOf("61" to 0, "62" to 5)) {
            val served = Api().getApiInterface(app).getLevelQuestions(admin.accessId!!, level)
                .execute().body()!!.content!!.questions!!
            assertEquals((first..first + 4).map { "Question $it|Option $it.2|Option $it.0" },
                served.map { "${it.question}|${it.option3}|${it.answer}" })
        }
    }
}
