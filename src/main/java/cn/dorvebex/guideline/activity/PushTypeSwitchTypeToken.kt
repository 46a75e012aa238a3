/*
 * Captures the full generic type PushTypeSwitchListBean so Gson can deserialize JSON into it.
 */
package cn.dorvebex.guideline.activity

import cn.dorvebex.message.bean.PushTypeSwitchListBean
import com.google.gson.reflect.TypeToken

class PushTypeSwitchTypeToken : TypeToken<PushTypeSwitchListBean>() {
}
