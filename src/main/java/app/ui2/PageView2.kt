/*
 * Lets a caller toggle progress, an empty state and message text on a screen.
 */
package app.ui2

interface PageView2 {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun showMessage(msg: String)
}
