/*
 * Word-wraps text for fixed-width printer fonts. It adds up an estimated width for each character
 * and starts a new row when the next character would overflow.
 */
package com.prisavex.flutter_blue.print;

import java.util.ArrayList;
import java.util.List;

public class PosPrintTextUtils {
    private static final PosPrintTextUtils INSTANCE = new PosPrintTextUtils();

    public static PosPrintTextUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Splits text into rows that fit widthDots. A non-ASCII character is 24 x scale dots wide, an
     * ASCII one half that, and a '\n' also ends a row.
     */
    public List<String> splitTextRow(String text, int widthDots, double scale) {
        List<String> rows = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        double rowWidth = 0;
        for (char c : text.toCharArray()) {
            double charWidth = PrintMoble.DEFAULT_PRINT_FONT_POINT * scale / (c < 128 ? 2 : 1);
            // Overflow means strictly greater, so a row that exactly fills widthDots keeps its
            // last character. The length check lets a single character wider than widthDots still
            // form its own row. Each '\n' closes a row, so two in a row give an empty row.
            if (c == '\n' || (row.length() > 0 && rowWidth + charWidth > widthDots)) {
                rows.add(row.toString());
                row.setLength(0);
                rowWidth = 0;
                if (c == '\n')
                    continue;
            }
            row.append(c);
            rowWidth += charWidth;
        }
        if (row.length() > 0)
            rows.add(row.toString());
        return rows;
    }
}
