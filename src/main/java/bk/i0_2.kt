/*
 * Renders a type parameter as text. The name gets an "in " or "out " prefix when s() returns IN or
 * OUT and stays bare otherwise.
 */
package bk

class i0_2 : hk.n_2 {
    companion object {
        fun a(typeParameter: hk.n_2): String {
            val builder = StringBuilder()

            when (typeParameter.s()) {
                hk.p_2.IN -> builder.append("in ")
                hk.p_2.OUT -> builder.append("out ")
                else -> {}
            }

            builder.append(typeParameter.name)

            return builder.toString()
        }
    }
}
