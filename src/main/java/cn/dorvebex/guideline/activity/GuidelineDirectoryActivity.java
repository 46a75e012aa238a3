/*
 * Shows the catalogue of one guideline in a single list and opens the chosen entry. One of two
 * static launchers builds the Intent, and onCreate picks the mode only by whether a "chapters"
 * extra is present. With chapters, the list is shown at once and a tap opens DramelorReadActivity
 * after saving the chapter id to preferences. Without them, the table of contents is fetched
 * through the injected repository, the entry at "position" is turned into items, and a tap opens
 * the downloaded PDF at that page. Every later step reads its ids and flags back from the
 * launching Intent.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.adapter4.DirectoryAdapter;
import app.adapter4.DirectoryAdapter2;
import app.binding.GuidelineDirectoryBinding;
import app.collect.UserRepo;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.storage.DbManager;
import app.util4.LogUtil;
import app.util4.UserManager;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.model.GuidelineDirectoryBean;
import cn.dorvebex.guideline.model.GuidelineDirectoryItemBean;
import repository.GuidelineRepository;

/**
 * The catalogue of a guideline on its own screen: the chapters of CMA full text, which open the
 * full-text reader, or one table of contents of the guideline PDF, whose entries open the PDF at
 * their page.
 */
public class GuidelineDirectoryActivity extends BaseActivity {
    /**
     * Filled by the app component in onCreate; guidelineRepo must be set before loadPdfDirectory
     * runs.
     */
    @Inject
    GuidelineRepository guidelineRepo;
    @Inject
    UserRepo userRepo;
    @Inject
    UserManager userUtil;

    private GuidelineDirectoryBinding binding;

    /**
     * The chapters are copied into an ArrayList so the list can travel as a Serializable extra,
     * and that extra is what makes onCreate show chapters.
     */
    public static void launchDramelorStatic(Context context, int payed, long guidelineId, int subType, String title,
                                            Guideline guideline, String subtitle, int index, int position,
                                            Content content, List<Chapters> chapters) {
        Intent intent = baseIntent(context, payed, guidelineId, subType, title, guideline, subtitle, index, position);
        intent.putExtra("content", content);
        intent.putExtra("chapters", new ArrayList<>(chapters));
        context.startActivity(intent);
    }

    /**
     * Puts in no "chapters" extra, so onCreate fetches the PDF table of contents; "file_url" is
     * later the key for finding the downloaded file's record.
     */
    public static void launchPdfStatic(Context context, int payed, long guidelineId, int subType, String title,
                                       Guideline guideline, String filePath, String fileUrl, String subtitle,
                                       int index, int position, String keyword) {
        Intent intent = baseIntent(context, payed, guidelineId, subType, title, guideline, subtitle, index, position);
        intent.putExtra("file_path", filePath);
        intent.putExtra("file_url", fileUrl);
        context.startActivity(intent);
    }

    /**
     * Extras shared by both modes: "guideline_id" goes in as a long and is read back with
     * getLongExtra, and "payed" goes in as an int that openFullText turns into a boolean.
     */
    private static Intent baseIntent(Context context, int payed, long guidelineId, int subType, String title,
                                     Guideline guideline, String subtitle, int index, int position) {
        Intent intent = new Intent(context, GuidelineDirectoryActivity.class);
        intent.putExtra("payed", payed);
        intent.putExtra("guideline_id", guidelineId);
        intent.putExtra("sub_type", subType);
        intent.putExtra("title", title);
        intent.putExtra("guideline", guideline);
        intent.putExtra("index", index);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before loadPdfDirectory, which needs guidelineRepo.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        binding = GuidelineDirectoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        binding.title.setText(getIntent().getStringExtra("title"));
        binding.backButton.setOnClickListener(v -> finish());
        binding.directoryList.setLayoutManager(new LinearLayoutManager(this));
        // The unchecked cast relies on launchDramelorStatic having stored an ArrayList of Chapters
        // under this key.
        Serializable chapters = getIntent().getSerializableExtra("chapters");
        if (chapters != null) {
            showChapters((List<Chapters>) chapters);
        } else {
            loadPdfDirectory();
        }
    }

    private void showChapters(List<Chapters> chapters) {
        DirectoryAdapter2 adapter = new DirectoryAdapter2(this, new ArrayList<>(chapters));
        // The adapter position is ignored; only the chapter id decides where the reader jumps.
        adapter.setOnChapterClickListener((position, secId) -> openFullText(secId));
        binding.directoryList.setAdapter(adapter);
    }

    // Opens the CMA full-text reader with the guideline this catalogue came from, at the chapter
    // secId: the reader jumps to the id saved under "page" plus the guideline id once it has loaded.
    private void openFullText(String secId) {
        // The key is "page" plus the guideline id, so guideline 123 stores under "page123", with 0
        // as the fallback id. The write comes before startActivity so the value is set when the
        // reader looks it up.
        ConfigPreferences.pdfPage.edit().putString("page" + getIntent().getLongExtra("guideline_id", 0), secId).apply();
        Guideline guideline = (Guideline) getIntent().getSerializableExtra("guideline");
        Intent intent = new Intent(this, DramelorReadActivity.class);
        intent.putExtra("content", getIntent().getSerializableExtra("content"));
        intent.putExtra("guideline_id", getIntent().getLongExtra("guideline_id", 0));
        intent.putExtra("sub_type", getIntent().getIntExtra("sub_type", 0));
        // The reader gets a boolean, and only a stored value of exactly 1 counts as paid.
        intent.putExtra("payed", getIntent().getIntExtra("payed", 0) == 1);
        intent.putExtra("is_dramelor_download_success", true);
        if (guideline != null) {
            intent.putExtra("title", guideline.title_cn);
            intent.putExtra("publisher", guideline.author);
            intent.putExtra("commentCount", guideline.reply_count);
            intent.putExtra("copyright_notice", guideline.copyright_notice);
        }
        startActivity(intent);
    }

    // The table of contents the detail page listed at "position", as the server gives it.
    private void loadPdfDirectory() {
        // The index of the table of contents to show within the server's data list.
        int position = getIntent().getIntExtra("position", 0);
        // The long guideline id is cast to int for the repository call. AutoDispose ties the
        // subscription to the activity lifecycle, so callbacks stop once it is disposed.
        guidelineRepo.getGuidelineDirectory((int) getIntent().getLongExtra("guideline_id", 0), getIntent().getIntExtra("sub_type", 0))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.logDebug("目录", "--> GuidelineDirectoryActivity onError - e = " + throwable);
                        Toast.makeText(GuidelineDirectoryActivity.this, "目录加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        GuidelineDirectoryBean bean = new Gson().fromJson(response, GuidelineDirectoryBean.class);
                        // A null body, a false status, or a position past the end (position 2 when
                        // the list has 2 entries) all end silently with an empty list and no
                        // toast.
                        if (bean == null || !bean.getStatus() || position >= bean.getData().size()) {
                            return;
                        }
                        List<GuidelineDirectoryItemBean> items = new ArrayList<>();
                        // Each entry keeps its level, title and page, in the server's order.
                        for (GuidelineDirectoryBean.Data.Toc toc : bean.getData().get(position).getToc()) {
                            items.add(new GuidelineDirectoryItemBean(toc.getLevel(), toc.getTitle(), toc.getPage()));
                        }
                        showToc(items);
                    }
                });
    }

    private void showToc(List<GuidelineDirectoryItemBean> items) {
        DirectoryAdapter adapter = new DirectoryAdapter(this, items);
        // Only the page of the tapped entry is used.
        adapter.setOnItemClickListener((position, page) -> openPdfAt(page));
        binding.directoryList.setAdapter(adapter);
    }

    // Opens the downloaded guideline PDF at the page; GuidelineUtil tells when the file is missing.
    private void openPdfAt(int page) {
        try {
            // The downloaded file's record is found by the launcher's "file_url"; the result is
            // handed on as it is.
            GuidelineOffline offline = DbManager.getUserGuidelineDatabase(this).findByUrl(getIntent().getStringExtra("file_url"));
            GuidelineUtil.openGuidelineFileAtPage(this, getIntent().getIntExtra("index", 0), "guideline",
                    DbManager.getGuidelineDatabase(this), offline, "", null, page);
        } catch (Exception e) {
            LogUtil.logDebug("目录", "--> GuidelineDirectoryActivity openPdfAt error = " + e);
        }
    }
}
