/*
 * Shows a full-width dictionary popup at the bottom of the anchor's window, plays a word's
 * pronunciation, adds the word to a remote word book, and can use OCR to read the word under a
 * screen point. show fills the popup's views from a DicWordBean; if the popup is already visible,
 * it hands off to update, which refills the same views and shows the popup again. Both stamp
 * lastShowTime and post a delayed message that PopupHandler uses to dismiss the popup after five
 * seconds unless it is pinned. Pronunciation loads on a small thread pool created by show, and its
 * errors come back to the handler as toasts; adding to the word book runs on an AsyncTask.
 * recognizeTextAt chains computePopupBounds, captureWindowArea and Tesseract, and the static
 * SelectContentMenuProvider.singleWordMode flag is set true while the popup is shown and cleared
 * on dismiss.
 */
package app.translate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.api.DorvebexApi;

import cn.dorvebex.guideline.android.R;

import com.googlecode.leptonica.android.Pixa;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.result.DicWordBean;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import pdf.menu.SelectContentMenuProvider;

public class WordPopup {

    private static final String LOG_TAG = "WordPopup";
    private final Context context;
    /**
     * Word currently shown; set by show and update and read by the sound and collect handlers,
     * which assume it is non-null.
     */
    private DicWordBean word;
    private String source = "";
    /**
     * Created in the constructor and reused for every pronunciation; releaseResources nulls it,
     * and nothing shown here creates it again.
     */
    private MediaPlayer player;
    /**
     * Pool for loading pronunciations; ensureExecutor creates it at the end of a successful show,
     * and releaseResources shuts it down.
     */
    private ExecutorService executor;
    private View anchorView; // 锚点视图
    public PopupWindow popup;
    private ImageView collectView;
    private ImageView dingView;
    String note = "";
    /**
     * Time of the latest show or update; the auto-dismiss check measures from here, so moving it
     * forward makes older pending dismiss messages do nothing.
     */
    protected long lastShowTime = 0;  // 最后一次显示时间
    private final PopupHandler handler = new PopupHandler(this);
    /**
     * While true, no dismiss message is pending, so the popup stays until it is hidden explicitly.
     */
    private boolean pinned = false;

    // 内部类 Handler
    private static class PopupHandler extends Handler {
        /**
         * Held weakly so a queued delayed message does not keep the popup and its Context alive
         * after they are dropped.
         */
        private final WeakReference<WordPopup> wordPopupRef;

        public PopupHandler(WordPopup wordPopup) {
            this.wordPopupRef = new WeakReference<>(wordPopup);
        }

        @Override
        public void handleMessage(Message msg) {
            WordPopup wordPopup = wordPopupRef.get();
            if (wordPopup == null) return;

            // Message 1 is the delayed auto-dismiss check; message 3 carries error text from the
            // worker thread to be toasted here. Example: a show at t=0 posts a check for t=5000,
            // and an update at t=3000 posts another for t=8000; the first arrives with only 2000
            // ms elapsed and is ignored, while the second dismisses the popup.
            switch (msg.what) {
                case 1:
                    if ((System.currentTimeMillis() - wordPopup.lastShowTime) >= 5000) {
                        wordPopup.dismissPopup();
                    }
                    break;
                case 3:
                    ToastUtils.showShort(String.valueOf(msg.obj));
                    break;
            }
        }
    }

    public WordPopup(Context context) {
        this.context = context;
        this.player = new MediaPlayer();
        // prepare() runs on a worker thread; playback starts from this listener once preparation
        // completes.
        this.player.setOnPreparedListener(WordPopup::startPlayer);
        initPopup(context);
    }

    public void release() {
        releaseResources();
    }

    /**
     * Hides the popup and returns false if the context or any argument is null, and returns false
     * if showing throws; sound, x and y are not read here. When the popup is already visible, the
     * call goes to update instead, so the rest of this method runs only for a fresh show.
     */
    public boolean show(View anchorView, DicWordBean word, boolean sound, int x, int y) {
        if (context == null || anchorView == null || word == null) {
            hide();
            return false;
        }
        // 如果 PopupWindow 已经显示，调用 update 方法更新它
        if (popup != null && popup.isShowing()) {
            return update(anchorView, word, sound, x, y);
        }

        this.anchorView = anchorView; // 保存锚点视图
        String className = context.getClass().getSimpleName();
        // The source label depends only on the hosting activity's simple class name; any other
        // activity counts as ebook.
        if (className.equals("DorvebexPDFActivity") || className.equals("DorvebexComPDFActivity")) {
            source = "PDF";
        } else {
            source = "ebook";
        }
        this.word = word;

        View rootView = popup.getContentView();
        TextView tvWordTitle = rootView.findViewById(R.id.tvWordTitle);
        TextView tvWordContent = rootView.findViewById(R.id.tvWordContent);
        // 使TextView内容可以滚动
        tvWordContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvWordTitle.setText(word.title);
        if (TextUtils.isEmpty(word.content)) {
            tvWordContent.setText("Not Found");
        } else {
            // 处理<br>标签，将其替换为空格
            String processedContent = word.content.replaceAll("<br(.*?)>"," ");
            tvWordContent.setText(processedContent);
        }
        collectView = rootView.findViewById(R.id.ivCollect);
        collectView.setOnClickListener(this::onCollectTap);
        dingView = rootView.findViewById(R.id.ivDing);
        dingView.setOnClickListener(this::onDingTap);

        // 简单判断word.title是否为一个单词
        String cleanedWord = word.title.indexOf(" ") > 0 ? word.title.substring(0, word.title.indexOf(" ")) : word.title;
        ImageView ivSound = rootView.findViewById(R.id.ivSound);
        // The sound button is clickable only when the first word is made of letters; otherwise its
        // listener is cleared, so a listener left from an earlier word does not remain.
        if (isAlphaWord(cleanedWord)) {
            ivSound.setBackgroundResource(R.drawable.selector_translate_word_sound);
            ivSound.setOnClickListener(this::onSoundClick);
        } else {
            ivSound.setBackgroundResource(R.mipmap.ic_translate_word_sound);
            ivSound.setOnClickListener(null);
        }
        TextView tvSoundMark = rootView.findViewById(R.id.tvSoundMark);
        if (TextUtils.isEmpty(word.soundmark)) {
            tvSoundMark.setVisibility(View.GONE);
        } else {
            tvSoundMark.setVisibility(View.VISIBLE);
            // Inserts a line break before every '美' in the sound mark; any other sound mark is
            // shown unchanged.
            if (word.soundmark.contains("美")) {
                tvSoundMark.setText(word.soundmark.replace("美", "\n美"));
            } else {
                tvSoundMark.setText(word.soundmark);
            }
        }

        hide();
        // Reset to enabled with the normal icon, because a successful collect for an earlier word
        // leaves the button disabled and checked.
        if (collectView != null) {
            collectView.setEnabled(true);
            collectView.setImageResource(R.mipmap.ic_fav_normal);
        }

        try {
            // Always placed at the bottom of the anchor's window rather than at x, y; on failure
            // the method returns before the dismiss timer is armed or the executor is created.
            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            SelectContentMenuProvider.singleWordMode = true;
        } catch (Exception e) {
            LogUtil.logInfo(LOG_TAG, "--> WordWindow showPopupWindow catch e = " + e);
            return false;
        }

        lastShowTime = System.currentTimeMillis();
        // Arms the five-second auto-dismiss unless pinned; PopupHandler checks the elapsed time
        // again before dismissing.
        if (!pinned) handler.sendEmptyMessageDelayed(1, 5000);
        // Created only after a successful show, so sound playback can queue work from then on.
        ensureExecutor();
        return true;
    }

    /**
     * Sound listener set by show; loads and plays the pronunciation, then reports the click to the
     * analytics helper.
     */
    @SensorsDataInstrumented
    private void onSoundClick(View v) {
        fetchAndPlaySound();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collect listener set by update; adds the current word to the word book with flag '0'.
     */
    @SensorsDataInstrumented
    private void onCollectClick(View v) {
        collectWord(word.title, word.content, "0");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Toggles pinning. Pinning removes every pending handler message, including the dismiss check
     * and any queued error toast; unpinning posts a fresh check, which still measures from the
     * last show time. The single-word flag is set again because the popup stays shown.
     */
    @SensorsDataInstrumented
    private void onDingClick(View v) {
        pinned = !pinned;
        if (pinned) {
            dingView.setImageResource(R.mipmap.ic_ding_checked);
            handler.removeCallbacksAndMessages(null);
        } else {
            dingView.setImageResource(R.mipmap.ic_ding_normal);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        SelectContentMenuProvider.singleWordMode = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops and frees the player, interrupts the pool threads and drops queued handler messages,
     * so no dismiss or toast runs after release.
     */
    private void releaseResources() {
        if (player != null) {
            // stop() throws when the player is in a state such as idle right after reset; the
            // exception is ignored so release() still runs.
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refills an already visible popup for a new word and shows it again at the bottom; returns
     * false on a null argument or when showing throws, without hiding. Unlike show, it resets the
     * collect button every time and does not create the executor, so it relies on an earlier show.
     */
    public boolean update(View anchorView, DicWordBean word, boolean sound, int x, int y) {
        // 1. 基础校验
        if (context == null || anchorView == null || word == null) {
            return false;
        }

        // 2. 保存锚点视图（与show方法保持一致）
        this.anchorView = anchorView;

        // 3. 获取上下文类型（与show方法保持一致）
        String className = context.getClass().getSimpleName();
        if (className.equals("DorvebexPDFActivity") || className.equals("DorvebexComPDFActivity")) {
            source = "PDF";
        } else {
            source = "ebook";
        }
        this.word = word;

        // 4. 获取根视图并更新UI组件
        View rootView = popup.getContentView();
        TextView tvWordTitle = rootView.findViewById(R.id.tvWordTitle);
        TextView tvWordContent = rootView.findViewById(R.id.tvWordContent);
        tvWordContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 5. 更新单词标题和内容
        tvWordTitle.setText(word.title);
        if (TextUtils.isEmpty(word.content)) {
            tvWordContent.setText("Not Found");
        } else {
            String processedContent = word.content.replaceAll("<br(.*?)>", " ");
            tvWordContent.setText(processedContent);
        }

        // 6. 与show方法相同的视图初始化逻辑
        collectView = rootView.findViewById(R.id.ivCollect);
        // Listeners are set again here with the second set of handler methods, which behave the
        // same as those set by show.
        collectView.setOnClickListener(this::onCollectClick);
        collectView.setEnabled(true);
        collectView.setImageResource(R.mipmap.ic_fav_normal);
        dingView = rootView.findViewById(R.id.ivDing);
        dingView.setOnClickListener(this::onDingClick);

        // 使用相同的单词切割逻辑（与show方法一致）
        String cleanedWord = word.title.indexOf(" ") > 0
                ? word.title.substring(0, word.title.indexOf(" "))
                : word.title;

        ImageView ivSound = rootView.findViewById(R.id.ivSound);
        if (isAlphaWord(cleanedWord)) {
            ivSound.setBackgroundResource(R.drawable.selector_translate_word_sound);
            ivSound.setOnClickListener(this::onSoundPlayClick);
        } else {
            ivSound.setBackgroundResource(R.mipmap.ic_translate_word_sound);
            ivSound.setOnClickListener(null);
        }

        TextView tvSoundMark = rootView.findViewById(R.id.tvSoundMark);
        if (TextUtils.isEmpty(word.soundmark)) {
            tvSoundMark.setVisibility(View.GONE);
        } else {
            tvSoundMark.setVisibility(View.VISIBLE);
            if (word.soundmark.contains("美")) {
                tvSoundMark.setText(word.soundmark.replace("美", "\n美"));
            } else {
                tvSoundMark.setText(word.soundmark);
            }
        }

        // 7. 更新显示逻辑（与show方法一致）
        lastShowTime = System.currentTimeMillis();
        // Each update posts another dismiss check; checks still queued from before are ignored
        // because lastShowTime has moved forward.
        if (!pinned) handler.sendEmptyMessageDelayed(1, 5000);

        // 8. PopupWindow 更新逻辑
        try {
            // 保存当前尺寸
            int currentWidth = popup.getWidth();
            int currentHeight = popup.getHeight();

            // 重新设置尺寸
            popup.setWidth(currentWidth);
            popup.setHeight(currentHeight);

            // 在底部显示（与show方法保持一致）
            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

            // 更新静态标志与show方法保持一致
            SelectContentMenuProvider.singleWordMode = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void hide() {
        dismissPopup();
    }

    /**
     * Runs on the UI thread; when the network type is 0 it shows a toast and stops, otherwise it
     * queues loading on the pool, which must already exist from show.
     */
    private void fetchAndPlaySound() {
        if (context == null || word == null) return;
        if (NetworkUtils.getNetworkType(context) == 0) {
            ToastUtils.showWithDuration("没有网络，请先连接网络！", Toast.LENGTH_SHORT);
            return;
        }
        executor.execute(this::playPronunciation);
    }

    /**
     * Runs on a pool thread; every failure, including charAt on an empty title, is sent to the
     * handler as message 3, so the toast appears on the handler's thread.
     */
    private void playPronunciation() {
        try {
            // 取第一个空格前的部分作为单词
            String cleanedWord = word.title.indexOf(" ") > 0 ? word.title.substring(0, word.title.indexOf(" ")) : word.title;
            cleanedWord = cleanedWord.toLowerCase();
            // After lower-casing, a first character that is not a letter gives the folder segment
            // '0', e.g. '3d' uses '0' and 'Apple' uses 'a'.
            char firstChar = cleanedWord.charAt(0);
            // 检查第一个字符是否是字母
            if (!(firstChar >= 'a' && firstChar <= 'z')) { // 如果不是英文字母
                firstChar = '0';
            }
            String wordUrl = "http://audio.wordbook.example/" + firstChar + "/" + cleanedWord + ".mp3";
            try {
                // reset returns the shared player to idle so a new source can be set after an
                // earlier word; prepare blocks this worker until the audio is ready, and the
                // prepared listener then starts it.
                player.reset();
                player.setDataSource(wordUrl);
                player.prepare();
            } catch (Exception e) {
                Message msg = handler.obtainMessage();
                msg.obj = e.getLocalizedMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = handler.obtainMessage();
            msg.obj = e.getLocalizedMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * matches needs the whole string to fit, so 'Hello' is true while "don't" or 'café' is false;
     * empty and null give false before the regex runs.
     */
    private Boolean isAlphaWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        return word.matches("^[a-zA-Z]*");
    }

    /**
     * The flag is passed through unchanged as the third parameter of the word-book request.
     */
    private void collectWord(String title, String content, String flag) {
        new CollectTask().execute(title, content, flag);
    }

    /*
        截取屏幕坐标范围bounds处固定尺寸的矩形区域
     */
    public Bitmap captureWindowArea(Activity activity, int[] bounds) {
        // Expects bounds from computePopupBounds, with left and top in display pixels; the top is
        // moved down by the visible frame's top to line up with the decor view bitmap. Returns
        // null when there is no drawing cache, when the 260 by 50 area does not fit, or when
        // anything throws.
        if (activity == null) return null;
        try {
            // 获取当前Activity的根视图并设置可绘制状态
            View rootView = activity.getWindow().getDecorView();
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            // 获取根视图的视图绘制缓存，即当前Activity的所有内容
            Bitmap screenBitmap = rootView.getDrawingCache();
            Rect frame = new Rect();
            rootView.getWindowVisibleDisplayFrame(frame);
            if (screenBitmap == null) {
                rootView.setDrawingCacheEnabled(false);
                return null;
            }
            int screenWidth = screenBitmap.getWidth();
            int screenHeight = screenBitmap.getHeight();
            // The crop is never clipped: on a bitmap 1080 wide, left 900 needs 900+260=1160 and is
            // refused.
            if (screenWidth < bounds[0] + 20 * 13 || screenHeight < bounds[1] + frame.top + 50) {
                rootView.setDrawingCacheEnabled(false);
                return null;
            }
            // 裁剪指定区域的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(screenBitmap, bounds[0], bounds[1] + frame.top, 20 * 13, 50);
            // A separate ARGB_8888 copy is returned so the result does not depend on the drawing
            // cache that is switched off next.
            Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            rootView.setDrawingCacheEnabled(false);
            return copyBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Centres a 260 by 50 box on (cx, cy), then slides it inside the display; returns left, top,
     * right, bottom and the point's position inside the box, which recognizeTextAt compares
     * against OCR word boxes.
     */
    public int[] computePopupBounds(Activity activity, int cx, int cy) {
        int ww = 20 * 13, wh = 50;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        // 计算左上角坐标
        int left = cx - (ww / 2);
        int top = cy - (wh / 2);

        // 计算右下角坐标
        int right = cx + (ww / 2);
        int bottom = cy + (wh / 2);

        // 计算中心点在裁剪区域中的位置
        int centerX = ww / 2;
        int centerY = wh / 2;
        // 处理水平方向
        if (left < 0) {
            // Example: cx=100 gives left=-30, so the box moves to 0..260 and centerX becomes
            // 130-30=100, still cx measured from the new left.
            right += Math.abs(left);
            // 中心点需要相应左移
            centerX = ww / 2 - Math.abs(left);
            left = 0;
        } else if (right > metric.widthPixels) {
            // Example on a display 1080 wide: cx=1000 gives right=1130 and overflow 50, so the box
            // becomes 820..1080 and centerX 180, again cx minus left.
            int overflow = right - metric.widthPixels;
            left -= overflow;
            right = metric.widthPixels;
            // 中心点需要相应右移
            centerX = ww / 2 + overflow;
        }
        // 处理垂直方向
        if (top < 0) {
            bottom += Math.abs(top);
            // 中心点需要相应上移
            centerY = wh / 2 - Math.abs(top);
            top = 0;
        } else if (bottom > metric.heightPixels) {
            int overflow = bottom - metric.heightPixels;
            top -= overflow;
            bottom = metric.heightPixels;
            // 中心点需要相应下移
            centerY = wh / 2 + overflow;
        }
        return new int[]{left, top, right, bottom, centerX, centerY};
    }

    /**
     * Reads with OCR the word box that contains the point inside a cropped screenshot. Returns an
     * empty string for a null activity or a failed capture, and null when training data is
     * missing, no box is found, no box contains the point, or an error occurs.
     */
    public String recognizeTextAt(Activity activity, int cx, int cy) {
        if (activity == null) return "";

        try {
            // 计算作用域
            int[] bounds = computePopupBounds(activity, cx, cy);
            Bitmap screenshot = captureWindowArea(activity, bounds);
            if (screenshot == null) return "";
            // 检查是否存在ocr训练包
            boolean has = ConfigPreferences.hasTessData();
            // Without training data, the stored documents version is reset before the toast and
            // the null return.
            if (!has) {
                ConfigPreferences.resetDocumentsVersion();
                ToastUtils.showWithDuration(R.string.orc_dir_lose, Toast.LENGTH_SHORT);
                return null;
            }
            TessBaseAPI tessApi = new TessBaseAPI();
            String detectedWord = null;

            try {
                // 初始化并配置Tesseract
                String datapath = StorageDirs.getDocumentsDirectory() + File.separator;
                String language = "eng";

                // Tesseract's data path is the folder holding its tessdata directory, given with a
                // trailing separator, and English data is loaded.
                tessApi.init(datapath, language);
                tessApi.setImage(screenshot);
                //获取文字位置信息
                Pixa pixa = tessApi.getWords();
                ArrayList<Rect> rectangles = pixa.getBoxRects();
                // The box list is taken before the Pixa is recycled; the boxes use the crop's
                // coordinates, the same space as bounds[4] and bounds[5].
                pixa.recycle();
                if (rectangles == null || rectangles.isEmpty()) return null;
                // 查找包含中心点的矩形区域
                int targetIndex = -1;
                // The first box that contains the point wins, edges included.
                for (int i = 0; i < rectangles.size(); i++) {
                    Rect rect = rectangles.get(i);
                    if (bounds[4] >= rect.left && bounds[4] <= rect.right &&
                        bounds[5] >= rect.top && bounds[5] <= rect.bottom) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex >= 0) {// 如果找到包含中心点的矩形区域
                    // Limiting recognition to that box returns only that word's text.
                    tessApi.setRectangle(rectangles.get(targetIndex));
                    detectedWord = tessApi.getUTF8Text();
                }
            } finally {
                // The screenshot and the engine are freed on every path, including the early
                // return when no boxes are found.
                screenshot.recycle();
                tessApi.end();
            }

            return detectedWord;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The inflated view is the root that show and update later search for the title, content,
     * sound mark and buttons.
     */
    private void initPopup(Context context) {
        // 创建PopupWindow的视图
        View popupView = LayoutInflater.from(context).inflate(R.layout.word_popup_word_info3, null);

        // 创建PopupWindow实例
        popup = new PopupWindow(popupView);

        // 设置PopupWindow的宽度和高度
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Core 1, max 3, queue of 1024: extra threads start only once the queue is full, and a task
     * beyond that throws RejectedExecutionException under AbortPolicy.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            ThreadFactory threadFactory = WordPopup::newThread;

            executor = new ThreadPoolExecutor(1, 3, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        }
    }

    /**
     * Every worker thread gets the same name.
     */
    private static Thread newThread(Runnable runnable) {
        return new Thread(runnable, "p");
    }

    private static void startPlayer(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Clears the single-word flag before dismissing; does nothing when the popup is already
     * hidden, so repeated calls are harmless.
     */
    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            SelectContentMenuProvider.singleWordMode = false;
            popup.dismiss();
        }
    }

    /**
     * Sound listener set by update; same behaviour as onSoundClick.
     */
    @SensorsDataInstrumented
    private void onSoundPlayClick(View v) {
        fetchAndPlaySound();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collect listener set by show; same behaviour as onCollectClick.
     */
    @SensorsDataInstrumented
    private void onCollectTap(View v) {
        collectWord(word.title, word.content, "0");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ding listener set by show; same toggle as onDingClick.
     */
    @SensorsDataInstrumented
    private void onDingTap(View v) {
        pinned = !pinned;
        if (pinned) {
            dingView.setImageResource(R.mipmap.ic_ding_checked);
            handler.removeCallbacksAndMessages(null);
        } else {
            dingView.setImageResource(R.mipmap.ic_ding_normal);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        SelectContentMenuProvider.singleWordMode = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends title, content and flag to the word-book API in the background, then parses the reply
     * on the UI thread; as an inner class it reads the popup's collectView when the task finishes.
     */
    private class CollectTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return DorvebexApi.syncWordBook(context, params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 任务开始时禁用收藏按钮
            if (collectView != null) {
                // Disabled during the request so a second tap cannot start a duplicate.
                collectView.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // 任务结束时无论成功失败都启用收藏按钮
            if (collectView != null) {
                collectView.setEnabled(true);
            }
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showShort("操作失败");
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // Success needs both a true success field and a data object; the button then
                    // stays disabled with the checked icon until show or update resets it.
                    if (json.getBoolean("success") && json.has("data")) {
                        collectView.setEnabled(false);
                        collectView.setImageResource(R.mipmap.ic_fav_checked);
                        // lastUpdateTime from the reply is stored under pdf_word_collect_time in
                        // the user preferences.
                        long lastUpdateTime = json.getJSONObject("data").getLong("lastUpdateTime");
                        // 保存单词本的更新时间
                        ConfigPreferences.userConfig.edit().putLong("pdf_word_collect_time", lastUpdateTime).apply();
                    } else {
                        if (json.has("msg")) {
                            ToastUtils.showShort(json.getString("msg"));
                        } else {
                            ToastUtils.showShort("单词本同步错误,请检查网络");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a reply missing success or lastUpdateTime, is only logged
                    // and shows no toast.
                    LogUtil.logInfo(LOG_TAG, "--> CollectTask onPostExecute 数据解析失败 catch JSONException: " + e.getLocalizedMessage());
                }
            }
        }
    }
}
