package com.SelvoTro.Language;

import android.content.Context;
import android.content.ContextWrapper;

import valsadex.BasicHandleRelated.application.WDApplication;

/**
 * Text of the app in the language it currently shows. The language setting changes the
 * resources' configuration, so the text is always read from the resources.
 */
public class Strings {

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
        return context.getResources().getString(resId);
    }
}
