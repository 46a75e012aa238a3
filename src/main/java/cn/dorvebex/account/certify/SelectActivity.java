/*
 * Shows one server-loaded pick list per screen for the certification forms and walks the user down
 * a hierarchy, one level per screen. The list can be a doctor's region (type 2), a doctor's
 * specialty (3), a doctor's title (4), a student's region (7) or a student's specialty (8).
 * onCreate reads the type, the form object and the level, then calls setupList, which picks an
 * adapter, starts a DataLoadTask and sets a click handler. A click writes the choice into the form
 * object. It then either opens a new instance of this screen one level deeper, or hands the form
 * object to an edit screen, and finishes this one. DataLoadTask fetches the list by the parent
 * value on a background thread and fills the adapter in onPostExecute.
 */
package cn.dorvebex.account.certify;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.account.model.CarClassInfo;
import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.model.ProfessionInfo;
import cn.dorvebex.account.model.SchoolInfo;
import cn.dorvebex.account.model.UserInfo2;
import cn.dorvebex.account.certify.adapter.CityAdapter;
import cn.dorvebex.account.certify.adapter.RegionAdapter;
import cn.dorvebex.account.certify.adapter.SpecialtyAdapter;
import cn.dorvebex.account.certify.adapter.TitleAdapter;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 动态获取地区、职称、专业列表
 */
public class SelectActivity extends BaseActivity {

    /**
     * One ListView serves every type; setupList decides which adapter and click handler it gets.
     */
    private ListView listView; //列表控件
    /**
     * Made visible by showResult when the device was offline at load time; tapping it reruns
     * setupList, which retries the load.
     */
    private LinearLayout noNetLayout;
    /**
     * List kind, read from the "type" extra: 2, 3, 4, 7 or 8 are handled, and any other value
     * (including the Integer.MAX_VALUE default) matches no case in setupList, so no list or load
     * is set up.
     */
    private int type;

    /**
     * Filled inside setupList, which runs before setHeaderTitle reads it in initViews.
     */
    private String title; //标题
    //服务器返回数据
    private ArrayList<CompanyInfo> cityItems;
    /**
     * These lists start null, are replaced by each load in showResult, and are the same objects
     * the click handlers index by position, so a row's position maps to the element the adapter
     * was given.
     */
    private ArrayList<SchoolInfo> regionItems;
    private ArrayList<ProfessionInfo> specialtyItems;
    private ArrayList<CarClassInfo> titleItems;
    private CityAdapter cityAdapter;
    private RegionAdapter regionAdapter;
    private SpecialtyAdapter specialtyAdapter;
    private TitleAdapter titleAdapter;
    /**
     * Form object passed between screens under the "dorvebex_user" key; every pick writes into it
     * before it is forwarded to the next screen.
     */
    private UserInfo2 user;
    /**
     * Compared with the two tags below to detect entry from an edit screen, which restarts the
     * hierarchy at its root.
     */
    private String fromSource;
    private final String doctorEditTag = "DoctorCertifyUserInfoEditActivity";
    private final String studentEditTag = "StudentCertifyUserInfoEditActivity";

    /**
     * Only the latest task is held here, so onDestroy can cancel it.
     */
    private DataLoadTask loadTask; //当前列表数据加载async任务
    private View progressView;
    /**
     * Parent value sent to the server; null asks for the top of the hierarchy, otherwise the code
     * or id picked on the previous level.
     */
    private String selectedValue; //选中条目的值
    /**
     * Depth of this screen in the hierarchy, starting at 1; each type stops at its own deepest
     * level (4 for type 2, 3 for types 3 and 8, 2 for types 4 and 7).
     */
    private int level = 1; //选中条目的级别，默认为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_certify_mul_select);
        mContext = this;

        //取出用户提交的表单数据
        Intent intent = getIntent();
        // With no intent, type stays 0, which no switch handles, so the screen shows an empty
        // list.
        if (intent != null) {
            // The default Integer.MAX_VALUE keeps a missing extra from matching any list kind.
            type = intent.getIntExtra("type", Integer.MAX_VALUE); //分类类型
            user = (UserInfo2) intent.getExtras().getSerializable("dorvebex_user"); //当前用户user
            fromSource = intent.getStringExtra("from"); //跳转的来源，来自认证信息编辑页时level为1，且selectedValue为null

            // The parent value comes from the form object itself: when a deeper screen is opened,
            // the click handler has just stored the picked code or id there, so this reads the
            // value of the row picked one level up.
            if (user != null) {
                // Types 3 and 8 both read profession.selectedId because both walk the same
                // specialty hierarchy.
                switch (type) {
                    case 2:
                        if (user.company.selectedCode != null)
                            selectedValue = user.company.selectedCode.toString();
                        break;
                    case 3:
                        if (user.profession.selectedId != null)
                            selectedValue = user.profession.selectedId.toString();
                        break;
                    case 4:
                        if (user.carclass.selectedId != null)
                            selectedValue = user.carclass.selectedId.toString();
                        break;
                    case 7:
                        if (user.school.selectedCode != null)
                            selectedValue = user.school.selectedCode.toString();
                        break;
                    case 8:
                        if (user.profession.selectedId != null)
                            selectedValue = user.profession.selectedId.toString();
                        break;
                }
            }
            else
                selectedValue = null;

            // Coming from an edit screen overrides whatever was read above, so the list always
            // restarts at level 1 from the top of the hierarchy.
            if (doctorEditTag.equals(fromSource) || studentEditTag.equals(fromSource)) {
                level = 1;
                selectedValue = null;
            } else {
                // Deeper screens launched by the click handlers pass "level" explicitly; without
                // it the level defaults to 1.
                level = intent.getIntExtra("level", 1);
            }

        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; only the result code decides what happens.
        switch (resultCode) {
            // Result 101 marks the form as certified, passes 101 back to the caller and closes
            // this screen, so the 101 result carries back up through each screen on the stack that
            // handles it this way.
            case 101:
                user.isCertified = "Y";
                setResult(101);
                this.finish();
                break;
            // Any other result is passed back unchanged, but this screen stays open.
            default:
                setResult(resultCode);
                break;
        }
    }

    /**
     * setupList must run before setHeaderTitle, because setupList is what assigns the title.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview1);
        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

        setupList();
        setHeaderTitle(title);
        setHeaderBack();
    }

    private void bindListeners() {
        // Tapping the no-network area reruns setupList, which builds a fresh adapter and a new
        // DataLoadTask for the same level and parent value.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupList();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button leaves the hierarchy and returns to the matching edit screen with the
        // form as picked so far.
        if (android.R.id.home == item.getItemId()) {
            Bundle bundle;
            Intent intent;
            // Types 2, 3 and 4 return to the doctor edit screen and type 7 to the student edit
            // screen; type 8 and any other value only finish this screen.
            switch (type) {
                case 2:
                case 3:
                case 4:
                    bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user); //传递user对象
                    intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
                case 7:
                    bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user); //传递user对象
                    intent = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    break;
            }
            // Reached for every type, so the home button always closes this screen.
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean ret = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return ret;
    }

    /**
     * For each handled type this builds an adapter over the current list field, starts a load for
     * selectedValue and sets the click handler. Each handler has the same shape: it records the
     * picked row at the current level, then either opens a deeper screen or hands the form to an
     * edit screen.
     */
    private void setupList() {
        switch (type) {
            case 2: //医生认证：选择地区
                title = "选择地区";
                // cityItems is still null on a first run; the adapter gets real rows through
                // setData when the load finishes.
                cityAdapter = new CityAdapter(mContext, cityItems);
                listView.setAdapter(cityAdapter);

                //实例化Async并执行，加载列表数据
                loadTask = new DataLoadTask(selectedValue);
                loadTask.execute();

                // Example: from the doctor edit screen at level 1, picking a row with id 11 and
                // code 110000 sets level1Id to 11 and selectedCode to 110000, then opens level 2,
                // whose onCreate sends "110000" as the parent value.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        //执行医生认证列表跳转逻辑
                        user.company.selectedCode = cityItems.get(position).code;
                        // selectedCode is always overwritten, but only the id slot for the current
                        // level is set, so the form builds up level1Id to level4Id across four
                        // screens.
                        switch (level) {
                            case 1:
                                user.company.level1Id = cityItems.get(position).id;
                                break;
                            case 2:
                                user.company.level2Id = cityItems.get(position).id;
                                break;
                            case 3:
                                user.company.level3Id = cityItems.get(position).id;
                                break;
                            case 4:
                                user.company.level4Id = cityItems.get(position).id;
                                break;
                            default:
                                break;
                        }
                        // Levels 1 to 3 open a deeper screen; level 4 is the last region level.
                        if (SelectActivity.this.level < 4) { //如果层级小于4需要继续当前跳转逻辑
                            // Incrementing this instance's level is only a way to pass the next
                            // level on; this screen finishes right after.
                            SelectActivity.this.level++;

                            //跳转后当前页finish，fromSource不启用
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            // Only type, level and the form are passed; "from" is left out, so the
                            // next screen keeps the passed level instead of resetting to 1.
                            Intent it = new Intent(mContext, SelectActivity.class);
                            it.putExtra("type", 2);
                            it.putExtra("level", SelectActivity.this.level);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        } else { //层级大于等于4跳转分两种情况处理
                            // The manual-entry row that showResult adds at level 4 has id -1, so a
                            // level4Id of -1 means that row was picked.
                            if (user.company.level4Id != -1) { //未手动录入
                                Bundle bundle = new Bundle();
                                // Only a real pick stores the row name as the unit name.
                                user.company.name = cityItems.get(position).name;
                                bundle.putSerializable("dorvebex_user", user); //传递user对象
                                Intent it = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                                it.putExtras(bundle);
                                startActivity(it);
                                finish();
                            } else { // 手动录入，此时不选择工作单位
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user); //传递user对象
                                // Picking the manual-entry row skips naming the unit and opens a
                                // screen where it is typed in; the type is forwarded so that
                                // screen knows which field it is for.
                                Intent it = new Intent(mContext, NoSelectEditActivity.class);
                                it.putExtras(bundle);
                                it.putExtra("type", type);
                                startActivity(it);
                                finish();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });

                break;
            case 3: //医生认证：选择专业
                title = "选择专业";
                specialtyAdapter = new SpecialtyAdapter(mContext, specialtyItems);
                listView.setAdapter(specialtyAdapter);

                //实例化Async并执行，加载专业列表
                loadTask = new DataLoadTask(selectedValue);
                loadTask.execute();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //执行医生认证列表跳转逻辑
                        user.profession.selectedId = specialtyItems.get(position).id.longValue();
                        // Levels 1 and 2 also store the row name because the load for the next
                        // level can find no deeper items, and showResult then returns to the edit
                        // screen with the form as it stands.
                        switch (level) {
                            case 1:
                                user.profession.level1Id = specialtyItems.get(position).id;
                                user.profession.name = specialtyItems.get(position).name;
                                break;
                            case 2:
                                user.profession.level2Id = specialtyItems.get(position).id;
                                user.profession.name = specialtyItems.get(position).name;
                                break;
                            case 3:
                                user.profession.level3Id = specialtyItems.get(position).id;
                                break;
                            default:
                                break;
                        }
                        // The specialty hierarchy has three levels, so levels 1 and 2 open a
                        // deeper screen.
                        if (SelectActivity.this.level < 3) { //如果层级小于3需要继续当前跳转逻辑
                            SelectActivity.this.level++;

                            //跳转后当前页finish，fromSource不启用
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, SelectActivity.class);
                            it.putExtra("type", 3);
                            it.putExtra("level", SelectActivity.this.level);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        } else { //层级大于等于3跳转到DoctorCertifyUserInfoEditActivity
                            Bundle bundle = new Bundle();
                            // At the last level the name is set here, since the switch above does
                            // not set it for level 3.
                            user.profession.name = specialtyItems.get(position).name;
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });

                break;
            case 4: //医生认证：选择职称
                title = "选择职称";
                titleAdapter = new TitleAdapter(mContext, titleItems);
                listView.setAdapter(titleAdapter);

                //实例化Async并执行，加载职称列表
                loadTask = new DataLoadTask(selectedValue);
                loadTask.execute();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        //执行医生认证列表跳转逻辑
                        user.carclass.selectedId = titleItems.get(position).id.longValue();
                        // Title picks record names rather than ids per level; selectedId carries
                        // the picked id into the next screen's request.
                        switch (level) {
                            case 1:
                                user.carclass.level1Name = titleItems.get(position).name;
                                break;
                            case 2:
                                user.carclass.level2Name = titleItems.get(position).name;
                                break;
                            default:
                                break;
                        }
                        // Titles have two levels, so only level 1 opens a deeper screen.
                        if (SelectActivity.this.level < 2) { //如果层级小于2需要继续当前跳转逻辑
                            SelectActivity.this.level++;

                            //跳转后当前页finish，fromSource不启用
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, SelectActivity.class);
                            it.putExtra("type", 4);
                            it.putExtra("level", SelectActivity.this.level);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        } else { //层级大于等于2跳转到DoctorCertifyUserInfoEditActivity
                            Bundle bundle = new Bundle();
                            // The final name is the row picked on level 2.
                            user.carclass.name = titleItems.get(position).name;
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                break;
            case 7: //学生认证：选择地区
                title = "选择地区";
                regionAdapter = new RegionAdapter(mContext, regionItems);
                listView.setAdapter(regionAdapter);

                //实例化Async并执行，加载地区列表
                loadTask = new DataLoadTask(selectedValue);
                loadTask.execute();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        //执行学生认证列表跳转逻辑
                        user.school.selectedCode = regionItems.get(position).code;
                        // Student regions have two levels, with ids kept in level1Id and level2Id.
                        switch (level) {
                            case 1:
                                user.school.level1Id = regionItems.get(position).id;
                                break;
                            case 2:
                                user.school.level2Id = regionItems.get(position).id;
                                break;
                            default:
                                break;
                        }
                        // Only level 1 opens a deeper screen.
                        if (SelectActivity.this.level < 2) { //如果层级小于2需要继续当前跳转逻辑
                            SelectActivity.this.level++;

                            //跳转后当前页finish，fromSource不启用
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, SelectActivity.class);
                            it.putExtra("type", 7);
                            it.putExtra("level", SelectActivity.this.level);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        } else { //层级大于等于2跳转分两种情况处理
                            // showResult adds a manual-entry row with id -1 on every level above
                            // 1, so a level2Id of -1 means the user chose to type the school name.
                            if (user.school.level2Id != -1) { //未手动录入
                                Bundle bundle = new Bundle(); //创建Bundle对象
                                user.school.name = regionItems.get(position).name;
                                bundle.putSerializable("dorvebex_user", user); //传递user对象
                                Intent it = new Intent(mContext, StudentCertifyUserInfoEditActivity.class); //创建Intent对象
                                it.putExtras(bundle); //传递Bundle对象
                                startActivity(it); //启动activity
                                finish();
                            } else { // 手动录入
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user); //传递user对象
                                Intent it = new Intent(mContext, NoSelectEditActivity.class);
                                it.putExtras(bundle);
                                // Forwarding type 7 tells the manual-entry screen it is editing
                                // the school field.
                                it.putExtra("type", type);
                                startActivity(it);
                                finish();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                break;
            case 8: //学生认证：选择专业
                title = "选择专业";
                specialtyAdapter = new SpecialtyAdapter(mContext, specialtyItems);
                listView.setAdapter(specialtyAdapter);

                //实例化Async并执行，加载专业列表
                loadTask = new DataLoadTask(selectedValue);
                loadTask.execute();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        //执行学生认证列表跳转逻辑
                        user.profession.selectedId = specialtyItems.get(position).id.longValue();
                        // Same specialty hierarchy and storage as type 3; only the edit screen at
                        // the end is the student one.
                        switch (level) {
                            case 1:
                                user.profession.level1Id = specialtyItems.get(position).id;
                                user.profession.name = specialtyItems.get(position).name;
                                break;
                            case 2:
                                user.profession.level2Id = specialtyItems.get(position).id;
                                user.profession.name = specialtyItems.get(position).name;
                                break;
                            case 3:
                                user.profession.level3Id = specialtyItems.get(position).id;
                                break;
                            default:
                                break;
                        }
                        // Levels 1 and 2 open a deeper screen; level 3 ends the walk.
                        if (SelectActivity.this.level < 3) { //如果层级小于3需要继续当前跳转逻辑
                            SelectActivity.this.level++;

                            //跳转后当前页finish，fromSource不启用
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(mContext, SelectActivity.class);
                            it.putExtra("type", 8);
                            it.putExtra("level", SelectActivity.this.level);
                            it.putExtras(bundle);
                            startActivity(it);
                            finish();
                        } else { //层级大于等于3跳转到StudentCertifyUserInfoEditActivity
                            Bundle bundle = new Bundle(); //创建Bundle对象
                            // The name of the last picked row replaces the one stored at level 1
                            // or 2.
                            user.profession.name = specialtyItems.get(position).name;
                            bundle.putSerializable("dorvebex_user", user); //传递user对象
                            Intent it = new Intent(SelectActivity.this, StudentCertifyUserInfoEditActivity.class); //创建Intent对象
                            it.putExtras(bundle); //传递Bundle对象
                            startActivity(it); //启动activity
                            finish();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling with interrupt stops a pending load from reaching onPostExecute, because
        // AsyncTask then calls onCancelled instead; this matters because every pick finishes the
        // screen while a load may still be running.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Loads one list for the outer type and level on a background thread and shows the result on
     * the UI thread; it reads the outer fields type, level, the adapters and the views.
     */
    class DataLoadTask extends AsyncTask {
        private String userValue;
        /**
         * Decided once, before the request; offline skips the request, and showResult then shows
         * the no-network area.
         */
        private boolean online = false;
        /**
         * Set in the background step and read in showResult; a non-null value turns the result
         * into a toast.
         */
        private Exception error;

        DataLoadTask(String userValue) {
            this.userValue = userValue;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline. Only the online case shows the progress
            // view, so an offline start leaves the no-network area as it was.
            online = NetworkUtil.getNetworkType(mContext) != 0;
            if (online) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = null;
            try {
                // When offline, result stays null and no request is made.
                if (online) {
                    switch (type) {
                        case 2:
                            result = ApiClient.getCompanyList(userValue);
                            break;
                        case 3:
                            result = ApiClient.getProfessionList(userValue);
                            break;
                        case 4:
                            result = ApiClient.getCarClassList(userValue);
                            break;
                        case 7:
                            result = ApiClient.getSchoolList(userValue);
                            break;
                        case 8:
                            result = ApiClient.getProfessionList(userValue);
                            break;
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with no exception while online becomes an error with a user-facing
            // message, so the user sees a toast instead of a silently empty list.
            if (online && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // AsyncTask is used raw, so the result arrives as Object and is cast back to the
            // String returned by doInBackground.
            showResult((String) result);
        }

        protected void showResult(String result) {
            // The progress view is hidden before any early return, so it never stays visible after
            // a load ends.
            progressView.setVisibility(View.GONE);
            // Checks run in a fixed order: offline, then error, then empty; only a non-empty
            // online reply with no error reaches the parsing below.
            if (!online) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            switch (type) {
                case 2:
                    try {
                        // On a parse exception the trace is printed and cityItems keeps its
                        // previous value, null on a first load.
                        cityItems = CarclassParser.parseCompanyList(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the deepest region level offers a row for typing the unit by hand; its
                    // code and id of -1 let the click handler recognise it.
                    if (level == 4) {
                        if (cityItems == null)
                            cityItems = new ArrayList<CompanyInfo>();
                        CompanyInfo company = new CompanyInfo();
                        company.code = -1L;
                        company.id = -1L;
                        company.name = "其他（手动填写）";
                        cityItems.add(company);
                    }
                    // The adapter is updated with setData even when no rows parsed, so it receives
                    // whatever cityItems holds.
                    cityAdapter.setData(cityItems);
                    cityAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    try {
                        // Unlike types 2, 4 and 7, a parse exception here stops with a toast and
                        // leaves the list as it was.
                        specialtyItems = CarclassParser.parseProfessionList(result); //解析专业
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("服务器开小差了，请耐心等待一会儿");
                        return;
                    }
                    // A null parse result means no deeper specialties; the walk ends and the
                    // doctor edit screen opens with the form as picked on the previous level.
                    if (specialtyItems != null) {
                        specialtyAdapter.setData(specialtyItems);
                        specialtyAdapter.notifyDataSetChanged();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dorvebex_user", user); //传递user对象
                        Intent it = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                        it.putExtras(bundle);
                        startActivity(it);
                        finish();
                    }
                    break;
                case 4:
                    try {
                        // On a parse exception titleItems keeps its previous value and is still
                        // handed to the adapter below.
                        titleItems = CarclassParser.parseCarClassList(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    titleAdapter.setData(titleItems);
                    titleAdapter.notifyDataSetChanged();
                    break;
                case 7:
                    try {
                        regionItems = CarclassParser.parseSchoolList(result); //解析数据
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every student region level above 1 gets the manual-entry row, created with
                    // code and id of -1 that the click handler tests; a new list is made if
                    // parsing gave none.
                    if (level > 1) {
                        if (regionItems == null)
                            regionItems = new ArrayList<SchoolInfo>();
                        SchoolInfo school = new SchoolInfo();
                        school.code = -1L;
                        school.id = -1L;
                        school.name = "其他（手动填写）";
                        regionItems.add(school);
                    }
                    regionAdapter.setData(regionItems);
                    regionAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    try {
                        // Same handling as type 3: a parse exception shows a toast and stops.
                        specialtyItems = CarclassParser.parseProfessionList(result); //解析专业
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("服务器开小差了，请耐心等待一会儿");
                        return;
                    }
                    // A null parse result ends the walk at the student edit screen with the form
                    // as picked so far.
                    if (specialtyItems != null) {
                        specialtyAdapter.setData(specialtyItems);
                        specialtyAdapter.notifyDataSetChanged();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dorvebex_user", user); //传递user对象
                        Intent it = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                        it.putExtras(bundle);
                        startActivity(it);
                        finish();
                    }
                    break;
            }
        }
    }

}
