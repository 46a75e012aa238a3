/*
 * Builds view models by scanning the initializers passed at construction for a class equal to the
 * one requested; subclasses and superclasses never match. Every matching lambda runs, in order,
 * and the create overload without extras passes EmptyExtras.EMPTY.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(vararg initializers: Initializer<*>) : ViewModelProvider.Factory {
    private val initializers: Array<out Initializer<*>>

    override fun <T : ViewModel> create(modelClass: Class<T>): T = create(modelClass, ViewModelExtras.EmptyExtras.EMPTY)

    fun <T : ViewModel?> create(modelClass: Class<T>, extras: ViewModelExtras): T {
        // the last initializer registered for modelClass decides the result
        val ret =
            initializers.fold<Initializer<*>, ViewModel?>(
                null,
                { init, initializer ->
                    if (initializer.clazz == modelClass) initializer.initializer.invoke(extras) as? ViewModel else init
                }
            )
        // Throws if nothing matched or the chosen lambda gave null; with no initializer registered
        // for some class Foo, the message names Foo's full class name.
        return ret as? T ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

    init {
        this.initializers = initializers
    }
}
