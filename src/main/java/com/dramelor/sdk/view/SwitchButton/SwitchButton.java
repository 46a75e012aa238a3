/*
 * Adds nothing to SwitchCompat. Its only constructor takes attributes, so it can be inflated from
 * layout XML but not built from a context alone.
 */
package com.dramelor.sdk.view.SwitchButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** An on/off switch. */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
