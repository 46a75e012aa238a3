/*
 * An empty final class that declares no constants or other members.
 */
package cn.dorvebex.android.common.base;

public final class BaseConstants {
}
