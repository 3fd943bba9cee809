/*
 * Signs the user in with Google, registers the account with the server, then opens MainActivity. A
 * tap starts the Google sign-in intent with request code 111. onActivityResult passes the result
 * to handleSignInResult, which gets the account or shows the ApiException in a toast. updateUI
 * sends the name, email and photo address to the auth endpoint while a loading dialog shows. On
 * success it stores the returned ids and profile fields, then shows NameUpdateDialog, and only
 * that dialog's onUpdated callback moves on. The terms and privacy links work as on the About
 * screen.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.NameUpdateDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthActivity : AppCompatActivity() {

    private lateinit var signInButton: SignInButton
    private lateinit var tvTerms: TextView
    private lateinit var tvPolicy: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        supportActionBar?.hide()

        signInButton = findViewById(R.id.sign_in_button)
        tvTerms = findViewById(R.id.tv_terms)
        tvPolicy = findViewById(R.id.tv_policy)
        // Sets the label by walking the button's child views, since the text is set on an inner
        // TextView.
        setGooglePlusButtonText(signInButton, "Continue with Google")

        // requestEmail asks Google for the email address, which updateUI reads with `!!`.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        signInButton.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            // Request code 111 must match the check in onActivityResult.
            startActivityForResult(signInIntent, 111)
        }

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


    }

    private fun setGooglePlusButtonText(signInButton: SignInButton, buttonText: String) {
        // Only the first TextView child gets the text; if there is none, the button keeps its
        // default label.
        for (i in 0 until signInButton.childCount) {
            val v: View = signInButton.getChildAt(i)
            if (v is TextView) {
                v.setText(buttonText)
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 111) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // Passing ApiException::class.java makes a failed or cancelled sign-in throw that
            // exception, which the catch turns into a toast.
            val account = completedTask.getResult(
                ApiException::class.java
            )
            updateUI(account)
        } catch (e: ApiException) {
            Toast.makeText(
                this,
                "Sign In Error:$e", Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun updateUI(account: GoogleSignInAccount) {
        // Without a connection, only a toast is shown and no request is made.
        if (NetworkUtils().isOnline(this)) {
            val loadingDialog = LoadingDialog(this)
            loadingDialog.setMessage("Verifying...")
            // Both callbacks close this dialog before doing anything else.
            loadingDialog.create()
            Api().getApiInterface(this).auth(
                account.displayName ?: "", account.email!!, account.photoUrl.toString()
            ).enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    loadingDialog.close()
                    try {
                        // Any null reached through `!!` here or below throws, and the catch shows
                        // the generic "Something went wrong!" dialog.
                        val error = response.body()!!.error
                        if (error != null && error == 0) {

                            // The profile is saved before the dialog opens, because setName below
                            // reads the name back from these preferences.
                            val sharedPreferenceUtils = SharedPreferenceUtils(this@AuthActivity)
                            sharedPreferenceUtils.setAccessId(response.body()!!.accessId!!)
                            sharedPreferenceUtils.setUserId(response.body()!!.id!!)
                            sharedPreferenceUtils.setName(response.body()!!.content!!.name)
                            sharedPreferenceUtils.setPlayerId(response.body()!!.content!!.playerId)
                            sharedPreferenceUtils.setInfo(response.body()!!.content!!.info)
                            sharedPreferenceUtils.setProfileImage(response.body()!!.content!!.profileImage)

                            val dialog = NameUpdateDialog(this@AuthActivity)
                            dialog.create()
                            dialog.setName(sharedPreferenceUtils.getName())

                            // MainActivity opens only from this callback, so the user stays on
                            // this screen until the name dialog reports an update.
                            dialog.setOnNameUpdate(object : NameUpdateDialog.UpdateListener {
                                override fun onUpdated() {
                                    startActivity(Intent(this@AuthActivity, MainActivity::class.java))
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out)
                                    // finish() removes the sign-in screen, so going back from
                                    // MainActivity does not return here.
                                    finish()
                                }

                            })

                        } else {
                            // A non-zero error shows the server's message; a null message throws
                            // and falls to the generic dialog.
                            AlertUtils().showDialog(
                                this@AuthActivity,
                                response.body()!!.message!!,
                                "Error"
                            )
                        }
                    } catch (e: Exception) {
                        AlertUtils().showDialog(
                            this@AuthActivity,
                            "Something went wrong!",
                            "Error"
                        )
                    }
                }

                // Network or transport failures show a fixed error dialog, and the user can tap
                // sign-in again.
                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    loadingDialog.close()
                    AlertUtils().showDialog(
                        this@AuthActivity,
                        "Oops! Something went wrong!",
                        "Error"
                    )
                }
            })

        } else {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show()
        }
    }
}
