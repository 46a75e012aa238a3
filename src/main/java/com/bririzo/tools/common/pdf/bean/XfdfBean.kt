/*
 * Holds one XFDF URL that Gson reads from the JSON key xfdf_url.
 */
package com.bririzo.tools.common.pdf.bean

import com.google.gson.annotations.SerializedName

data class XfdfBean(
    @SerializedName("xfdf_url")
    val xfdfUrl: String
) {
    override fun toString(): String {
        return "XfdfBean(xfdfUrl='$xfdfUrl')"
    }
}
