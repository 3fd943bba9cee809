/*
 * Holds a sound switch and a theme picker, both writing straight to SharedPreferenceUtils. The
 * picker maps a chosen row to a theme value through the parallel themeNames and themes arrays. It
 * then stores the value, updates the label and applies the theme at once through
 * AppCompatDelegate.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

/**
 * Sound effects on/off and the app theme; both are stored where SoundUtils and BaseApplication
 * read them.
 */
class SettingsActivity : AppCompatActivity() {

    private lateinit var switchSound: SwitchCompat
    private lateinit var layoutChangeTheme: LinearLayout
    private lateinit var tvTheme: TextView

    /**
     * Shown in both the picker and the summary; the index must stay aligned with themes in
     * onCreate.
     */
    private val themeNames = arrayOf("System default", "Light", "Dark")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Settings"

        val prefUtils = SharedPreferenceUtils(this)
        // Same order as themeNames.
        val themes = intArrayOf(prefUtils.themeSystemDefault, prefUtils.themeLight, prefUtils.themeDark)

        switchSound = findViewById(R.id.switch_sound)
        layoutChangeTheme = findViewById(R.id.layout_change_theme)
        tvTheme = findViewById(R.id.tv_theme)

        switchSound.isChecked = prefUtils.isSoundEffectsOn()
        // Each toggle is saved at once; there is no separate save step.
        switchSound.setOnCheckedChangeListener { _, isChecked ->
            prefUtils.setSoundEffectsOn(isChecked)
        }

        // The stored theme must be one of the three values. Otherwise indexOf returns -1 and the
        // array lookup throws.
        tvTheme.text = themeNames[themes.indexOf(prefUtils.getTheme())]
        layoutChangeTheme.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Choose theme")
                .setSingleChoiceItems(themeNames, themes.indexOf(prefUtils.getTheme())) { dialog, which ->
                    dialog.dismiss()
                    // which is the tapped row, so 2 stores themes[2], the dark value, and shows
                    // "Dark".
                    prefUtils.setTheme(themes[which])
                    tvTheme.text = themeNames[which]
                    // Applied as BaseApplication applies the stored theme at start.
                    AppCompatDelegate.setDefaultNightMode(
                        if (themes[which] == prefUtils.themeSystemDefault)
                            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else themes[which]
                    )
                }
                .show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
