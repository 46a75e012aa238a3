/*
 * Receives the loaded Nav list, or a signal that loading failed.
 */
package app.nav

import cn.dorvebex.guideline.model.Nav

interface NavView {
    fun showNavs(navs: List<Nav>)

    fun showNavError()
}
