/*
 * Shows a full-height bottom sheet where the user picks an entry from a two-level list, then saves
 * the choice to the server. onCreateView inflates the layout, wires the list and starts a
 * LoadJobListTask for the top-level list. A pick on that list stores the entry and starts a second
 * LoadJobListTask for its sub-list; a pick on the sub-list runs SubmitUserInfoTask. The shared
 * clickCount field decides which step a pick performs; it is changed by the click listener and by
 * both tasks' onPostExecute. The items list and the adapter are replaced whenever a load parses,
 * and a successful save broadcasts an update inside the app and hides the sheet.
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

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.prefs.ConfigPreferences;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;
import app.adapter2.CertifyListAdapter;
import parser.CompanyParser;
import model2.CarClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The annotation gives the analytics page title under which the Sensors tracking calls in this
 * class report the fragment.
 */
@SensorsDataFragmentTitle(title = "我的-个人信息-职称")
public class CarclassBottomSheetFragment extends BottomSheetDialogFragment {


    /**
     * Captured in onCreateView and used by both tasks to check the network type before they run.
     */
    private Context context;
    private ArrayList<CarClass> items;
    /**
     * Collects the first-level code and name and the second-level name across the two picks. Only
     * the two names are submitted; the code is used only to request the sub-list.
     */
    private CarClass userInfo;
    private TextView titleView;
    private ProgressBar progressBar;
    private CertifyListAdapter adapter;
    private String userToken;
    private LoadJobListTask loadTask;
    private SubmitUserInfoTask submitTask;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * 0 means nothing is picked yet, 1 means a first-level entry is chosen and its sub-list is in
     * use, and 2 means a submit has been started.
     */
    private int clickCount = 0;
    private View rootView;

    private void loadItems() {
        // A null id asks the server for the top-level list.
        loadTask = new LoadJobListTask(null);
        loadTask.execute();
    }

    private void initViews(View view) {
        userInfo = new CarClass();
        // An empty token is sent as is when no token is stored.
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        ListView recyclerView = (ListView) view.findViewById(R.id.fragment_share_recyclerView);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("选择职称");
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // items is still unset here, so the list fills only when the first load's onPostExecute
        // hands a parsed list to the adapter.
        adapter = new CertifyListAdapter(context, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks made while a list is still loading are ignored.
                if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                // The counter goes back when a submit or a sub-list load does not succeed; picks
                // made while a submit is running fall through the switch and only track the click.
                clickCount++;
                // first pick selects the category and loads its sub-titles, second pick submits
                switch (clickCount) {
                    case 1:
                        // Example: from 0 a pick makes clickCount 1 and lands here. If the
                        // sub-list loads, clickCount ends at 1, so the next pick makes it 2 and
                        // submits.
                        userInfo.id = items.get(position).code;
                        userInfo.carClass = items.get(position).name;
                        loadTask = new LoadJobListTask(String.valueOf(userInfo.id));
                        loadTask.execute();
                        break;
                    case 2:
                        // carClass keeps the first-level name from case 1, so the submit sends
                        // both levels together.
                        userInfo.carClass2 = items.get(position).name;
                        submitTask = new SubmitUserInfoTask();
                        submitTask.execute();
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Example: on a 2340-pixel-tall display the sheet is 2340 pixels high and peeks at 2340, so
     * the collapsed and expanded positions coincide.
     */
    protected int getPeekHeight() {
        return getResources().getDisplayMetrics().heightPixels ;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: ");
        // onStart casts getDialog() to this type, so the dialog created here must stay a
        // BottomSheetDialog.
        return new com.google.android.material.bottomsheet.BottomSheetDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        Log.e("TAG", "onCreateView: ");
        rootView = inflater.inflate(R.layout.layoyt_bottomsheet, container, false);
        initViews(rootView);
        loadItems();
        return rootView;
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();

        com.google.android.material.bottomsheet.BottomSheetDialog dialog = ((com.google.android.material.bottomsheet.BottomSheetDialog) getDialog());
        // Makes the sheet container transparent so the inflated layout's own background shows.
        dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // The height, the behavior and both close listeners are set only when the container is
        // found. onCancelClick and onContainerClick therefore only ever run after
        // bottomSheetBehavior has been assigned.
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams parentParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            parentParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(parentParams);

            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setPeekHeight(getPeekHeight());
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            LinearLayout llContainer = (LinearLayout) rootView.findViewById(R.id.t);
            View ivCancel = rootView.findViewById(R.id.tv_cancel);

            ivCancel.setOnClickListener(v -> onCancelClick(v));
            llContainer.setOnClickListener(v -> onContainerClick(v));
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling with interruption means AsyncTask skips onPostExecute, so a load that is
        // still running never touches the progress bar or adapter of a destroyed view.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * 异步加载数据
     */
    class LoadJobListTask extends AsyncTask<Object, Integer, String> {
        private boolean hasNetwork = false;
        private Exception error;
        /**
         * Holds the class id the list is loaded for; null selects the top-level list and leaves
         * clickCount untouched after the load.
         */
        private final String title;

        LoadJobListTask(String classId) {
            this.title = classId;
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before doInBackground. When offline, no request is made,
            // the spinner stays hidden and onPostExecute returns without a message.
            hasNetwork = NetworkUtils.getNetworkType(context) != 0;
            if (hasNetwork) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (hasNetwork) {
                    result = DorvebexApi.getExtCarClass(title);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            progressBar.setVisibility(View.GONE);
            // Until the sub-list is shown, the next pick chooses a first-level entry again.
            if (title != null) {
                clickCount = 0;
            }
            if (!hasNetwork) {
                return;
            }
            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                return;
            }
            // An empty or null response leaves the current list and adapter unchanged without any
            // message.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                //解析服务器响应结果
                ArrayList<CarClass> carclassList = CompanyParser.parseCarClassList(result);
                // If parsing throws, items keeps the previous list and the error is shown.
                items = carclassList;
                if (title != null) {
                    // Set only after a successful parse, so a failed sub-list load leaves
                    // clickCount at 0 from the earlier step.
                    clickCount = 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(e.getMessage());
                return;
            }
            //使用数组，列表形式展示
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

        }

    }


    /**
     * 修改用户信息异步加载数据类
     */
    private class SubmitUserInfoTask extends AsyncTask<String, Integer, String> {
        private boolean hasNetwork = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtils.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (hasNetwork) {
                    // The request carries the token and the two chosen names under the keys title
                    // and title2.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("token", userToken);
                    //提交到后台接口
                    map.put("title", userInfo.carClass);
                    map.put("title2", userInfo.carClass2);
                    result = DorvebexApi.editUserInfo(map, null);
                }
            } catch (Exception e) {
                error = e;
            }
            if (hasNetwork) {
                // A request that neither threw nor returned text is turned into an error, so
                // onPostExecute always has either an error or a non-empty body when online.
                if (error == null && TextUtils.isEmpty(result)) {
                    error = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Reset before any outcome, so the next pick on the sub-list submits again with the
            // new second-level name while the first-level name stays.
            clickCount = 1;
            if (!hasNetwork) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                return;
            }
            try {
                // A body that is not JSON throws here, and its message is shown by the catch
                // below.
                JSONObject json = new JSONObject(result);
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtils.showShort(json.getString("err_msg"));
                    return;
                } else {
                    ToastUtils.showShort("修改成功");
                }
                // The broadcast is limited to this app's package and to dynamically registered
                // receivers, so other screens can refresh the user data.
                Intent intent = new Intent("action_update_user_info");
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                AppApplication.instance.sendBroadcast(intent);

                //关闭对话框
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            } catch (Exception e) {
                ToastUtils.showShort(e.getMessage());
            }
        }

    }
    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Each lifecycle override below calls super first and then reports the same event to the
        // Sensors fragment tracker.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // Both close paths hide the sheet through its behavior rather than dismissing the dialog
        // directly, and they record the click for tracking.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onContainerClick(View v) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
