/*
 * Shows an alert whose title is the app name and whose message is the information string. Its
 * single OK button has no listener, so it only dismisses the dialog.
 */
package remote.car.core.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import altato.com.carino.R;

/**
 * Tells what the controls and the voice commands do.
 */
public class InformationDialog extends DialogFragment {

    /**
     * Takes no arguments and sets none, so every instance shows the same text.
     */
    public static InformationDialog newInstance() {
        return new InformationDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses `requireContext`, which throws if the fragment is not attached when the dialog is
        // built.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.information)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
