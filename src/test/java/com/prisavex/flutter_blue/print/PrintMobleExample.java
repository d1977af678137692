/*
 * Runs PrintMoble's calls once for each printer language under Robolectric, which supplies the
 * Android Bitmap and StaticLayout classes the image paths need. It saves each collected command
 * stream to a file. Nothing is asserted; the output is only written out for inspection.
 */
package com.prisavex.flutter_blue.print;

import android.text.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import printpp.printpp_yt.PrintPP_CPCL;

/**
 * The library's example: a 58 mm receipt, a TSC label and a CPCL label, written to target/ as the
 * bytes an app sends to its printer. Run: mvn -B -q test -Dtest=PrintMobleExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrintMobleExample {
    @Test
    public void printAll() throws Exception {
        Layout.Alignment left = Layout.Alignment.ALIGN_NORMAL;
        PrintMoble print = new PrintMoble();
        // 58 mm paper gives the 384-dot print area that PrintMobleTest checks.
        print.setPaperWidth(58);

        EscCommand esc = new EscCommand();
        print.appendEscTextCommand(esc, "Order 1024 收银小票 thank you for shopping with us", 1, 0, 0, 48, 0, left, false);
        print.appendEsc1DCommand(esc, "ORDER1024", 0, 0, 0, 0, 8, left, false);
        print.appendEscQRCommand(esc, "https://example.com/order/1024", 0, 0, 0, 0, 0, left, false);

        LabelCommand tsc = new LabelCommand();
        // The last argument picks TEXT lines (true) or drawn BITMAP rows (false), as
        // PrintMobleTest shows.
        print.appendTscTextCommand(tsc, "品名 Apple", 3, 2, 2, 40, 3, left, false, true);
        print.appendTscTextCommand(tsc, "价格 12.50", 4, 2, 8, 40, 3, left, true, false);
        print.appendTsc1DCommand(tsc, "6901234567892", 0, 2, 16, 0, 10, left, false);
        print.appendTscQRCommand(tsc, "6901234567892", 0, 30, 2, 15, 15, left, false);
        // Coordinates here come out multiplied by 8 dots, so this call writes BOX 8,8,448,304,2.
        print.appendTscLineCommand(tsc, 2, 1, 1, 56, 38);

        PrintPP_CPCL cpcl = new PrintPP_CPCL();
        print.appendTscTextCommand2(cpcl, "品名 Apple", 6, 2, 2, 40, 3, left, 0);
        print.appendTsc1DCommand2(cpcl, "6901234567892", 0, 2, 8, 1, 10, left, false);
        print.appendTscQRCommand2(cpcl, "6901234567892", 0, 30, 2, 15, 15, left, false);
        print.appendTscLineCommand2(cpcl, 2, 1, 1, 56, 38);

        write("example.esc", esc.getCommand());
        write("example.tsc", tsc.getCommand());
        write("example.cpcl", cpcl.getCommand());
    }

    private static void write(String name, byte[] bytes) throws Exception {
        // target must already exist, as it does in a Maven build, or Files.write throws.
        File file = new File("target", name);
        Files.write(file.toPath(), bytes);
        System.out.println(file + ": " + bytes.length + " bytes");
    }
}
