package app.signal;

public class ParseUtil {
    public static int NOT_SET = -1;

    /**
     * Returns 99 for a null array, an index outside it, or an entry that is not an integer.
     */
    public static int parseIntAt(String[] split, int index) {
        if (split == null || index < 0 || index >= split.length) {
            return 99;
        }

        int value = 0;
        try {
            value = Integer.parseInt(split[index]);
        } catch (Exception e) {
            value = 99;
        }

        return value;
    }

    /**
     * Parses the first value within the given bounds from a space separated string.
     *
     * @param split      the space separated values to parse
     * @param upperBound the maximal accepted value
     * @param lowerBound the minimal accepted value
     * @return the value, or 99 if there are not more than 13 values or none is within the bounds
     */
    public static int parseInRange(String split, int upperBound, int lowerBound) {
        // Single-space splitting turns runs of spaces into empty tokens. These count toward the 13
        // and are skipped when parsing. Both bounds are inclusive.
        String[] stringVec = split.split(" ");
        if (stringVec.length > 13) {
            for (String i : stringVec) {
                try {
                    int scanned = Integer.parseInt(i);
                    if (scanned <= upperBound && scanned >= lowerBound) {

                        return scanned;
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
        return 99;
    }
}
