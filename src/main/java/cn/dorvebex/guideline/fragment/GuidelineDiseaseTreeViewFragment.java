/*
 * Shows a category's disease tree. On view creation it reads the branchId argument and posts a
 * tree-mode request through the injected repository. On a JSON reply it parses data_list into
 * DiseaseTreeBean objects, and buildTree turns that flat list into TreeNode objects: beans with
 * parent id "0" become top-level nodes, the rest are grouped by parent id, and addChildNodes
 * attaches each node's children recursively. Any error, empty reply, non-empty err_msg or empty
 * data_list shows the empty view instead of the tree container. Tapping a node opens a container
 * activity for that disease through this fragment's own onClick.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.base.ActivityFragmentContainer;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.DiseaseTreeBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.treeview.model.TreeNode;
import com.treeview.view.AndroidTreeView;
import com.treeview.view.TwoDScrollView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import app.di.AppComponentHolder;
import app.util4.LogUtil;
import app.network.gson.ApiObserver;
import repository.GuidelineRepository;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import treeholder.DiseaseNodeViewHolder;
import treemodel.NodeWrapper;
import app.util2.AppUtils;
import com.uber.autodispose.AutoDispose;

/**
 * 指南疾病(病种)树状图Fragment
 *
 */
public class GuidelineDiseaseTreeViewFragment extends BaseFragment implements TreeNode.TreeNodeClickListener {

    /**
     * Filled by the injection in onCreateView, which runs before readArguments sends the first
     * request.
     */
    @Inject
    GuidelineRepository apiService;
    private LocalDataStore treeDataCache;
    /**
     * Replaced with a fresh root each time buildTree receives a non-empty list.
     */
    private TreeNode rootNode;
    private View rootView;
    private Context context;

    private AndroidTreeView treeView;
    private RelativeLayout treeContainer;
    private RelativeLayout emptyView;
    /**
     * Sent as category_id. readArguments sets it from the branchId argument, or 0 when that
     * argument is absent.
     */
    private int categoryId = 0;

    /**
     * 构造函数
     */
    public GuidelineDiseaseTreeViewFragment() {
    }

    /**
     * 加子节点
     *
     * @param parentWrapper     父节点
     * @param parentToBeanMap 按父节点编号归集的子节点
     */
    private void addChildNodes(NodeWrapper parentWrapper, Map<String, List<DiseaseTreeBean>> parentToBeanMap) {
        // Each node's value is a NodeItem wrapping its bean, so the bean is read back from the
        // node itself.
        DiseaseTreeBean parentBean = ((DiseaseNodeViewHolder.NodeItem) parentWrapper.node.getValue()).bean;

        // 数组Children所有节点
        if (parentBean.getChildren() != null && parentBean.getChildren().length > 0) {
            // Children embedded in the bean are attached and recursed into first, so nested arrays
            // of any depth are expanded.
            for (DiseaseTreeBean child : parentBean.getChildren()) {
                TreeNode childNode = new TreeNode(new DiseaseNodeViewHolder.NodeItem(child)).setViewHolder(new DiseaseNodeViewHolder(context));
                parentWrapper.node.addChild(childNode);
                addChildNodes(new NodeWrapper(child.getId(), childNode), parentToBeanMap);
            }
        }

        // 按父节点编号归集的所有子节点
        if (parentToBeanMap.containsKey(parentBean.getId())) {
            // Children found by parent id are appended after the embedded ones, so one node can
            // combine both sources. For example, bean A with embedded children [B] and map entry
            // A→[C] gets children B, then C.
            for (DiseaseTreeBean child : parentToBeanMap.get(parentBean.getId())) {
                TreeNode childNode = new TreeNode(new DiseaseNodeViewHolder.NodeItem(child)).setViewHolder(new DiseaseNodeViewHolder(context));
                parentWrapper.node.addChild(childNode);
                addChildNodes(new NodeWrapper(child.getId(), childNode), parentToBeanMap);
            }

        }
    }

    /**
     * 生成树状结构图
     *
     * @param list 所有树节点
     */
    private void buildTree(List<DiseaseTreeBean> list) {
        // A null or empty list leaves rootNode, treeView and the container untouched.
        if (list != null && !list.isEmpty()) {
            rootNode = TreeNode.root();
            // 构建Map<nodeId,list[child]>
            Map<String, List<DiseaseTreeBean>> parentToBeanMap = new HashMap<>();
            List<NodeWrapper> parentWrappers = new ArrayList<>();

            for (DiseaseTreeBean treeBean : list) {
                // Only parent id "0" marks a top-level node; every other bean is grouped under its
                // parent id. For example, beans A(0), B(A) and C(A) give the map {A: [B, C]} and
                // one top-level wrapper for A. A grouped bean is attached only if its parent is
                // reached from some top-level node.
                if (treeBean.getParentId().equals("0")) {  // 根节点
                    TreeNode node = new TreeNode(new DiseaseNodeViewHolder.NodeItem(treeBean)).setViewHolder(new DiseaseNodeViewHolder(context));
                    parentWrappers.add(new NodeWrapper(treeBean.getId(), node));
                } else {
                    if (parentToBeanMap.containsKey(treeBean.getParentId())) {
                        parentToBeanMap.get(treeBean.getParentId()).add(treeBean);
                    } else {
                        List<DiseaseTreeBean> childList = new ArrayList<DiseaseTreeBean>();
                        childList.add(treeBean);
                        parentToBeanMap.put(treeBean.getParentId(), childList);
                    }
                }
            }

            // 补全各根节点的子树并挂到根上
            for (NodeWrapper parent : parentWrappers) {
                // Each subtree is completed before its top-level node is added to the root, and
                // top-level nodes keep their order from the list.
                addChildNodes(parent, parentToBeanMap);
                rootNode.addChild(parent.node);
            }
            treeView = new AndroidTreeView(context, rootNode);
            treeView.setDefaultAnimation(true);
            treeView.setUse2dScroll(false);
            treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
            // 当前类实现 点击listener
            treeView.setDefaultNodeClickListener(this);
            // The view is built from the finished root and uses this fragment as the click
            // listener for every node.
            treeView.setDefaultViewHolder(DiseaseNodeViewHolder.class);
            // 获取树视图
            View treeLayout = treeView.getView();
            // 隐藏滚动条,treeview内部弄了ScrollView或TwoDScrollView
            if (treeLayout instanceof ScrollView) {
                ((ScrollView) treeLayout).setVerticalScrollBarEnabled(false);
            } else if (treeLayout instanceof TwoDScrollView) {
                ((TwoDScrollView) treeLayout).setVerticalScrollBarEnabled(false);
            }
            // 加载树
            treeContainer.addView(treeLayout);
            // Selection mode is switched off after the tree view has been added to the container.
            treeView.setSelectionModeEnabled(false);
        }
    }

    /**
     * 加载树状图数据
     */
    private void loadTreeData() {
        // Request body for the tree-mode listing. The user token and app version are read at call
        // time, and order is sent empty.
        Map<String, Object> param = new HashMap<>();
        param.put("category_id", categoryId);
        param.put("token", AppApplication.getUserToken());
        param.put("resource", "app");
        param.put("app_name", "guide_android");
        param.put("app_version", AppUtils.getVersionName(context));
        param.put("order", "");
        param.put("mode", "tree");
        // 日志中不输出token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove("token");
        LogUtil.logInfo("标签树", "--> getGuideDiseaseLabelTreeData 请求参数 param = " + logParam);

        // Results pass through the scheduler transformer and are disposed with this fragment's
        // lifecycle. The callbacks use emptyView and treeContainer, which bindViews has set before
        // this runs.
        apiService.postParamsC(param)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A transport or API failure shows the empty view and hides the tree.
                        super.onError(e);
                        LogUtil.logInfo("标签树", "--> getGuideDiseaseLabelTreeData onError e = " + e);
                        emptyView.setVisibility(View.VISIBLE);
                        treeContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String json) {
                        LogUtil.logInfo("标签树", "--> getGuideDiseaseLabelTreeData onSuccess json = " + json);
                        try {
                            if (TextUtils.isEmpty(json)) {
                                emptyView.setVisibility(View.VISIBLE);
                                treeContainer.setVisibility(View.GONE);
                                return;
                            }

                            // A reply with a non-empty err_msg counts as a failure even if it also
                            // carries data.
                            JSONObject object = new JSONObject(json);
                            if (!TextUtils.isEmpty(object.optString("err_msg"))) {
                                emptyView.setVisibility(View.VISIBLE);
                                treeContainer.setVisibility(View.GONE);
                            } else {
                                // getJSONArray throws when data_list is missing or not an array,
                                // and the catch below turns that into the empty view.
                                JSONArray dataList = object.getJSONArray("data_list");
                                if (dataList == null || dataList.length() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    treeContainer.setVisibility(View.GONE);
                                } else {
                                    // The container is shown before parsing. A Gson or buildTree
                                    // failure after this point still reaches the catch, which
                                    // switches back to the empty view.
                                    emptyView.setVisibility(View.GONE);
                                    treeContainer.setVisibility(View.VISIBLE);
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<DiseaseTreeBean>>() {
                                    }.getType();
                                    // The array is converted back to text so Gson can map it onto
                                    // a typed bean list through the TypeToken.
                                    List<DiseaseTreeBean> beanList = gson.fromJson(dataList.toString(), type);
                                    buildTree(beanList);
                                }
                            }

                        } catch (Exception e) {
                            LogUtil.logInfo("标签树", "--> getGuideDiseaseLabelTreeData catch e = " + e);
                            emptyView.setVisibility(View.VISIBLE);
                            treeContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 加载参数
     */
    private void readArguments() {
        // Reads branchId as the category to request and starts loading at once. It must therefore
        // run after injection, after the context is set and after the views are bound.
        Bundle b = this.getArguments();
        String branchName = b.getString("branchName");
        int branchId = b.getInt("branchId", 0);
        categoryId = branchId;
        loadTreeData();
    }


    /**
     * Only NodeItem values open a page. The bean's species name is used as both the title and the
     * disease argument, and its id is passed as disease_id; any other value is only logged.
     */
    @Override
    public void onClick(TreeNode lyTreeNode, Object value) {
        // 节点点击：打开对应疾病页面
        if (value instanceof DiseaseNodeViewHolder.NodeItem) {
            DiseaseNodeViewHolder.NodeItem holder = (DiseaseNodeViewHolder.NodeItem) value;
            DiseaseTreeBean treeBean = holder.bean;
            Bundle b = new Bundle();
            b.putString("disease", treeBean.getSpeciesName());
            b.putString("disease_id", treeBean.getId());
            ActivityFragmentContainer.start(getActivity(), treeBean.getSpeciesName(), 0, b);
        } else {
            LogUtil.logInfo("标签树", "--> onClick 树状结构item点击 - 不是预期类型");
        }

    }

    private void initExtras() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定视图
     *
     * @param view
     */
    private void bindViews(View view) {
        // Both layouts are kept as fields because the request callbacks switch visibility between
        // them.
        treeContainer = (RelativeLayout) view.findViewById(R.id.rlTreeView);
        emptyView = (RelativeLayout) view.findViewById(R.id.rlEmptyView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. The context is needed for the app version and the node view holders,
        // injection supplies apiService, and bindViews must come before readArguments because the
        // callbacks use both layouts.
        rootView = inflater.inflate(R.layout.fragment_guideline_disease_treeview, container, false);
        context = getActivity();
        AppComponentHolder.obtain().getAppComponent().inject(this);
        treeDataCache = DbManager.getGuidelineDatabase(context.getApplicationContext());
        bindViews(rootView);
        readArguments();
        initExtras();
        return rootView;
    }

}
