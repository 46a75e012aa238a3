package com.bririzo.ui.contextmenu;

/**
 * Stand-in for the PDF SDK's IContextMenuShowListener (outside code, not in this tree): the reader's context menu hook
 */
public interface IContextMenuShowListener {
    /** What a context menu was opened for. */
    enum ContextMenuType { VIEW, CREATE, EDIT }

    void dismissContextMenu();
}
