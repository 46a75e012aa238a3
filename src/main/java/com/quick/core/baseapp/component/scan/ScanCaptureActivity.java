/*
 * Replaces the scanner library's default capture screen with an app layout that has a back button
 * and no status prompt. It also passes a successful result with request code 0 from a child
 * activity back as this screen's own result.
 */
package com.quick.core.baseapp.component.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import quick.com.core.R;

public class ScanCaptureActivity extends CaptureActivity{

    @Override
    protected DecoratedBarcodeView initializeContent() {

        setContentView(R.layout.frm_scan_activity);

        DecoratedBarcodeView barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Clearing the text keeps the library's default prompt from showing over the viewfinder.
        barcodeScannerView.setStatusText("");



        // The base CaptureActivity drives scanning through the returned view, so the layout must
        // contain this id.
        return barcodeScannerView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is forwarded. Any other result leaves the scanner
        // open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarColor(this, R.color.text_black);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                // finish() only schedules closing, so the click is still recorded by the analytics
                // helper after it.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

}
