/*
 * Declares an empty final class with no fields or methods of its own.
 */
package cn.dorvebex.guideline.activity;

public final class UnusedActivityStubPubMed {}
