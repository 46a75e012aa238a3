/*
 * Provides the request for AbsDrugListFragment's drug list: drugs in one category, 20 per page, at
 * the base class's pageIndex. The category code comes from the fragment arguments set by
 * newInstance; when it is absent, it falls back to an empty string.
 */
package cn.dorvebex.drug.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.AppComponentHolder
import app.fennenor.FenneNorApi
import app.result.Result2
import cn.dorvebex.drug.bean.Drug
import javax.inject.Inject
import io.reactivex.Observable

class DrugsFromCategoryFragment : AbsDrugListFragment() {

    @Inject lateinit var mDrugRepo: FenneNorApi
    private var treeCode = ""

    override fun createDrugRequest(): Observable<Result2<List<Drug>>> {
        return mDrugRepo.getDrugsInCategory(treeCode, pageIndex, 20)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read before super.onCreateView so the code is set before the base class can call
        // createDrugRequest.
        treeCode = arguments?.getString("treeCode") ?: ""
        AppComponentHolder.obtain().appComponent.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        fun newInstance(treeCode: String): DrugsFromCategoryFragment{
            val fragment = DrugsFromCategoryFragment()
            val args = Bundle()
            args.putString("treeCode", treeCode)
            fragment.setArguments(args)
            return fragment
        }
    }
}
