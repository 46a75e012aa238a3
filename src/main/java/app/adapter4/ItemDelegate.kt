/*
 * Contract for one row type: create its ViewHolder, then bind an IMultiType item into it.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.model.IMultiType

interface ItemDelegate {
    fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder
    fun bindViewHolder(holder:RecyclerView.ViewHolder, position: Int, t:IMultiType)
}
