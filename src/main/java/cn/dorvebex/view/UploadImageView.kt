/*
 * Shows a title, a toggle icon and a collapsible container that holds a sample image and two
 * upload slots, ic1 and ic2. Chosen files live in imagePaths, and the only ways in or out are
 * addImage and the slots' delete callbacks. Each change ends in refreshImageViews, which redraws
 * both slots from the list size. Tapping an empty slot only invokes chooseImageListener, so the
 * caller must pass the result back through addImage. Tapping icSelect shows or hides the
 * container, flips the selected state and reports the new state.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.makeInvisible
import app.util4.show
import cn.dorvebex.guideline.android.R
import java.io.File

class UploadImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var titleIconResId = 0
    private var titleText = ""
    private var sampleResId = 0

    private lateinit var titleIcon: ImageView
    private lateinit var title: TextView
    private lateinit var icSelect: ImageView
    private lateinit var icSample: DeleteImageView
    private lateinit var ic1: DeleteImageView
    private lateinit var ic2: DeleteImageView
    private lateinit var constraintContainer: ConstraintLayout

    /**
     * Files are kept in the order they were added; ic1 always shows index 0 and ic2 index 1.
     */
    private val imagePaths = mutableListOf<File>()

    private var chooseImageListener: (() -> Unit)? = null
    private var checkedChangedListener: ((Boolean, View) -> Unit)? = null
    private var selectedListener: ((View) -> Unit)? = null

    init {
        // Inflation must come first, because initViews looks up these children by id and all the
        // lateinit view fields are set there.
        inflate(context, R.layout.layout_upload_image, this)
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        // With no attrs, as in a code-only construction, the three fields keep their defaults and
        // are applied as they are.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.UploadImageView)
            titleIconResId = typedArray.getResourceId(R.styleable.UploadImageView_titleIcon, 0)
            titleText = typedArray.getString(R.styleable.UploadImageView_title).orEmpty()
            sampleResId = typedArray.getResourceId(R.styleable.UploadImageView_sample, 0)
            typedArray.recycle()
        }

        titleIcon = findViewById(R.id.titleIcon)
        title = findViewById(R.id.title)
        icSelect = findViewById(R.id.icSelect)
        icSample = findViewById(R.id.icSample)
        ic1 = findViewById(R.id.ic1)
        ic2 = findViewById(R.id.ic2)
        constraintContainer = findViewById(R.id.constraintContainer)

        titleIcon.setImageResource(titleIconResId)
        title.text = titleText
        icSample.setImageResource(sampleResId)
        icSample.setDeleteVisible(false)

        // The container starts GONE, so the first tap on icSelect reveals it.
        setGroupVisibility(8)

        // The listener receives the new selected state and this whole view, not the tapped icon.
        icSelect.setOnClickListener { view ->
            toggleContainerVisibility()
            icSelect.isSelected = !icSelect.isSelected
            checkedChangedListener?.invoke(icSelect.isSelected, this)
        }

        // Removal matches by File equality, then the remaining file shifts into ic1: deleting the
        // first of two leaves count 1, with the former second file shown in ic1.
        ic1.setOnDeleteListener { view, file ->
            imagePaths.remove(file)
            refreshImageViews()
        }

        ic2.setOnDeleteListener { view, file ->
            imagePaths.remove(file)
            refreshImageViews()
        }

        // With an empty list this puts ic1 into its upload state, so a tap on it invokes the
        // chooser.
        refreshImageViews()
    }

    private fun setGroupVisibility(visibility: Int) {
        constraintContainer.visibility = visibility
    }

    private fun toggleContainerVisibility() {
        when (constraintContainer.visibility) {
            // INVISIBLE is also treated as hidden, so either hidden state turns into VISIBLE.
            View.GONE, View.INVISIBLE -> setGroupVisibility(View.VISIBLE)
            else -> setGroupVisibility(View.GONE)
        }
    }

    /**
     * Only sizes 0, 1 and 2 have a branch; with three or more files no branch runs and both slots
     * keep their last state.
     */
    private fun refreshImageViews() {
        val count = imagePaths.size
        when {
            count == 0 -> {
                ic1.setDeleteVisible(false)
                ic1.setImageResource(R.mipmap.ic_upload)
                ic2.makeInvisible()
                ic2.setDeleteVisible(false)
                ic1.setOnClickListener {
                    chooseImageListener?.invoke()
                }
            }
            count == 1 -> {
                ic1.setImage(imagePaths[0])
                ic1.setDeleteVisible(true)
                // A chosen image no longer opens the chooser
                ic1.setOnClickListener {
                }
                ic2.show()
                ic2.setDeleteVisible(false)
                ic2.setImageResource(R.mipmap.ic_upload)
                ic2.setOnClickListener {
                    chooseImageListener?.invoke()
                }
            }
            // Both slots now hold images and neither click listener calls the chooser, so the UI
            // offers no way to request a third image.
            count == 2 -> {
                ic2.setDeleteVisible(true)
                ic2.show()
                // A chosen image no longer opens the chooser
                ic1.setOnClickListener {
                }
                ic1.setImage(imagePaths[0])
                ic2.setImage(imagePaths[1])
                ic2.setOnClickListener {
                }
            }
        }
    }

    fun addImage(path: File) {
        imagePaths.add(path)
        refreshImageViews()
    }

    /**
     * Returns the backing list itself, so later adds and deletes show through a reference the
     * caller already holds.
     */
    fun getImagePaths(): List<File> {
        return imagePaths
    }

    fun getChosen(): Boolean {
        return icSelect.isSelected
    }

    /**
     * The early return stops a matching state from toggling. performClick runs the same path as a
     * tap, including the container toggle and the listener.
     */
    fun setCheck(check: Boolean) {
        if (icSelect.isSelected == check) return
        icSelect.performClick()
    }

    fun setOnCheckedChangedListener(l: (Boolean, View) -> Unit) {
        this.checkedChangedListener = l
    }

    fun setOnChooseImageClickListener(l: () -> Unit) {
        this.chooseImageListener = l
    }

    fun setOnSelectedListener(l: (View) -> Unit) {
        this.selectedListener = l
    }
}
