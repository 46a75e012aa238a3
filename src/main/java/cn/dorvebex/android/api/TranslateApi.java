package cn.dorvebex.android.api;

/**
 * 划词与段落翻译
 */
public class TranslateApi extends BaseApi {

    /**
     * 把 text 从 from 译为 to（"zh"/"en"），返回服务端的原始 JSON
     */
    public static String translate(String userId, String text, String from, String to) throws Exception {
        return post("guideline/translate/translate.php", params("userid", userId, "q", text, "from", from, "to", to));
    }
}
