package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e0_2
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<Initializer<*>>()

    /**
     * Order matters: for a class added twice, the later initializer wins.
     */
    fun <T: ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: ViewModelExtras) -> T) {
        initializers.add(Initializer(clazz.java, initializer))
    }

    fun build(): e0_2.b_2 {
        return ViewModelFactory(*initializers.toTypedArray())
    }
}
