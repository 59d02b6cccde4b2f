// Stand-in for AppCompat's AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Holds the framework AlertDialog that its Builder made. */
public class AlertDialog implements DialogInterface {
    /** The framework dialog shown. */
    public final android.app.AlertDialog dialog;

    /**
     * AppCompat's AlertDialog is itself a dialog laid out by its own controller. This stub only
     * wraps a framework android.app.AlertDialog and forwards show, cancel and dismiss to it.
     */
    AlertDialog(android.app.AlertDialog dialog) {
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
        public int iconId;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence[] items;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
        public View view;

        AlertParams(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        /** The parameters. */
        public final AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        public Builder setMessage(int messageId) {
            P.message = P.context.getText(messageId);
            return this;
        }

        public Builder setTitle(int titleId) {
            P.title = P.context.getText(titleId);
            return this;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setTitle(CharSequence title) {
            P.title = title;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.positiveButtonText = text;
            P.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            P.negativeButtonText = P.context.getText(textId);
            P.negativeButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            P.view = view;
            return this;
        }

        public AlertDialog create() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(P.context);
            builder.setTitle(P.title);
            builder.setMessage(P.message);
            if (P.iconId != 0) {
                builder.setIcon(P.iconId);
            }
            if (P.positiveButtonText != null) {
                builder.setPositiveButton(P.positiveButtonText, P.positiveButtonListener);
            }
            if (P.negativeButtonText != null) {
                builder.setNegativeButton(P.negativeButtonText, P.negativeButtonListener);
            }
            // Items without multi-choice are dropped here, whereas AppCompat shows them as a plain
            // or single-choice list.
            if (P.items != null && P.isMultiChoice) {
                builder.setMultiChoiceItems(P.items, P.checkedItems, P.onCheckboxClickListener);
            }
            if (P.view != null) {
                builder.setView(P.view);
            }
            return new AlertDialog(builder.create());
        }
    }
}
