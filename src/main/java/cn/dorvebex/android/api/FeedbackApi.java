/*
 * Submits one feedback entry as a multipart upload. Text fields go through params, so null strings
 * are dropped, while app_name and resource are fixed and always present. The map is handed to
 * HttpUtil.httpUploadFiles together with the three image paths, the field names for the files and
 * the current user id from BaseApi.
 */
package cn.dorvebex.android.api;

import java.util.HashMap;

import app.util2.HttpUtil;
import cn.dorvebex.guideline.AppApplication;

/**
 * 意见反馈接口：反馈内容、联系方式、设备信息与最多三张截图一起以 multipart 提交。
 * 返回服务端的原始 JSON，出错时抛出异常。请求发往 AppApplication.baseUrl。
 */
public class FeedbackApi extends BaseApi {

    /**
     * 提交意见反馈；截图路径为 null 时不上传该图
     */
    public static String submitFeedback(String token, String feedbackType, String content, String name,
                                        String mobile, String email, String appVersion, String osVersion,
                                        String deviceId, String manufacturer, String model,
                                        String image1, String image2, String image3,
                                        String articleType, long mainId, int subId) throws Exception {
        // mainId and subId are primitives, so they are always sent, as 0 when the feedback
        // concerns no article.
        HashMap<String, Object> params = params(
                "token", token,
                "feedback_type", feedbackType,
                "content", content,
                "name", name,
                "mobile", mobile,
                "email", email,
                "app_version", appVersion,
                "os_version", osVersion,
                "device_id", deviceId,
                "manufacturer", manufacturer,
                "model", model,
                "article_type", articleType,
                "main_id", mainId,
                "sub_id", subId,
                "app_name", "guide_android",
                "resource", "app");
        // Calls HttpUtil directly instead of BaseApi.post because the images travel as files, not
        // as form values.
        return HttpUtil.httpUploadFiles(AppApplication.baseUrl + "guideline/feedback/add_feedback.php", params,
                image1, image2, image3, "image[]", "image[]", getYmtinfoUserid(), null);
    }
}
