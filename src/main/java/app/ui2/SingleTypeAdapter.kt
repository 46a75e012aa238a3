/*
 * Narrows MultiTypeAdapter to one row layout: the resolver set in init puts every row in type 0
 * and maps that type to itemLayoutId.
 */
package app.ui2

import android.content.Context

abstract class SingleTypeAdapter<T>(context: Context, val itemLayoutId: Int, datas: MutableList<T>) : MultiTypeAdapter<T>(context, datas) {
    init {
        attachTypeResolver(object: TypeResolver<T> {
            override fun getItemId(type: Int) = itemLayoutId.toLong()

            override fun getViewType(position: Int, t: T) = 0
        })
    }
}
