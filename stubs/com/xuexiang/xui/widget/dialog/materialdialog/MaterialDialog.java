// Stand-in for XUI (MaterialDialog): the Builder makes an android.app.AlertDialog with the title,
// content and buttons; the positive button calls the onPositive callback.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialDialog {

    public enum DialogAction {
        POSITIVE
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private String positiveText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(String text) {
            builder.setNegativeButton(text, null);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /**
         * The returned MaterialDialog is an empty object not tied to the AlertDialog on screen,
         * whereas in XUI the MaterialDialog is itself the shown dialog.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog();
            builder.setPositiveButton(positiveText, (d, which) -> {
                if (onPositive != null) {
                    onPositive.onClick(dialog, DialogAction.POSITIVE);
                }
            });
            builder.show();
            return dialog;
        }
    }
}
