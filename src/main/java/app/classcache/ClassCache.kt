/*
 * Abstract lookup that returns a value of type V for a given Class.
 */
package app.classcache

abstract class ClassCache<V> {

    /**
     * 根据class获取结果
     */
    abstract operator fun get(key: Class<*>): V
}
