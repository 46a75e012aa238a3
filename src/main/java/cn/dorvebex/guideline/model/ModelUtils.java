/*
 * An empty final class in the model package, declaring no members.
 */
package cn.dorvebex.guideline.model;

public final class ModelUtils {
}
