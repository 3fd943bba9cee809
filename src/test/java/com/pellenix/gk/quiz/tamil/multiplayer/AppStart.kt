/*
 * Robolectric builds AuthActivity through its full lifecycle, its window is measured and drawn
 * into a bitmap at device pixel size, and the bitmap is written as a PNG under target/start.
 */
package com.pellenix.gk.quiz.tamil.multiplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.pellenix.gk.quiz.tamil.multiplayer.activity.AuthActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as a device would (launcher AuthActivity, stand-in server) and saves its first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        TestServer.start(RuntimeEnvironment.getApplication())
        val view = Robolectric.buildActivity(AuthActivity::class.java).setup().get().window.decorView
        // 360 by 640 dp at the xxhdpi scale of 3 gives 1080 by 1920 pixels, matching the Config
        // qualifiers.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Parent folders are created first so the write works when target/start does not exist
        // yet.
        val png = File("target/start/sign-in.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The check is on the file size only, not on what the pixels show.
        assertTrue(png.length() > 10_000)
    }
}
