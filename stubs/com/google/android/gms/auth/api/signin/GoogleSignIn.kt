// Stand-in for Google sign-in (play-services-auth is not served here, and it needs Google Play services on
// a device): the sign-in intent goes to Google's sign-in action, and the account comes back from the extras
// of the result intent ("email", "display_name", "photo_url"); with no e-mail the task fails with an
// ApiException, as a cancelled sign-in does.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra("email")
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        val photo = data.getStringExtra("photo_url")?.let { Uri.parse(it) }
        return Tasks.forResult(
            GoogleSignInAccount.zaa(null, null, email, data.getStringExtra("display_name"), null, null, photo, 0L, email, emptySet<Scope>())
        )
    }
}

class GoogleSignInClient(private val activity: Activity, private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(activity.packageName)
}
