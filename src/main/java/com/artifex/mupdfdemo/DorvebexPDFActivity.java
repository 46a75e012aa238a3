package com.artifex.mupdfdemo;

import android.os.Bundle;

import cn.dorvebex.guideline.download.DownloadPaths;

import com.bririzo.DorvebexComPDFActivity;

/**
 * The reader of local guideline files: the guideline PDF reader, for files that come by name
 * alone, relative to the download directory.
 */
public class DorvebexPDFActivity extends DorvebexComPDFActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("path")) {
            getIntent().putExtra("path", DownloadPaths.getDownloadDir() + "/");
        }
        super.onCreate(savedInstanceState);
    }
}
