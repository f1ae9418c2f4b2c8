package com.SelvoTro.Language;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import valsadex.BasicHandleRelated.application.WDApplication;

import java.util.Locale;

/**
 * Text of the app in the language it currently shows: the language chosen in the settings
 * (WSLanguageCV), or the phone's when none is chosen. The choice is kept in the app's preferences.
 */
public class Strings {

    private static final String SP_NAME = "language";
    private static final String KEY_LANGUAGE = "language";

    /**
     * The resources in the chosen language; null while the phone's language is shown.
     */
    private static Resources sLanguageRes = null;
    private static boolean isLoaded = false;

    /**
     * @param resId a string resource, for example R.string.Explorer_Label_mydevice
     * @param ctx   a context of the app. An Activity that is not attached yet (its fields are
     *              being initialized) or no context at all falls back to the application.
     */
    public static String getString(int resId, Context ctx) {
        Context context = ctx;
        if (context == null
                || (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null)) {
            context = WDApplication.getInstance();
        }
        if (!isLoaded) {
            setLanguageRes(context, getLanguage(context));
        }
        Resources res = sLanguageRes != null ? sLanguageRes : context.getResources();
        return res.getString(resId);
    }

    /**
     * @return the chosen language, for example "en" or "zh", or "" for the phone's language
     */
    public static String getLanguage(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
    }

    /**
     * Keeps the choice and shows the text in it from now on.
     *
     * @param language a language code, or "" for the phone's language
     */
    public static void setLanguage(Context ctx, String language) {
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        setLanguageRes(ctx, language);
    }

    private static synchronized void setLanguageRes(Context ctx, String language) {
        isLoaded = true;
        if (language.isEmpty()) {
            sLanguageRes = null;
            return;
        }
        Context appContext = ctx.getApplicationContext();
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        sLanguageRes = appContext.createConfigurationContext(config).getResources();
    }
}
