package com.prisavex.flutter_blue.print;

import android.graphics.Bitmap;
import android.text.Layout;

import com.google.zxing.WriterException;

import java.util.List;

import printpp.printpp_yt.PrintPP_CPCL;

/**
 * Turns mm-based layout values into ESC (EscCommand), TSC (LabelCommand) and CPCL (PrintPP_CPCL)
 * printer commands.
 */
public class PrintMoble {
    public static final int DEFAULT_POS_PAPER_WIDTH = 58;//专用打印纸宽度
    /**
     * Dots per mm. Every mm position and size is multiplied by this before it goes into a command,
     * so 10 mm becomes 80 dots.
     */
    public static int COMMAND_DEFAULT_MM_POINT = 8;//毫米点
    public static int DEFAULT_PAPER_GAP = 3;//一张纸的间隙
    public static int DEFAULT_PRINT_FONT_MM = 3;//一张常规的打印字体实际物理尺寸是3毫米
    public static int DEFAULT_PRINT_FONT_POINT = 24;//一张常规的打印字体实际物理尺寸是3毫米,转换点是24
    public static int COMMAND_DEFAULT_FONT_HEIGHT = DEFAULT_PRINT_FONT_POINT;//常规默认为24 ,改Y时用来根据字体调整位置

    //物理的宽度 常规58mm
    private int mPosPaperWidth = DEFAULT_POS_PAPER_WIDTH;
    public double mPaperWidth;//打印文字的宽度：mm
    public double mPaperHeight;//打印文字的高度：mm

    //增加自定义字符串命令（文字密度）
    public void appendEscTextCommand(EscCommand esc, String json, int lHeight, int x, int y, int lWidth, int lHRI, Layout.Alignment
            align, boolean isBold) {
        // A null json throws NullPointerException here, and an empty one adds nothing.
        if (json.isEmpty())
            return;
        double mmScale = mmScale(lHeight);
        // The text size follows the scale the rows are split for: 24 dots for a 3 mm font.
        int heightDot = JsonUtils.getRounding(DEFAULT_PRINT_FONT_POINT * mmScale);
        // Rows are split to the full print area width, and each row is sent as an image command.
        // Null commands are skipped.
        List<String> textRows = PosPrintTextUtils.getInstance().splitTextRow(json, getPrintAreaWidth(), mmScale);
        for (int i = 0; i < textRows.size(); i++) {
            String text = textRows.get(i);
            byte[] textCommand = getSingleTextImageCommand(text, heightDot, align, isBold);
            if (null != textCommand) {
                esc.addUserCommand(textCommand);
            }
        }
    }

    /**
     * Read only by getPrintAreaWidth, which gives 58 and 75 their own margins.
     */
    public void setPaperWidth(int paperWidth) {
        this.mPosPaperWidth = paperWidth;
    }

    //增加类型CODE128条形码命令
    public void appendEsc1DCommand(EscCommand esc, String json, int lWidth, int x, int y, int lHeight, int lHRI, Layout.Alignment
            align, boolean isBold) {
        if (json.isEmpty())
            return;
        // The byte cast keeps only the low 8 bits, so lHRI above 31 wraps: 32 gives 256, which
        // becomes 0.
        esc.addSetBarcodeHeight((byte) (lHRI * COMMAND_DEFAULT_MM_POINT));
        esc.addCODE128(json);
        //todo lWidth来设置线的密度

    }

    //增加类型qrCode (二维码命令)
    public void appendEscQRCommand(EscCommand esc, String json, int lWidth, int x, int y, int lHeight, int lHRI, Layout.Alignment
            align, boolean isBold) {
        if (json.isEmpty())
            return;
        // Any exception while building the image command, and a null command (WriterException
        // caught inside), falls back to the printer's own QR store-and-print commands.
        try {

            byte[] qrCommand = getQRCodeCommand(json);
            if (null == qrCommand)
                throw new WriterException();
            esc.addUserCommand(qrCommand);
            esc.addPrintAndLineFeed();
        } catch (Exception e) {
            e.printStackTrace();
            esc.addStoreQRCodeData(json);
            esc.addPrintQRCode();
            esc.addPrintAndLineFeed();
        }
    }

    /**
     * 生成二维码
     *
     * @param json
     * @return
     */
    public byte[] getQRCodeCommand(String json) {
        try {
            // The QR bitmap is always sized to the print area width.
            return ImageUtils.getImagByteArray(EncodingHandler.createQRCode(json, getPrintAreaWidth()));
        } catch (WriterException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * 生成二维码
     *
     * @param json
     * @return
     */
    public byte[] getQRCodeCommand(String json, int width) {
        try {
            // The QR bitmap is still sized to the print area; width only goes to getImagByteArray.
            return ImageUtils.getImagByteArray(EncodingHandler.createQRCode(json, getPrintAreaWidth()), width);
        } catch (WriterException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * 获取单行文字打印的命令
     *
     * @param text 要打印的文字
     * @param size 打印的字符的磅
     * @return
     */
    public byte[] getSingleTextImageCommand(String text, int size, Layout.Alignment alignment, boolean isBold) {
        return ImageUtils.getImagByteArray(ImageUtils.convertSingleStringToImage(text, size, getPrintAreaWidth(), 0, alignment,
                isBold));
    }

    /**
     * 增加TSC 自定义文字命令
     *
     * @param tsc
     * @param json       文本
     * @param lHeight    文字密集度
     * @param x          X
     * @param y          Y
     * @param lWidth     宽  用来计算文字宽度
     * @param lHRI       高  用来计算文字纵向偏移
     * @param align      对齐方式
     * @param isBold     加粗
     * @param textByRect 是否用多行Text打印(tsc每行Xy都会重置导致有大间隙。如需紧密连接，则采用分段text打印)
     */
    public void appendTscTextCommand(LabelCommand tsc, String json, int lHeight, int x, int y, int lWidth, int lHRI, Layout.Alignment align, boolean isBold, boolean textByRect) {
        if (json.isEmpty())
            return;

        // Vertical offset in dots, reduced by half the 24-dot font height. lHRI 3 gives 24 - 12 =
        // 12. It is passed on only when the text fits in one row.
        int height = COMMAND_DEFAULT_MM_POINT * lHRI - COMMAND_DEFAULT_FONT_HEIGHT / 2;//字高默认24 补偿值是一半
        int width = COMMAND_DEFAULT_MM_POINT * lWidth;

        int xDot = x * COMMAND_DEFAULT_MM_POINT;
        double mmScale = mmScale(lHeight);//lHeight是尺寸单位mm

        // From here lHeight holds the rounded scale, not mm. That value is the font multiplier
        // given to appendTextCommand, and heightDot becomes that multiplier times 24.
        lHeight = JsonUtils.getRounding(mmScale);
        int heightDot = mm2dot(lHeight);

        List<String> textRows = PosPrintTextUtils.getInstance().splitTextRow(json, width, mmScale);
        int yDot = y * COMMAND_DEFAULT_MM_POINT;
        for (int i = 0; i < textRows.size(); i++) {
            String text = textRows.get(i);
            if (textByRect) {
                appendTextCommand(text, tsc, lHeight, xDot, yDot);
            } else {
                Bitmap bitmap = ImageUtils.convertSingleStringToImage(text, heightDot, width, textRows.size() > 1 ? 0 : height, align, isBold);
                tsc.addBitmap(xDot, yDot, LabelCommand.BITMAP_MODE.OVERWRITE, width, bitmap);
            }
            // The compound assignment truncates the double sum to int. A scale of 2.33 adds 55.92,
            // so the start row goes from 0 to 55.
            yDot += (COMMAND_DEFAULT_FONT_HEIGHT * mmScale);//换行累加
        }
    }

    /**
     * 增加一维条码命令
     *
     * @param tsc
     * @param json
     * @param lHRI
     * @param x
     * @param y
     * @param lWidth
     * @param lHeight
     * @param align
     * @param isBold
     */
    public void appendTsc1DCommand(LabelCommand tsc, String json, int lHRI, int x, int y, int lWidth, int lHeight, Layout
            .Alignment align, boolean isBold) {
        if (json.isEmpty())
            return;

        // Here lHeight is the seventh parameter and sets the bar height in dots (lHeight * 8). The
        // text methods take lHeight third.
        tsc.add1DBarcode(x * COMMAND_DEFAULT_MM_POINT, y * COMMAND_DEFAULT_MM_POINT, LabelCommand.BARCODETYPE.CODE128,
                lHeight * COMMAND_DEFAULT_MM_POINT, LabelCommand.READABEL.DISABLE, LabelCommand.ROTATION.ROTATION_0, json);
    }

    /**
     * 增加打印二维码命令
     *
     * @param tsc
     * @param json
     * @param lHRI
     * @param x
     * @param y
     * @param lWidth
     * @param lHeight
     * @param align
     * @param isBold
     */
    public void appendTscQRCommand(LabelCommand tsc, String json, int lHRI, int x, int y, int lWidth, int lHeight, Layout.Alignment align, boolean isBold) {
        if (json.isEmpty())
            return;

        int width = lWidth * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        int y1 = y * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        int x1 = x * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        try {
            // The QR bitmap is lWidth mm wide (lWidth * 8 dots). Content that can't be encoded
            // throws to the caller.
            Bitmap qrCode = EncodingHandler.createQRCode(json, width);
            tsc.addBitmap(x1, y1, LabelCommand.BITMAP_MODE.OVERWRITE, width, qrCode);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 增加TSC线条长方形命令
     *
     * @param tsc       命令对象
     * @param thickness 密集度
     * @param x         左上角的 左侧x
     * @param y         左上角的 上y
     * @param endX      右下角的 右x
     * @param endY      右下角的 下y
     */
    public void appendTscLineCommand(LabelCommand tsc, int thickness, int x, int y, int endX, int endY) {
        // Any exception is swallowed and no box is added.
        try {
            tsc.addBox(x * COMMAND_DEFAULT_MM_POINT, y * COMMAND_DEFAULT_MM_POINT, endX * COMMAND_DEFAULT_MM_POINT, endY *
                    COMMAND_DEFAULT_MM_POINT, thickness);
        } catch (Exception ex) {
        }
    }

    public void appendTextCommand(String text, LabelCommand tsc, int multiple, int xDot, int yDot) {
        tsc.addText(xDot, yDot, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, getFONTMUL(multiple),
                getFONTMUL(multiple), text);
    }

    private LabelCommand.FONTMUL getFONTMUL(int multiple) {
        LabelCommand.FONTMUL fontMUL = LabelCommand.FONTMUL.MUL_1;
        //字体倍数对齐dot
        switch (multiple) {
            case 1:
                fontMUL = LabelCommand.FONTMUL.MUL_1;
                break;
            case 2:
                fontMUL = LabelCommand.FONTMUL.MUL_2;
                break;
            case 3:
                fontMUL = LabelCommand.FONTMUL.MUL_3;
                break;
            case 4:
                fontMUL = LabelCommand.FONTMUL.MUL_4;
                break;
            case 5:
                fontMUL = LabelCommand.FONTMUL.MUL_5;
                break;
            case 6:
                fontMUL = LabelCommand.FONTMUL.MUL_6;
                break;
            case 7:
                fontMUL = LabelCommand.FONTMUL.MUL_7;
                break;
            case 8:
                fontMUL = LabelCommand.FONTMUL.MUL_8;
                break;
            case 9:
                fontMUL = LabelCommand.FONTMUL.MUL_9;
                break;
            case 10:
                fontMUL = LabelCommand.FONTMUL.MUL_10;
                break;
        }
        return fontMUL;
    }

    /**
     * 去除左右间距
     *
     * @return
     */
    public int getPrintAreaWidth() {
        // Subtracts margins from the paper width: 10 mm for 58 mm paper, 8 mm for any other width.
        // 58 gives 48 * 8 = 384 dots, 75 gives 536, and 80 gives 576.
        int printAreaWidth;
        if (mPosPaperWidth == DEFAULT_POS_PAPER_WIDTH) {
            printAreaWidth = (mPosPaperWidth - 10) * COMMAND_DEFAULT_MM_POINT;
        } else if (mPosPaperWidth == 75) {
            printAreaWidth = (mPosPaperWidth - 8) * COMMAND_DEFAULT_MM_POINT;
        } else {
            printAreaWidth = (mPosPaperWidth - 8) * COMMAND_DEFAULT_MM_POINT;
        }
        return printAreaWidth;
    }

    /**
     * mm转用于生成图片的dot,文字 条形码
     *
     * @param mm
     * @return
     */
    public int mm2dot(int mm) {
        // Multiplies by DEFAULT_PRINT_FONT_POINT (24), not by COMMAND_DEFAULT_MM_POINT (8), so 2
        // gives 48. This is the text image size, not a position.
        return mm * DEFAULT_PRINT_FONT_POINT;
    }

    /**
     * 按常规字体尺寸(3mm)计算倍率
     * 不足一个字体尺寸时为1，余数1、2分别补0.33、0.67
     *
     * @param mm
     * @return
     */
    public double mmScale(int mm) {
        double fraction = 0;
        int wholeFonts = mm / DEFAULT_PRINT_FONT_MM;
        if (wholeFonts <= 0) {
            return 1;
        } else {
            //余数判定不足一个点
            int remainder = mm % DEFAULT_PRINT_FONT_MM;
            if (remainder == 1) {
                fraction = 0.33;
            } else if (remainder == 2) {
                fraction = 0.67;
            } else {
                fraction = 0;
            }
        }

        return wholeFonts + fraction;
    }

    //增加自定义字符串命令（文字密度）

    public void appendTscTextCommand2(PrintPP_CPCL cpcl, String json, int lHeight, int x, int y, int lWidth, int lHRI, Layout
            .Alignment align, int rotate) {
        if (json.isEmpty())
            return;

        double mmScale = mmScale(lHeight);

        // The size argument is the rounded mm scale, not a dot count.
        cpcl.drawText(x * COMMAND_DEFAULT_MM_POINT, y * COMMAND_DEFAULT_MM_POINT, json,
                JsonUtils.getRounding(mmScale), 0, rotate, false, false);
    }

    /**
     * 增加一维条码命令
     *
     * @param cpcl
     * @param json
     * @param lHRI
     * @param x
     * @param y
     * @param lWidth
     * @param lHeight
     * @param align
     * @param isBold
     */
    public void appendTsc1DCommand2(PrintPP_CPCL cpcl, String json, int lHRI, int x, int y, int lWidth, int lHeight, Layout.Alignment align, boolean isBold) {
        if (json.isEmpty())
            return;
        cpcl.drawBarCode(x * COMMAND_DEFAULT_MM_POINT, y * COMMAND_DEFAULT_MM_POINT, json, 0, 0, lWidth * COMMAND_DEFAULT_MM_POINT, lHeight * COMMAND_DEFAULT_MM_POINT);
    }

    /**
     * 增加打印二维码命令
     *
     * @param cpcl
     * @param json
     * @param lHRI
     * @param xMM
     * @param yMM
     * @param lWidthMM
     * @param lHeightMM
     * @param align
     * @param isBold
     */
    public void appendTscQRCommand2(PrintPP_CPCL cpcl, String json, int lHRI, int xMM, int yMM, int lWidthMM, int lHeightMM, Layout.Alignment align, boolean isBold) {
        if (json.isEmpty())
            return;

        int width = lWidthMM * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        int y1 = yMM * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        int x1 = xMM * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        try {
            Bitmap qrCode = EncodingHandler.createQRCode(json, 1);//先获取一张二维码图片来计算宽度
            int unit = width / qrCode.getWidth();
            cpcl.drawQrCode(x1, y1, json, 0, 0, unit);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void appendTscLineCommand2(PrintPP_CPCL cpcl, int thickness, int xMM, int yMM, int lWidthMM, int lHeightMM) {
        // CPCL drawBox takes the thickness first, while TSC addBox takes it last.
        cpcl.drawBox(thickness, xMM * COMMAND_DEFAULT_MM_POINT, yMM * COMMAND_DEFAULT_MM_POINT, lWidthMM * COMMAND_DEFAULT_MM_POINT, lHeightMM * COMMAND_DEFAULT_MM_POINT);
    }
}
