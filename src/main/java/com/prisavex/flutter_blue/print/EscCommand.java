/*
 * Builds an ESC/POS byte stream by appending raw command bytes, in call order, to one in-memory
 * buffer. Every add method goes through addUserCommand, and getCommand copies out everything added
 * so far without clearing it.
 */
package com.prisavex.flutter_blue.print;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Collects ESC/POS commands; getCommand() gives the bytes to send to the printer.
 */
public class EscCommand {
    /** The code page of the printers' Chinese fonts, for text, barcode and QR data. */
    static final Charset CHARSET = Charset.forName("GB18030");
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    public void addUserCommand(byte[] bytes) {
        command.write(bytes, 0, bytes.length);
    }

    public void addSetBarcodeHeight(byte height) {
        addUserCommand(new byte[]{0x1D, 0x68, height});
    }

    public void addCODE128(String content) {
        // The two-byte {B prefix counts in the length byte, so "AB12" is sent with length 6.
        byte[] data = ("{B" + content).getBytes(CHARSET);
        addUserCommand(new byte[]{0x1D, 0x6B, 73, (byte) data.length});
        addUserCommand(data);
    }

    public void addPrintAndLineFeed() {
        addUserCommand(new byte[]{0x0A});
    }

    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes(CHARSET);
        // The two-byte little-endian length covers the data plus the three bytes 49, 80, 48 that
        // follow it: "abc" gives 6, 0.
        int length = data.length + 3;
        addUserCommand(new byte[]{0x1D, 0x28, 0x6B, (byte) length, (byte) (length >> 8), 49, 80, 48});
        addUserCommand(data);
    }

    public void addPrintQRCode() {
        addUserCommand(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48});
    }

    public byte[] getCommand() {
        return command.toByteArray();
    }
}
