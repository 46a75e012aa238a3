/*
 * A dialog fragment with a title, a message, two text buttons and a close button. create stores
 * the four strings in the arguments bundle, and onCreateView reads them back into the views. The
 * left and right buttons call their listeners with the clicked view and the dialog. The close
 * button dismisses the dialog, then calls the close listener. Listeners are kept only in fields,
 * so a fragment the system rebuilds from its arguments has none until they are set again.
 */
package cn.dorvebex.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.dorvebex.guideline.android.R

class EbookDialog : DialogFragment() {

    private var closeListener: OnCloseListener? = null
    private var leftClickListener: OnLeftClickListener? = null
    private var rightClickListener: OnRightClickListener? = null

    interface OnCloseListener {
        fun onClick()
    }

    interface OnLeftClickListener {
        fun onClick(v: View, dialog: EbookDialog)
    }

    interface OnRightClickListener {
        fun onClick(v: View, dialog: EbookDialog)
    }

    companion object {
        @JvmStatic
        fun create(title: String?, message: String, left: String, right: String): EbookDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            args.putString("left", left)
            args.putString("right", right)
            return EbookDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Any exception from the base dismiss is printed and swallowed instead of reaching the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setOnCloseListener(listener: OnCloseListener) {
        closeListener = listener
    }

    fun setOnLeftClickListener(listener: OnLeftClickListener) {
        leftClickListener = listener
    }

    fun setOnRightClickListener(listener: OnRightClickListener) {
        rightClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.layout_ebook_dialog, container, false).apply {
            // Without arguments, the texts and the left and right listeners are not set; only the
            // close button is wired.
            arguments?.let {
                findViewById<TextView>(R.id.textTitle).text = it.getString("title") ?: "温馨提示"
                findViewById<TextView>(R.id.textMessage).text = it.getString("message")

                val textLeft = findViewById<TextView>(R.id.textLeft)
                textLeft.text = it.getString("left")
                // The button does not dismiss the dialog itself; the listener gets the dialog so
                // it can decide whether to close it.
                textLeft.setOnClickListener { _ ->
                    leftClickListener?.onClick(textLeft, this@EbookDialog)
                }

                val textRight = findViewById<TextView>(R.id.textRight)
                textRight.text = it.getString("right")
                textRight.setOnClickListener { _ ->
                    rightClickListener?.onClick(textRight, this@EbookDialog)
                }
            }
            // Dismisses first, so the close listener runs after the dialog has been asked to
            // close.
            findViewById<View>(R.id.close).setOnClickListener {
                dismiss()
                closeListener?.onClick()

            }
        }
    }

    /**
     * Makes the dialog non-cancelable, so back presses and outside taps do not close it, then adds
     * it in its own transaction. A failure to commit is printed rather than thrown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        isCancelable = false
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the FragmentManager overload, this one leaves isCancelable unchanged and lets
     * exceptions propagate. It returns the commit's id.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return transaction.add(this, tag).commit()
    }
}
