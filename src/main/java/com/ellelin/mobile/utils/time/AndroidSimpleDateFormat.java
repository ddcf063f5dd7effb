/*
 * Adapts java.text.SimpleDateFormat to SimpleDateFormatProtocol: initialize registers the
 * constructor as a factory with AndroidSimpleDateFormatProtocol, and each instance formats
 * epoch-millisecond timestamps with one fixed pattern and locale.
 */
package com.ellelin.mobile.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidSimpleDateFormat implements SimpleDateFormatProtocol {

    public static void initialize() {
        AndroidSimpleDateFormatProtocol.initialize(AndroidSimpleDateFormat::new);
    }

    private final SimpleDateFormat formatter;

    public AndroidSimpleDateFormat(String pattern, String language, String country, String variant) {
        formatter = new SimpleDateFormat(pattern, new Locale(language, country, variant));
    }

    @Override
    public String format(long date) {
        Date dateObj = new Date(date);
        return formatter.format(dateObj);
    }
}
