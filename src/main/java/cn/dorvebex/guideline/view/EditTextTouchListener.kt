package cn.dorvebex.guideline.view

import android.widget.EditText

/**
 * 多行输入框的触摸处理，同 ScrollableTextTouchListener
 */
class EditTextTouchListener(editText: EditText) : ScrollableTextTouchListener(editText)
