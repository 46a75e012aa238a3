/*
 * Clears cache files on a background thread and then stops the service. onStartCommand reads the
 * is_manual extra and starts a worker. The worker empties the app's internal cache directory and
 * deletes top-level entries in the shared cache directory that are older than two days. When it
 * finishes, it posts to a Handler, which shows a completion toast for manual runs and stops the
 * service. onDestroy sets the volatile cancelled flag, which the worker checks before each file.
 */
package cn.dorvebex.emrandroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

import app.common.prefs.StorageDirs;
import app.util.FileUtils;

/**
 * 让清除缓存在后台运行
 */
public class ClearCacheService extends Service {
    private static String cachePath = StorageDirs.getCacheDirectory().getPath() + "/";
    /**
     * True only when the start intent's "is_manual" extra says so; it decides whether the
     * completion toast appears.
     */
    private boolean manual = false;
    private Context context;
    private volatile boolean cancelled = false;
    private Thread worker = null;
    /**
     * Created on the thread that builds the service, so handleMessage runs there, and the Toast
     * and stopSelf calls stay off the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            super.handleMessage(arg0);
            // A cancelled run still reaches this handler but skips the toast.
            if (manual && !cancelled) {
                Toast.makeText(context, "缓存清理完毕", Toast.LENGTH_LONG).show();
            }
            ClearCacheService.this.stopSelf();
            worker = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelled = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            manual = bundle.getBoolean("is_manual");
        }
        // Each start command clears the flag for the worker it is about to launch.
        cancelled = false;
        worker = new Thread() {
            @Override
            public void run() {
                try {
                    File internalCacheDir = getCacheDir();
                    FileUtils.deleteRecursive(internalCacheDir.getPath(), false);
                    File[] list = new File(cachePath).listFiles();
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            if (ClearCacheService.this.cancelled) {
                                // Posts once and returns. Since cancelled is already true, the
                                // finally block will not post a second message.
                                handler.sendMessage(handler.obtainMessage());
                                return;
                            }
                            // delete files older than two days
                            if (System.currentTimeMillis() - list[i].lastModified() > 2 * 24 * 60 * 60 * 1000L) {
                                list[i].delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!ClearCacheService.this.cancelled) {
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
            }
        };
        worker.start();
        // If the process is killed, the system will not restart the service on its own.
        return Service.START_NOT_STICKY;
    }
}
