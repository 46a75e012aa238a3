/*
 * Recipient field whose tokens are PersonBeans: each token shows as its email, and hand-typed text
 * becomes a PersonBean named by the part before @.
 */
package cn.dorvebex.guideline.view

import android.content.Context
import android.util.AttributeSet
import cn.dorvebex.guideline.model.PersonBean

/**
 * 邮件收件人输入框，每个联系人以邮箱地址显示
 */
class ContactsCompletionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TokenCompleteTextView<PersonBean>(context, attrs) {

    override fun tokenText(token: PersonBean): String = token.email

    /** 姓名取邮箱 @ 前部分 */
    override fun defaultObject(text: String) = PersonBean(text.substringBefore("@"), text)
}
