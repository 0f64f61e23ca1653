/*
 * Returns a Context whose configuration uses the given language, and also sets the JVM default
 * Locale. A null or empty code returns the passed context unchanged.
 */
package com.example.mobilefibre.mbingobaptisthospital.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    public static Context applyLocale(Context context, String languageCode) {
        if (languageCode == null || languageCode.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        // The Configuration is copied, so the passed context's own resources keep their locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
