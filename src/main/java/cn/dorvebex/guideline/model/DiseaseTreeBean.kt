/*
 * Carries the same Gson-mapped fields as DiseaseFlatBean plus a nested children array, so one
 * response can hold a whole hierarchy. A data class compares array properties by reference. For
 * that reason equals, hashCode and toString are overridden to use array contents, which recurses
 * through every descendant node.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

import java.util.Arrays

/**
 * children defaults to an empty array only when built through this constructor. The type is
 * nullable because Gson may leave it null when the JSON lacks the key.
 */
data class DiseaseTreeBean(

    @SerializedName("id")
    var id: String,

    @SerializedName("species_name")
    var speciesName: String,

    @SerializedName("subscribe_num")
    var subscribeNum: Int,

    @SerializedName("all_num")
    var allNum: Int,

    @SerializedName("update_num")
    var updateNum: Int,

    @SerializedName("last_update_time")
    var lastUpdateTime: Long,

    @SerializedName("type")
    var type: String,

    @SerializedName("parent_id")
    var parentId: String,

    @SerializedName("children")
    var children: Array<DiseaseTreeBean>? = arrayOf()

) {
    /**
     * Two nodes are equal only if all scalar fields match and their children arrays hold equal
     * nodes in the same order. Two null arrays count as equal, but null against an empty array
     * does not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiseaseTreeBean
        if (id != other.id) return false
        if (speciesName != other.speciesName) return false
        if (subscribeNum != other.subscribeNum) return false
        if (allNum != other.allNum) return false
        if (updateNum != other.updateNum) return false
        if (lastUpdateTime != other.lastUpdateTime) return false
        if (type != other.type) return false
        if (parentId != other.parentId) return false
        if (!Arrays.equals(children, other.children)) return false
        return true
    }

    /**
     * Must stay consistent with equals. The same fields are folded in with the usual 31
     * multiplier, and Arrays.hashCode hashes children by content, giving 0 for a null array.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + speciesName.hashCode()
        result = 31 * result + subscribeNum
        result = 31 * result + allNum
        result = 31 * result + updateNum
        result = 31 * result + lastUpdateTime.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + Arrays.hashCode(children)
        return result
    }

    /**
     * contentToString prints each child through this same method, so deep trees produce long
     * output. A null children array prints as null.
     */
    override fun toString(): String {
        return "DiseaseTreeBean(id='$id', speciesName='$speciesName', subscribeNum=$subscribeNum, allNum=$allNum, updateNum=$updateNum, lastUpdateTime=$lastUpdateTime, type='$type', parentId='$parentId', children=${children?.contentToString()})"
    }
}
