/*
 * Shows the About screen with an up arrow in a flat action bar, two text links that open the terms
 * and privacy addresses from Api through ACTION_VIEW intents, and a label with the installed
 * version name.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api

class AboutActivity : AppCompatActivity() {

    private lateinit var tvTerms: TextView
    private lateinit var tvPolicy: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "About"
        supportActionBar?.elevation = 0F

        tvTerms = findViewById(R.id.tv_terms)
        tvPolicy = findViewById(R.id.tv_policy)
        val version = findViewById<TextView>(R.id.version)

        tvTerms.setOnClickListener {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(Api().termsUrl)
            startActivity(openURL)
        }

        tvPolicy.setOnClickListener {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(Api().privacyUrl)
            startActivity(openURL)
        }

        // Reads the version name of this app's own package; if the package manager throws
        // NameNotFoundException, the label falls back to "Version --".
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "--"
        }
        version.text = "Version $versionName"

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Called right after finish() so the slide animations apply to this screen
                // closing.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        // The home item is handled above but still falls through, so the returned value always
        // comes from the superclass.
        return super.onOptionsItemSelected(item)
    }
}
