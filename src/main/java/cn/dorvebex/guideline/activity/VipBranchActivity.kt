/*
 * Shows a pull-to-refresh list of branches loaded through ApiClient and opens
 * VipGuidelinesActivity for the tapped branch. onCreate wires the XRecyclerView and its refresh
 * listener, which calls refresh() to start a BranchLoadTask. The task fetches the response off the
 * main thread, then parses it in onPostExecute and refills the shared branches list in place.
 * BranchAdapter reads that same list and is told to redraw. The task reaches the activity only
 * through a WeakReference, so a result that arrives after the activity is gone updates nothing.
 */
package cn.dorvebex.guideline.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.VipBranchListBinding
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import app.util4.LogUtil

class VipBranchActivity : BaseActivity() {

    private lateinit var binding: VipBranchListBinding

    /**
     * Set in onCreate; refresh() dereferences it with !!, so refresh() must not run before
     * onCreate.
     */
    private var activityRef: WeakReference<VipBranchActivity>? = null
    /**
     * This same list instance is passed to BranchAdapter, so it must be cleared and refilled in
     * place, never reassigned, or the adapter would keep showing the old list.
     */
    private val branches: MutableList<Branch> = ArrayList()
    private lateinit var adapter: BranchAdapter


    data class Branch(var id: Int, var name: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VipBranchListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        activityRef = WeakReference(this@VipBranchActivity)
        setHeaderTitle("VIP指南")

        // 设置空的ItemDecoration
        binding.recyclerView.setItemDecoration(null)

        // 设置圆角背景
        binding.recyclerView.setBackgroundResource(R.drawable.guideline_fillet_bg)

        /**
         * Only pull-to-refresh is used; onLoadMore below is left empty because paging is turned
         * off here.
         */
        binding.recyclerView.setLoadingMoreEnabled(false)
        adapter = BranchAdapter(branches)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                refresh()
            }
        })
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // position comes from the adapter, which binds from the same branches list, so it
            // indexes the entry that was shown.
            override fun onItemClick(position: Int) {
                // 处理点击事件
                val branch = branches[position]
                LogUtil.logInfo("branch", branch.name)
                startActivity(
                    VipGuidelinesActivity.createIntent(
                        this@VipBranchActivity,
                        branch.id,
                        branch.name
                    )
                )
            }
        })
        /**
         * Puts the list into its refreshing state, which ends up in onRefresh above and so
         * performs the first load.
         */
        binding.recyclerView.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.recyclerView.destroy()
    }

    fun refresh() {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        BranchLoadTask(activityRef!!).execute()
    }

    companion object {
        /**
         * Being nested in the companion, the task holds no implicit reference to the activity; it
         * reaches the activity's private members only through the weak reference.
         */
        class BranchLoadTask(private val activityRef: WeakReference<VipBranchActivity>) :
            AsyncTask<Unit, Unit, String>() {

            /**
             * Any exception from the fetch becomes an empty string, which onPostExecute treats as
             * "no result" and keeps the current list.
             */
            override fun doInBackground(vararg params: Unit) = try {
                ApiClient.fetchBranches("Z")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                val activity = activityRef.get()
                // Ends the refresh spinner before any early return, so it stops even for empty,
                // unparsable or error responses.
                activity?.binding?.recyclerView?.refreshComplete()
                if (result.isNullOrEmpty()) return
                // A body that is no JSON, or holds no branch list, leaves the current list too.
                val json = try {
                    JSONObject(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return
                }
                // optString yields an empty string when the key is absent, so a missing err_msg
                // counts as success; a non-empty one leaves the list unchanged.
                val errMsg = json.optString("err_msg")
                if (errMsg.isEmpty()) {
                    val branchesJson = json.optJSONArray("data_list") ?: return
                    // Items are collected in a separate list first, so the displayed list changes
                    // only after every entry has been read.
                    val newBranches = ArrayList<Branch>()
                    for (i in 0 until branchesJson.length()) {
                        val branchJson = branchesJson.getJSONObject(i)
                        val id = branchJson.getInt("id")
                        val name = branchJson.getString("name")
                        newBranches.add(Branch(id, name))
                    }

                    // The reference is read again here; if the activity is gone, the parsed
                    // branches are discarded.
                    activityRef.get()?.let {
                        it.branches.clear()
                        it.branches.addAll(newBranches)
                        it.adapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }


    inner class BranchAdapter(private val branches: List<Branch>) :
        RecyclerView.Adapter<BranchAdapter.BranchViewHolder>() {

        private var listener: OnItemClickListener? = null

        override fun getItemCount() = branches.size

        override fun onBindViewHolder(holder: BranchViewHolder, position: Int) {
            val branch = branches[position]
            holder.titleView.text = branch.name
            // The listener is looked up at click time, so a listener set after binding still
            // receives clicks.
            holder.itemView.setOnClickListener { listener?.onItemClick(position) }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {
            val view = layoutInflater.inflate(R.layout.item_branch, parent, false)
            return BranchViewHolder(view)
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        inner class BranchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.branchName)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
