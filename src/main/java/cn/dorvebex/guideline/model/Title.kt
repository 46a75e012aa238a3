/*
 * A title row that always reports group type 0 to IMultiType.
 */
package cn.dorvebex.guideline.model

class Title(val  title : String, val operation: String) : IMultiType {

    override fun groupType(): Int {
        return 0
    }
}
