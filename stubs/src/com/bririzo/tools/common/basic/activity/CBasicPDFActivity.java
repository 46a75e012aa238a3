package com.bririzo.tools.common.basic.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the PDF SDK tools' CBasicPDFActivity (outside code, not in this tree): the base activity of the PDF screens
 */
public class CBasicPDFActivity extends AppCompatActivity {
}
