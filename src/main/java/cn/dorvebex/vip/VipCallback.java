package cn.dorvebex.vip;

/**
 * Answer of a VIP request: the response text, the server's error code, or the exception that stopped it.
 */
public interface VipCallback {
    void onSuccess(String result);

    void onError(String statusCode);

    void onException(Exception e);
}
