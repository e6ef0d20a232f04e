/*
 * Barcode scanning screen built on the ZXing embedded CaptureActivity, shown inside this app's own
 * layout.
 */
package sspp.okapi.VisaQR;

import android.hardware.Camera;
import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import sspp.okapi.R;

public class Capture extends CaptureActivity {
    Camera camera;

    public Capture(){
        // Camera.open takes the first back-facing camera and returns null when the device has
        // none.
        camera = Camera.open();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hand the camera back so the scanner can acquire it when it resumes.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.top_menu_new_theme_tabbar);

        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

    }


}
