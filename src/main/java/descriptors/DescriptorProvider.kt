/*
 * Declares a source node that can supply its element descriptor.
 */
package descriptors

import core.SourceNode
import model.ElementDescriptor

internal interface DescriptorProvider : SourceNode {
    fun getDescriptor(): ElementDescriptor
}
