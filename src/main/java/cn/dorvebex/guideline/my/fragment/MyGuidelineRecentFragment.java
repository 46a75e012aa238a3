/*
 * Lists the user's recently read guidelines and lets them open or delete one. onCreateView loads
 * items from the guideline database for the current user and hands them to RecentListAdapter. Both
 * click listeners look up items by row position, so items must stay in the same order as the
 * displayed rows. A tap opens the file in the built-in PDF viewer or in an app chosen from its
 * name, and a long press offers a one-entry dialog that deletes the record and drops it from
 * items.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import cn.dorvebex.guideline.common.util.GuidelineJsonParser;
import cn.dorvebex.guideline.download.DownloadPaths;
import cn.dorvebex.guideline.model.GuidelineItem;
import cn.dorvebex.guideline.my.adapter.RecentListAdapter;

import com.artifex.mupdfdemo.DorvebexPDFActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MyGuidelineRecentFragment extends BaseFragment {

    private Context context;

    private RecentListAdapter adapter;
    private ListView listView;

    private LocalDataStore guidelineDao;
    /**
     * Indexed by list position in both click listeners; removals go through deleteItem so the
     * adapter refresh follows them.
     */
    private ArrayList<GuidelineItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_guideline_recent_list_fm, container, false);
        context = getActivity();
        bindViews(view);
        setListeners();

        guidelineDao = DbManager.getGuidelineDatabase(context.getApplicationContext());
        items = loadItems();

        adapter = new RecentListAdapter(context, guidelineDao, items);
        listView.setAdapter(adapter);
        return view;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_data_list);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GuidelineItem item = items.get(position);
                openItem(item);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GuidelineItem item = items.get(position);
                showDeleteDialog(item);
                return true;
            }
        });
    }

    private void openItem(GuidelineItem item) {
        String name = item.path;
        if (TextUtils.isEmpty(name)) {
            showToast("指南文件不存在");
        } else if (name.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            Bundle bundle = new Bundle();
            bundle.putString("file_name", name);
            bundle.putString("file_web_name", item.webName);
            Intent intent = new Intent(context, DorvebexPDFActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Other types use an intent chosen from the file name; a null intent means no viewer
            // is known and the tap does nothing.
            Intent intent = GuidelineJsonParser.createOpenIntent(name);
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("url", "file:///" + DownloadPaths.getDownloadDir() + "/" + name);
                intent.putExtras(bundle);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("请安装相应阅读软件");
                }
            }
        }
    }

    private ArrayList<GuidelineItem> loadItems() {
        return guidelineDao.queryRecent(1, AppApplication.getUserId());
    }

    private void showDeleteDialog(final GuidelineItem item) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Index 0 is the dialog's only entry, delete; other indexes are ignored.
                    case 0:
                        int result = deleteItem(item);
                        // A positive row count means the record was deleted and already removed
                        // from items, so the list is redrawn; otherwise the list is left
                        // unchanged.
                        if (result > 0) {
                            showToast("删除成功");
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("删除失败");
                        }
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("最近阅读");
        builder.setItems(new String[]{"删除"}, clickListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private int deleteItem(GuidelineItem item) {
        // Deletes by record id and returns the number of rows affected.
        int result = guidelineDao.delete(item.id);
        if (result > 0) {
            // Removed from the in-memory list only when the database delete succeeded;
            // ArrayList.remove finds the entry by equals.
            items.remove(item);
        }
        return result;
    }
}
