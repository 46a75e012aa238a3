/*
 * Shows a bottom sheet with a PDF's file name, size, metadata, version, page count, dates and
 * permission flags. The caller passes the viewer controller through setPdfViewCtrl before the
 * sheet is shown. onViewCreated then restores a saved snapshot or builds one with
 * buildDocumentInfo, and copies it into the text views bound in onCreateView. The snapshot is a
 * generic ItemInfo whose fields are repurposed, so each setter in buildDocumentInfo must stay
 * paired with its getter in onViewCreated.
 */
package com.bririzo.tools.viewer.pdfinfo;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import cn.dorvebex.guideline.android.R;

import app.date.DateUtils;
import app.model4.ItemInfo;
import app.ui.util.ThemeUtil;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.document.CPDFInfo;
import com.bririzo.tools.common.views.CToolBar;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dialog.DialogUtil;

public class CPDFDocumentInfoDialogFragment extends BottomSheetDialogFragment {

    /**
     * Not saved with instance state, so after the fragment is recreated this is null unless set
     * again, and the saved snapshot supplies the values instead.
     */
    private CPDFViewCtrl pdfViewCtrl;
    /**
     * Snapshot shown in the sheet, stored under unrelated field names: for example, title holds
     * the formatted size, code holds the PDF title and status holds the major version. It is the
     * only state written to the saved bundle.
     */
    private ItemInfo documentInfo;

    private CToolBar toolBar;

    // 文件名称
    private AppCompatTextView fileNameText;
    // 文件大小
    private AppCompatTextView sizeText;
    // 标题
    private AppCompatTextView titleText;
    // 作者
    private AppCompatTextView authorText;
    // 主题
    private AppCompatTextView subjectText;
    // Keywords值
    private AppCompatTextView keywordsText;
    // 版本
    private AppCompatTextView versionText;
    // 页数
    private AppCompatTextView pagesText;
    // 创建程序
    private AppCompatTextView creatorText;
    // 创建时间
    private AppCompatTextView creationDateText;
    // 修改时间
    private AppCompatTextView modificationDateText;
    // 允许打印
    private AppCompatTextView allowPrintText;
    // 允许复制
    private AppCompatTextView allowCopyText;
    // 允许文档修改
    private AppCompatTextView documentChangesText;
    // 允许文档装配
    private AppCompatTextView documentAssemblyText;
    // 允许添加注释
    private AppCompatTextView commentingText;
    // 允许填写表单
    private AppCompatTextView formFieldEntryText;
    public CPDFDocumentInfoDialogFragment() {

    }

    public static CPDFDocumentInfoDialogFragment newInstance() {
        return new CPDFDocumentInfoDialogFragment();
    }

    /**
     * Must be called before the view is created, because onViewCreated reads it through
     * buildDocumentInfo; a null controller yields an empty snapshot.
     */
    public void setPdfViewCtrl(CPDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom sheet theme is resolved from an attribute of the current theme, and setStyle
        // has to run here, before the dialog is built.
        int defaultTheme = ThemeUtil.resolveThemeResourceId(getContext().getTheme(), R.attr.bririzo_BottomSheetDialog_Theme);
        setStyle(DialogFragment.STYLE_NORMAL, defaultTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_pdf_document_info_dialog_fragment, container, false);

        toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackBtnClickListener(this::onBackClick);

        fileNameText = view.findViewById(R.id.id_pdf_info_fileName);
        sizeText = view.findViewById(R.id.id_pdf_info_size);
        titleText = view.findViewById(R.id.id_pdf_info_title);
        authorText = view.findViewById(R.id.id_pdf_info_author);
        subjectText = view.findViewById(R.id.id_pdf_info_subject);
        keywordsText = view.findViewById(R.id.id_pdf_info_keywords);
        versionText = view.findViewById(R.id.id_pdf_info_version);
        pagesText = view.findViewById(R.id.id_pdf_info_pages);
        creatorText = view.findViewById(R.id.id_pdf_info_creator);
        creationDateText = view.findViewById(R.id.id_pdf_info_creationDate);
        modificationDateText = view.findViewById(R.id.id_pdf_info_modification);
        allowPrintText = view.findViewById(R.id.id_pdf_info_allowPrint);
        allowCopyText = view.findViewById(R.id.id_pdf_info_allowCopy);
        documentChangesText = view.findViewById(R.id.id_pdf_info_document_changes);
        documentAssemblyText = view.findViewById(R.id.id_pdf_info_document_assembly);
        commentingText = view.findViewById(R.id.id_pdf_info_document_commenting);
        formFieldEntryText = view.findViewById(R.id.id_pdf_info_document_form_field_entry);

        return view;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only a snapshot that has been built or restored is saved, and the key must match the one
        // read back in onViewCreated.
        if(documentInfo != null) {
            outState.putSerializable("document_info", documentInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In portrait the dim behind the sheet is removed; in landscape the default dim stays.
        if (!ThemeUtil.isLandscape(getContext())) {
            DialogUtil.setDimAmount(getDialog(), 0.f);
        }
        // The behaviour is looked up on the parent of the fragment's root view, which is the sheet
        // container the dialog wraps it in, so the view must already exist, as it does by onStart.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) getView().getParent());
        DialogUtil.setupBottomSheetBehavior(getDialog(), bottomSheetBehavior);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved snapshot wins over rebuilding, because after recreation the controller is no
        // longer set and a rebuild would show nothing.
        if (savedInstanceState != null && savedInstanceState.containsKey("document_info")) {
            documentInfo = (ItemInfo) savedInstanceState.getSerializable("document_info");
        }
        if (documentInfo == null) {
            documentInfo = buildDocumentInfo(pdfViewCtrl);
        }
        if (documentInfo != null) {
            // Each view reads the field that buildDocumentInfo wrote for it, e.g. sizeText reads
            // getTitle because the formatted size was stored with setTitle.
            fileNameText.setText(documentInfo.getName());
            sizeText.setText(documentInfo.getTitle());
            titleText.setText(documentInfo.getCode());
            authorText.setText(documentInfo.getPath());
            subjectText.setText(documentInfo.getLabel());
            keywordsText.setText(documentInfo.getType());
            versionText.setText(documentInfo.getStatus());
            pagesText.setText(String.valueOf(documentInfo.getCount()));
            creatorText.setText(documentInfo.getUrl());
            creationDateText.setText(documentInfo.getNote());
            modificationDateText.setText(documentInfo.getSummary());
            // Permission mapping: print is isEnabled, copy isVisible, changes isChecked, assembly
            // isSelectable, commenting isRequired and form entry isReadOnly.
            allowPrintText.setText(allowedText(documentInfo.isEnabled()));
            allowCopyText.setText(allowedText(documentInfo.isVisible()));
            documentChangesText.setText(allowedText(documentInfo.isChecked()));
            documentAssemblyText.setText(allowedText(documentInfo.isSelectable()));
            commentingText.setText(allowedText(documentInfo.isRequired()));
            formFieldEntryText.setText(allowedText(documentInfo.isReadOnly()));
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Returns a fresh ItemInfo with nothing set when there is no controller or document, so the
     * result is never null. Name, size, version and page count are filled whenever a document
     * exists; metadata and permissions only when getInfo or getPermissionsInfo returns non-null.
     */
    private ItemInfo buildDocumentInfo(CPDFViewCtrl pdfViewCtrl) {
        ItemInfo info = new ItemInfo();
        if (pdfViewCtrl == null) {
            return info;
        }
        CPDFDocument document = pdfViewCtrl.getCPdfReaderView().getPDFDocument();
        if (document == null) {
            return info;
        }
        CPDFDocumentPermissionInfo permissionInfo = document.getPermissionsInfo();
        info.setName(document.getFileName());
        info.setTitle(formatFileSize(document));
        // Only the major version is kept, so a document with major version 1 shows "1".
        info.setStatus(String.valueOf(document.getMajorVersion()));
        info.setCount(document.getPageCount());

        CPDFInfo pdfInfo = document.getInfo();
        if (pdfInfo != null) {
            info.setCode(pdfInfo.getTitle());
            info.setPath(pdfInfo.getAuthor());
            info.setLabel(pdfInfo.getSubject());
            info.setType(pdfInfo.getKeywords());
            info.setUrl(pdfInfo.getCreator());
            info.setNote(DateUtils.formatCompactDateTime(pdfInfo.getCreationDate()));
            info.setSummary(DateUtils.formatCompactDateTime(pdfInfo.getModificationDate()));
        }

        if (permissionInfo != null) {
            info.setEnabled(permissionInfo.isAllowsPrinting());
            info.setVisible(permissionInfo.isAllowsCopying());
            info.setChecked(permissionInfo.isAllowsDocumentChanges());
            info.setSelectable(permissionInfo.isAllowsDocumentAssembly());
            info.setRequired(permissionInfo.isAllowsCommenting());
            info.setReadOnly(permissionInfo.isAllowsFormFieldEntry());
        }
        return info;
    }

    /**
     * Reads the byte size through the content resolver from the document's URI and scales it to
     * two decimals. If opening or reading the size throws, the size stays 0 and the result is
     * "0.00 B".
     */
    private String formatFileSize(CPDFDocument document) {
        long fileSize = 0;
        try {
            ParcelFileDescriptor descriptor = document.getContext().getContentResolver().openFileDescriptor(document.getUri(), "r");
            fileSize = descriptor.getStatSize();
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        float value = fileSize;
        String unit = " B";
        // Thresholds are strict: 5,242,880 bytes gives 5.00 M, 2,048 gives 2.00 KB, and exactly
        // 1,024 stays 1024.00 B.
        if (value > (1024 * 1024)) {
            value = (float) fileSize / (1024 * 1024);
            unit = " M";
        } else if (value > 1024) {
            value = (float) fileSize / 1024;
            unit = " KB";
        }
        // String.format uses the default locale, so some locales show a comma, e.g. "2,00 KB".
        return String.format("%.2f", value) + unit;
    }

    /**
     * getString needs the fragment to be attached, which holds while onViewCreated runs.
     */
    private String allowedText(boolean allowed) {
        return getString(allowed ? R.string.tools_allowed : R.string.tools_not_allowed);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // This and the following overrides call super first and then report the same event to the
        // fragment tracking helper.
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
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
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }
}
