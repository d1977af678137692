/*
 * Renders a string as a QR code bitmap: zxing's QRCodeWriter builds a BitMatrix at the requested
 * size, and each module becomes one opaque black or white ARGB pixel.
 */
package com.prisavex.flutter_blue.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class EncodingHandler {
    /**
     * QR code of the UTF-8 content, black modules on white, as large as zxing's matrix for that
     * size: a size below the code's own gives its natural size.
     */
    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        // zxing throws IllegalArgumentException, not WriterException, for empty content or a
        // negative size. The UTF-8 hint sets how the content is turned into bytes, unlike the
        // GB18030 the printer commands use.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
