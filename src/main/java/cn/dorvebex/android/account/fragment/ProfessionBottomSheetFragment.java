/*
 * Shows a bottom sheet where the user picks a profession in up to three levels and saves it to
 * their profile. onCreateView builds the list and starts a ProfessionListTask with no parent to
 * load the top level. Each tap stores the picked code in selection, advances step, and either
 * loads that code's children or, at the third level, runs ProfessionSubmitTask. Both tasks call
 * the API off the main thread and update the shared fields and views when they finish. On a
 * successful save the submit broadcasts an update inside the app and hides the sheet.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.prefs.ConfigPreferences;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;
import app.adapter2.ItemTextAdapter;
import parser.CompanyParser;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import model2.Profession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  用来显示弹窗内容
 */
@SensorsDataFragmentTitle(title = "我的-个人信息-专业背景")
public class ProfessionBottomSheetFragment extends BottomSheetDialogFragment  {
    /**
     * Kept so onStart can find the cancel button and header after the view is created.
     */
    private View rootView;
    /**
     * Set in onStart only when the sheet container is found; the close handlers and a successful
     * submit use it to hide the sheet.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private TextView titleView;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Holds the code picked at each level; ProfessionSubmitTask reads it to build the request.
     */
    private Profession selection;
    /**
     * The list currently shown; null until the first load finishes, then replaced by each load.
     * Taps index into it by position, which matches the adapter because both are updated together
     * in onPostExecute.
     */
    private ArrayList<Profession> professions;
    /**
     * Read once in initViews, empty if no token is stored, and sent with the submit.
     */
    private String token;
    /**
     * Number of levels picked so far; the tap handler raises it, failed child loads lower it
     * again, and a finished submit sets it back to 2.
     */
    private int step=0;
    private ItemTextAdapter adapter;
    private ProfessionListTask listTask;
    private ProfessionSubmitTask submitTask;

    //peekHeight即弹窗的最大高度
    protected int getPeekHeight() {
        //设置弹窗高度为屏幕高度
        return getResources().getDisplayMetrics().heightPixels ;
    }


    /**
     * onStart casts getDialog() to BottomSheetDialog, so this must keep returning one.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: " );
        return new BottomSheetDialog(getContext());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached before initViews because the adapter and both tasks use it, including the network
        // check.
        context=getContext();
        Log.e("TAG", "onCreateView: " );
        rootView = inflater.inflate(R.layout.layoyt_bottomsheet, container, false);
        initViews(rootView);
        // Runs after initViews because the task's callbacks use progressBar and adapter.
        loadProfessions();
        return rootView;
    }
    private void loadProfessions()
    {
        // A null parent loads the top level, and it also tells onPostExecute not to undo step on
        // failure, since no tap was counted.
        listTask = new ProfessionListTask(null);
        listTask.execute();
    }
    private void initViews(View view)
    {
        selection=new Profession();
        token = ConfigPreferences.userConfig.getString("user_token", "");
        ListView listView= (ListView) view.findViewById(R.id.fragment_share_recyclerView);
        titleView=(TextView) view.findViewById(R.id.tv_title);
        titleView.setText("选择专业背景");
        progressBar=(ProgressBar)view.findViewById(R.id.progress);
        // professions is still null here; the list is filled later through setItems.
        adapter=new ItemTextAdapter(context,professions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Each tap advances one level. Taps 1 and 2 store the picked code and load its
               // children, tap 3 stores the third level and submits, and any later tap does
               // nothing until the submit ends.
               if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED)
                   return;
               // Example: the first tap moves 0 to 1 and loads the children of that code; if that
               // load fails, step drops back to 0 and the same tap can be made again.
               step++;
               switch (step){
                   case 1:
                       selection.firstLevelId=professions.get(position).code;
                       listTask=new ProfessionListTask(String.valueOf(selection.firstLevelId));
                       listTask.execute();
                       break;
                   case 2:
                       selection.secondLevelId=professions.get(position).code;
                       listTask=new ProfessionListTask(String.valueOf(selection.secondLevelId));
                       listTask.execute();
                       break;
                   case 3:
                       selection.thirdLevelId=professions.get(position).code;
                       submitTask=new ProfessionSubmitTask();
                       submitTask.execute();
                       break;
                       default:
                           break;
               }
            }
        });
    }


    @Override
    public void onStart() {
        Log.e("TAG", "onStart: " );
        super.onStart();
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Clears the sheet container's default background so only the inflated layout is drawn.
        dialog.getWindow()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet)
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet!=null){
            // The sheet is given the full screen height and opened expanded, so it covers the
            // display instead of stopping at a peek.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            //获取到底部弹窗相关属性
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            //设置弹窗高度
            bottomSheetBehavior.setPeekHeight(getPeekHeight());
            //设置弹窗展开
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            //给顶部View和取消按钮设置点击事件 点击则隐藏弹窗
            LinearLayout t=(LinearLayout) rootView.findViewById(R.id.t);
            // The cancel button and the header both close the sheet by hiding it through the
            // behavior.
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
            t.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the pending list load from updating views after they are gone, since a
        // cancelled AsyncTask skips onPostExecute.
        if (listTask != null)
            listTask.cancel(true);
        super.onDestroyView();
    }

    /**
     * Fetches the professions under parentId, or the top level when it is null, and shows them in
     * the list.
     */
    class ProfessionListTask extends AsyncTask<Object, Integer, String> {
        private final String parentId;
        private boolean networkAvailable = false;
        private Exception error;

        ProfessionListTask(String parentId) {
            this.parentId = parentId;
        }

        @Override
        protected void onPreExecute() {
            // Checked on the main thread before the background work; a state of 0 is treated as no
            // network, and the spinner is shown only when a request will be made.
            networkAvailable = NetworkUtils.getNetworkState(context) != 0;
            if (networkAvailable)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            String data = null;
            try {
                if (networkAvailable)
                    data = DorvebexApi.getExtProfession(parentId);
            } catch (Exception e) {
                error = e;
            }

            // An empty reply with no exception is turned into an error so onPostExecute shows a
            // message.
            if (networkAvailable && error == null && TextUtils.isEmpty(data))
                error = new Exception("服务器开小差了，请耐心等待一会儿");

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);

            // For child loads, step is undone so the user can pick on the same level again.
            if (!networkAvailable) {
                if (parentId != null) step--;
                return;
            }

            if (error != null) {
                if (parentId != null) step--;
                ToastUtils.showShort(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                if (parentId != null) step--;
                return;
            }

            try {
                professions=(CompanyParser.parseProfessionList(result));
                // A second-level pick with no children ends the choice at two levels: for example,
                // picking level 1 then level 2 leaves step at 2, and an empty reply submits
                // straight away without profession3.
                if (step==2&&(professions==null||professions.size()<=0)) {
                    submitTask=new ProfessionSubmitTask();
                    submitTask.execute();
                }
            } catch (Exception e) {
                // A parse failure also undoes the counted tap; the adapter is refreshed below
                // either way.
                if (parentId != null) step--;
                e.printStackTrace();
            }
            adapter.setItems(professions);
            adapter.notifyDataSetChanged();


        }
    }
    /**
     * Saves the picked codes with the user token and reports the result.
     */
    private class ProfessionSubmitTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkState(context) != 0;
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                if (networkAvailable) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("token", token);
                    map.put("profession", selection.firstLevelId);
                    map.put("profession2", selection.secondLevelId);
                    // profession3 is sent only when a third level was picked.
                    if (selection.thirdLevelId!=null){
                        map.put("profession3", selection.thirdLevelId);
                    }
                    data = DorvebexApi.editUserInfo(map,null);
                }
            } catch (Exception e) {
                error = e;
            }

            // As in the list task, an empty reply counts as a failure.
            if (networkAvailable && error == null && TextUtils.isEmpty(data)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            // The next pick on the shown list submits again, so a failed submit can be retried.
            step = 2;
            if (!networkAvailable) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
                return;
            }

            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                return;
            }

            try {
                JSONObject json = new JSONObject(data);
                // The server reports a rejected change through a non-empty err_msg, which is shown
                // and keeps the sheet open.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtils.showShort(json.getString("err_msg"));
                    return;
                }

                ToastUtils.showShort("修改成功");
                // The broadcast is limited to this app's package and to receivers registered at
                // run time, so only running screens in the app refresh the user info.
                Intent intent = new Intent("action_update_user_info");
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                AppApplication.instance.sendBroadcast(intent);

                // The sheet closes only after a successful save; every failure path leaves it open
                // for a retry.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            } catch (Exception e) {
                // Also catches a reply that is not valid JSON and shows the parser's message.
                ToastUtils.showShort(e.getMessage());
            }
        }
    }
}
