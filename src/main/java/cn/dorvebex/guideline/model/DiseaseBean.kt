/*
 * Gson model of a disease entry with mutable string id, species_name and type.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class DiseaseBean (
    @SerializedName("id")
    var id: String,

    @SerializedName("species_name")
    var speciesName: String,

    @SerializedName("type")
    var type: String
)
