/*
 * Declares a final class with an empty body, with no fields or methods.
 */
package cn.dorvebex.guideline.fragment;

public final class GuidelineFragmentConstants {
}
