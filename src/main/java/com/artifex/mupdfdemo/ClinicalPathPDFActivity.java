package com.artifex.mupdfdemo;

import android.os.Bundle;

import com.bririzo.DorvebexComPDFActivity;

/**
 * The reader of clinical-path PDFs: the guideline PDF reader, opened as "ClinicalPathPDFActivity",
 * which leaves out the transfer to computer.
 */
public class ClinicalPathPDFActivity extends DorvebexComPDFActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("from", "ClinicalPathPDFActivity");
        super.onCreate(savedInstanceState);
    }
}
