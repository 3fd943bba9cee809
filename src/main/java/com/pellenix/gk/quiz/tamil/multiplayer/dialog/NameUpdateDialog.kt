/*
 * Presents a non-cancellable popup where the user types a name and sends it to the server. A click
 * on the update button trims and checks the input. updateProfile then shows a LoadingDialog and
 * sends the stored access id and the name through the Api interface. On success it saves the name
 * to SharedPreferenceUtils before calling the registered UpdateListener. Every outcome of the
 * request closes the popup, so after a failed attempt the dialog has to be opened again.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NameUpdateDialog(val context: Context) {
    /**
     * This is optional; when it is unset, a successful update still saves the name but notifies
     * nobody.
     */
    private var updateListener : UpdateListener? = null

    val dialog: Dialog = Dialog(context)

    private var ivClose: ImageView
    private var etName: EditText
    private var btnUpdate: Button

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_edit_name, null, false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        ivClose = dialog.findViewById(R.id.iv_close)
        etName = dialog.findViewById(R.id.et_name)
        btnUpdate = dialog.findViewById(R.id.btn_update)

        btnUpdate.setOnClickListener {
            // Trimming first means input of only spaces, such as "   ", becomes empty and shows
            // the field error instead of sending a request.
            val name = etName.text.toString().trim()
            if (name.isBlank()) {
                etName.error = "Enter your name."
            } else {
                updateProfile(name)
            }
        }

        ivClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setName(name : String){
        etName.setText(name)
    }

    /**
     * Used when changing an existing name: it reveals the close icon and relabels the button,
     * while back presses and outside touches still do nothing.
     */
    fun onEdit(){
        ivClose.visibility = View.VISIBLE
        btnUpdate.text = "Update"
    }

    private fun updateProfile(name: String) {
        val loadingDialog = LoadingDialog(context)
        loadingDialog.setMessage("Updating...")
        loadingDialog.create()

        val apiInterface = Api().getApiInterface(context)

        val accessId = SharedPreferenceUtils(context).getAccessId()

        apiInterface.updateName(accessId, name).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    loadingDialog.close()
                    // A null body gives a null error, which is not 0, so it falls to the failure
                    // toast like any nonzero code.
                    if (response.body()?.error == 0) {
                        // The local name is written only after the server accepts it, so listeners
                        // that read SharedPreferenceUtils see the new value.
                        SharedPreferenceUtils(context).setName(name)
                        updateListener?.onUpdated()
                        dialog.dismiss()
                    } else {
                        AlertUtils().showToast(context, "Something went wrong!")
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the response ends in the same toast and
                    // close.
                    AlertUtils().showToast(context, "Something went wrong!")
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                loadingDialog.close()
                AlertUtils().showToast(context, "Something went wrong!")
                dialog.dismiss()
            }
        })
    }

    interface UpdateListener {
        fun onUpdated()
    }

    fun setOnNameUpdate(updateListener: UpdateListener) {
        this.updateListener = updateListener
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}
