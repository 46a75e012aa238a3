package cn.dorvebex.base

/**
 * 单一类型的列表适配器（即 SingleTypeAdapter）
 */
typealias XAdapter<T> = app.ui2.SingleTypeAdapter<T>
