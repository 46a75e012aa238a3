@file:JvmName("b_2")
package bk

/**
 * Wraps the array itself, so later writes to it are visible.
 */
fun <T> a(array: Array<T>): Iterator<T> = a_2(array)
