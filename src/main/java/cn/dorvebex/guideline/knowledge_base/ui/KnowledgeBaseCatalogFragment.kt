/*
 * Shows a two-level catalog in an ExpandableListView, where groups are Catalog entries and
 * children are each entry's titleList. The host pushes data in through setCatalogs and receives
 * clicks through setOnItemClickListener. CatalogAdapter reads the shared catalogs list directly.
 * The binding exists only between onCreateView and onDestroyView, and onActivityCreated attaches
 * the adapter and click handlers to it, so it relies on the view having been created first.
 */
package cn.dorvebex.guideline.knowledge_base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.binding.ItemKnowledgeBaseCatalog2Binding
import app.di.AppComponentHolder
import knowledge.KnowledgeRepository
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.Catalog
import javax.inject.Inject

class KnowledgeBaseCatalogFragment : BaseFragment() {

    /**
     * This is null outside the view's lifetime, so each !! below assumes it runs between
     * onCreateView and onDestroyView.
     */
    private var binding: ItemKnowledgeBaseCatalog2Binding? = null

    @Inject
    lateinit var repo: KnowledgeRepository

    private var wikiId = 0

    /**
     * This list backs the adapter and both click handlers, and only setCatalogs changes its
     * contents.
     */
    private val catalogs = arrayListOf<Catalog>()
    private val adapter = CatalogAdapter()

    private var itemClickListener: ((Catalog, Int) -> Unit)? = null

    /**
     * The entries are copied into the fragment's own list, so later changes to the caller's list
     * do not reach the adapter until this method is called again.
     */
    fun setCatalogs(list: List<Catalog>) {
        this.catalogs.clear()
        this.catalogs.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: (Catalog, Int) -> Unit) {
        itemClickListener = l
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing argument leaves wikiId at 0.
        wikiId = arguments?.getInt("wikiId") ?: 0

        AppComponentHolder.obtain().appComponent.inject(this)

        binding!!.expandableListView.setAdapter(adapter)
        // A child click passes the parent group's Catalog and the child index. Returning false
        // reports the click as not consumed.
        binding!!.expandableListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            itemClickListener?.invoke(catalogs[groupPosition], childPosition)
            false
        }
        // A group click is reported only for group 0 when it has no children, and it is reported
        // with child index -1. For example, when catalogs[0].titleList is empty, tapping it calls
        // the listener with (catalogs[0], -1). Returning false leaves the default expand and
        // collapse behaviour in place.
        binding!!.expandableListView.setOnGroupClickListener { parent, v, groupPosition, id ->
            if (groupPosition == 0 && catalogs[groupPosition].titleList.size == 0)
                itemClickListener?.invoke(catalogs[groupPosition], -1)
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment system, not here.
        binding = ItemKnowledgeBaseCatalog2Binding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    inner class CatalogAdapter : BaseExpandableListAdapter() {

        override fun getGroup(groupPosition: Int): Any {
            return catalogs[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return catalogs[groupPosition].titleList[childPosition]
        }

        /**
         * Group and child ids are simply their positions.
         */
        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call, and convertView is never reused.
            val view = layoutInflater.inflate(R.layout.item_knowledge_base_catalog_group, parent, false)
            val catalog = catalogs[groupPosition]
            view.findViewById<TextView>(R.id.textName).text = catalog.detailName
            // The arrow is rotated to 270 degrees when the group is expanded and to 90 degrees
            // when it is collapsed.
            view.findViewById<AppCompatImageView>(R.id.arrow0).rotation = if (isExpanded) 270f else 90f
            return view
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val view = layoutInflater.inflate(R.layout.item_knowledge_base_catalog_child, parent, false)
            val catalog = catalogs[groupPosition]
            view.findViewById<TextView>(R.id.textName).text = catalog.titleList[childPosition].detailName
            return view
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        override fun getGroupCount(): Int {
            return catalogs.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return catalogs[groupPosition].titleList.size
        }
    }

    companion object Factory {

        /**
         * The wiki id travels in the arguments Bundle and is read back in onActivityCreated.
         */
        fun create(wikiId: Int): KnowledgeBaseCatalogFragment {
            val instance = KnowledgeBaseCatalogFragment()
            val args = Bundle()
            args.putInt("wikiId", wikiId)
            instance.arguments = args
            return instance
        }
    }
}
