package com.tm.telemetry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats data sizes for display.
 */
public class DataFormatter {

    public enum FormatType {
        INTEGER,
        DECIMAL
    }

    public enum SizeUnit {
        B,
        KB,
        MB,
        GB
    }

    /**
     * All three formats use US symbols, so the decimal separator is always a dot whatever the
     * device locale.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#####.##", new DecimalFormatSymbols(Locale.US));
    public static DecimalFormat integerFormat = new DecimalFormat("###", new DecimalFormatSymbols(Locale.US));
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));

    /**
     * Formats byte size to a string with appropriate binary unit prefixes
     * @param size value in bytes
     * @param ft format type of the output
     * @return formatted String
     */
    public static String formatBytes(double size, FormatType ft) {

        SizeUnit unit;
        double abs = Math.abs(size);

        // The unit is picked from the absolute value, so negative sizes scale like positive ones;
        // -2048 gives "-2 KB".
        if (abs < 1024) {
            // size is in bytes
            unit = SizeUnit.B;
        } else if (abs < 1_048_576) { // 1024 * 1024
            // size is in kilo bytes
            size /= 1024;
            unit = SizeUnit.KB;
        } else if (abs < 1_073_741_824) { // 1024^3
            // size is in mega bytes
            size /= 1_048_576;
            unit = SizeUnit.MB;
        } else {
            // size is in giga bytes
            size /= 1_073_741_824;
            unit = SizeUnit.GB;
        }

        String formatted;

        if (ft == FormatType.DECIMAL) {
            // Keeps up to two decimals; 1_500_000 bytes gives "1.43 MB".
            formatted = decimalFormat.format(size);
        } else {
            // one decimal place for values below 10, except for plain bytes
            if (unit != SizeUnit.B && size < 10) {
                // 1536 bytes gives "1.5 KB", while 15360 bytes gives "15 KB".
                formatted = oneDecimalFormat.format(size);
            } else {
                formatted = integerFormat.format(size);
            }
        }

        return formatted + " " + unit.name();
    }
}
