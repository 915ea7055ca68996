package com.lorberen.kamusbahasainggriskosakata;

import android.net.Uri;

/**
 * Gives the URI that an intent opens for a link.
 */
public class UriConverter {
    /**
     * Both methods return uri as given, whatever code is.
     */
    static Uri convert(Uri uri, int code) {
        return uri;
    }

    static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
