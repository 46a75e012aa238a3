/*
 * Exposes the Java Class object behind an hk.e_2.
 */
package bk

interface d_2 : hk.e_2 {
    val jClass: Class<*>
}
