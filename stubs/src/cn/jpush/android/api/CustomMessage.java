// Stand-in for JPush's CustomMessage (plain: a pass-through message a JPush receiver is handed).
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
