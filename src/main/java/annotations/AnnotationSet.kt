/*
 * Declares a type combining the declaration-node and annotated-node contracts, adding no members.
 */
package annotations

import core.DeclarationNode

public interface AnnotationSet : DeclarationNode, AnnotatedNode
