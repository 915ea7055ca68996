package com.lorberen.kamusbahasainggriskosakata;

import android.net.Uri;

/**
 * Tells what kind of link a URI is, and how to show it to a person.
 */
public class UriInspector {
    /**
     * App links look like andromo://ClassName[/path].
     */
    static boolean isInternalLink(Uri uri) {
        // The comparison is case-sensitive; normalize lowercases the scheme first.
        return "andromo".equals(uri.getScheme());
    }

    static boolean isLocalUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    static String getDisplayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Keeps the last path segment, the page's file name.
     */
    static String trimForDisplay(String text) {
        return text.substring(text.lastIndexOf('/') + 1);
    }

    static Uri normalize(Uri uri) {
        return uri.normalizeScheme();
    }
}
