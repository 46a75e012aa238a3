package cn.dorvebex.guideline.home

import cn.dorvebex.message.bean.PushTypeSwitchListBean
import com.google.gson.reflect.TypeToken

/**
 * 推送设置 - 类型序列化标记
 */
class PushTypeSwitchListToken : TypeToken<PushTypeSwitchListBean?>()
