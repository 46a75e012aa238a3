package ui.option;

/**
 * 在夜晚模式下的策略
 */
public enum DarkModePolicy {
    /**
     * 始终支持夜晚模式
     **/
    ALWAYS,
    /**
     * 根据设置中的主题状态决定
     **/
    ADAPTIVE,
    /**
     * 禁止自动根据夜晚模式
     **/
    NEVER
}
