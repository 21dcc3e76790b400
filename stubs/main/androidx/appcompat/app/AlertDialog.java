package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for androidx.appcompat's AlertDialog, which no reachable registry serves: the
 * framework's own AlertDialog, built with the given theme.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * Builds a bare dialog, unlike androidx's Builder, which also applies a title, view and
         * buttons set on it.
         */
        public AlertDialog create() {
            return new AlertDialog(context, themeResId);
        }
    }
}
