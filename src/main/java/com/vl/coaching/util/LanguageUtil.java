package com.vl.coaching.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.vl.coaching.App;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.responses.SuccessResponse;

import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * The app's language: the user's language from the server once signed in, otherwise the tenant
 * language chosen for this device (Prefs' LANGUAGE_TO_USE), otherwise the device's.
 */
public final class LanguageUtil {

    /** English, for texts that keep English whatever the app's language (e.g. a graph's hour labels). */
    public static final Locale ENGLISH_LOCALE = Locale.ENGLISH;

    private LanguageUtil() {
    }

    /** The language code of a culture, e.g. "en" for "en-US"; "" for none. */
    public static String parseLanguage(String culture) {
        if (TextUtils.isEmpty(culture)) return "";
        return culture.split("[-_]")[0].toLowerCase(Locale.ROOT);
    }

    /**
     * The tenant language for this device: the one in the device's language, else English, else the
     * first; the device's language when the tenant lists none.
     */
    public static String getLanguageToUse(List<Language> languages) {
        String device = Locale.getDefault().getLanguage();
        if (languages == null || languages.isEmpty()) return device;
        String fallback = parseLanguage(languages.get(0).getCulture());
        for (Language language : languages) {
            String code = parseLanguage(language.getCulture());
            if (new Locale(code).getLanguage().equals(device)) return code;
            if (code.equals("en")) fallback = code;
        }
        return fallback;
    }

    public static Locale getAppLocale() {
        String language = Prefs.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = Prefs.getLanguageToUse(Locale.getDefault().getLanguage());
        }
        return new Locale(language);
    }

    public static boolean isCurrent(String language) {
        return getAppLocale().getLanguage().equals(new Locale(language).getLanguage());
    }

    public static boolean isAppLocaleHebrew() {
        return isCurrent("he");
    }

    /**
     * Puts the app's language into the context's resources (so also into App's, which Res reads)
     * and returns a context configured with it.
     */
    @SuppressWarnings("deprecation")
    public static Context updateAppLocale(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getAppLocale());
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    /** Tells the server the language that the app shows, for the signed-in user. */
    public static Observable<SuccessResponse> updateServerLanguage() {
        return App.get().getWebServiceProvider().apiService().updateLanguage(getAppLocale().getLanguage());
    }
}
