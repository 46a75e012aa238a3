/*
 * Shows one level of a multi-level pick list for certification details kept in a serialized
 * UserProfile, and moves down the levels by relaunching itself. The integer "type" extra selects
 * one of five list kinds (2, 3, 4, 7, 8). onCreate derives a parent id from the user. setupList
 * binds the matching adapter and click handler and starts LoadOptionsTask, which fetches JSON
 * through DorvebexApi off the UI thread and fills the list on the UI thread. A click writes the
 * chosen item into the user and then opens either a deeper SelectActivity or an edit page; this
 * instance then finishes. The user, level and parent id travel only through intent extras.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import parser.CompanyParser;
import app.adapter2.CertifyListAdapter;
import app.adapter2.HighlightListAdapter;
import app.adapter2.ItemTextAdapter;
import app.adapter2.NamedItemAdapter;
import app.util2.NetworkUtils;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import model2.CarClass;
import model2.Category;
import model2.Profession;
import model2.School;
import model2.UserProfile;

import java.util.ArrayList;

/**
 * 选择办证信息条目
 */
public class SelectActivity extends BaseActivity {

    private ListView listView;
    /**
     * Header text. It is assigned inside setupList, so it is null until that runs and stays null
     * for a type with no case.
     */
    private String title;
    /**
     * Passed unchanged to the DorvebexApi call for this page. It is null when the list should
     * start from its first level.
     */
    private String parentId;
    /**
     * pageType picks the list kind and does not change during this instance. level is the 1-based
     * depth shown, defaults to 1, and is incremented just before the next level is launched.
     */
    private int pageType, level = 1;
    private View progressView;
    private LinearLayout noNetLayout;

    /**
     * 用户信息全局变量
     */
    private UserProfile user;

    /**
     * 地区
     */
    private ArrayList<Category> areaList;
    /**
     * Each list kind has its own adapter. The adapter is built over the list field as it stands
     * when setupList runs, which is null on a first load, and is refilled through setItems once
     * data arrives.
     */
    private HighlightListAdapter areaAdapter;

    /**
     * 院校
     */
    private ArrayList<School> subAreaList;
    private NamedItemAdapter subAreaAdapter;
    
    /**
     * 职称
     */
    private ArrayList<CarClass> titleList;
    private CertifyListAdapter titleAdapter;
    
    /**
     * 科室
     */
    private ArrayList<Profession> specialtyList;
    /**
     * Types 3 and 8 share this list and adapter, because both load from the same profession
     * endpoint.
     */
    private ItemTextAdapter specialtyAdapter;

    /**
     * Only the most recently started task is referenced here, and onDestroy cancels that one.
     */
    private LoadOptionsTask loadTask;

    /**
     * 上一个页面的名称
     */
    private String fromPage;
    /**
     * Simple class names of the two edit pages. When the "from" extra equals either name, the
     * picker restarts at level 1 with no parent id.
     */
    private final String doctorEditClassName = "DoctorCertifyUserInfoEditActivity";
    private final String studentEditClassName = "StudentCertifyUserInfoEditActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_certify_mul_select);

        // The adapters, the intents and the task all use mContext, so it must be set before
        // initView runs.
        mContext = this;
        Intent intent = getIntent();
        if(intent!=null){
            // A missing type gives Integer.MAX_VALUE. That value matches no case in setupList, so
            // no title, adapter, click handler or task is set up.
            pageType = intent.getIntExtra("type", Integer.MAX_VALUE);
            // Changes to the user reach other pages only by putting it back into a Bundle, which
            // is what every navigation below does.
            user = (UserProfile)intent.getExtras().getSerializable("dorvebex_user");
            fromPage = intent.getStringExtra("from");
            // The parent id is read from the same user field that the click handlers overwrite
            // with the chosen item, so a level opened from a click loads that item's children.
            // Example: picking an entry with id 12 at level 1 of type 2 stores 12 in
            // companyInfo.id, and the level-2 page then calls getExtHospital("12").
            if(null == user){
                parentId = null;
            }else{
                switch (pageType) {
                    case 2://地区
                        if (user.companyInfo.id != null) {
                            parentId = user.companyInfo.id.toString();
                        }
                        break;
                        
                    case 3://科室
                        if (user.professionInfo.id != null) {
                            parentId = user.professionInfo.id.toString();
                        }
                        break;
                        
                    case 4://职称
                        if (user.carClassInfo.id != null) {
                            parentId = user.carClassInfo.id.toString();
                        }
                        break;

                    case 7://院校
                        if (user.schoolInfo.id != null) {
                            parentId = user.schoolInfo.id.toString();
                        }
                        break;

                    case 8://专业
                        if (user.professionInfo.id != null) {
                            parentId = user.professionInfo.id.toString();
                        }
                        break;
                        
                    default:
                        break;
                }
            }
            // Coming from either edit page restarts the chain: the stored id is dropped and level
            // is reset, so an earlier choice is not used as a parent. Deeper levels are launched
            // without a "from" extra, so they take level from the intent (default 1) and keep the
            // parent id read above.
            if (doctorEditClassName.equals(fromPage) || studentEditClassName.equals(fromPage)) {
                level = 1;
                parentId = null;
            } else {
                level = intent.getIntExtra("level", 1);
            }

        }

        // initView must come first, since bindNoNetClick uses the noNetLayout that initView looks
        // up.
        initView();
        bindNoNetClick();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption means onPostExecute is not called on a finished page, so a
        // late reply cannot touch these views or start another activity.
        if(loadTask!=null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initView(){
        // The views are found before setupList, because it sets the adapter on listView and the
        // task it starts toggles progressView and noNetLayout.
        listView = (ListView) findViewById(R.id.listview1);
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // 获取内容属性
        setupList();

        // setupList assigns title, so the header has to be set after it.
        setHeaderTitle(title);
        setHeaderBack();
    }
    
    /**
     * For the current pageType this sets the title, binds a fresh adapter, starts a
     * LoadOptionsTask for parentId and installs the click handler. The no-network retry calls it
     * again, which rebuilds all of these with the same parentId and level.
     */
    private void setupList() {
        switch (pageType) {
            case 2:
                title = "选择地区";

                // On a first load the list passed here is null, and the loaded items arrive later
                // through setItems in onPostExecute.
                areaAdapter = new HighlightListAdapter(mContext, areaList);
                listView.setAdapter(areaAdapter);
                loadTask = new LoadOptionsTask(parentId);
                loadTask.execute();

                // 地区  可以多级地区选择  并且可以手动填写
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Without a user there is nowhere to store the choice, so the click is
                        // ignored.
                        if (user == null) {
                            return;
                        }
                        // The item id becomes the parent id of the next level (see onCreate). The
                        // item code goes into a different companyInfo field for each of levels 1
                        // to 4.
                        user.companyInfo.id = areaList.get(position).id;
                        switch(level){
                            case 1:
                                user.companyInfo.sortOrder = areaList.get(position).code;
                                break;
                            case 2:
                                user.companyInfo.level = areaList.get(position).code;
                                break;
                            case 3:
                                user.companyInfo.childCount = areaList.get(position).code;
                                break;
                            case 4:
                                user.companyInfo.status = areaList.get(position).code;
                                break;
                            default:
                                break;
                        }

                        // Levels 1 to 3 open a new page one level deeper. The user, holding the
                        // choice just stored, is the only state carried over. This page finishes,
                        // so going back from the next level does not return here.
                        if (level < 4) {
                            level++;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, SelectActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("level", level);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else{

                            // At level 4 the status field holds the chosen code. The manual-entry
                            // row added in onPostExecute has code -1, so choosing it opens
                            // NoSelectEditActivity with the page type. Example: a row with code 5
                            // sets status to 5, stores that row's name and returns to
                            // DoctorCertifyUserInfoEditActivity.
                            if (user.companyInfo.status != -1) {
                                Bundle bundle = new Bundle();
                                user.companyInfo.name = areaList.get(position).name;
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                                data.putExtras(bundle);
                                startActivity(data);
                                finish();
                            } else{
                                // 手动填写
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, NoSelectEditActivity.class);
                                data.putExtras(bundle);
                                data.putExtra("type", pageType);
                                startActivity(data);
                                finish();
                            }
                        }
                    }
                });
                break;
                
            case 3:
                title = "选择专业";

                specialtyAdapter = new ItemTextAdapter(mContext, specialtyList);
                listView.setAdapter(specialtyAdapter);
                loadTask = new LoadOptionsTask(parentId);
                loadTask.execute();

                // 科室
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (user == null) {
                            return;
                        }
                        // Here both id and the per-level field take the item's code, not an id
                        // field. The name is stored at levels 1 and 2 in the switch, and at level
                        // 3 in the final branch below.
                        user.professionInfo.id = specialtyList.get(position).code;
                        switch(level){
                            case 1:
                                user.professionInfo.firstLevelId = specialtyList.get(position).code;
                                user.professionInfo.name = specialtyList.get(position).name;
                                break;
                            case 2:
                                user.professionInfo.secondLevelId = specialtyList.get(position).code;
                                user.professionInfo.name = specialtyList.get(position).name;
                                break;
                            case 3:
                                user.professionInfo.thirdLevelId = specialtyList.get(position).code;
                                break;
                            default:
                                break;
                        }

                        // The list has three levels. Levels 1 and 2 go deeper, and level 3 returns
                        // to the doctor edit page; there is no manual-entry path for this type.
                        if (level < 3) {
                            level++;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, SelectActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("level", level);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else{
                            Bundle bundle = new Bundle();
                                user.professionInfo.name = specialtyList.get(position).name;
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                                data.putExtras(bundle);
                                startActivity(data);
                                finish();
                        }
                    }
                });
                break;

            case 4:
                title = "选择职称";

                titleAdapter = new CertifyListAdapter(mContext, titleList);
                listView.setAdapter(titleAdapter);
                loadTask = new LoadOptionsTask(parentId);
                loadTask.execute();

                // 职称
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (user == null) {
                            return;
                        }
                        // The list has two levels. The item name goes to carClass at level 1 and
                        // to carClass2 at level 2; at level 2 it also becomes carClassInfo.name
                        // before the doctor edit page opens.
                        user.carClassInfo.id = titleList.get(position).code;
                        switch(level){
                            case 1:
                                user.carClassInfo.carClass = titleList.get(position).name;
                                break;
                            case 2:
                                user.carClassInfo.carClass2 = titleList.get(position).name;
                                break;
                            default:
                                break;
                        }

                        if (level < 2) {
                            level++;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, SelectActivity.class);
                            intent.putExtra("type", 4);
                            intent.putExtra("level", level);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else{
                            Bundle bundle = new Bundle();
                                user.carClassInfo.name = titleList.get(position).name;
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                                data.putExtras(bundle);
                                startActivity(data);
                                finish();
                        }
                    }
                });
                break;
                
            case 7:
                title = "选择地区";

                subAreaAdapter = new NamedItemAdapter(mContext, subAreaList);
                listView.setAdapter(subAreaAdapter);
                loadTask = new LoadOptionsTask(parentId);
                loadTask.execute();

                // 院校 不支持无限级
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (user == null) {
                            return;
                        }
                        // schoolInfo.id takes the item's id, while schoolId and schoolId2 take its
                        // code.
                        user.schoolInfo.id = subAreaList.get(position).id;
                        switch(level){
                            case 1:
                                user.schoolInfo.schoolId = subAreaList.get(position).code;
                                break;
                            case 2:
                                user.schoolInfo.schoolId2 = subAreaList.get(position).code;
                                break;
                            default:
                                break;
                        }
                        if (level < 2) {
                            level++;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, SelectActivity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("level", level);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else{
                            // 此条件针对手动输入的处理
                            if (user.schoolInfo.schoolId2 != -1) {
                                Bundle bundle = new Bundle();
                                user.schoolInfo.name = subAreaList.get(position).name;
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                                data.putExtras(bundle);
                                startActivity(data);
                                finish();
                            } else{
                                // 手动填写
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dorvebex_user", user);
                                Intent data = new Intent(mContext, NoSelectEditActivity.class);
                                data.putExtras(bundle);
                                data.putExtra("type", pageType);
                                startActivity(data);
                                finish();
                            }
                        }
                    }
                });
                break;
                
            case 8:
                title = "选择专业";

                specialtyAdapter = new ItemTextAdapter(mContext, specialtyList);
                listView.setAdapter(specialtyAdapter);
                loadTask = new LoadOptionsTask(parentId);
                loadTask.execute();

                // 专业
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (user == null) {
                            return;
                        }
                        // This follows the same three-level flow as type 3 over the shared
                        // specialtyList, except that the last level returns to the student edit
                        // page.
                        user.professionInfo.id = specialtyList.get(position).code;
                        switch(level){
                            case 1:
                                user.professionInfo.firstLevelId = specialtyList.get(position).code;
                                user.professionInfo.name = specialtyList.get(position).name;
                                break;
                            case 2:
                                user.professionInfo.secondLevelId = specialtyList.get(position).code;
                                user.professionInfo.name = specialtyList.get(position).name;
                                break;
                            case 3:
                                user.professionInfo.thirdLevelId = specialtyList.get(position).code;
                                break;
                            default:
                                break;
                        }
                        if (level < 3) {
                            level++;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dorvebex_user", user);
                            Intent intent = new Intent(mContext, SelectActivity.class);
                            intent.putExtra("type", 8);
                            intent.putExtra("level", level);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else{
                            Bundle bundle = new Bundle();
                            user.professionInfo.name = specialtyList.get(position).name;
                            bundle.putSerializable("dorvebex_user", user);
                            Intent data = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                            data.putExtras(bundle);
                            startActivity(data);
                            finish();
                        }
                    }
                });
                break;
                
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Only the toolbar home item is handled here; every other item goes to the superclass.
        switch (paramMenuItem.getItemId()) {
            default:
                break;

            case android.R.id.home:
                // Home hands the user, including any choices already stored in it, back to the
                // doctor edit page for types 2, 3 and 4, or to the student edit page for type 7.
                // Other types open no page.
                if (pageType == 2 || pageType == 3 || pageType == 4) {
                    // 医生
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user);
                    Intent info = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                    info.putExtras(bundle);
                    startActivity(info);
                    finish();
                } else if (pageType == 7){
                    // 学生
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user);
                    Intent info = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                    info.putExtras(bundle);
                    startActivity(info);
                    finish();
                }
                // This runs for every type, so home always closes this page and reports the item
                // as handled.
                finish();
                return true;

        }

        return super.onOptionsItemSelected(paramMenuItem);
    }
    
    /**
     * 后台获取选择条目
     */
    class LoadOptionsTask extends AsyncTask<Object, Integer, String> {

        /**
         * parentId is captured when the task is built, so each task fetches for the id it was
         * created with. hasNetwork is decided once in onPreExecute and read by both later steps.
         * error carries a failure from the background thread to onPostExecute.
         */
        private final String parentId;
        private boolean hasNetwork = false;
        private Exception error;
        
        LoadOptionsTask(String parentId) {
            this.parentId = parentId;
        }
        
        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before the fetch, and any network type other than 0
            // counts as connected. Without a connection the progress view is left unchanged, and
            // doInBackground skips the request so json stays null.
            hasNetwork = NetworkUtils.getNetworkType(mContext) != 0;
            if(hasNetwork) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object ... params) {
            String json = null;
            try {
                if(hasNetwork){
                    // Types 3 and 8 call the same profession endpoint. A type with no case leaves
                    // json null.
                    switch (pageType) {
                        case 2://地区
                            json = DorvebexApi.getExtHospital(parentId);
                            break;
                        case 3://科室
                            json = DorvebexApi.getExtProfession(parentId);
                            break;
                        case 4://职称
                            json = DorvebexApi.getExtCarClass(parentId);
                            break;
                        case 7://院校
                            json = DorvebexApi.getExtSchool(parentId);
                            break;
                        case 8://专业
                            json = DorvebexApi.getExtProfession(parentId);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception from the call is kept here and later shown as a toast in
                // onPostExecute, instead of escaping the background thread.
                error = e;
            }

            // With a connection and no exception, a null or empty reply is turned into an error so
            // the user sees a message. Example: a type with no case returns null json and gets
            // this message.
            if(hasNetwork && error == null && TextUtils.isEmpty(json)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // The checks run in order. No network shows the retry layout; otherwise a stored error
            // is shown as a toast; only after both is the reply parsed for the current type.
            progressView.setVisibility(View.GONE);
            if(!hasNetwork) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if(error != null) {
                showToast(error.getMessage());
                return;
            }

            if(TextUtils.isEmpty(json)) {
                return;
            }
            
            switch (pageType) {
                case 2:
                    try {
                        // A parse failure is only logged. areaList keeps its previous value, which
                        // is null on a first load.
                        areaList = CompanyParser.parseCompanyList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the level-4 list gets a manual-entry row, with id and code -1, appended
                    // after the server items; the click handler recognises that row by its code.
                    // The list is created if parsing gave nothing, so the row still appears.
                    if (level == 4) {
                        if (areaList == null) {
                            areaList = new ArrayList<>();
                        }
                        Category area = new Category();
                        area.id = -1L;
                        area.code = -1L;
                        area.name = "其他（手动填写）";
                        areaList.add(area);
                    }
                    areaAdapter.setItems(areaList);
                    areaAdapter.notifyDataSetChanged();
                    
                    break;
                    
                case 3:
                    try {
                        // Unlike types 2, 4 and 7, a parse failure here shows a toast and leaves
                        // both the list and the adapter as they were.
                        specialtyList = CompanyParser.parseProfessionList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("服务器开小差了，请耐心等待一会儿");
                        return;
                    }

                    // A null list, a reply without a data array, is taken to mean there is
                    // nothing more to choose. The page then returns straight to the doctor edit
                    // page with whatever is already in user.
                    if (specialtyList != null) {
                        specialtyAdapter.setItems(specialtyList);
                        specialtyAdapter.notifyDataSetChanged();
                    } else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dorvebex_user", user);
                        Intent intent = new Intent(mContext, DoctorCertifyUserInfoEditActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    
                case 4:
                    try {
                        titleList = CompanyParser.parseCarClassList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The parser result is handed to the adapter as returned. A parse failure
                    // leaves titleList at its previous value.
                    titleAdapter.setItems(titleList);
                    titleAdapter.notifyDataSetChanged();
                    break;
                    
                case 7:
                    try {
                        subAreaList = CompanyParser.parseSchoolList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Schools get the manual-entry row at every level above 1. Level 2 is the last
                    // level in the click handler, which checks there for the row's code of -1.
                    if (level > 1) {
                        if (subAreaList == null) {
                            subAreaList = new ArrayList<>();
                        }
                        School area = new School();
                        area.id = (long) -1;
                        area.code = (long) -1;
                        area.name = "其他（手动填写）";
                        subAreaList.add(area);
                    }
                    subAreaAdapter.setItems(subAreaList);
                    subAreaAdapter.notifyDataSetChanged();
                    break;
                    
                case 8:
                    // This is handled like type 3, except that a null result returns to the
                    // student edit page instead of the doctor edit page.
                    try {
                        specialtyList = CompanyParser.parseProfessionList(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("服务器开小差了，请耐心等待一会儿");
                        return;
                    }

                    if (specialtyList != null) {
                        specialtyAdapter.setItems(specialtyList);
                        specialtyAdapter.notifyDataSetChanged();
                    } else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dorvebex_user", user);
                        Intent intent = new Intent(mContext, StudentCertifyUserInfoEditActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
                    
                default:
                    break;
            }
        }

    }

    /**
     * Tapping the no-network layout retries by calling setupList, which starts a new task for the
     * same parentId and level. The layout is hidden again only once that task's onPreExecute sees
     * a connection.
     */
    private void bindNoNetClick() {
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {

        // Result code 101 marks the user as certifying, passes 101 up and closes this page too.
        // Any other code is passed up without finishing. In both cases the returned intent is not
        // forwarded, only the code.
        if (resultCode != 101) {
            setResult(resultCode);
        } else {
            user.certifying = "Y";
            setResult(resultCode);
            finish();
        }
    }

}
