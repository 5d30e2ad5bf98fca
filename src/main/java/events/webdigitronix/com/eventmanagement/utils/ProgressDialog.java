package events.webdigitronix.com.eventmanagement.utils;

import android.content.Context;

/**
 * A spinner with a message, shown while a request is under way.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back and outside taps cannot close it, so the caller must call dismiss.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
