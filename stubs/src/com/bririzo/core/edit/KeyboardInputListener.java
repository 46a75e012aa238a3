package com.bririzo.core.edit;


/**
 * Stand-in for the PDF SDK's KeyboardInputListener (outside code, not in this tree): only the members this app calls,
 * written from those callers.
 */
public interface KeyboardInputListener {
}
