// Stand-in for the Meizu push SDK's UnRegisterStatus (plain: an operation result; none arrives here).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
