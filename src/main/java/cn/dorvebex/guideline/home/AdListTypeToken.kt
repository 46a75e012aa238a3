/*
 * Gson type token that carries the generic type List<Ad> for deserializing.
 */
package cn.dorvebex.guideline.home

import cn.dorvebex.vip.bean.Ad
import com.google.gson.reflect.TypeToken

class AdListTypeToken : TypeToken<List<Ad>>()
