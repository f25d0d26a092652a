/*
 * Android input filter that keeps an edit only when its text fully matches a regular expression:
 * an empty string rejects the edit, and null keeps it unchanged.
 */
package com.pribetra.util.filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpFilter implements InputFilter {


    private Pattern pattern;

    public RegexpFilter(Pattern pattern) {
        if (pattern == null)
            throw new IllegalArgumentException();
        this.pattern = pattern;
    }

    public RegexpFilter(String pattern) {
        this(Pattern.compile(pattern));
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source sequence is tested; start, end and dest are not consulted.
        Matcher matcher = pattern.matcher(source);

        if (!matcher.matches()) {
            return "";
        }

        return null;
    }
}
