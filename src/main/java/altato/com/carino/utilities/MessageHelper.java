/*
 * Shows app messages in one common style: toasts pinned to the top of the screen with the accent
 * background, and a warning dialog with a red title. Each public toast method fixes a duration and
 * hands off to one of two private helpers, one taking a string resource id and one taking literal
 * text. The dialog method builds its dialog with fixed title and button labels from resources and
 * shows it at once.
 */
package altato.com.carino.utilities;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import altato.com.carino.R;

/** MessageHelper
 *
 *  Simple class to set a standard for messages
 */

public class MessageHelper {

    private static void showToastResId(Context context, int msgid, int duration){
        Toast toast = Toast.makeText(context, msgid, duration);
        // Pins the toast to the top edge and stretches it across the screen width, with zero
        // offsets.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // Text toasts have no view from Android 11 on.
        if (toast.getView() != null)
            toast.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        toast.show();
    }

    private static void showToastText(Context context, String msg, int duration){
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // Text toasts have no view from Android 11 on.
        if (toast.getView() != null)
            toast.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        toast.show();
    }

    /**
     * Only the caller's callback runs on the continue button.
     */
    public static void showWarningDialog(Context context, String message, MaterialDialog.SingleButtonCallback onPositive){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(context.getString(R.string.title_warning));
        builder.titleColor(ContextCompat.getColor(context, R.color.colorRed));
        builder.content(message);
        builder.positiveText(context.getString(R.string.continue_string));
        builder.onPositive(onPositive);
        builder.negativeText(context.getString(R.string.cancel));
        // Cancel just closes the dialog and reports nothing to the caller.
        builder.onNegative((dialog, which) -> { dialog.dismiss(); });
        // The dialog can also be closed by back or by touching outside it.
        builder.cancelable(true);

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public static void showLongToast(Context context, int msgid){
        showToastResId(context, msgid, Toast.LENGTH_LONG);

    }

    public static void showShortToast(Context context, int msgid){
        showToastResId(context, msgid, Toast.LENGTH_SHORT);
    }

    /**
     * For text built at run time rather than taken from a string resource.
     */
    public static void showShortMessage(Context context, String msg){
        showToastText(context, msg, Toast.LENGTH_SHORT);
    }
}
