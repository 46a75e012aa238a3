/*
 * Holds one process-wide partial wake lock that keeps the CPU running while the screen may turn
 * off; callers get the shared helper through getInstance and pair acquire with release.
 */
package app.push;

import android.content.Context;
import android.os.PowerManager;

import app.util4.LogUtil;

public class WakeLockHelper {
    // 单例实例
    private static volatile WakeLockHelper instance;

    // Context
    private final Context context;

    // WakeLock实例
    private PowerManager.WakeLock wakeLock;

    /**
     * 私有构造函数，防止外部实例化
     */
    private WakeLockHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity; only
        // the context from the first getInstance call is ever used.
        this.context = context.getApplicationContext();
        createWakeLock();
    }

    /**
     * 获取单例实例的线程安全方法
     */
    public static WakeLockHelper getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (WakeLockHelper.class) {
                if (instance == null) {
                    instance = new WakeLockHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建WakeLock实例
     */
    private void createWakeLock() {
        // 获取电源管理器
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // 创建PARTIAL_WAKE_LOCK类型的WakeLock，确保CPU持续运行
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,  // 保持CPU运行，允许屏幕关闭
                context.getPackageName() + ":NetworkWakeLock"  // 标签
        );
    }

    /**
     * 获取唤醒锁
     * 超时时间设置为10分钟(600000毫秒)
     */
    public void acquire() {
        // The isHeld guard keeps at most one acquire outstanding, so a single release frees the
        // lock.
        if (wakeLock != null && !wakeLock.isHeld()) {
            LogUtil.logInfo("WakeLockHelper", "获取唤醒锁");
            // 设置10分钟超时，如果忘记release，系统会在超时后自动释放
            wakeLock.acquire(10 * 60 * 1000L);  // 10分钟
        }
    }

    /**
     * 释放唤醒锁
     */
    public void release() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                LogUtil.logInfo("WakeLockHelper", "释放唤醒锁");
                wakeLock.release();
            } else {
                LogUtil.logInfo("WakeLockHelper", "尝试释放未持有的唤醒锁");
            }
        } else {
            LogUtil.logInfo("WakeLockHelper", "唤醒锁未初始化，无法释放");
        }
    }
}
