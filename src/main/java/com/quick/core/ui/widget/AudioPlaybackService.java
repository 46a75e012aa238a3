/*
 * Runs a foreground service that mirrors an audio player into a media notification and a
 * MediaSessionCompat, and routes notification buttons and media-session callbacks back to the
 * player from NorlaLioGuide.getInstance(). A client binds through PlaybackBinder and calls
 * startPlayback to post the foreground notification and start a once-per-second progress poll. It
 * then pushes changes with updatePlaybackState, updateTitle and updateDuration, each of which
 * rebuilds the notification from the shared title, duration, progress and isPlaying fields.
 * Notification buttons return as start intents whose action onStartCommand dispatches. handleClose
 * stops the poll, releases the session, removes the notification and stops the service.
 */
package com.quick.core.ui.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import quick.com.core.R;

/**
 * 音频播放服务（前台服务）
 * 保持播放状态，并显示通知栏控制
 */
@SuppressLint("NewApi")
public class AudioPlaybackService extends Service {
    /**
     * The same id both creates the channel and tags every notification; on Android O and later a
     * notification must name an existing channel.
     */
    private static final String CHANNEL_ID = "audio_playback_channel";
    /**
     * One id is shared by startForeground, notify and cancel, so each rebuild replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * These actions are matched in onStartCommand. Only play/pause, previous and next are attached
     * to notification buttons.
     */
    public static final String ACTION_PLAY_PAUSE = "action_play_pause";
    public static final String ACTION_PREV = "action_prev";
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_CLOSE = "action_close";
    public static final String ACTION_UPDATE_PROGRESS = "action_update_progress";
    /**
     * Read only together with ACTION_UPDATE_PROGRESS, and only when the extra is present.
     */
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_DURATION = "extra_duration";
    public static final String EXTRA_IS_PLAYING = "extra_is_playing";
    public static final String EXTRA_TITLE = "extra_title";

    private NotificationManager notificationManager;
    private MediaSessionCompat mediaSession;
    private PlaybackBinder binder = new PlaybackBinder();
    /**
     * Holds the current poll so it can be removed. It is null before startPlayback and after
     * handleClose.
     */
    private Runnable progressRunnable;
    /**
     * Bound to the main looper, so the poll and the notification rebuilds it triggers run on the
     * main thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private String currentTitle = "临床指南播客";
    private boolean isPlaying = false;
    /**
     * Progress and duration are handed to session and metadata APIs that read milliseconds.
     */
    private int currentProgress = 0;
    private int currentDuration = 0;
    // 标题变化监听器
    private OnTitleChangeListener onTitleChangeListener;

    /**
     * Returns the service object itself, so a bound client in the same process calls its public
     * methods directly.
     */
    public class PlaybackBinder extends Binder {
        public AudioPlaybackService getService() {
            return AudioPlaybackService.this;
        }
    }

    /**
     * 标题变化监听器接口
     */
    public interface OnTitleChangeListener {
        /**
         * 当需要获取最新标题时调用
         * @return 最新的标题
         */
        String onGetTitle();
    }

    /**
     * The manager must be set before createNotificationChannel uses it, and the channel must exist
     * before any notification is posted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("播客", "--> AudioPlaybackService onCreate - 服务已创建");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        initMediaSession();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A null intent or an unknown or null action is ignored. START_STICKY lets the system recreate
     * the service after a kill, delivering a null intent that the check below absorbs.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        Log.d("播客", "--> AudioPlaybackService onStartCommand - action: " + (intent != null ? intent.getAction() : "null"));

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_PLAY_PAUSE:
                    handlePlayPause();
                    break;
                case ACTION_PREV:
                    handlePrev();
                    break;
                case ACTION_NEXT:
                    handleNext();
                    break;
                case ACTION_CLOSE:
                    handleClose();
                    break;
                case ACTION_UPDATE_PROGRESS:
                    if (intent.hasExtra(EXTRA_PROGRESS)) {
                        // The default 0 is never used because hasExtra was checked first.
                        currentProgress = intent.getIntExtra(EXTRA_PROGRESS, 0);
                        updateNotification();
                    }
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * Removing the poll stops the main-thread handler from running it after destruction. The
     * session is released here only if handleClose has not already released and nulled it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    /**
     * 初始化 MediaSessionCompat
     */
    @SuppressLint("NewApi")
    private void initMediaSession() {
        // A new session is created on each call; startPlayback calls this again after handleClose
        // has nulled the field.
        mediaSession = new MediaSessionCompat(this, "AudioPlaybackService");
        // onPlay and onPause call the same toggle only when the player is not already in the
        // requested state, so a repeated command does not invert playback.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                Log.d("播客", "--> AudioPlaybackService MediaSession onPlay");
                // The player reference is fetched lazily and cached in norlaLioGuide, and fetched
                // again while it is still null.
                if (norlaLioGuide == null) {
                    norlaLioGuide = NorlaLioGuide.getInstance();
                }
                if (norlaLioGuide != null && !norlaLioGuide.isPlaying()) {
                    handlePlayPause();
                }
            }

            @Override
            public void onPause() {
                Log.d("播客", "--> AudioPlaybackService MediaSession onPause");
                if (norlaLioGuide == null) {
                    norlaLioGuide = NorlaLioGuide.getInstance();
                }
                if (norlaLioGuide != null && norlaLioGuide.isPlaying()) {
                    handlePlayPause();
                }
            }

            @Override
            public void onSkipToNext() {
                Log.d("播客", "--> AudioPlaybackService MediaSession onSkipToNext");
                // Skip commands go straight to the player without any state check.
                handleNext();
            }

            @Override
            public void onSkipToPrevious() {
                Log.d("播客", "--> AudioPlaybackService MediaSession onSkipToPrevious");
                handlePrev();
            }

            @Override
            public void onStop() {
                Log.d("播客", "--> AudioPlaybackService MediaSession onStop");
                handleClose();
            }
        });
        // The session is activated, then given the current state and metadata, so controllers
        // start with a paused state and the default title.
        mediaSession.setActive(true);
        updatePlaybackState();
        updateMetadata();
        Log.d("播客", "--> AudioPlaybackService MediaSession 初始化完成");
    }

    /**
     * 更新 MediaSessionCompat 的播放状态
     */
    @SuppressLint("NewApi")
    private void updatePlaybackState() {
        if (mediaSession != null) {
            // The state comes from the service's isPlaying field, not from the player. The
            // progress poll never calls this method, so the session position changes only on
            // explicit updates.
            int state = isPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
            // The advertised actions match the five callbacks set in initMediaSession. The
            // framework builder is converted through PlaybackStateCompat.fromPlaybackState.
            PlaybackState playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                    .setState(state, currentProgress, 1.0f)
                    .build();
            mediaSession.setPlaybackState(PlaybackStateCompat.fromPlaybackState(playbackState));
        }
    }

    /**
     * 更新 MediaSessionCompat 的元数据
     */
    @SuppressLint("NewApi")
    private void updateMetadata() {
        if (mediaSession != null) {
            // Artist is left empty and the album is a fixed label. The title and duration come
            // from the shared fields.
            MediaMetadata metadata = new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, currentTitle)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, "")
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, "听指南")
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, currentDuration)
                    .build();
            mediaSession.setMetadata(MediaMetadataCompat.fromMediaMetadata(metadata));
        }
    }

    /**
     * 创建通知渠道
     */
    private void createNotificationChannel() {
        // Channels exist only from Android O onward. The channel uses high importance so controls
        // surface prominently, with sound, vibration and badges turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "音频播放",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("音频播放控制通知");
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 设置标题变化监听器
     */
    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        // There is a single listener slot, so a new listener replaces the old one, and null turns
        // the lookup off.
        this.onTitleChangeListener = listener;
    }

    /**
     * 开始播放（显示通知栏并开始进度更新）
     */
    public void startPlayback(String title, int duration) {
        Log.d("播客", "--> AudioPlaybackService startPlayback - title: " + title + ", duration: " + duration);
        this.currentTitle = title;
        this.currentDuration = duration;
        // Progress resets to 0, but isPlaying is left unchanged, so the first notification shows
        // whichever button the last updatePlaybackState call set.
        this.currentProgress = 0;

        // 确保 MediaSession 已初始化
        if (mediaSession == null) {
            Log.w("播客", "--> AudioPlaybackService startPlayback - MediaSession 为 null，重新初始化");
            initMediaSession();
        }

        // 更新 MediaSession 状态
        updateMetadata();
        updatePlaybackState();

        // The notification is built after the session is updated, so MediaStyle can attach the
        // session token.
        startForeground(NOTIFICATION_ID, buildNotification());
        startProgressUpdate();
    }

    /**
     * 更新播放状态
     */
    public void updatePlaybackState(boolean isPlaying, int currentPosition) {
        // Sets both fields, then pushes them to the session (the private overload) and to the
        // notification.
        this.isPlaying = isPlaying;
        this.currentProgress = currentPosition;
        updatePlaybackState();
        updateNotification();
    }

    /**
     * 更新标题
     */
    public void updateTitle(String title) {
        this.currentTitle = title;
        updateMetadata();
        updateNotification();
    }

    /**
     * 更新时长
     */
    public void updateDuration(int duration) {
        this.currentDuration = duration;
        updateMetadata();
        updateNotification();
    }

    /**
     * 开始定时更新进度
     */
    private void startProgressUpdate() {
        // Removing the old runnable first keeps a second startPlayback from leaving two loops that
        // each repost themselves every second.
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // 从同步控制器获取当前播放进度
                if (norlaLioGuide == null) {
                    norlaLioGuide = NorlaLioGuide.getInstance();
                }
                // Progress is polled only while the player reports playing. The notification is
                // rebuilt only on change; for example, two ticks both reading 12000 trigger one
                // rebuild.
                if (norlaLioGuide != null && norlaLioGuide.isPlaying()) {
                    int progress = norlaLioGuide.getCurrentPosition();
                    if (progress != currentProgress) {
                        currentProgress = progress;
                        updateNotification();
                    }
                }
                // Rescheduling is unconditional, so the loop runs until handleClose or onDestroy
                // removes it, even when no player is found.
                progressHandler.postDelayed(this, 1000);
            }
        };
        progressHandler.post(progressRunnable);
    }

    /**
     * 构建通知栏 UI
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {
        // From Android 12 a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT lets
        // each rebuild refresh an existing PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // 点击通知栏回到应用
        Intent intent = getAppIntent();
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, flags);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, 0, intent, flags);

        // 通知标题
        String displayTitle = currentTitle;
        // 每次刷新都通过监听器获取最新标题
        if (onTitleChangeListener != null) {
            // The listener is asked on every rebuild. A null or empty answer falls back to
            // currentTitle.
            String latestTitle = onTitleChangeListener.onGetTitle();
            if (latestTitle != null && !latestTitle.isEmpty()) {
                displayTitle = latestTitle;
            }
        }
        // 播放/暂停按钮
        Intent playPauseIntent = new Intent(this, AudioPlaybackService.class);
        playPauseIntent.setAction(ACTION_PLAY_PAUSE);
        PushAutoTrackHelper.hookIntentGetService(this, 1, playPauseIntent, flags);
        PendingIntent playPausePendingIntent = PendingIntent.getService(this, 1, playPauseIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetService(playPausePendingIntent, this, 1, playPauseIntent, flags);

        // 上一首按钮
        Intent prevIntent = new Intent(this, AudioPlaybackService.class);
        prevIntent.setAction(ACTION_PREV);
        PushAutoTrackHelper.hookIntentGetService(this, 2, prevIntent, flags);
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 2, prevIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetService(prevPendingIntent, this, 2, prevIntent, flags);

        // 下一首按钮
        Intent nextIntent = new Intent(this, AudioPlaybackService.class);
        nextIntent.setAction(ACTION_NEXT);
        PushAutoTrackHelper.hookIntentGetService(this, 3, nextIntent, flags);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 3, nextIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetService(nextPendingIntent, this, 3, nextIntent, flags);

        // Actions are added in the order previous (0), play/pause (1), next (2), which
        // setShowActionsInCompactView(0, 1, 2) depends on. The play/pause icon and label follow
        // the isPlaying field.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(displayTitle)
                .setContentText("")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                // 添加上一首按钮
                .addAction(R.mipmap.ic_podcast_last, "上一首", prevPendingIntent)
                // 添加播放/暂停按钮
                .addAction(
                        isPlaying ? R.mipmap.ic_podcast_pause : R.mipmap.ic_podcast_play2,
                        isPlaying ? "暂停" : "播放",
                        playPausePendingIntent
                )
                // 添加下一首按钮
                .addAction(R.mipmap.ic_podcast_next, "下一首", nextPendingIntent);

        // 设置 MediaStyle
        if (mediaSession != null) {
            // Linking the session token lets system media controls use this session. After
            // handleClose nulls the session, the plain notification is built instead.
            MediaStyle mediaStyle = new MediaStyle()
                    // 紧凑视图中显示的按钮序号
                    .setShowActionsInCompactView(0, 1, 2)
                    // 关联 MediaSession
                    .setMediaSession(mediaSession.getSessionToken());
            builder.setStyle(mediaStyle);
        } else {
            Log.w("播客", "--> AudioPlaybackService buildNotification: mediaSession 为 null，跳过 MediaStyle 设置");
        }

        return builder.build();
    }

    /**
     * 更新通知栏
     */
    private void updateNotification() {
        // notify with the shared id replaces the visible notification rather than adding a new
        // one.
        if (notificationManager != null) {
            Notification notification = buildNotification();
            notificationManager.notify(NOTIFICATION_ID, notification);
            PushAutoTrackHelper.onNotify(notificationManager, NOTIFICATION_ID, notification);
        }
    }

    /**
     * 格式化时间显示
     */
    private String formatTime(int ms) {
        // For example, 125000 ms becomes 125 s, which gives "02:05". Minutes are not capped, so
        // 3725000 ms gives "62:05".
        int totalSeconds = ms / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 获取应用启动意图
     */
    private Intent getAppIntent() {
        String packageName = getPackageName();
        // The result is null when the package has no launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed because the intent starts from a notification. REORDER_TO_FRONT
            // brings an existing instance forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return intent;
    }

    private NorlaLioGuide norlaLioGuide;
    /**
     * 处理播放/暂停按钮（通知栏按钮）
     */
    private void handlePlayPause() {
        if (norlaLioGuide == null) {
            norlaLioGuide = NorlaLioGuide.getInstance();
        }
        if (norlaLioGuide != null) {
            // The toggle reads the player's own state, not the service's isPlaying field. The
            // notification icon changes only when a client later calls updatePlaybackState.
            if (norlaLioGuide.isPlaying()) {
                norlaLioGuide.pause();
            } else {
                norlaLioGuide.resume();
            }
            Log.d("播客", "--> AudioPlaybackService handlePlayPause - 已同步控制，当前isPlaying=" + norlaLioGuide.isPlaying());
        }
    }

    /**
     * 处理上一首按钮（通知栏按钮）
     */
    private void handlePrev() {
        if (norlaLioGuide == null) {
            norlaLioGuide = NorlaLioGuide.getInstance();
        }
        if (norlaLioGuide != null) {
            norlaLioGuide.playPrevious();
            Log.d("播客", "--> AudioPlaybackService handlePrev - 已同步控制播放上一个");
        }
    }

    /**
     * 处理下一首按钮（通知栏按钮）
     */
    private void handleNext() {
        if (norlaLioGuide == null) {
            norlaLioGuide = NorlaLioGuide.getInstance();
        }
        if (norlaLioGuide != null) {
            norlaLioGuide.playNext();
            Log.d("播客", "--> AudioPlaybackService handleNext - 已同步控制播放下一个");
        }
    }

    /**
     * 处理关闭按钮
     * 停止服务并移除通知栏
     */
    public void handleClose() {
        // This method is public so a bound client can close playback. The poll stops first so it
        // cannot repost the notification once it is removed. stopForeground(true) removes the
        // foreground notification, and cancel also clears one posted only through notify. Nulling
        // the session makes a later startPlayback create a fresh one.
        Log.d("播客", "--> AudioPlaybackService handleClose: 正在停止服务和移除通知栏");

        // 1. 停止进度更新
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }

        // 2. 释放 MediaSessionCompat
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        // 3. 停止前台服务并移除通知
        stopForeground(true);

        // 4. 确保通知被取消（双重保险）
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            Log.d("播客", "--> AudioPlaybackService handleClose: 已取消通知");
        }

        // 5. 停止服务
        stopSelf();
        Log.d("播客", "--> AudioPlaybackService handleClose: 已停止服务和移除通知栏");
    }
}
