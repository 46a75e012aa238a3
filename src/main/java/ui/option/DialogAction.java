/*
 * Names the three dialog buttons a click or selection can come from: positive, neutral and
 * negative.
 */
package ui.option;

public enum DialogAction {
    /**
     * 积极（同意）按钮被点击/选中
     **/
    POSITIVE,
    /**
     * 中立（是非）按钮被点击/选中
     **/
    NEUTRAL,
    /**
     * 消极（否定）按钮被点击/选中
     **/
    NEGATIVE
}
