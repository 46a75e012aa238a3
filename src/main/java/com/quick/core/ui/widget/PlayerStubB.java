/*
 * Declares an empty final class with no fields or methods.
 */
package com.quick.core.ui.widget;

public final class PlayerStubB {
}
