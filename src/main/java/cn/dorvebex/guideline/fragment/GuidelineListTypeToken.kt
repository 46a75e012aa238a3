/*
 * Gson type token that lets cached JSON be read back as a List<Guideline>.
 */
package cn.dorvebex.guideline.fragment

import cn.dorvebex.guideline.model.Guideline

import com.google.gson.reflect.TypeToken

internal class GuidelineListTypeToken : TypeToken<List<Guideline>>()
