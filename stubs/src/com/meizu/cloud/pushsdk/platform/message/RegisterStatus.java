// Stand-in for the Meizu push SDK's RegisterStatus (plain: a registration result; none arrives here).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String code;
    private String pushId;

    public String getCode() {
        return code;
    }

    public String getPushId() {
        return pushId;
    }
}
