/*
 * An image tile with a delete icon. The init block inflates the layout, and onFinishInflate finds
 * the icon and image and wires the icon's click to the delete listener. The listener receives the
 * image view and the last file passed to setImage. The other methods use these late-initialized
 * views, so they need onFinishInflate to have run first.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dorvebex.guideline.android.R
import app.glide2.Glides
import java.io.File

class DeleteImageView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    intDefStyle: Int = 0
) : ConstraintLayout(context, attrs, intDefStyle) {

    private lateinit var icDelete: ImageView
    private lateinit var imageView: ImageView
    private var onDeleteListener: ((ImageView, file: File?) -> Unit)? = null
    private var file: File? = null

    init {
        inflate(context, R.layout.layout_delete_imageview, this)
    }

    fun setDeleteVisible(show: Boolean) {
        icDelete.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The child views are looked up here, so icDelete and imageView stay unset until this callback
     * runs.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        icDelete = findViewById(R.id.icDelete)
        imageView = findViewById(R.id.imageView)

        icDelete.setOnClickListener {
            onDeleteListener?.invoke(imageView, file)
        }
    }

    /**
     * Keeps the file so the delete listener can hand it back, then loads its absolute path into
     * imageView through Glides.
     */
    fun setImage(file: File) {
        this.file = file
        Glides.withView(this).load(file.absoluteFile).into(imageView)
    }

    /**
     * Leaves the stored file in place, so a later delete still reports the file from the last
     * setImage call.
     */
    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setOnDeleteListener(listener: (ImageView, file: File?) -> Unit) {
        onDeleteListener = listener
    }
}
