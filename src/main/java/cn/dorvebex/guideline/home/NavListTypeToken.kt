package cn.dorvebex.guideline.home

import cn.dorvebex.guideline.model.Nav
import com.google.gson.reflect.TypeToken

/**
 * 首页全局导航栏 - 类型序列化标记
 */
class NavListTypeToken : TypeToken<List<Nav>>()
