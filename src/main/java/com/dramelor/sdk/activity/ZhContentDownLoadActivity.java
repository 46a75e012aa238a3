/*
 * Shows a progress screen while the Content passed in the intent is downloaded, then opens a
 * viewer for it. initView must run before initData, because it records the start time, reads the
 * Content and binds the views that initData's callbacks use. initData makes two independent
 * requests. One fetches advertisements, and the first one becomes the screen's background image
 * and click target. The other is a permission check: a non-negative type starts the download
 * listener, whose callbacks update the progress bar and, on success, open the PDF or web viewer
 * and close this screen. A negative type shows the returned message and closes the screen.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DramelorSdkImpl;
import app.util.FileUtils;
import app.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhWebActivity;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import image.ImageLoadCallback;

import java.util.Date;
import java.util.List;

public class ZhContentDownLoadActivity extends ZhBaseActvity {

    public ProgressBar progressBar;
    public TextView goingToView, tv_pro;
    /**
     * Set in initView; onDownLoadSucceed compares against it so the screen stays up for at least
     * 2000 ms from opening.
     */
    public long startTime;
    public FrameLayout rootLayout;
    /**
     * Deserialized from the "intent_content" extra; the permission check overwrites its type, and
     * the object is then forwarded to the next screen under the same key.
     */
    public Content content;
    @Override
    public int getLayout() {
        return R.layout.zh_activity_download;
    }

    @Override
    public void initData() {

        DramelorSdkImpl.getInstance().getAdvertisementRead(new OnLoadListener<Advertisement>() {
            @Override
            public void onLoadError(String msg) {
            }

            @Override
            public void onLoadSucceed(final List<Advertisement> list, int totleCount) {
                // Only the first advertisement is used; an empty list leaves the layout
                // unclickable with its default background.
                if (list.size() > 0) {
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://portal.example");
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                            // Reports a type 5 event keyed by the advertisement's title, after the
                            // browser intent has been started.
                            Event event = new Event();
                            event.setType(5);
                            event.setThirdId(list.get(0).getTitle());
                            event.setCreateTime(new Date(System.currentTimeMillis()));
                            FileUtils.reportStatistics(event);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    String imageUri = list.get(0).getMdownloadurl();
                    ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                            // Wraps the decoded bitmap as a drawable so it can be the
                            // FrameLayout's background rather than an ImageView's content.
                            BitmapDrawable db = new BitmapDrawable(loadedImage);
                            rootLayout.setBackground(db);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }
                    };
                    // Loads the bitmap without binding it to a view (at the configuration's max
                    // image size and default options), so onLoadingComplete sets it as the
                    // background itself.
                    imageLoader.loadImage(imageUri, imageLoadCallback);
                }
            }
        });
        // A type of 0 or more grants access and names the content kind; a negative type carries a
        // message to show before closing.
        DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String msg) {
                DramelorSDK.Log("type:"+type);
                if(type>=0){
                    // Writing the granted type back into content is what later selects between the
                    // PDF and web viewers.
                    content.setType(type);
                    // The label shows which kind of content is being entered, for example type 2
                    // gives the past-issue PDF label.
                    goingToView.setText(getTypeLabel(type));
                    DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(content, new OnContentDownLoadListener() {
                        @Override
                        public void onDonnLoadStart() {
                            // Download callbacks may arrive off the main thread, so every view
                            // update is posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(0);
                                    tv_pro.setText("0%");
                                }
                            });
                        }

                        @Override
                        public void onDownLoadError(String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(0);
                                    tv_pro.setText("0%");
                                    // On failure the progress is reset, the error text is shown,
                                    // and the screen closes without opening a viewer.
                                    ToastUtils.showToast(mContext, error);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onDownLoadSucceed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(100);
                                    tv_pro.setText("100%");
                                }
                            });
                            // Keep this screen up for at least two seconds after it was opened
                            while (true){

                                if (System.currentTimeMillis() - startTime > 2000){
                                    break;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(100);
                                    tv_pro.setText("100%");
                                    // Only type 2 opens the PDF viewer; types 0, 1 and 3 and any
                                    // other value open the web viewer.
                                    if (content.getType() == 2) {
                                        Intent intent = new Intent(mContext, ZhPdfActivity.class);
                                        intent.putExtra("intent_content", content);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(mContext, ZhWebActivity.class);
                                        intent.putExtra("intent_content", content);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownLoading(final long finishedLength, final long sumLength) {
                            DramelorManager.Log("正在下载：" + finishedLength + ":" + sumLength);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast to double avoids integer division; for example, 512
                                    // of 2048 bytes gives 0.25 × 100 = 25, shown as "25%".
                                    int progress = (int) (((double) finishedLength / sumLength) * 100);
                                    progressBar.setProgress(progress);
                                    tv_pro.setText(progress + "%");
                                }
                            });
                        }
                    });
                }else{
                    ToastUtils.showToast(DramelorManager.getContext(),msg);
                    finish();
                }
            }
        });
    }


    /**
     * Maps the four known content types to the heading shown while entering; any other value
     * returns an empty string, leaving the heading blank.
     */
    public final String getTypeLabel(int type) {
        if (type == 0) {
            return "正在进入现刊正文";
        }else if (type == 1) {
            return "正在进入现刊试读";
        }else if (type == 2) {
            return "正在进入过刊正文PDF";
        }else if (type == 3) {
            return "正在进入过刊试读";
        }else return "";
    }

    @Override
    public void initView() {
        // Recorded before anything else so the two-second minimum counts from the moment the views
        // are set up.
        startTime = System.currentTimeMillis();
        // Lets the layout draw behind the status bar, which is made transparent so the background
        // image reaches the top edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        content = (Content) this.getIntent().getSerializableExtra("intent_content");
        int type = content.getType();
        progressBar = (ProgressBar) this.findViewById(R.id.pb_main_download);
        goingToView = (TextView) this.findViewById(R.id.tv_goingto);
        tv_pro = (TextView) this.findViewById(R.id.tv_pro);
        rootLayout = (FrameLayout) this.findViewById(R.id.root);
        ImageView bg = (ImageView) this.findViewById(R.id.bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
