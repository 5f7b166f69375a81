/*
 * Runs a scan loop on the main thread. scanFrame takes a frame every FRAME_INTERVAL_MS and decodes
 * it with a reader limited to the formats named in the launching intent. Any text it finds goes to
 * handle, which stores the state the response handler returns. Only a READY state keeps the loop
 * going. onResume consumes the stored state once, either replaying a code kept for after login or
 * restarting the loop, and onPause stops it.
 */
package com.syrivel.android.core.infrastructure.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.gui.qrcode.QRCodeResponseHandler;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.stub.camera.StandInCamera;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The scanner: reads the camera's frames until one holds a code of the valid formats (the
 * QRCodeResponseHandler.VALID_RESPONSES extra, BarcodeFormat names), then hands its text to
 * QRCodeResponseHandler. READY scans on; WAITING_PROCESS stops scanning until the screen comes
 * back to the front; WAITING_LOGGING handles the code again when the screen comes back with the
 * user logged in.
 */
public class QRCodeActivity extends Activity {

    private static final long FRAME_INTERVAL_MS = 200;

    private final QRCodeResponseHandler responseHandler = new QRCodeResponseHandler();
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks in onPause matches every post and postDelayed
     * of it.
     */
    private final Runnable scan = this::scanFrame;
    private QRCodeState state = QRCodeState.STATE_READY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText(R.string.qr_scan_prompt);
        setContentView(prompt);

        List<BarcodeFormat> formats = new ArrayList<>();
        for (String format : getIntent().getStringArrayExtra(QRCodeResponseHandler.VALID_RESPONSES)) {
            // A name that is not a BarcodeFormat constant makes valueOf throw, ending onCreate.
            formats.add(BarcodeFormat.valueOf(format));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        responseHandler.loadQrCodeStrategies(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QRCodeState waiting = state;
        // Reset before acting so a waiting state is used only once; handle may replace it again.
        state = QRCodeState.STATE_READY;
        if (waiting.state == QRCodeState.State.WAITING_LOGGING && LoginService.createProvider(this).isLogged()) {
            handle(waiting.qrContent);
        } else {
            handler.post(scan);
        }
    }

    @Override
    protected void onPause() {
        // Drops any pending frame so nothing is scanned while the screen is paused.
        handler.removeCallbacks(scan);
        super.onPause();
    }

    private void scanFrame() {
        Bitmap frame = StandInCamera.takeFrame(this);
        String code = frame == null ? null : decode(frame);
        if (code == null) {
            // No frame or no code: try again after FRAME_INTERVAL_MS.
            handler.postDelayed(scan, FRAME_INTERVAL_MS);
        } else {
            handle(code);
        }
    }

    private void handle(String code) {
        state = responseHandler.handleQrCode(this, code);
        // Any other state leaves the loop stopped until onResume restarts it.
        if (state.state == QRCodeState.State.READY) {
            handler.postDelayed(scan, FRAME_INTERVAL_MS);
        }
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel; a 640 by 480 frame gives 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            // A frame without a readable code is only a miss, not an error.
            return null;
        } finally {
            // Clears the reader between frames; decodeWithState keeps using the hints set in
            // onCreate.
            reader.reset();
        }
    }
}
