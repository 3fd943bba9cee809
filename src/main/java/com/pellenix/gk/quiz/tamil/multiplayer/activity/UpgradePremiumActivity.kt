/*
 * Shows the upgrade screen, enables its button only while the shared BillingHelper reports billing
 * available, and hands the monthly subscription to launchPurchase on a tap. BillingHelper stores
 * the membership itself once a purchase passes its check; this screen only reads it back on each
 * resume and closes when it is set. The back arrow closes it with a slide animation.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.BaseApplication
import com.pellenix.gk.quiz.tamil.multiplayer.billing.MONTHLY_SUBSCRIPTION
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

/**
 * Offers the monthly subscription and starts its purchase through the application's BillingHelper.
 * A member who comes back to it is sent back.
 */
class UpgradePremiumActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_premium)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Upgrade Premium"

        val bill = (application as BaseApplication).appContainer.bill
        val tvContent = findViewById<TextView>(R.id.tv_content)
        val progress = findViewById<ProgressBar>(R.id.progress)
        val btnUpgrade = findViewById<Button>(R.id.btn_upgrade)

        // The spinner stays until the first value arrives; any value hides it, and false both
        // disables the button and replaces the text.
        bill.billingAvailable.observe(this) { available ->
            progress.visibility = View.GONE
            btnUpgrade.isEnabled = available
            if (!available) tvContent.text = "Billing is unavailable"
        }

        btnUpgrade.setOnClickListener {
            // launchPurchase returns false while product details have not loaded yet or the
            // product has no offer, so an early tap shows the toast.
            if (!bill.launchPurchase(this, MONTHLY_SUBSCRIPTION)) {
                AlertUtils().showToast(this, "Billing is unavailable")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from Play's purchase screen resumes this screen, so a membership stored by
        // then closes it.
        if (SharedPreferenceUtils(this).isVipMember()) finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        return super.onOptionsItemSelected(item)
    }
}
