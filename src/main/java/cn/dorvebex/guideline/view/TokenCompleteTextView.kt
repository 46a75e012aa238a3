/*
 * Autocomplete field that keeps a list of tokens and mirrors it as text, each token written as its
 * text followed by ", ". Text typed after that prefix becomes a token when a separator is typed,
 * the field loses focus, or a suggestion is picked. The text watcher removes any token whose text
 * disappears from the field. Every rewrite of the text made by this class runs with updating set,
 * so the watcher and the selection logic ignore those changes.
 */
package cn.dorvebex.guideline.view

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * 标签输入框：已选对象以“文本, ”的形式排在输入框中，删掉某个对象的文本即移除该对象；
 * 其后键入的文本在输入分隔符（, 或 ;）或输入框失去焦点时成为一个对象
 */
abstract class TokenCompleteTextView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    interface TokenListener<T> {
        fun onTokenAdded(token: T)
        fun onTokenRemoved(token: T)
    }

    fun interface OnTokenLimitedListener {
        fun onTokenLimited()
    }

    enum class TokenClickStyle { Select }

    /**
     * Tokens are kept in display order, and the offsets in onSelectionChanged depend on that
     * order.
     */
    private val tokens = mutableListOf<T>()
    private var listener: TokenListener<T>? = null
    private var limitedListener: OnTokenLimitedListener? = null
    /**
     * -1 means no limit. Any value of 0 or more caps the count, and 0 blocks every token.
     */
    private var tokenLimit = -1
    private var clickStyle: TokenClickStyle? = null
    private var completionEnabled = true
    /**
     * Set only around this class's own text rewrites, so those rewrites are not treated as user
     * edits.
     */
    private var updating = false

    /** 对象在输入框中显示的文本 */
    protected abstract fun tokenText(token: T): String

    /** 由键入的文本生成的对象 */
    protected abstract fun defaultObject(text: String): T

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Changes made while updating is set are skipped.
                if (updating) return
                // 文本中已不存在的对象视为被删除
                tokens.filter { !s.contains(tokenText(it)) }.forEach {
                    tokens.remove(it)
                    listener?.onTokenRemoved(it)
                }
                val typed = typedText()
                // For example, with text "a@x, bob;", typed is "bob;", and "bob" becomes a token.
                if (typed.endsWith(",") || typed.endsWith(";")) completeTyped(typed.dropLast(1))
            }
        })
        // The picked suggestion is added only when completion is enabled.
        setOnItemClickListener { parent, _, position, _ ->
            @Suppress("UNCHECKED_CAST")
            if (completionEnabled) addToken(parent.getItemAtPosition(position) as T)
        }
    }

    fun setTokenListener(listener: TokenListener<T>?) {
        this.listener = listener
    }

    fun setOnTokenLimitedListener(listener: OnTokenLimitedListener?) {
        limitedListener = listener
    }

    /** 最多可选的对象数，-1 表示不限 */
    fun setTokenLimit(limit: Int) {
        tokenLimit = limit
    }

    fun setTokenClickStyle(style: TokenClickStyle) {
        clickStyle = style
    }

    fun setCompletionEnabled(enabled: Boolean) {
        completionEnabled = enabled
    }

    /** 关闭检索后输入时不再弹出候选列表 */
    fun setSearchEnabled(enabled: Boolean) {
        // With a threshold of Int.MAX_VALUE, typing never reaches the length needed to open the
        // suggestion list.
        threshold = if (enabled) 1 else Int.MAX_VALUE
    }

    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    fun getObjects(): List<T> = tokens.toList()

    /** 已选对象在输入框中的文本 */
    private fun tokensText(): String = tokens.joinToString("") { tokenText(it) + ", " }

    /** 排在已选对象之后键入的文本 */
    private fun typedText(): String {
        val prefix = tokensText()
        // If the user has edited the token prefix itself, nothing counts as typed text.
        return if (text.startsWith(prefix)) text.substring(prefix.length) else ""
    }

    private fun completeTyped(typed: String) {
        // Blank typed text adds nothing, and the object is built from the trimmed text.
        if (typed.isNotBlank()) addToken(defaultObject(typed.trim()))
    }

    override fun replaceText(text: CharSequence) {
        updating = true
        // Keeps the token prefix in front of the picked suggestion instead of replacing the whole
        // field. The item-click handler then rewrites the field through addToken.
        super.replaceText(tokensText() + text)
        updating = false
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Leaving the field turns any pending typed text into a token, without needing a
        // separator.
        if (!focused) completeTyped(typedText())
    }

    /** Select 样式：光标落在某个对象的文本内时选中整个对象，再按删除即移除 */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Acts only on a collapsed cursor. The range set below is not collapsed, so the nested
        // selection callback returns here.
        if (clickStyle != TokenClickStyle.Select || selStart != selEnd || updating) return
        var start = 0
        for (token in tokens) {
            val end = start + tokenText(token).length
            // Only a cursor strictly inside a token selects it. For example, in "ab, cde, " a
            // cursor at 5 selects 4 to 7, while a cursor at 4 selects nothing.
            if (selStart in (start + 1) until end) {
                setSelection(start, end)
                return
            }
            // Skips the ", " that follows every token.
            start = end + 2
        }
    }

    fun addToken(token: T) {
        // Over the limit, the limited listener is told. No token is added, and any typed text
        // stays in the field.
        if (tokenLimit >= 0 && tokens.size >= tokenLimit) {
            limitedListener?.onTokenLimited()
            return
        }
        tokens.add(token)
        updating = true
        // The whole field is rewritten as the token prefix, which drops the typed text that
        // produced this token.
        setText(tokensText())
        setSelection(length())
        updating = false
        listener?.onTokenAdded(token)
    }
}
