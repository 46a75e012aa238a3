/*
 * Models a JSON reply that Gson deserializes into grouped switch settings. Beside the result code
 * and messages, the reply holds a small data object and five category arrays, each entry having an
 * integer flag, a key and a name.
 */
package cn.dorvebex.message.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each property to the key in its SerializedName annotation, not its Kotlin name, so
 * renaming a property leaves parsing unchanged but editing an annotation string changes which key
 * is read.
 */
data class PushTypeSwitchListBean(
    @SerializedName("data")
    var `data`: Data,
    @SerializedName("data_list")
    var dataList: DataList,
    @SerializedName("err_msg")
    var errMsg: String,
    @SerializedName("result_code")
    var resultCode: String,
    @SerializedName("success_msg")
    var successMsg: String
) {
    data class Data(
        @SerializedName("initial")
        var initial: String
    )

    /**
     * The JSON keys here are Chinese category labels, and each category arrives as its own array.
     */
    data class DataList(
        @SerializedName("订阅相关")
        var subscriptions: List<Subscription>,
        @SerializedName("医学资讯")
        var medicalInfo: List<MedicalInfo>,
        @SerializedName("营销相关")
        var operate: List<Operate>,
        @SerializedName("订单通知")
        var orderNotification: List<OrderNotification>,
        @SerializedName("账号动态")
        var vipStatus: List<VipStatus>
    ) {
        /**
         * These five entry classes share one field layout but are distinct types, so code spanning
         * categories must handle each type separately.
         */
        data class Subscription(
            @SerializedName("switch_flg")
            var switchFlg: Int,
            @SerializedName("switch_key")
            var switchKey: String,
            @SerializedName("switch_name")
            var switchName: String
        )

        data class MedicalInfo(
            @SerializedName("switch_flg")
            var switchFlg: Int,
            @SerializedName("switch_key")
            var switchKey: String,
            @SerializedName("switch_name")
            var switchName: String
        )

        data class Operate(
            @SerializedName("switch_flg")
            var switchFlg: Int,
            @SerializedName("switch_key")
            var switchKey: String,
            @SerializedName("switch_name")
            var switchName: String
        )

        data class OrderNotification(
            @SerializedName("switch_flg")
            var switchFlg: Int,
            @SerializedName("switch_key")
            var switchKey: String,
            @SerializedName("switch_name")
            var switchName: String
        )

        data class VipStatus(
            @SerializedName("switch_flg")
            var switchFlg: Int,
            @SerializedName("switch_key")
            var switchKey: String,
            @SerializedName("switch_name")
            var switchName: String
        )
    }
}
