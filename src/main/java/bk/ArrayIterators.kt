/*
 * Exposes iterator(array) to Java as the static method ArrayIterators.iterator, returning an
 * ArrayIterator for the array.
 */
@file:JvmName("ArrayIterators")
package bk

fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
