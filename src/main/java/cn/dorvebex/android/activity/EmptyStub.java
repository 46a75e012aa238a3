/*
 * Declares an empty, final class that has no fields or methods.
 */
package cn.dorvebex.android.activity;

public final class EmptyStub { }
