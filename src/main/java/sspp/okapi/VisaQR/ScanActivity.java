/*
 * Opens a camera scanner that decodes one barcode, returns its text with RESULT_OK and closes; the
 * scanner view follows the activity's resume and pause.
 */
package sspp.okapi.VisaQR;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;

/**
 * Camera scanner for a merchant's Visa QR code. The first code read goes back to
 * VisaQrTransactionActivity as the "BRCode" extra; leaving with back returns no data.
 */
public class ScanActivity extends BaseActivity {
    DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // decodeSingle stops after the first read, so the result is set and the screen finished
        // once.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                setResult(RESULT_OK, new Intent().putExtra("BRCode", result.getText()));
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in front; onPause stops it.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * This screen makes no service calls, so the callback is empty.
     */
    @Override
    public void onRequestCompleted(String response, String tag) {
    }
}
