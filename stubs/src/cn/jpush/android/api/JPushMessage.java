// Stand-in for JPush's JPushMessage (plain: the result of a tag, alias or mobile-number operation).
package cn.jpush.android.api;

public class JPushMessage {
}
