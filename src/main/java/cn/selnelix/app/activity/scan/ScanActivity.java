/*
 * Hosts a ZXing barcode-scanning screen. It inflates a layout holding a DecoratedBarcodeView,
 * hands that view to a CaptureManager set up from the launching intent and any saved state, and
 * starts decoding. Lifecycle, state-save and permission callbacks are all forwarded to that
 * manager, which onCreate must therefore create before any of them run.
 */
package cn.selnelix.app.activity.scan;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanActivity extends BaseActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barcodeScannerView = initializeContent();

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads scan options from the launching intent and restores scanner state when the
        // activity is recreated.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    /**
     * Subclasses can override this to use another layout, but it must still contain a
     * DecoratedBarcodeView with the zxing_barcode_scanner id.
     */
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.custome_zxing_capture);
        return (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets the CaptureManager react to the result of the permission request it makes.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first, and only keys it does not consume fall through to
        // the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
