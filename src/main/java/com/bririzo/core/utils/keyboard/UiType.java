/*
 * Defines named constants for the WindowInsetsCompat type masks of the keyboard and the system
 * bars, so callers can query insets by name.
 */
package com.bririzo.core.utils.keyboard;

import androidx.core.view.WindowInsetsCompat;

public class UiType {
    public static final int KEYBOARD = WindowInsetsCompat.Type.ime();

    public static final int ALL_BARS = WindowInsetsCompat.Type.systemBars();

    public static final int STATUS_BAR = WindowInsetsCompat.Type.statusBars();

    public static final int NAVIGATION_BAR = WindowInsetsCompat.Type.navigationBars();
}
