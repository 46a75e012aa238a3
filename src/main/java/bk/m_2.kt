/*
 * Adds access to a java.lang.reflect.Type through a().
 */
package bk

import java.lang.reflect.Type

interface m_2 : hk.m_2 {
    fun a(): Type
}
