/*
 * Sealed root type. AndroidDispatchers.main holds its HandlerContext as this type.
 */
package runtime

import vm.n0_2
import vm.u1_2

internal sealed class ExceptionHandlerElement : u1_2(), n0_2
