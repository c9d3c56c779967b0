package app.util;

/**
 * Reads single fields out of the toString() text of android objects such as ServiceState, which
 * prints its members as "mName=value" separated by blanks or commas.
 */
public final class FieldParser {

    private FieldParser() {
    }

    /**
     * The text value of field name in text, or null when the field is absent. Example:
     * parseString("mChannelNumber", "{mVoiceRegState=0, mChannelNumber=1300}") gives "1300".
     */
    public static String parseString(String name, String text) {
        if (name == null || text == null) {
            return null;
        }
        String key = name + "=";
        int from = 0;
        while (true) {
            int i = text.indexOf(key, from);
            if (i < 0) {
                return null;
            }
            // The match must be the whole field name, not the tail of a longer one.
            if (i > 0 && Character.isLetterOrDigit(text.charAt(i - 1))) {
                from = i + key.length();
                continue;
            }
            int start = i + key.length();
            int end = start;
            while (end < text.length()) {
                char c = text.charAt(end);
                if (c == ',' || c == ' ' || c == '}' || c == ')' || c == ';') {
                    break;
                }
                end++;
            }
            return text.substring(start, end);
        }
    }

    /** The value of field name in text as an Integer, or null when absent or not a number. */
    public static Integer parseInteger(String name, String text) {
        String value = parseString(name, text);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
