/*
 * Sends word as a GET query via BaseApi.get; a null word sends nothing.
 */
package cn.dorvebex.android.api;

/**
 * 词典查词
 */
public class SearchApi extends BaseApi {

    /**
     * 查 word 的词典释义，返回服务端的原始 JSON（data.items）
     */
    public static String search(String word) throws Exception {
        return get("dic/search.php", params("word", word));
    }
}
