/*
 * Built-in theme states, with exactly two values: light and dark.
 */
package ui.option;

/**
 * 内置主题状态
 */
public enum ThemeStyle {
  LIGHT,DARK
}
