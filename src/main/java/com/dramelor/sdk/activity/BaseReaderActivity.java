/*
 * Runs a reading screen that shows one Content in a ZhHtmlView and surrounds it with a full-screen
 * toolbar overlay, a menu dialog, outline and author pop-ups and a text-style panel. initView
 * reads the Content from the launching Intent and copies its id and type, and type then decides
 * which toolbar buttons and menu actions are offered. onResume refreshes the like and bookshelf
 * flags on background threads, and showPopwindowStatebar reads those flags to pick button icons
 * each time it opens the overlay. Text size, background choice and liked or shelved state are
 * written to PrefsStore or the download DAO so they outlive the screen. onDestroy releases the web
 * view and reports the statistics Event started in initView.
 */
package com.dramelor.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnAddBookListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.MyCagegory;
import com.dramelor.sdk.inter.OnSendEmailListener;
import com.dramelor.sdk.view.ZhChangeTextSizeView;
import com.dramelor.sdk.view.ZhPopWindow_author;
import com.dramelor.sdk.view.ZhPopWindow_title;
import com.dramelor.sdk.view.ZhRefrechDialog;
import com.dramelor.sdk.view.Zh_Email_Choose;
import com.dramelor.sdk.view.Zh_HtmlToorBar_Bottom_LinearLayout;
import com.dramelor.sdk.view.Zh_HtmlToorBar_Top_LinearLayout;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AesEncrypter;
import app.core.AppUtils;
import app.core.PrefsStore;
import app.util.FileUtils;
import app.util.ToastUtils;
import http.StringCallback;
import db.DaoProvider;
import model.Response;
import http.HttpBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for reader screens; it fills ZhBaseActvity's hooks getLayout and initView and
 * leaves doBeforeSetLayout and initData empty for subclasses to use.
 */
public abstract class BaseReaderActivity extends ZhBaseActvity {

    /**
     * Never assigned in this class, so a subclass must set it before the toolbar, font-size or
     * colour handlers run, or those calls throw NullPointerException; onDestroy is the only place
     * that checks it for null.
     */
    public ZhHtmlView webView;
    /**
     * Copied from the Content in initView; 0 and 1 share one toolbar layout, 2 and 3 each have
     * their own, any other value leaves both rows empty; references open only for 0 and email only
     * for 0 or 2.
     */
    public int type = 0;
    /**
     * Content id copied in initView; it is the value appended to the share link.
     */
    public String id = "";
    /**
     * True when the local store has this content marked as liked; written on background threads by
     * reFreshZan and ZanToggleTask and read on the UI thread to choose the like icon.
     */
    public boolean isZan = false;
    /**
     * Written by reFreshAddBook from the host's OnAddBookListener and by AddBookTask; AddBookTask
     * only writes to the store while it is false.
     */
    public boolean isInBook = false;
    /**
     * Taken from the "intent_content" extra in initView; almost every handler dereferences it
     * without a null check.
     */
    public Content content;


    /**
     * Type 0 shows the reference HTML in a dialog that is created on first use and reused
     * afterwards; every other type only gets a toast saying the trial page cannot show references.
     */
    public void showReference(String html) {

        if (type == 0) {
            if (zhRefrechDialog == null) {
                zhRefrechDialog = new ZhRefrechDialog(mContext);
            }
            zhRefrechDialog.setTv_view(html, 16);
            zhRefrechDialog.show();
        } else {
            ToastUtils.showToast(mContext, "试读页不支持查看参考文献");
        }

    }


    /**
     * The single place where textSize reaches the web view, so callers must update textSize first.
     */
    private void setHtmlTextSize() {
        DramelorSDK.Log("textSize" + textSize + "" + textSize);
        webView.setTextSize(textSize);
    }

    /**
     * Grows the font by one step only while the displayed level is below 7; the new size is saved
     * under "web_text_size" before it is applied so initHtmlTextSize restores it next time. From
     * the default 24 (level 4), three taps give 30 (level 7) and a fourth is refused.
     */
    public void setMoreBigFont() {
        DramelorSDK.Log(textSize + "textSize");
        if (getshowTextSize() < 7) {
            textSize += textSize_space;
            PrefsStore.instance.putInt("web_text_size", textSize);


            setHtmlTextSize();

        } else {
            ToastUtils.showToast(mContext, "");
        }

    }

    /**
     * Mirror of setMoreBigFont with a floor at level 1: from 24 three taps give 18 (level 1) and
     * further taps are refused.
     */
    public void setMoreSmallFont() {
        DramelorSDK.Log(textSize + "textSize");
        if (getshowTextSize() > 1) {
            textSize -= textSize_space;
            PrefsStore.instance.putInt("web_text_size", textSize);

            setHtmlTextSize();

        } else {
            ToastUtils.showToast(mContext, "");
        }
    }


    /**
     * Raw size handed to the web view, stepped by textSize_space; the level shown to the user
     * comes from getshowTextSize.
     */
    public int textSize;
    /**
     * Level 4 in the user-facing scale corresponds to this size.
     */
    public static final int Defort_textSize = 24;
    public static final int textSize_space = 2;

    /**
     * Not called in this class; a subclass must call it after webView is set, otherwise the saved
     * size is never applied.
     */
    public void initHtmlTextSize() {
        textSize = PrefsStore.instance.getInt("web_text_size", Defort_textSize);
        setHtmlTextSize();
    }

    /**
     * Index into arrColor of the chosen background; swatch taps write it and save it under
     * "READ_STYLE_BG_COLOR", but this class never reads that key back, so the field starts at 0
     * unless a subclass restores it.
     */
    public int bgColorSelectIndex;
    /**
     * Replaced with a new instance on every outline request; the previous instance is dropped.
     */
    public ZhPopWindow_title zhPopWindow_title;
    public ZhPopWindow_author zhPopWindow_author;


    /**
     * Created on the first showReference call and reused after that.
     */
    public ZhRefrechDialog zhRefrechDialog;

    /**
     * Menu dialog built once by showMenu; its click listeners stay attached for the life of the
     * activity.
     */
    public Dialog mShareDialog;
    /**
     * Not assigned here; while null, the author button only shows a toast.
     */
    public Author author;
    /**
     * Not assigned here; the outline button needs its chapter list to be non-empty.
     */
    public MyCagegory myCagegory;


    /**
     * One entry per colour swatch; the spacing formula in showTextStylePopwindow assumes exactly
     * six entries.
     */
    public String[] arrColor = new String[]{"", "", "", "", "", ""};

    /**
     * Maps the raw size to a 1–7 level as (textSize − 24) / 2 + 4; for example 20 gives −4 / 2 + 4
     * = 2. Java integer division truncates toward zero, so odd sizes 23 and 25 both show level 4.
     */
    private int getshowTextSize() {
        return (textSize - Defort_textSize) / textSize_space + 4;
    }


    /**
     * Builds the panel only on the first call and reuses it later, so the swatches, size buttons
     * and brightness slider are wired up just once.
     */
    private void showTextStylePopwindow() {

        if (popupTextStyle == null) {

            popupTextStyle = new PopupWindow();
            View ppWindow = View.inflate(mContext, R.layout.zh_dialog_html_textstyle, null);
            LinearLayout color_selecter = (LinearLayout) ppWindow.findViewById(R.id.color_selecter);
            int color_sec_margin_dp = 20;
            int color_width_dp = 28;
            int color_sec_margin = FileUtils.dpToPx(mContext, color_sec_margin_dp);
            int color_width = FileUtils.dpToPx(mContext, color_width_dp);


            WindowManager wm = (WindowManager) this.mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Spreads the width left after the two outer margins and six swatches over the five
            // gaps; on a 1080 px, 3× density screen that is (1080 − 120 − 504) / 5 = 91 px per
            // gap.
            int three_margin = (outMetrics.widthPixels - 2 * color_sec_margin - color_width * 6) / 5;
            for (int i = 0; i < arrColor.length; i++) {
                View view = new View(mContext);
                // The tag carries the swatch index that the click handler reads back, so all
                // swatches can share the same handler code.
                view.setTag(i);
                color_selecter.addView(view);
                view.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(mContext, 11), Color.parseColor(arrColor[i]), true, 0));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(color_width, color_width);
                if (i == 0) {
                    // Only the first swatch gets the outer margin; each later swatch gets the
                    // computed gap.
                    layoutParams.setMarginStart(color_sec_margin);
                } else {
                    layoutParams.setMarginStart(three_margin);
                }
                view.setLayoutParams(layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {


                        // The click already arrives on the UI thread, so runOnUiThread runs this
                        // block at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int index = (int) view.getTag();
                                // Web view, status bar and stored index are updated together so
                                // the overlay's dismiss handler can restore the same colour from
                                // bgColorSelectIndex.
                                webView.setBgColor(arrColor[index]);
                                setStatebarColor(arrColor[index]);

                                bgColorSelectIndex = index;
                                PrefsStore.instance.putInt("READ_STYLE_BG_COLOR", index);
                            }
                        });


                    }
                });
            }

            TextView to_addtextsize = (TextView) ppWindow.findViewById(R.id.to_addtextsize);
            TextView textsize = (TextView) ppWindow.findViewById(R.id.textsize);


            to_addtextsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Posting to the web view runs the resize after the current click finishes;
                    // the label is then set from the new level, so it does not move when the limit
                    // refuses the change.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            setMoreBigFont();
                            textsize.setText(getshowTextSize()+"");
                        }
                    });

                }
            });
            to_addtextsize.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(mContext, 5), Color.parseColor(""), false, 2));
            // Shows the starting level when the panel is first built.
            textsize.setText(getshowTextSize()+"");


            TextView to_jiantextsize = (TextView) ppWindow.findViewById(R.id.to_jiantextsize);
            to_jiantextsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            setMoreSmallFont();
                            textsize.setText(getshowTextSize()+"");
                        }
                    });

                }
            });
            to_jiantextsize.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(mContext, 5), Color.parseColor(""), false, 2));

            ZhChangeTextSizeView changlight = (ZhChangeTextSizeView) ppWindow.findViewById(R.id.changlight);
            ContentResolver contentResolver = mContext.getContentResolver();
            // Stays 0 if the system brightness setting cannot be read, and the slider then starts
            // at 0.
            int normal = 0;
            try {
                normal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            changlight.setBright(normal);


            // The slider level is written into this window's brightness as level / 255, so 128
            // gives about 0.50; this overrides the window only and leaves the system brightness
            // value as it is.
            changlight.setOnchangeListener(new ZhChangeTextSizeView.OnchangeListener() {
                @Override
                public void onChange(final int level) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //参数设置
                            Activity activity = (Activity) mContext;
                            int value = level;

                            ContentResolver contentResolver = activity.getContentResolver();

                            try {
                                // Automatic mode is switched to manual in the system settings;
                                // that write needs the modify-system-settings permission, which is
                                // why the text-style button checks Settings.System.canWrite before
                                // it opens this panel.
                                int mode = Settings.System.getInt(contentResolver,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE);

                                //判断是否为自动调节-如果是则修改为手动调节
                                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                                    Settings.System.putInt(activity.getContentResolver(),
                                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                }
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }

                            //获取窗口对象（Window类 抽象类，Activity类中实现）
                            Window window = activity.getWindow();
                            //获取参数对象
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            //设置亮度
                            float light = value * (1 / 255.0f);
                            layoutParams.screenBrightness = light;
                            //将参数对象设置给当前窗口对象
                            window.setAttributes(layoutParams);
                        }
                    });

                }
            });

            // Focusable together with outside-touchable lets a tap outside the panel or the back
            // key dismiss it.
            popupTextStyle.setContentView(ppWindow);
            popupTextStyle.setOutsideTouchable(true);
            popupTextStyle.setFocusable(true);
            popupTextStyle.setAnimationStyle(R.style.zh_bottomn_to_top);
            popupTextStyle.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupTextStyle.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupTextStyle.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // parent is assigned in showPopwindowStatebar, and that overlay's text-style button is the
        // only caller here, so parent is already set whenever this line runs.
        popupTextStyle.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Both pop-ups are built lazily and kept for reuse.
     */
    public PopupWindow popupTextStyle;
    public PopupWindow popupWindowStatebar;
    /**
     * Root of the decor view, set when the overlay is first built; both pop-ups are anchored to
     * its bottom.
     */
    public View parent;


    /**
     * Reset to false whenever the overlay is dismissed; nothing in this class sets it to true.
     */
    public boolean isEditState = false;

    /**
     * Builds the author pop-up with the current background colour; no other call is made on it
     * here.
     */
    private void showAuthor() {


        //显示作者
        if (author != null) {
            zhPopWindow_author = new ZhPopWindow_author(mContext, author, Color.parseColor(arrColor[bgColorSelectIndex]));

        } else {
            ToastUtils.showToast(mContext, "此资源不包含作者");
        }

    }

    /**
     * The outline needs a category that has a non-empty chapter list; tapping a chapter scrolls
     * the web view to the id that the pop-up passes back.
     */
    private void showTitle() {
        if (myCagegory == null || myCagegory.getList_chapters() == null || myCagegory.getList_chapters().size() <= 0) {
            ToastUtils.showToast(mContext, "此资源不包含提纲");
        } else {
            zhPopWindow_title = new ZhPopWindow_title(mContext, myCagegory.getList_chapters(), Color.parseColor(arrColor[bgColorSelectIndex]));
            zhPopWindow_title.setOnclickListen(new ZhPopWindow_title.OnClickIdListen() {
                @Override
                public void onClickId(String id) {
                    webView.moveToId(id);

                }
            });
        }


    }

    /**
     * The menu dialog is built on the first call and only re-shown afterwards; its actions are the
     * bookshelf screen, email, share and cancel.
     */
    private void showMenu() {
        if (mShareDialog == null) {
            mShareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setCancelable(true);
            Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.zh_bottomn_to_top); // 添加动画

            View mShareView = View.inflate(this, R.layout.zh_dialog_html_menu, null);

            mShareView.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mShareDialog && mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }
            });
            mShareView.findViewById(R.id.zh_html_shuja).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ZhMeActivity and then closes the menu.
                    Intent intent = new Intent(mContext, ZhMeActivity.class);
                    mContext.startActivity(intent);
                    mShareDialog.dismiss();
                }
            });

            mShareView.findViewById(R.id.zh_html_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Email is offered only for types 0 and 2; every other type gets a toast
                    // instead.
                    if (type != 0 && type != 2) {
                        ToastUtils.showToast(mContext, "");
                    } else {
                        Zh_Email_Choose zh_email_choose = new Zh_Email_Choose(mContext);
                        zh_email_choose.show();
                        zh_email_choose.setOnChooseEmail(new Zh_Email_Choose.OnChooseEmail() {
                            @Override
                            public void onChooseEmail(String email) {
                                mShareDialog.dismiss();
                                // An empty choice from the chooser sends the user to
                                // showEmailDialg to type a new address.
                                if (TextUtils.isEmpty(email)) {
                                    showEmailDialg();
                                } else {
                                    // Sends the content to the chosen address; both result
                                    // callbacks toast through the application context, so they do
                                    // not depend on this activity still being on screen.
                                    DramelorSDK.getDramelorApiInstance().toSendEmail(email, content,
                                            new OnSendEmailListener() {
                                                @Override
                                                public void onSendEmailError(String error) {
                                                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onSendEmailSucceed() {
                                                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                                }

                                            });
                                }
                            }
                        });

                    }

                }
            });
            mShareView.findViewById(R.id.zh_html_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();

                    // Reads the private onShareListener field of the DramelorApi instance by
                    // reflection; if the field is missing or cannot be read, the error is only
                    // printed and nothing is shared.
                    DramelorApi api = DramelorSDK.getDramelorApiInstance();
                    Class c = api.getClass();
                    Field field = null;
                    try {
                        field = c.getDeclaredField("onShareListener");
                        field.setAccessible(true);
                        OnShareListener onShareListener = (OnShareListener) field.get(api);
                        if (onShareListener != null) {
                            // The share link carries the content id as the cmaid parameter next to
                            // a fixed linkin_type.
                            StringBuilder symbol = new StringBuilder("http://share.reader.example/LinkIn.do?");
                            symbol.append("linkin_type=sdk");
                            symbol.append("&cmaid=");
                            symbol.append(id);
                            onShareListener.onShareContent(content.getTitle(), symbol.toString(), mContext);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    mShareDialog.dismiss();

                }
            });

            window.setContentView(mShareView);

            // The width is set after the content view so the sheet spans the full screen width.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mShareDialog.show();
    }

    /**
     * Asks for an address in a plain EditText inside an AlertDialog; the positive button closes
     * the menu dialog before it acts on the input.
     */
    private void showEmailDialg() {
        final EditText emailInput = new EditText(mContext);
        emailInput.setHint("");
        new androidx.appcompat.app.AlertDialog.Builder(mContext).setTitle("")
                .setView(emailInput)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mShareDialog.dismiss();
                        if (emailInput.getText().toString().trim().matches("")) {
                            //去请求
                            ToastUtils.showToast(mContext, "已请求后台处理，您可以暂时先处理其他事宜");

                            /**
                             * 保存一下邮箱,取出用户的邮箱字符串
                             */
                            String strEmail = PrefsStore.instance.getStringOrEmpty("useremail");
                            // Saved addresses form a comma-separated list under "useremail" with
                            // the newest first: stored "a@x" plus new "b@y" becomes "b@y,a@x";
                            // repeats are not checked.
                            if ("".equals(strEmail)) {
                                strEmail = emailInput.getText().toString().trim();
                                PrefsStore.instance.putString("useremail", strEmail);
                            } else {
                                strEmail = emailInput.getText().toString().trim() + "," + strEmail;
                                PrefsStore.instance.putString("useremail", strEmail);
                            }

                            // The address typed in the field is sent, not the saved list.
                            DramelorSDK.getDramelorApiInstance().toSendEmail(emailInput.getText().toString().trim(), content,
                                    new OnSendEmailListener() {
                                        @Override
                                        public void onSendEmailError(String error) {
                                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();

                                        }

                                        @Override
                                        public void onSendEmailSucceed() {
                                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();

                                        }

                                    });

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "", Toast.LENGTH_LONG).show();
                        }

                    }
                }).setNegativeButton("", null).show();
    }

    /**
     * The store is touched off the UI thread; the button view is passed along so the result can be
     * posted back to it.
     */
    private void toAddBook(View v) {
        AppUtils.runInBackground(new AddBookTask(this, v));
    }

    /**
     * Adds the content to the bookshelf once; a second tap while isInBook is true only shows a
     * toast.
     */
    private static class AddBookTask implements Runnable {

        private final BaseReaderActivity activity;
        private final View view;

        public AddBookTask(BaseReaderActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            if (activity.isInBook) {
                view.post(new AddBookExistsTask(this));
            } else {
                // content0 holds only the id and acts as the query template for the content's row.
                Content content0 = new Content();
                content0.setContent_id(activity.content.getContent_id());
                // The flag is set on the shared Content before it is written, so the inserted or
                // updated row records it as shelved.
                activity.content.setIsInBook(1);
                // No matching row means insert; otherwise every row with this id is updated from
                // the Content.
                if (DaoProvider.getDownloadDao().query(content0).size() == 0) {
                    DaoProvider.getDownloadDao().insert(activity.content);
                } else {
                    DaoProvider.getDownloadDao().update(activity.content, content0);
                }

                // Set on the background thread before the success task is posted to the view.
                activity.isInBook = true;
                view.post(new AddBookSucceedTask(this));
            }
        }

    }

    /**
     * Posted to the button view so the toast appears on the UI thread.
     */
    private static class AddBookExistsTask implements Runnable {

        private final AddBookTask task;

        public AddBookExistsTask(AddBookTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            ToastUtils.showToast(task.activity.mContext, "已经在书架了！");
        }

    }

    /**
     * Runs on the UI thread through view.post, where it shows the toast and switches the button to
     * the shelved icon.
     */
    private static class AddBookSucceedTask implements Runnable {

        private final AddBookTask task;

        public AddBookSucceedTask(AddBookTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            ToastUtils.showToast(task.activity.mContext, "加入书架成功！");
            task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable.zh_addbooked));
        }

    }


    /**
     * Treats the content as liked only if a stored row has both this id and isZan = 1, and copies
     * the result into isZan and the Content; the icon follows on the next showPopwindowStatebar
     * call.
     */
    private void reFreshZan() {
        if (content != null) {
            AppUtils.runInBackground(new Runnable() {
                public void run() {
                    // 查询本文是否已点赞
                    Content content = new Content();
                    content.setIsZan(1);
                    content.setContent_id(BaseReaderActivity.this.content.getContent_id());
                    if (DaoProvider.getDownloadDao().query(content).size() == 0) {
                        isZan = false;
                        BaseReaderActivity.this.content.setIsZan(0);
                    } else {
                        isZan = true;
                        BaseReaderActivity.this.content.setIsZan(1);
                    }
                }
            });
        }
    }

    /**
     * Asks the host app's OnAddBookListener, read by reflection from DramelorApi, whether the
     * content is shelved; with no listener, or if reflection fails, isInBook keeps its previous
     * value.
     */
    private void reFreshAddBook() {
        if (content != null) {
            AppUtils.runInBackground(new Runnable() {
                public void run() {
                    DramelorApi api = DramelorSDK.getDramelorApiInstance();
                    Class c = api.getClass();
                    Field field = null;
                    try {
                        field = c.getDeclaredField("onAddBookListener");
                        field.setAccessible(true);
                        OnAddBookListener onAddBookListener = (OnAddBookListener) field.get(api);
                        if (onAddBookListener != null) {
                            isInBook = onAddBookListener.isInBookStore(content);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public int getLayout() {
        return R.layout.zh_activity_web;
    }

    @Override
    public void doBeforeSetLayout() {

    }

    /**
     * Like button and bookshelf button; they stay null until the overlay is first built and are
     * re-iconed on every showPopwindowStatebar call.
     */
    public View view5;
    public View view6;
    /**
     * Statistics record for this visit: type 9 and the content id are set in initView, the end
     * time in onDestroy.
     */
    public Event event = new Event();
    @Override
    public void initView() {
        long enter_activity_sjj = System.currentTimeMillis();


        content = (Content) getIntent().getSerializableExtra("intent_content");
        id = content.getContent_id();
        type = content.getType();

        event.setType(9);
        event.setThirdId(content.getContent_id());

        // The create time marks when the screen was entered, and onDestroy pairs it with an end
        // time.
        event.setCreateTime(new Date());


    }

    /**
     * Set from the navigation-bar check the first time the overlay is built; NavBarhei is not
     * written in this class.
     */
    public boolean isShowNavBar = true;
    public int NavBarhei = 0;

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destory();
        }
        super.onDestroy();
        event.setEndTime(new Date());
        FileUtils.reportStatistics(event);

    }

    @Override
    public void onResume() {
        // Both flags are re-read every time the screen returns to the front, so changes made
        // elsewhere reach the icons the next time the overlay opens.
        super.onResume();
        reFreshZan();
        reFreshAddBook();
    }


    /**
     * The colour string is parsed with Color.parseColor, which throws IllegalArgumentException for
     * text it cannot parse.
     */
    public void setStatebarColor(String backgroundColor) {
        //状态栏颜色设置
        int colorable = Color.parseColor(backgroundColor);
        FileUtils.setStatusBarColor(this, colorable);
    }

    /**
     * Builds the overlay only on the first call; every call then refreshes the like and bookshelf
     * icons and shows it.
     */
    public void showPopwindowStatebar() {
        if (popupWindowStatebar == null) {
            //判断是否显示了虚拟导航栏
            Context context = mContext;
            boolean hasNavBar = false;
            if (context != null) {
                // A navigation bar is assumed when the visible frame height differs from the real
                // screen height minus the status bar: with a real height of 2340, a status bar of
                // 80 and a visible height of 2130, 2260 ≠ 2130 gives true.
                Rect rect = new Rect();
                try {
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int visibleHeight = rect.height();
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    int realHeight;
                    try {
                        // getRealMetrics is called by reflection; if that fails, realHeight is 0
                        // and the comparison reports a bar unless the visible height equals minus
                        // the status-bar height.
                        Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                                .invoke(display, realMetrics);
                        realHeight = realMetrics.heightPixels;
                    } catch (Exception e) {
                        e.printStackTrace();
                        realHeight = 0;
                    }
                    if (visibleHeight != realHeight - statusBarHeight) {
                        hasNavBar = true;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            isShowNavBar = hasNavBar;

            popupWindowStatebar = new PopupWindow();
            // The anchor for both pop-ups; showTextStylePopwindow relies on it being set here.
            parent = getWindow().getDecorView().getRootView();
            View ppWindow = View.inflate(mContext, R.layout.zh_popwindow_html_up, null);
            final LinearLayout searchview = (LinearLayout) ppWindow.findViewById(R.id.searchview);
            final LinearLayout top_bar = (LinearLayout) ppWindow.findViewById(R.id.top_bar);
            final EditText et_search = (EditText) ppWindow.findViewById(R.id.et_search);

            //搜索
            final View searchView = new TextView(mContext);
            searchView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_search));
            searchView.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    top_bar.setVisibility(View.GONE);
                    searchview.setVisibility(View.VISIBLE);
                    et_search.setText("");
                    et_search.setFocusable(true);
                    et_search.setFocusableInTouchMode(true);
                    et_search.requestFocus();
                    FileUtils.showKeyboard(et_search, mContext);
                }
            });

            //更多
            final View moreView = new TextView(mContext);
            moreView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_more));
            moreView.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowStatebar.dismiss();
                    showMenu();
                }
            });

            //提纲
            final View menuView = new TextView(mContext);
            menuView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_menu));
            menuView.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowStatebar.dismiss();
                    showTitle();
                }
            });

            //作者
            final View authorView = new TextView(mContext);
            authorView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_author));
            authorView.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowStatebar.dismiss();
                    showAuthor();
                }
            });

            //文字样式，调节亮度前需要修改系统设置的权限
            final View textStyleView = new TextView(mContext);
            textStyleView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_textstyle));
            textStyleView.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            textStyleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.System.canWrite(BaseReaderActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("");
                        builder.setMessage("我们的应用需要您授权\"修改系统设置\"的权限,请点击\"设置\"确认开启");
                        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popupWindowStatebar.dismiss();
                            }
                        });
                        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                                        Uri.parse("package:" + getPackageName()));
                                // Request code 1000 starts the permission screen; this class does
                                // not handle the result, so the user taps the button again after
                                // granting.
                                startActivityForResult(intent, 1000);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        popupWindowStatebar.dismiss();
                        showTextStylePopwindow();
                    }
                }
            });

            //点赞
            view5 = new TextView(mContext);
            view5.setBackground(mContext.getResources()
                    .getDrawable(isZan ? R.drawable.zh_html_zaned : R.drawable.zh_html_zan));
            view5.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            view5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddZan(view5);
                }
            });

            //加入书架
            view6 = new TextView(mContext);
            view6.setBackground(mContext.getResources()
                    .getDrawable(isInBook ? R.drawable.zh_addbooked : R.drawable.zh_add_to_book));
            view6.setLayoutParams(new ViewGroup.LayoutParams(FileUtils.dpToPx(mContext, 42),
                    FileUtils.dpToPx(mContext, 42)));
            view6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddBook(view6);
                }
            });

            ((Zh_HtmlToorBar_Top_LinearLayout) ppWindow.findViewById(R.id.linetop))
                    .setGetViewList(new Zh_HtmlToorBar_Top_LinearLayout.GetViewList() {
                        @Override
                        public List<View> getListView() {
                            List<View> views = new ArrayList<>();
                            if (type != 0 && type != 1) {
                                if (type == 3) {
                                    views.add(searchView);
                                    views.add(moreView);
                                } else if (type == 2) {
                                    views.add(authorView);
                                    views.add(view5);
                                    views.add(view6);
                                    views.add(moreView);
                                }
                            } else {
                                views.add(searchView);
                                views.add(view6);
                                views.add(moreView);
                            }
                            return views;
                        }
                    });

            ((Zh_HtmlToorBar_Bottom_LinearLayout) ppWindow.findViewById(R.id.linebottom))
                    .setGetViewList(new Zh_HtmlToorBar_Bottom_LinearLayout.GetViewList() {
                        // Bottom row per type: 0 or 1 gives outline, author, text style and like;
                        // 3 gives author, text style, bookshelf and like; 2 and all other types
                        // give no buttons.
                        @Override
                        public List<View> getListView() {
                            List<View> views = new ArrayList<>();
                            if (type != 0 && type != 1) {
                                if (type == 3) {
                                    views.add(authorView);
                                    views.add(textStyleView);
                                    views.add(view6);
                                    views.add(view5);
                                }
                            } else {
                                views.add(menuView);
                                views.add(authorView);
                                views.add(textStyleView);
                                views.add(view5);
                            }
                            return views;
                        }
                    });

            // A tap on the transparent middle area closes the overlay.
            ppWindow.findViewById(R.id.zh_html_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowStatebar.dismiss();
                }
            });
            ppWindow.findViewById(R.id.html_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Both arrows call webView.next; forward passes false and next passes true.
            ppWindow.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.next(false);
                }
            });
            ppWindow.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.next(true);
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                    // Accepts the keyboard's search action or an unspecified action such as Enter,
                    // and only on key-down or a null event, so one press searches once; returning
                    // false leaves the default editor handling in place.
                    if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH)
                            && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                            // The emptiness check uses trimmed text, but the untrimmed text is
                            // what gets searched.
                            webView.search(et_search.getText().toString());
                        } else {
                            ToastUtils.showToast(mContext, "搜索不能为空");
                        }
                    }
                    return false;
                }
            });

            ((TextView) ppWindow.findViewById(R.id.cannel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.clearFind();
                    et_search.clearFocus();
                    et_search.setText("");
                    searchview.setVisibility(View.GONE);
                    top_bar.setVisibility(View.VISIBLE);
                }
            });

            popupWindowStatebar.setContentView(ppWindow);
            popupWindowStatebar.setOutsideTouchable(true);
            popupWindowStatebar.setFocusable(true);
            popupWindowStatebar.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindowStatebar.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // On every dismissal the status bar goes back to the selected background colour, find
            // highlights are cleared and isEditState is reset.
            popupWindowStatebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStatebarColor(arrColor[bgColorSelectIndex]);
                            if (webView != null) {
                                webView.clearFind();
                            }
                            isEditState = false;
                        }
                    });
                }
            });
        }
        // Icons are refreshed from the flags on each show, because reFreshZan and reFreshAddBook
        // update them only in the background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view6.setBackground(mContext.getResources()
                        .getDrawable(isInBook ? R.drawable.zh_addbooked : R.drawable.zh_add_to_book));
                view5.setBackground(mContext.getResources()
                        .getDrawable(isZan ? R.drawable.zh_html_zaned : R.drawable.zh_html_zan));
                popupWindowStatebar.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                setStatebarColor("");
            }
        });
    }

    /**
     * Toggles the like off the UI thread; the view is passed so the icon change can be posted back
     * to it.
     */
    private void toAddZan(View v) {
        AppUtils.runInBackground(new ZanToggleTask(this, v));
    }

    /**
     * Flips the like state in the local store, posts the matching icon change, then reports the
     * new state to the server from the same background thread.
     */
    private static class ZanToggleTask implements Runnable {

        private final BaseReaderActivity activity;
        private final View view;

        public ZanToggleTask(BaseReaderActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        public void run() {
            // Liking inserts the content row if its id is absent; otherwise it updates the rows
            // with this id, now carrying isZan = 1.
            if (!activity.isZan) {
                Content content = new Content();
                content.setContent_id(activity.content.getContent_id());
                activity.content.setIsZan(1);
                if (DaoProvider.getDownloadDao().query(content).size() == 0) {
                    DaoProvider.getDownloadDao().insert(activity.content);
                } else {
                    DaoProvider.getDownloadDao().update(activity.content, content);
                }

                activity.isZan = true;
                view.post(new ZanAddedTask(this));
            } else {
                // Unliking only updates rows that match this id and are currently liked, setting
                // them to isZan = 0; no row is inserted in this branch.
                Content content = new Content();
                content.setIsZan(1);
                content.setContent_id(activity.content.getContent_id());
                activity.content.setIsZan(0);

                DaoProvider.getDownloadDao().update(activity.content, content);

                activity.isZan = false;
                view.post(new ZanRemovedTask(this));
            }
            // Called after the flag flips, so the server receives the new state.
            activity.addZanToNet(activity.isZan);
        }

    }

    /**
     * Posted through view.post, so it runs on the UI thread; shows the liked icon.
     */
    private static class ZanAddedTask implements Runnable {

        private final ZanToggleTask task;

        public ZanAddedTask(ZanToggleTask task) {
            this.task = task;
        }

        public void run() {
            task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable.zh_html_zaned));
        }

    }

    /**
     * Posted the same way; brings back the not-liked icon.
     */
    private static class ZanRemovedTask implements Runnable {

        private final ZanToggleTask task;

        public ZanRemovedTask(ZanToggleTask task) {
            this.task = task;
        }

        public void run() {
            task.view.setBackground(task.activity.mContext.getResources().getDrawable(R.drawable.zh_html_zan));
        }

    }

    /**
     * Builds a JSON request whose reqData carries the article id, title and like operation,
     * encrypts the whole JSON text with AesEncrypter, URL-encodes it into the param query value
     * and sends it as a GET; both callbacks are empty, so the server's answer has no effect.
     */
    final void addZanToNet(boolean isZan) {

        JSONObject object = new JSONObject();
        try {
            object.put("queryType", "addThumbsUpNum");
            object.put("appId", 1);
            object.put("version", "1.0");


            JSONObject secondobj = new JSONObject();
            secondobj.put("articleId", content.getContent_id());
            secondobj.put("userId", 0);
            // Operation 0 reports a like and 1 reports its removal, the reverse of the boolean's
            // usual 1/0 reading.
            secondobj.put("operation", isZan ? 0 : 1);
            secondobj.put("articleTitle", content.getTitle());
            secondobj.put("articleUrl", "aaa");
            secondobj.put("articleType", 7);
            object.put("reqData", secondobj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiParams = null;
        try {
            // The request is encrypted as a single string and then percent-encoded in UTF-8 so it
            // can travel as one query value.
            apiParams = URLEncoder.encode(AesEncrypter.encrypt(object.toString(), ""), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://api.reader.example/app/dataApi.do?param=" + apiParams + "&from=edit";
        DramelorSDK.Log(url);
        HttpBuilder.get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                    @Override
                    public void onError(Response<String> response) {

                    }
                });

    }


}
