/*
 * Formats a byte count as a short readable string with a unit suffix from B up to PB. The flags
 * are bits. FLAG_IEC_UNITS selects 1024 as the unit step, and any flags without that bit use 1000.
 * FLAG_SHORTER trims decimals for values from 1 up to 100.
 */
package com.nortevan.base.utils;

public class SizeFormat {
    public static final int FLAG_SHORTER = 1;
    public static final int FLAG_IEC_UNITS = 1 << 3;
    public static final int FLAG_SI_UNITS = 1 << 2;

    public static String format(long sizeBytes) {
        return format(sizeBytes, FLAG_SI_UNITS);
    }

    /**
     * Return an abbreviated string describing size in bytes.
     *
     * @param sizeBytes The size in bytes.
     * @param units     One of {@link #FLAG_SI_UNITS} or {@link #FLAG_IEC_UNITS}, possibly combined
     *                  with {@link #FLAG_SHORTER}.
     */
    public static String format(long sizeBytes, int units) {
        return formatBytes(sizeBytes, units);
    }

    public static String formatBytes(long sizeBytes, int flags) {
        final int unit;
        if ((flags & FLAG_IEC_UNITS) != 0) {
            unit = 1024;
        } else {
            unit = 1000;
        }
        final boolean isNegative = (sizeBytes < 0);
        // The scaling works on the absolute value, and the sign is restored only when the number
        // is formatted.
        float result = isNegative ? -sizeBytes : sizeBytes;
        String suffix = "B";
        long mult = 1;
        // A value moves to the next unit once it exceeds 900, so 950 bytes becomes 0.95 kB rather
        // than 950 B. For example, 1500000 with SI units becomes 1500 kB and then 1.5 MB.
        if (result > 900) {
            suffix = "kB";
            mult = unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "MB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "GB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "TB";
            mult *= unit;
            result = result / unit;
        }
        if (result > 900) {
            suffix = "PB";
            mult *= unit;
            result = result / unit;
        }
        String value;
        // Plain bytes and values of 100 or more get no decimals. String.format uses the default
        // locale, so the decimal separator can be a comma.
        if (mult == 1 || result >= 100) {
            value = String.format("%.0f", isNegative ? -result : result);
        } else if (result < 1) {
            // Values below 1 always keep two decimals, for example "0.95kB".
            value = String.format("%.2f", isNegative ? -result : result);
        } else if (result < 10) {
            if ((flags & FLAG_SHORTER) != 0) {
                // With FLAG_SHORTER, 1.5 MB prints as "1.5MB"; without it, it prints as "1.50MB".
                value = String.format("%.1f", isNegative ? -result : result);
            } else {
                value = String.format("%.2f", isNegative ? -result : result);
            }
        } else {
            if ((flags & FLAG_SHORTER) != 0) {
                value = String.format("%.0f", isNegative ? -result : result);
            } else {
                value = String.format("%.2f", isNegative ? -result : result);
            }
        }

        return value + suffix;
    }
}
