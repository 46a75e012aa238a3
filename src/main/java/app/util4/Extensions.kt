/*
 * Small Kotlin extensions shared across screens: fragment transactions, lifecycle-bound RxJava
 * subscriptions, view visibility and child iteration, and string helpers for JSON arrays, HTML and
 * price text. The toast extensions forward to ToastUtils.
 */
package app.util4

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONException

/**
 * The lambda receives the begun transaction and must return it. Whatever it returns is committed.
 */
inline fun FragmentManager.inTransaction(transactionFunc: FragmentTransaction.() -> FragmentTransaction) {
    transactionFunc(beginTransaction())
        .commit()
}

/**
 * Subscriptions made through the returned proxy are disposed when the owner reaches the given
 * event, ON_DESTROY by default.
 */
fun <T> Observable<T>.autoDispose(
    owner: LifecycleOwner,
    event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
): ObservableSubscribeProxy<T> {
    return this
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, event)))
}

/**
 * The index range is fixed from childCount when the loop starts.
 */
inline fun ViewGroup.forEachChild(onEach: (View) -> Unit) {
    for (idx in 0 until childCount) {
        onEach.invoke(getChildAt(idx))
    }
}

inline fun ViewGroup.forEachChildIndexed(onEach: (View, Int) -> Unit) {
    for (idx in 0 until childCount) {
        onEach.invoke(getChildAt(idx), idx)
    }
}

/**
 * INVISIBLE keeps the view's layout space, unlike hide(). A null receiver does nothing.
 */
fun View?.makeInvisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun EditText.isEmpty(): Boolean {
    // Only zero length counts as empty, so a text of spaces is not empty.
    return !this.text.isNotEmpty()
}

/**
 * Every array element must be a JSON object, or getJSONObject throws. Each element is
 * re-serialized and read by Gson, so "[{},{}]" yields two items.
 */
@Throws(JSONException::class)
fun <T> String.parseJsonArray(clazz: Class<T>): MutableList<T> {
    val array = JSONArray(this)
    val length = array.length()
    val gson = Gson()
    val list: MutableList<T> = ArrayList()
    for (i in 0 until length) {
        val jsonObject = array.getJSONObject(i)
        list.add(gson.fromJson(jsonObject.toString(), clazz))
    }
    return list
}

fun String.stripHtml():String{
    // Removes each span from a < to the next >, so "<b>Hi</b>" becomes "Hi".
    return Regex("<[^>]*>").replace(this,"")
}

fun String.replaceColors():String{
    // Case-sensitive literal swap of every occurrence.
    return this.replace("f08200", "DE5757")
}

fun String.toSpanned(): Spanned {
    return Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)!!
}

/**
 * Only the ¥ at index 0 gets the 30-pixel size. For example, "9.90" gives "¥9.90", with the rest
 * of the text at the view's own size.
 */
fun String.toPriceSpan(): SpannableStringBuilder {
    val stringBuilder = SpannableStringBuilder("¥$this")
    stringBuilder.setSpan(
        AbsoluteSizeSpan(30), 0, 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return stringBuilder
}

fun AppCompatActivity.showToast(msg: String?) {
    ToastUtils.showToast(msg, Toast.LENGTH_SHORT)
}

fun Fragment.showFragmentToast(msg: String) {
    ToastUtils.showWithDuration(msg, Toast.LENGTH_SHORT)
}
