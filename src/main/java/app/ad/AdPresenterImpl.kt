/*
 * Holds an AdView, an AdDataSource and a LifecycleOwner as an AdPresenter.
 */
package app.ad

import androidx.lifecycle.LifecycleOwner

class AdPresenterImpl(
    private val view: AdView,
    private val repo: AdDataSource,
    private val owner: LifecycleOwner
): AdPresenter {
}
