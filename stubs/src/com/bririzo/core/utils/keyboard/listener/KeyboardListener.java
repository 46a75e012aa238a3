package com.bririzo.core.utils.keyboard.listener;

/**
 * Stand-in for the PDF SDK's KeyboardListener (outside code, not in this tree): told when the soft keyboard height changes
 */
public interface KeyboardListener {
    void onKeyBoardHeightChange(int height, int orientation);
}
