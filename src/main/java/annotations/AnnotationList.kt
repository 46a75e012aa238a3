/*
 * Exposes annotations through the Annotations interface, deferring the list's computation to the
 * storage manager's lazy value until emptiness or iteration first needs it.
 */
package annotations

import meta.AnnotationDescriptor
import meta.Annotations
import storage.StorageManager
import storage.getValue

public open class AnnotationList(
    storageManager: StorageManager,
    compute: () -> List<AnnotationDescriptor>,
) : Annotations {
    private val annotationsLazy = storageManager.createLazyValue(compute)

    private val annotations by annotationsLazy

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator(): Iterator<AnnotationDescriptor> = annotations.iterator()
}
