package app.ui.misc;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {

    public static final String TAG = RegexInputFilter.class.getSimpleName();

    public Pattern pattern;

    /**
     * Instantiates a new Regex input filter.
     *
     * @param regex the regex
     */
    public RegexInputFilter(String regex) {
        Pattern p = null;
        // An invalid regex throws PatternSyntaxException here.
        p = Pattern.compile(regex);
        if (p == null) throw new IllegalArgumentException(TAG + " requires a regex.");
        this.pattern = p;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned destination, int dstart, int dend) {
        // rejects the inserted text unless it matches the whole pattern
        Matcher matcher = pattern.matcher(charSequence);
        // Only the inserted text is tested, not the resulting field content. For example, with
        // "[0-9]*", typing "a" is dropped.
        if (!matcher.matches()) return "";
        return null;
    }
}
