package es.belvatia.app.tv;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Pure, local QR-code bitmap generator. No network calls - ZXing only turns
 * a string into pixels; nothing is sent anywhere.
 */
final class QrCodes {

    private QrCodes() {
    }

    /** Returns null instead of throwing on any encoding failure - callers hide the image view. */
    static Bitmap encode(String content, int sizePx) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Level M error correction tolerates some damage to the code while keeping it small.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            // The margin is a 1-module quiet zone around the code, measured in modules, not
            // pixels.
            hints.put(EncodeHintType.MARGIN, 1);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);

            // The size is read back from the matrix rather than assuming it equals sizePx.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            // RGB_565 is enough for pure black and white and needs 2 bytes per pixel. A 480×480
            // code is about 460 KB.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as content too long for a QR code, yields null.
            return null;
        }
    }
}
