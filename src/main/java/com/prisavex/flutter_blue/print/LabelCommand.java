/*
 * Builds a TSPL label program as text. Each add method formats one command line from its arguments
 * and the enum literals, and add encodes that line in GB18030 into one buffer in call order.
 * addBitmap writes the packed dot bytes raw, between its header and the CR LF. getCommand copies
 * the buffer out without clearing it.
 */
package com.prisavex.flutter_blue.print;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Collects TSC (TSPL) label commands, each ending in CR LF; getCommand() gives the bytes to send
 * to the printer.
 */
public class LabelCommand {
    /**
     * Each enum carries only the literal written into the command, such as the font name or the
     * FONTMUL number.
     */
    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");
        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);
        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0);
        final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0);
        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);
        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    private void add(String text) {
        byte[] bytes = text.getBytes(EscCommand.CHARSET);
        command.write(bytes, 0, bytes.length);
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        // For example, x 16, y 0, MUL_2 on both axes and "打" give TEXT 16,0,"TSS24.BF2",0,2,2,"打"
        // followed by CR LF.
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + ","
                + yScale.value + ",\"" + text + "\"\r\n");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
                             String content) {
        // Height goes in as the dots passed, and both bar-width fields are fixed at 2 whatever the
        // arguments.
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"\r\n");
    }

    public void addBox(int x, int y, int xEnd, int yEnd, int thickness) {
        add("BOX " + x + "," + y + "," + xEnd + "," + yEnd + "," + thickness + "\r\n");
    }

    /**
     * BITMAP with the bitmap scaled to width dots, a dark dot as a 0 bit.
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
        Bitmap scaled = ImageUtils.scale(bitmap, width);
        // The width field is in bytes, rounded up from the dots (width 120 gives 15). The height
        // is the scaled one, so a 120 x 120 result is headed BITMAP x,y,15,120,0,.
        add("BITMAP " + x + "," + y + "," + (width + 7) / 8 + "," + scaled.getHeight() + "," + mode.value + ",");
        byte[] dots = ImageUtils.toBits(scaled, false);
        // Dot bytes go straight into the buffer rather than through GB18030, which is meant for
        // text and could alter them.
        command.write(dots, 0, dots.length);
        add("\r\n");
    }

    public byte[] getCommand() {
        return command.toByteArray();
    }
}
