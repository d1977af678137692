/*
 * Math.round rounds halves toward positive infinity, so -2.5 gives -2.
 */
package com.prisavex.flutter_blue.print;

public class JsonUtils {
    /**
     * Rounds half up: 1.33 gives 1, 1.67 gives 2, 2.5 gives 3.
     */
    public static int getRounding(double value) {
        return (int) Math.round(value);
    }
}
