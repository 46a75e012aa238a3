/*
 * Runs a two-level bottom-sheet picker for the user's graduation school and saves the choice. The
 * first load uses a null parent id and fills the list with provinces. Tapping a province reloads
 * the same list with that province's schools, and a manual-entry item is added at the end. Tapping
 * a real school starts a background save of both ids with the stored token, then a toast and an
 * app-internal broadcast follow. The manual item instead opens the edit screen. The step counter,
 * schoolList and the single School object are shared between the click handler and both tasks, and
 * bottomSheetBehavior must have been set in onStart before any path hides the sheet.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.adapter2.NamedItemAdapter;

import cn.dorvebex.android.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import parser.CompanyParser;

import model2.School;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import app.util4.ToastUtils;

import app.util2.NetworkUtils;

@SensorsDataFragmentTitle(title = "我的-个人信息-毕业院校")
public class SchoolBottomSheetFragment extends BottomSheetDialogFragment{
    private Context context;
    private View rootView;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private ArrayList<School> schoolList;
    private NamedItemAdapter adapter;
    private TextView titleView;
    private ProgressBar progressBar;
    private SaveSchoolTask saveTask;
    private LoadSchoolTask loadTask;
    /**
     * Picker level shared by the click handler and both tasks: LoadSchoolTask reads it to pick the
     * title and to decide whether to append the manual entry, and rolls it back when a school load
     * fails.
     */
    private int step = 0;
    /**
     * One School per view, filled over two taps: schoolId takes the province item's id and
     * schoolId2 the school item's id. SaveSchoolTask sends both, and the manual path hands the
     * whole object to the edit screen.
     */
    private School school;
    /**
     * Read once from user prefs in initView, with an empty string when none is stored, and sent
     * with each save.
     */
    private String token;

    /**
     * Returns a plain BottomSheetDialog; its height, peek and expanded state are set later in
     * onStart, once the sheet container exists.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: " );
        return new BottomSheetDialog(getContext());
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context=getContext();
        Log.e("TAG", "onCreateView: " );
        rootView=inflater.inflate(R.layout.layoyt_bottomsheet, container, false);
        //设置点击事件
        initView(rootView);


        // The first load runs with a null parent id while step is 0, so the title shows the
        // province prompt and no manual entry is appended.
        loadSchools();
        return rootView;
    }
    private void initView(View view){
        school=new School();
        token= ConfigPreferences.userConfig.getString("user_token", "");
        ListView recyclerView = view.findViewById(R.id.fragment_share_recyclerView);
        titleView = view.findViewById(R.id.tv_title);
        progressBar = view.findViewById(R.id.progress);
        // schoolList is still null at this point; the adapter receives real items only when a load
        // finishes and calls setItems.
        adapter= new NamedItemAdapter(context,schoolList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // step counts taps on this two-level picker. It is 0 before any tap while
                // provinces are listed, 1 after a province is picked and its schools load, and 2
                // after a school is picked. Later taps reach no case and are only tracked. Taps
                // while a list is loading are ignored, and a failed school load sets step back.
                if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                step++;
                switch (step) {
                    case 1:
                        // The tapped province's id becomes the parent id for the next load; step
                        // is already 1 when the task is built, so its constructor sets the school
                        // title.
                        school.schoolId = schoolList.get(position).id;
                        // 根据省份获取院校
                        loadTask=new LoadSchoolTask(String.valueOf(school.schoolId));
                        loadTask.execute();
                        break;
                    case 2:
                        school.schoolId2 = schoolList.get(position).id;
                        // The appended manual entry carries id -1, so a real school is saved at
                        // once, while that entry opens the edit screen with type 5 and the
                        // province id already filled in.
                        if (school.schoolId2!=-1){
                            saveTask=new SaveSchoolTask();
                            saveTask.execute();
                        }else {
                            //other
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 5);
                            bundle.putSerializable("school", school);
                            Intent intent = new Intent(context, UserInfoEditActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Both branches hide the sheet right away, before any save finishes; the
                        // save task hides it again on success.
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Full display height in pixels; since both the sheet height and the peek height use it, the
     * sheet opens at screen height, e.g. 2340 px on a 1080×2340 display.
     */
    protected int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
    @SensorsDataInstrumented
    private void onOtherClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: " );
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // Clears the sheet container's default background so only the inflated layout's own
        // background shows.
        dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置bottomsheet最大高度
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // bottomSheetBehavior is assigned only inside this check, and every path that hides the
        // sheet uses it, so those paths expect onStart to have found the container.
        if (bottomSheet != null) {
            //得到BottomSheet 的高度并设置
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.height = getPeekHeight();
            bottomSheet.setLayoutParams(params);
            //初始时BottomSheet 的状态
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setPeekHeight(getPeekHeight());
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            //dismissLayout是我们打算设置的点击其他区域dialog消失的透明区域。
            //点击其他区域隐藏dialog
            LinearLayout dismissLayout = rootView.findViewById(R.id.t);
            // Cancel and the outside area both just hide the sheet; nothing is saved.
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
            dismissLayout.setOnClickListener(this::onOtherClick);

        }
    }
    @Override
    public void onDestroyView() {
        // Cancelling the pending load stops its onPostExecute from running, so it does not touch
        // the progress bar or adapter after the views are gone.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private void loadSchools() {
        loadTask = new LoadSchoolTask(null);
        loadTask.execute();
    }
    /**
     * Fetches one level of the list: a null parentId asks for the first level, a province id asks
     * for that province's schools. The constructor sets the title from the current step, so it
     * must be built on the main thread after step has been updated.
     */
    class LoadSchoolTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private final String parentId;

        private Exception error;

        LoadSchoolTask(String parentId) {
            this.parentId = parentId;
            switch (step) {
                case 0:
                    titleView.setText("选择院校省份");
                    break;
                case 1:
                    titleView.setText("选择毕业院校");
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // getNetworkType returning 0 means no connection; then the spinner stays hidden and
            // doInBackground sends no request.
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
            if (networkAvailable) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = DorvebexApi.getExtSchool(parentId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A request that returns nothing without throwing still counts as a failure, with a
            // generic server-busy message.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // With no network the task returns without a toast. In this and every later failure
            // path, a school load (non-null parentId) undoes the click's increment, e.g. step 1
            // back to 0, so the province list still on screen stays usable; the first load leaves
            // step at 0.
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
                schoolList=CompanyParser.parseSchoolList(result);
                // Only the second level gets the manual entry, with id -1, which case 2 of the
                // click handler treats as typing the school by hand. A null parse result becomes
                // an empty list first so the entry can still be added.
                if(step==1){
                    if (schoolList==null){
                        schoolList=new ArrayList<School>();
                    }
                    School school=new School();
                    school.id = -1L;
                    school.name = "其他（手动填写）";
                    schoolList.add(school);
                }
            } catch (Exception e) {
                // If parsing throws, schoolList keeps its previous items and step returns to 0, so
                // the adapter is refreshed with the province list again.
                if (parentId != null) step--;
                e.printStackTrace();
            }
            adapter.setItems(schoolList);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * This and the following lifecycle overrides only call the base method and forward the event
     * to the analytics tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this,view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }
    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }
    /**
     * 保存毕业院校
     */
        private class SaveSchoolTask extends AsyncTask<String, Integer, String> {

        /**
         * Set on the main thread in onPreExecute and read by the background and result steps;
         * unlike the load task, a save shows no spinner.
         */
        private boolean networkAvailable = false;

        private Exception error;

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Sends the stored token with both ids from the shared School: the province id
                    // as school and the school id as school2.
                    HashMap<String, Object> pms = new HashMap<String, Object>();
                    pms.put("token", token);
                    pms.put("school",school.schoolId);
                    pms.put("school2", school.schoolId2);
                    result = DorvebexApi.editUserInfo(pms, null);
                }
            } catch (Exception e) {
                error = e;
            }
            // Same empty-reply rule as the load task.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike a failed load, a save without network tells the user; step is not rolled back
            // here and stays at 2.
            if (!networkAvailable) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                return;
            }
            // 解析结果
            try {
                JSONObject json = new JSONObject(result);
                // A non-empty err_msg field in the reply is shown as the failure; any other JSON
                // object counts as success.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtils.showShort(json.getString("err_msg"));
                    return;
                }
                ToastUtils.showShort("修改成功");
                //发广播
                Intent intent = new Intent("action_update_user_info");
                // Limited to this app's package and to receivers registered at runtime, so only
                // screens currently listening for the update action refresh the user info.
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                AppApplication.instance.sendBroadcast(intent);
                // 关闭当前页面
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } catch (Exception e) {
                // A reply that is not a JSON object lands here, and the parser's message is shown
                // as the toast.
                ToastUtils.showShort(e.getMessage());
            }
        }
    }
}
