/*
 * Subclasses the JPush common service without adding or overriding anything.
 */
package cn.dorvebex.receiver;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
