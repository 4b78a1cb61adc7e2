/*
 * Opens the QR scanner as soon as the screen is created and reopens it from the button. It reads
 * the scan back in onActivityResult. Content that UrlTools.processScan handles, and a canceled
 * scan, both close the page; any other text is shown in tv_result.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.scan.ScanActivity;
import cn.selnelix.app.util.UrlTools;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 扫一扫：网页或 app:// 动作的二维码直接打开，其他内容显示出来
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        getView(R.id.bt_scan).setOnClickListener(v -> startScan());
        // Scanning starts right away; the button only starts another scan.
        startScan();
    }

    private void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(ScanActivity.class);
        // Only QR codes are accepted, and scanning happens in ScanActivity rather than the
        // library's default capture screen.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("");
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that did not come from the
        // integrator, so those results go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String contents = result.getContents();
        // Null contents means no code was read, for example when the scan was backed out of, so
        // the page closes.
        if (contents == null) {
            finish();
        } else if (UrlTools.processScan(this, contents)) {
            finish();
        } else {
            ((TextView) getView(R.id.tv_result)).setText(contents);
        }
    }
}
