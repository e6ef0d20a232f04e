/*
 * Parses numbers from text and treats an empty string as zero; other malformed text throws
 * NumberFormatException.
 */
package sspp.okapi.util;

public class ConversionHelper {
    public static double parseDouble(String str) {
        if (str.equalsIgnoreCase(""))
            return 0;
        return Double.parseDouble(str);
    }

    public static int parseInt(String str) {
        if (str.equalsIgnoreCase(""))
            return 0;
        return Integer.parseInt(str);
    }

}
