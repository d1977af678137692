/*
 * Turns Android bitmaps into printer dot data. Text is drawn to a white bitmap and bitmaps are
 * scaled to a dot width. toBits then packs one bit per dot, both for the GS v 0 image built here
 * and for LabelCommand's BITMAP.
 */
package com.prisavex.flutter_blue.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Arrays;

public class ImageUtils {
    /**
     * A white bitmap width dots wide with the text in black at text size `size`, laid out to that
     * width and alignment and moved down by `top` dots.
     */
    public static Bitmap convertSingleStringToImage(String text, int size, int width, int top, Layout.Alignment align,
                                                    boolean bold) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setFakeBoldText(bold);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align).build();
        Bitmap bitmap = Bitmap.createBitmap(width, top + layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, top);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * ESC/POS raster image command GS v 0, a 1 bit for each dark dot; null for a null bitmap.
     */
    public static byte[] getImagByteArray(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // Rounds up to whole bytes: 384 dots give 48, and 385 give 49.
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        // Width bytes and height are little-endian pairs, low byte first, so a height of 300 is
        // written as 44, 1.
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)};
        byte[] dots = toBits(bitmap, true);
        byte[] command = Arrays.copyOf(head, head.length + dots.length);
        System.arraycopy(dots, 0, command, head.length, dots.length);
        return command;
    }

    public static byte[] getImagByteArray(Bitmap bitmap, int width) {
        return getImagByteArray(scale(bitmap, width));
    }

    /**
     * The bitmap scaled to width dots, its height in proportion.
     */
    static Bitmap scale(Bitmap bitmap, int width) {
        // Integer division drops the fraction: a 100 x 33 bitmap scaled to 384 dots is 126 high,
        // not 126.72.
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), false);
    }

    /**
     * One bit a dot, most significant first, each row padded to whole bytes: darkBit for a dark dot,
     * the other bit for a light one and for the padding.
     */
    static byte[] toBits(Bitmap bitmap, boolean darkBit) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bits = new byte[widthBytes * height];
        // Every bit starts as the light bit, so padding and light dots need no work and the loop
        // only flips dark dots.
        Arrays.fill(bits, darkBit ? 0 : (byte) 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                // A dot is dark when it is over half opaque and its channel sum is under 384.
                // (127,127,127) sums to 381 and is dark, (128,128,128) is light, and transparent
                // dots are light. Dot x = 10 flips mask 0x20 in byte 1 of its row.
                if (Color.alpha(p) > 127 && Color.red(p) + Color.green(p) + Color.blue(p) < 384)
                    bits[y * widthBytes + x / 8] ^= 0x80 >> (x % 8);
            }
        }
        return bits;
    }
}
