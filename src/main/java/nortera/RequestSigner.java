/*
 * Builds a device id from Build fields and the device serial. It also signs request parameters: a
 * query string of timestamp, app credentials, device id, op and the caller's entries is hashed
 * with SHA-1. The signature and related fields are then written into the caller's map. appId and
 * appKey are static, so every call shares them.
 */
package nortera;

import android.os.Build;

import app.util.FileUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

/**
 * 生成设备标识并为请求参数添加签名。
 */
public class RequestSigner {

    public static String appId = "YOUR_APP_ID";
    public static String appKey = "";

    public static String deviceId() {
        // The prefix is followed by one digit per Build field, taken as its length mod 10; a BRAND
        // of six characters adds 6.
        StringBuilder sb = new StringBuilder("35");
        sb.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10); // 13 digits
        String m_szDevIDShort = sb.toString();

        String serial = "";
        try {
            // On API 26 and later getSerial can throw SecurityException without phone-state
            // permission, which lands in the fixed-value catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            // The int hashCodes of the digit string and the serial are widened to long and used as
            // the UUID's high and low halves.
            m_szDevIDShort = new UUID(m_szDevIDShort.hashCode(), ((long) serial.hashCode())).toString();
        } catch (Exception exception) {
            // 无法读取序列号时使用固定值
            m_szDevIDShort = new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }

        return m_szDevIDShort;
    }

    /**
     * 计算签名并把签名相关的参数写入 queryParams。
     *
     * @param queryParams 要写入签名参数的集合
     * @param op          参与签名的操作名
     * @param queryMap    参与签名的请求参数
     * @return 写入了签名参数的 queryParams
     */
    public static Map<String, String> signParams(Map<String, String> queryParams, String op, Map<String, String> queryMap) {
        // Whole seconds since the epoch; the same string is both signed and sent as timestamp.
        String ts = (System.currentTimeMillis() / 1000L) + "";
        String action = queryMap.get("action");
        String deviceId = deviceId();
        String pattern = "timestamp=%s&appid=%s&appkey=%s&ip=%s&location=%s&mobile=%s&did=%s&op=" + op;
        // ip, location and mobile enter the signed string as empty values.
        String signData = String.format(pattern, ts, appId, appKey, "", "", "", deviceId);
        // Entries are appended in the map's iteration order, so the signature depends on that
        // order, for example LinkedHashMap insertion order versus HashMap order.
        for (Map.Entry<String, String> param : queryMap.entrySet()) {
            signData += "&" + param.getKey() + "=" + param.getValue();
        }

        String sign = "";
        try {
            // If SHA-1 is unavailable, sign stays empty and is still written out.
            sign = FileUtils.sha1Hex(signData).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

        // The passed-in map itself is mutated and returned, and did matches the id that went into
        // the signature.
        queryParams.put("app_id", appId);
        queryParams.put("timestamp", ts);
        queryParams.put("sign", sign);
        queryParams.put("location", "");
        queryParams.put("", "");
        queryParams.put("mobile", "");
        queryParams.put("did", deviceId);

        return queryParams;
    }
}
