/*
 * Declares another public final class; it has no members and cannot be subclassed.
 */
package cn.dorvebex.mr.activity;

public final class EmptyMarkerB {
}
