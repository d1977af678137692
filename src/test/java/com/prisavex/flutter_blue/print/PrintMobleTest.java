/*
 * Checks PrintMoble's output for each printer language by comparing the bytes, or their GB18030
 * text, with exact values. It also reads ESC/POS raster images back out of the stream. rasters
 * finds GS v 0 headers and returns each image's size and data offset. The text and QR tests use
 * these to count dark bits or to decode the QR with zxing.
 */
package com.prisavex.flutter_blue.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Layout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import printpp.printpp_yt.PrintPP_CPCL;

@RunWith(RobolectricTestRunner.class)
public class PrintMobleTest {
    private static final Layout.Alignment LEFT = Layout.Alignment.ALIGN_NORMAL;
    /**
     * JUnit builds a new instance for each test method, so setPaperWidth in one test doesn't carry
     * into another.
     */
    private final PrintMoble print = new PrintMoble();

    /** The GS v 0 images in an ESC/POS stream, each as {widthBytes, height, offset of its dots}. */
    private static List<int[]> rasters(byte[] esc) {
        List<int[]> images = new ArrayList<>();
        for (int i = 0; i + 8 <= esc.length; i++) {
            if (esc[i] == 0x1D && esc[i + 1] == 0x76 && esc[i + 2] == 0x30) {
                int[] image = {(esc[i + 4] & 0xFF) | (esc[i + 5] & 0xFF) << 8, (esc[i + 6] & 0xFF) | (esc[i + 7] & 0xFF) << 8, i + 8};
                images.add(image);
                // Jumping to the last data byte, which the loop's i++ then passes, keeps dot bytes
                // that happen to look like a header from being read as another image.
                i = image[2] + image[0] * image[1] - 1;
            }
        }
        return images;
    }

    private static String text(byte[] command) {
        return new String(command, EscCommand.CHARSET);
    }

    @Test
    public void escTextRowsBecomeImagesWithDots() {
        // 1 mm and the usual 3 mm both print at 24 dots: each of the two rows stays one line high.
        for (int mm : new int[]{1, 3}) {
            EscCommand esc = new EscCommand();
            // Twenty characters at 24 dots need 480 dots, more than the 384-dot row that 48 width
            // bytes make, so they split into rows of 16 and 4. A height under 48 shows one line
            // per row, and over 100 set bits show that the row was drawn.
            print.appendEscTextCommand(esc, "一二三四五六七八九十一二三四五六七八九十", mm, 0, 0, 48, 0, LEFT, false);
            byte[] bytes = esc.getCommand();
            List<int[]> images = rasters(bytes);
            assertEquals(2, images.size());
            for (int[] image : images) {
                assertEquals(48, image[0]);
                assertTrue(image[1] < 48);
                int dots = 0;
                for (int i = image[2]; i < image[2] + image[0] * image[1]; i++)
                    dots += Integer.bitCount(bytes[i] & 0xFF);
                assertTrue(dots > 100);
            }
        }
    }

    @Test
    public void escBarcode() {
        EscCommand esc = new EscCommand();
        print.appendEsc1DCommand(esc, "AB12", 0, 0, 0, 0, 8, LEFT, false);
        // The height argument 8 becomes 64 dots, and the length byte 6 counts the {B prefix.
        assertArrayEquals(new byte[]{0x1D, 0x68, 64, 0x1D, 0x6B, 73, 6, '{', 'B', 'A', 'B', '1', '2'}, esc.getCommand());
    }

    @Test
    public void escQrImageDecodesToContent() throws Exception {
        EscCommand esc = new EscCommand();
        print.appendEscQRCommand(esc, "https://example.com/q?1", 0, 0, 0, 0, 0, LEFT, false);
        byte[] bytes = esc.getCommand();
        int[] image = rasters(bytes).get(0);
        // width is widthBytes x 8, so row padding counts as pixels and i / 8 indexes the data
        // without a separate row stride.
        int width = image[0] * 8;
        int[] pixels = new int[width * image[1]];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (bytes[image[2] + i / 8] >> (7 - i % 8) & 1) == 1 ? 0xFF000000 : 0xFFFFFFFF;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, image[1], pixels)));
        assertEquals("https://example.com/q?1", new QRCodeReader().decode(bitmap).getText());
        assertEquals(0x0A, bytes[bytes.length - 1]);
    }

    @Test
    public void tscTextAsTextLinesAndAsBitmaps() {
        LabelCommand tsc = new LabelCommand();
        // 7 mm is a scale of 2.33: multiplier 2, one character a row in 80 dots, rows 55.92 dots apart.
        print.appendTscTextCommand(tsc, "打印测试", 7, 2, 0, 10, 3, LEFT, false, true);
        assertEquals("TEXT 16,0,\"TSS24.BF2\",0,2,2,\"打\"\r\nTEXT 16,55,\"TSS24.BF2\",0,2,2,\"印\"\r\n"
                + "TEXT 16,110,\"TSS24.BF2\",0,2,2,\"测\"\r\nTEXT 16,165,\"TSS24.BF2\",0,2,2,\"试\"\r\n", text(tsc.getCommand()));
        tsc = new LabelCommand();
        print.appendTscTextCommand(tsc, "打印测试", 7, 2, 0, 10, 3, LEFT, false, false);
        String bitmaps = text(tsc.getCommand());
        // split keeps the empty piece before the leading match, so the number of pieces minus one
        // counts the four BITMAP headers.
        assertEquals(4, bitmaps.split("BITMAP 16,").length - 1);
        // 10 width bytes is the 80-dot row width, and the last row starts at y 165, as in the TEXT
        // form.
        assertTrue(bitmaps.startsWith("BITMAP 16,0,10,") && bitmaps.contains("BITMAP 16,165,10,"));
    }

    @Test
    public void tscBarcode() {
        LabelCommand tsc = new LabelCommand();
        print.appendTsc1DCommand(tsc, "123", 0, 1, 2, 0, 10, LEFT, false);
        // x 1, y 2 and height 10 are each multiplied by 8, giving 8, 16 and 80 dots.
        assertEquals("BARCODE 8,16,\"128\",80,0,0,2,2,\"123\"\r\n", text(tsc.getCommand()));
    }

    @Test
    public void tscQrBitmapIsLWidthWide() {
        LabelCommand tsc = new LabelCommand();
        print.appendTscQRCommand(tsc, "hello", 0, 1, 2, 15, 0, LEFT, false);
        // 15 becomes a 120-dot square: 15 width bytes and 120 rows, placed at 8,16.
        assertTrue(text(tsc.getCommand()).startsWith("BITMAP 8,16,15,120,0,"));
    }

    @Test
    public void tscBox() {
        LabelCommand tsc = new LabelCommand();
        print.appendTscLineCommand(tsc, 2, 1, 1, 56, 38);
        // All four coordinates are multiplied by 8, while the thickness 2 passes through
        // unchanged.
        assertEquals("BOX 8,8,448,304,2\r\n", text(tsc.getCommand()));
    }

    @Test
    public void cpclText() {
        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendTscTextCommand2(cpcl, "名 A", 5, 1, 2, 40, 3, LEFT, 0);
        // In the stub's TEXT line, the fields after font 24 are size 2, x 8 and y 16.
        assertEquals("TEXT 24 2 8 16 名 A\r\n", text(cpcl.getCommand()));
    }

    @Test
    public void cpclBarcode() {
        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendTsc1DCommand2(cpcl, "123", 0, 1, 2, 1, 10, LEFT, false);
        assertEquals("BARCODE 128 8 1 80 8 16 123\r\n", text(cpcl.getCommand()));
    }

    @Test
    public void cpclQr() {
        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendTscQRCommand2(cpcl, "hello", 0, 3, 4, 15, 15, LEFT, false);
        assertEquals("BARCODE QR 24 32 M 2 U 4\r\nMA,hello\r\nENDQR\r\n", text(cpcl.getCommand()));
    }

    @Test
    public void cpclBoxThicknessFirst() {
        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendTscLineCommand2(cpcl, 2, 1, 1, 56, 38);
        // drawBox takes the thickness first, yet the line written ends with it, matching the TSC
        // BOX order.
        assertEquals("BOX 8 8 448 304 2\r\n", text(cpcl.getCommand()));
    }

    @Test
    public void paperWidthGivesPrintArea() {
        int[] widths = {58, 75, 80};
        int[] dots = {384, 536, 576};
        for (int i = 0; i < widths.length; i++) {
            print.setPaperWidth(widths[i]);
            assertEquals(dots[i], print.getPrintAreaWidth());
        }
        assertEquals(48, print.mm2dot(2));
    }

    @Test
    public void emptyContentAddsNothing() {
        EscCommand esc = new EscCommand();
        LabelCommand tsc = new LabelCommand();
        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendEscTextCommand(esc, "", 3, 0, 0, 48, 0, LEFT, false);
        print.appendEsc1DCommand(esc, "", 0, 0, 0, 0, 8, LEFT, false);
        print.appendEscQRCommand(esc, "", 0, 0, 0, 0, 0, LEFT, false);
        print.appendTscTextCommand(tsc, "", 3, 0, 0, 10, 3, LEFT, false, true);
        print.appendTsc1DCommand(tsc, "", 0, 0, 0, 0, 10, LEFT, false);
        print.appendTscQRCommand(tsc, "", 0, 0, 0, 15, 0, LEFT, false);
        print.appendTscTextCommand2(cpcl, "", 3, 0, 0, 10, 3, LEFT, 0);
        print.appendTsc1DCommand2(cpcl, "", 0, 0, 0, 1, 10, LEFT, false);
        print.appendTscQRCommand2(cpcl, "", 0, 0, 0, 15, 15, LEFT, false);
        // Summing the three lengths checks that none of the nine calls wrote anything for empty
        // content.
        assertEquals(0, esc.getCommand().length + tsc.getCommand().length + cpcl.getCommand().length);
    }

    @Test
    public void escQrFallsBackToPrinterQrWhenImageFails() {
        print.setPaperWidth(7); // print area -8 dots: the QR image can't be built
        EscCommand esc = new EscCommand();
        print.appendEscQRCommand(esc, "abc", 0, 0, 0, 0, 0, LEFT, false);
        // The 6 is the three data bytes plus three. The data is stored, then printed by the second
        // command, then followed by a line feed.
        assertArrayEquals(new byte[]{0x1D, 0x28, 0x6B, 6, 0, 49, 80, 48, 'a', 'b', 'c', 0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48, 0x0A},
                esc.getCommand());
    }

    @Test
    public void mmScaleAndRowSplitting() {
        // A delta of 0 makes these exact double comparisons, so mmScale must return exactly the
        // doubles 1.33 and 1.67, not 4/3 or 5/3.
        assertEquals(1, print.mmScale(2), 0);
        assertEquals(2, print.mmScale(6), 0);
        assertEquals(1.33, print.mmScale(4), 0);
        assertEquals(1.67, print.mmScale(5), 0);
        PosPrintTextUtils utils = PosPrintTextUtils.getInstance();
        assertEquals(Arrays.asList("ab", "cd"), utils.splitTextRow("ab\ncd", 384, 1));
        // Sixteen 24-dot characters fill 384 dots exactly and stay on one row, since only going
        // past the width starts a new one. At scale 2, eight 48-dot characters fit, and 九十abc
        // takes 96 + 72 dots.
        assertEquals(Arrays.asList("一二三四五六七八九十一二三四五六", "七"), utils.splitTextRow("一二三四五六七八九十一二三四五六七", 384, 1));
        assertEquals(Arrays.asList("一二三四五六七八", "九十abc"), utils.splitTextRow("一二三四五六七八九十abc", 384, 2));
    }
}
