/*
 * Pairs a ViewModel class with a lambda that builds it from extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class Initializer<T: ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: ViewModelExtras) -> T
)
