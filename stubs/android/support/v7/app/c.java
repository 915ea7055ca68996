package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's shrunk AlertDialog and its builder, which no registry
 * reached here serves. It builds a platform AlertDialog.
 */
public class c extends AlertDialog {
    c(Context context) {
        super(context);
    }

    /**
     * The dialog's parameters: a the context, i and j the positive button's text and listener, k
     * and l the negative button's, p the cancel listener.
     */
    public static class Params {
        public final Context a;
        public CharSequence message;
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        public CharSequence k;
        public DialogInterface.OnClickListener l;
        public DialogInterface.OnCancelListener p;

        Params(Context context) {
            a = context;
        }
    }

    public static class a {
        public final Params a;

        public a(Context context) {
            a = new Params(context);
        }

        public a b(CharSequence message) {
            a.message = message;
            return this;
        }

        public c a() {
            c dialog = new c(a.a);
            dialog.setMessage(a.message);
            dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            dialog.setOnCancelListener(a.p);
            return dialog;
        }
    }
}
