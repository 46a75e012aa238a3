/*
 * Gson model of a drug category node; JSON catagoryName fills categoryName.
 */
package cn.dorvebex.drug.bean

import com.google.gson.annotations.SerializedName

data class DrugCategory(val treeCode: String, @SerializedName("catagoryName") val categoryName: String, val leafNode: Boolean) {

    fun isLeaf() = leafNode

}
