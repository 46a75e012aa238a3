/*
 * Gson deserializer that picks the concrete upload entry type from the JSON keys: an object with
 * "resource_id" becomes ValidFileInfo, and any other object becomes ErrorFileInfo.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CloudV2UploadFileBeanAdapter : JsonDeserializer<CloudV2UploadFileBean> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CloudV2UploadFileBean  {
        // Throws when the element is not a JSON object, such as an array or a primitive.
        val jsonObject = json.asJsonObject
        if (jsonObject.has("resource_id")) {
            return context.deserialize<ValidFileInfo>(json, ValidFileInfo::class.java)!!
        } else {
            return context.deserialize<ErrorFileInfo>(json, ErrorFileInfo::class.java)!!
        }
    }
}
