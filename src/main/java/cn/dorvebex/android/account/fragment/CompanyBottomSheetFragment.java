/*
 * Shows a full-height bottom sheet where the user drills down through four levels of an
 * organisation list and then saves the chosen path to the user profile. The field level counts how
 * many picks have been made. Each pick stores the chosen id in one field of company, raises level
 * and starts a RegionTask. That task fetches the children of that id and swaps them into the
 * shared items list and adapter. A pick at the fourth level either starts a SubmitTask that sends
 * all four ids or, for the manual entry with id -1, opens the edit screen instead; a failed load
 * or submit moves level back one.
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

import cn.dorvebex.android.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import app.adapter2.HighlightListAdapter;
import parser.CompanyParser;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.util2.NetworkUtils;

public class CompanyBottomSheetFragment extends BottomSheetDialogFragment {

    private Context context;
    private String token;
    /**
     * Set only in onStart, so the hide calls in the click handlers rely on onStart having run.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Holds the four picked ids in sortOrder, level, childCount and status, in that pick order. It
     * is created fresh in initViews and passed whole to the edit screen in the manual case.
     */
    private Category company;
    /**
     * The list currently shown. It is replaced by each successful RegionTask and read by the click
     * handler, so a click position indexes the last list that loaded.
     */
    private ArrayList<Category> items;
    private RegionTask regionTask;
    private HighlightListAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Number of picks made so far, from 0 to 4, where 0 means the top list is showing. For
     * example, picking a top entry makes it 1 and loads that entry's children; if the load fails,
     * stepBack returns it to 0.
     */
    private int level = 0;
    private TextView titleView;
    private SubmitTask submitTask;
    private View rootView;

    /**
     * Must run before loadProvinces, because the RegionTask constructor writes titleView and its
     * callbacks use progressBar and adapter. The user token is read here once and sent later by
     * SubmitTask.
     */
    private void initViews(View rootView) {
        company = new Category();
        token = ConfigPreferences.userConfig.getString("user_token", "");
        ListView listView = (ListView) rootView.findViewById(R.id.fragment_share_recyclerView);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        adapter = new HighlightListAdapter(context, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores clicks while either a list load or the submit is still pending or
                // running, so level cannot advance twice for one outstanding request.
                if ((regionTask != null && regionTask.getStatus() != AsyncTask.Status.FINISHED)
                        || (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED)) {
                    return;
                }
                // level is raised before the switch, so the case number is the depth of the pick
                // just made. Case 1 is a pick from the top list, and case 4 is a pick from the
                // list that ends with the manual entry.
                level++;
               switch (level) {
                   case 1:
                       company.sortOrder = items.get(position).id;
                       // The RegionTask constructor reads level to choose the title, so it must be
                       // built after the increment.
                       regionTask = new RegionTask(String.valueOf(company.sortOrder));
                       regionTask.execute();
                       break;
                   case 2:
                       company.level = items.get(position).id;
                       regionTask = new RegionTask(String.valueOf(company.level));
                       regionTask.execute();
                       break;
                   case 3:
                       company.childCount = items.get(position).id;
                       regionTask = new RegionTask(String.valueOf(company.childCount));
                       regionTask.execute();
                       break;

                   case 4:
                       company.status = items.get(position).id;
                       // -1 marks the manually entered entry
                       if (company.status == -1){
                           // The manual entry leaves the save to UserInfoEditActivity. Type 6 and
                           // the company object holding the earlier picks go along, and the sheet
                           // hides without submitting anything.
                           Bundle bundle = new Bundle();
                           bundle.putInt("type", 6);
                           bundle.putSerializable("company", company);
                           Intent intent = new Intent(context, UserInfoEditActivity.class);
                           intent.putExtras(bundle);
                           startActivity(intent);
                           behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                       } else {
                           // Any other pick sends all four ids at once. level stays at 4 until
                           // SubmitTask either closes the sheet or steps it back.
                           submitTask = new SubmitTask();
                           submitTask.execute();
                       }
                       break;
               }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);

            }

        });

    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackgroundClick(View v) {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Loads the child list of parentId, or the top list when parentId is null, and installs it in
     * items and the adapter. Each instance runs once from the UI thread. hasNetwork and error
     * carry state from onPreExecute and doInBackground to onPostExecute.
     */
    class RegionTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;

        private final String parentId;

        private Exception error;

        RegionTask(String parentId) {
            this.parentId = parentId;

            // Titles follow the level at construction time: 0 for the top list, then 1, 2 and 3
            // for each deeper list.
            switch (level) {
                case 1:
                    titleView.setText("选择单位市区");
                    break;

                case 2:
                    titleView.setText("选择单位县区");
                    break;

                case 3:
                    titleView.setText("选择单位医院");
                    break;
                case 0:
                    titleView.setText("选择单位省市");
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // hasNetwork is set in onPreExecute on the UI thread before this runs. Without a
                // connection no request is made and response stays null.
                if(hasNetwork) {
                    response = DorvebexApi.getExtHospital(parentId);
                }
            } catch (Exception e) {

             this.error = e;
            }

            // A reachable server that returns an empty body counts as an error, so onPostExecute
            // shows a message rather than showing an empty list.
            if (this.hasNetwork && this.error == null && TextUtils.isEmpty(response)) {
                this.error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);

            // With no network nothing was fetched and no message is shown; the pick is just
            // undone.
            if (!this.hasNetwork) {
                stepBack();
                return;
            }

            if (this.error != null) {
                ToastUtils.showShort(this.error.getMessage());
                stepBack();
                return;
            }

            if (TextUtils.isEmpty(response)) {
                stepBack();
                return;
            }

            try {
                items = CompanyParser.parseCompanyList(response);

                // Level 3 loads the last list, so it gets an extra entry with id -1 for manual
                // entry. A null parse result still yields a list holding only that entry.
                if (level == 3) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    Category group = new Category();
                    group.id = -1L;
                    group.name = "其他（手动填写）";
                    items.add(group);
                }

            } catch (Exception e) {
                e.printStackTrace();
                stepBack();
                return;
            }
            // Only a fully successful load replaces the shown rows; every failure path above
            // returns first and keeps the old list on screen.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        /**
         * Undoes the level increment made by the click that started this task. The top-list load
         * has a null parentId and was not started by a click, so level stays at 0 when it fails.
         */
        private void stepBack() {
            if (parentId != null) {
                level--;
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the flag is set before the
            // background check reads it. The spinner shows only when a request will actually be
            // made.
            hasNetwork = NetworkUtils.getNetworkState(context) != 0;
            if (hasNetwork) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Sends the token and the four picked ids to the profile edit call. On success it tells the
     * app to refresh user info and closes the sheet. Each failure shows a toast and lowers level
     * from 4 to 3, so another last-level pick can be made.
     */
    private class SubmitTask extends AsyncTask<String, Integer, String> {
        private boolean hasNetwork = false;
        private Exception error;


        protected String doInBackground(String... args) {
            String response = null;
            try {
                if (hasNetwork) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("token", token);
                    // company1 to company4 follow pick order: the top-list pick first and the
                    // last-list pick fourth.
                    map.put("company1",company.sortOrder);
                    map.put("company2",company.level);
                    map.put("company3",company.childCount);
                    map.put("company4",company.status);
                    response = DorvebexApi.editUserInfo(map, null);
                }
            } catch (Exception e) {
                error = e;
            }

            if (hasNetwork && error == null &&
                    TextUtils.isEmpty(response)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return response;
        }

        protected void onPostExecute(String response) {
            if (!hasNetwork) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
                level--;
                return;
            }
            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                level--;
                return;
            }
            try {
                // response is non-null here, because an empty response already set error and returned
                // above.
                JSONObject json = new JSONObject(response);
                // A non-empty err_msg in the JSON reply marks a failed save even though the
                // request itself went through.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    String errMsg = json.getString("err_msg");
                    ToastUtils.showShort(errMsg);
                    level--;
                } else {
                    ToastUtils.showShort("修改成功");

                    // The broadcast is limited to this app's package and to receivers registered
                    // at run time.
                    Intent intent = new Intent("action_update_user_info");
                    intent.setPackage(AppApplication.instance.getPackageName());
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    context.sendBroadcast(intent);
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN );
                }
            } catch (Exception e) {
                ToastUtils.showShort(e.getMessage());
                level--;
            }
        }

        protected void onPreExecute() {
            hasNetwork = NetworkUtils.getNetworkState(context) != 0;
        }
    }

    /**
     * Full screen height in pixels. It is used both as the sheet's height and as its peek height,
     * so the sheet opens at full height.
     */
    protected int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Starts the top-level load with a null parentId while level is still 0. This selects the
     * first title and makes stepBack leave level alone on failure.
     */
    private void loadProvinces() {
        regionTask = new RegionTask(null);
        regionTask.execute();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.logDebug("TAG", "onCreateDialog: ");
        return new BottomSheetDialog(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        Log.e("TAG", "onCreateView: " );
        rootView = inflater.inflate(R.layout.layoyt_bottomsheet, container, false);
        initViews(rootView);
        // The first list starts loading here, before onStart has found the sheet and set behavior.
        loadProvinces();
        return rootView;
    }

    /**
     * These lifecycle overrides only call super and then forward the event to the analytics
     * tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        LogUtil.logDebug("TAG", "onStart: " );
        super.onStart();
        LinearLayout linearLayout ;
        BottomSheetDialog dialog = (BottomSheetDialog)getDialog();
        FrameLayout bottomSheet;
        View view = dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The dialog's sheet container is given a transparent background, so it draws nothing of
        // its own behind the inflated layout.
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(
                com.google.android.material.R.id.design_bottom_sheet);

        // behavior and both click handlers are set up only when the sheet container is found. The
        // cancel button and the outer layout both hide the sheet through behavior.
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED );

            linearLayout = (LinearLayout) rootView.findViewById(R.id.t);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> CompanyBottomSheetFragment.this.onCancelClick(v));
            linearLayout.setOnClickListener(v -> CompanyBottomSheetFragment.this.onBackgroundClick(v));

        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask skips onPostExecute, so this list load does not update views after
        // they are torn down.
        if (regionTask != null) {
            regionTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
