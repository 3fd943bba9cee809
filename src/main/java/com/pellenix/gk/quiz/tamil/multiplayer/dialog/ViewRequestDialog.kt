/*
 * Shows the given request list in a RecyclerView inside a full-screen dialog that back presses and
 * outside taps cannot cancel. The constructor inflates the layout, attaches a RequestAdapter over
 * requestList and wires two ways out: the close icon and the adapter's CompleteListener, both of
 * which dismiss. create() shows the dialog and close() dismisses it from outside.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.RequestAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.model.Request

class ViewRequestDialog(
    val context: Context,
    private val requestList: MutableList<Request.RequestList>
) {

    val dialog = Dialog(context)
    private lateinit var rvRequest: RecyclerView

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_view_request, null, false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // MATCH_PARENT on both axes makes the dialog fill the whole screen rather than
            // wrapping its content height.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }

        rvRequest = dialog.findViewById(R.id.rv_request)
        rvRequest.addItemDecoration(
            DividerItemDecoration(
                rvRequest.context, DividerItemDecoration.VERTICAL
            )
        )
        val adapter = RequestAdapter(context, requestList)
        rvRequest.adapter = adapter
        // When the adapter signals completion the dialog closes itself, so the caller need not
        // call close().
        adapter.setOnCompleteListener(object :
            RequestAdapter.CompleteListener {
            override fun onComplete() {
                dialog.dismiss()
            }

        })
        // Because the dialog is not cancelable, this icon and the adapter callback are the only
        // ways inside this class to dismiss it.
        dialog.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { dialog.dismiss() }

    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

}
