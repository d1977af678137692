/*
 * Stand-in for the printer maker's CPCL SDK, which no registry serves and which sends to a
 * Bluetooth printer. Each draw call appends the CPCL line it stands for; getCommand() hands out
 * what was collected instead of sending it to a device.
 */
package printpp.printpp_yt;

import java.nio.charset.Charset;

public class PrintPP_CPCL {
    private final StringBuilder command = new StringBuilder();

    public void drawText(int x, int y, String text, int size, int style, int rotate, boolean reverse, boolean underline) {
        command.append(rotate == 0 ? "TEXT" : "TEXT" + rotate).append(" 24 ").append(size).append(' ').append(x)
                .append(' ').append(y).append(' ').append(text).append("\r\n");
    }

    public void drawBarCode(int x, int y, String text, int type, int rotate, int width, int height) {
        command.append("BARCODE 128 ").append(width).append(" 1 ").append(height).append(' ').append(x).append(' ')
                .append(y).append(' ').append(text).append("\r\n");
    }

    public void drawQrCode(int x, int y, String text, int rotate, int version, int unit) {
        command.append("BARCODE QR ").append(x).append(' ').append(y).append(" M 2 U ").append(unit)
                .append("\r\nMA,").append(text).append("\r\nENDQR\r\n");
    }

    public void drawBox(int lineWidth, int x0, int y0, int x1, int y1) {
        command.append("BOX ").append(x0).append(' ').append(y0).append(' ').append(x1).append(' ').append(y1)
                .append(' ').append(lineWidth).append("\r\n");
    }

    public byte[] getCommand() {
        return command.toString().getBytes(Charset.forName("GB18030"));
    }
}
