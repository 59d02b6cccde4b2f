// Stand-in for AppCompat's AlertDialog (shortened name).
package a.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Holds the framework AlertDialog that its Builder made. */
public class i_2 implements DialogInterface {
    /** The framework dialog shown. */
    public final AlertDialog dialog;

    i_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /** AlertController.AlertParams: what the Builder collects. */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        /** iconId. */
        public int c;
        /** message. */
        public CharSequence g;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        /** items. */
        public CharSequence[] p;
        /** checkedItems. */
        public boolean[] t;
        /** isMultiChoice. */
        public boolean u;
        /** onCheckboxClickListener. */
        public DialogInterface.OnMultiChoiceClickListener x;
        public View view;

        AlertParams(Context context) {
            this.context = context;
        }
    }

    /** AlertDialog.Builder. */
    public static class a_2 {
        /** The parameters. */
        public final AlertParams a_5;

        public a_2(Context context) {
            a_5 = new AlertParams(context);
        }

        /** setMessage. */
        public a_2 a(int messageId) {
            a_5.g = a_5.context.getText(messageId);
            return this;
        }

        /** setNegativeButton. */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** setTitle. */
        public a_2 d(int titleId) {
            a_5.title = a_5.context.getText(titleId);
            return this;
        }

        /** show: creates the dialog and shows it. */
        public i_2 e() {
            i_2 dialog = create();
            dialog.show();
            return dialog;
        }

        public a_2 setTitle(CharSequence title) {
            a_5.title = title;
            return this;
        }

        public a_2 setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(a_5.context.getText(textId), listener);
        }

        public a_2 setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a_5.positiveButtonText = text;
            a_5.positiveButtonListener = listener;
            return this;
        }

        public a_2 setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            a_5.negativeButtonText = a_5.context.getText(textId);
            a_5.negativeButtonListener = listener;
            return this;
        }

        public a_2 setView(View view) {
            a_5.view = view;
            return this;
        }

        public i_2 create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a_5.context);
            builder.setTitle(a_5.title);
            builder.setMessage(a_5.g);
            if (a_5.c != 0) {
                builder.setIcon(a_5.c);
            }
            if (a_5.positiveButtonText != null) {
                builder.setPositiveButton(a_5.positiveButtonText, a_5.positiveButtonListener);
            }
            if (a_5.negativeButtonText != null) {
                builder.setNegativeButton(a_5.negativeButtonText, a_5.negativeButtonListener);
            }
            if (a_5.p != null && a_5.u) {
                builder.setMultiChoiceItems(a_5.p, a_5.t, a_5.x);
            }
            if (a_5.view != null) {
                builder.setView(a_5.view);
            }
            return new i_2(builder.create());
        }
    }
}
