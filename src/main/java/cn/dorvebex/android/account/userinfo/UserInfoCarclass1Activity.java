/*
 * First step of a two-screen picker headed "职称": it loads a list of CarClass entries and, when one
 * is tapped, passes the choice on to UserInfoCarclass2Activity. onCreate reads the CarClass sent
 * in the "carclass" extra, and initViews attaches an adapter and starts CarclassListTask, whose
 * parsed result replaces the adapter's items. A tap copies the chosen entry's code and name into
 * that same CarClass object, sends it to the second screen and finishes this one. Tapping the
 * no-network layout cancels any running task and starts a fresh load.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util2.NetworkUtils;
import app.adapter2.CertifyListAdapter;
import parser.CompanyParser;
import model2.CarClass;

import java.util.ArrayList;

public class UserInfoCarclass1Activity extends BaseActivity {
    private Context hostContext;
    private ListView listView;
    private View progressView;
    private LinearLayout noNetLayout;
    private ArrayList<CarClass> carclasses;
    private CarclassListTask loadTask;
    private CertifyListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);
        // The activity itself is the context used by the adapter, by the task's network check and
        // by the intent to the next screen.
        hostContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // This object is kept for the whole screen; the item click fills in its code and
            // carClass before forwarding it.
            carclass = (CarClass) (intent.getExtras().getSerializable("carclass"));
        }
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops a load still running when the screen closes, and
        // nulling the field drops the reference.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 初始化视图元素
     */
    private void initViews() {
        setHeaderTitle("职称");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.us_list);
        // carclasses is still null at this point; the adapter receives real items only from the
        // task's onPostExecute.
        adapter = new CertifyListAdapter(hostContext, carclasses);
        listView.setAdapter(adapter);

        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);

        //执行获取数据任务
        loadTask = new CarclassListTask(null);
        loadTask.execute();
    }

    /**
     * 绑定各种监听器
     */
    private void bindListeners() {
        //ListView中item的单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes carclasses, the same list last handed to the adapter, so the
                // tapped row and the copied entry match.
                carclass.code = carclasses.get(position).code;
                carclass.carClass = carclasses.get(position).name;
                Bundle bundle = new Bundle();
                bundle.putSerializable("carclass", carclass);
                Intent intent = new Intent(UserInfoCarclass1Activity.this.hostContext, UserInfoCarclass2Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes this list from the back stack, so leaving the second screen
                // does not return here.
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //无网情况下重新加载事件
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A task from an earlier tap is cancelled first, so two loads do not both write
                // carclasses and the adapter.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new CarclassListTask(null);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private CarClass carclass;
    //获取职称列表的异步任务
    class CarclassListTask extends AsyncTask<Object, Integer, String> {
        /**
         * A failure in the background thread is stored here and reported later on the UI thread by
         * onPostExecute.
         */
        private Exception exception;
        private boolean hasNetwork = false; //是否有网络	
        private String carclassId;
        CarclassListTask(String s) {
            carclassId=s;
        }
        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. The check runs on the UI thread before
            // doInBackground, which reads the flag.
            hasNetwork = NetworkUtils.getNetworkType(hostContext) != 0;
            // When offline, the progress view stays as it was, and the no-network layout is shown
            // only in onPostExecute.
            if (hasNetwork) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // Without network, nothing is fetched and null is returned.
                if(hasNetwork){
                    result=DorvebexApi.getExtCarClass(carclassId);	//执行查询操作
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // Cases are checked in order: offline, then a stored exception, then a non-empty
            // result. A null or empty reply with no exception leaves the list unchanged.
            if(!hasNetwork) {
                noNetLayout.setVisibility(View.VISIBLE);
            }else if(exception!=null){
                showToast(exception.getMessage());
            }else if(!TextUtils.isEmpty(result)){
                try {
                    // If parsing throws, carclasses keeps its previous value, and the adapter
                    // update below still receives that value.
                    carclasses = CompanyParser.parseCarClassList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
                adapter.setItems(carclasses);//更新适配器数据
                adapter.notifyDataSetChanged();//通知ListView更新数据
            }
        }
    }
}
