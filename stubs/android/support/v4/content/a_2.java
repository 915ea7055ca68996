package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's shrunk ContextCompat, which no registry reached here serves.
 * It hands on to the context's own permission check.
 */
public class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
