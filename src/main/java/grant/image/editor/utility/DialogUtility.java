/*
 * Shows a plain message dialog with one OK button whose listener dismisses it. The builder's
 * show() both creates and displays the dialog, so callers need no reference to it.
 */
package grant.image.editor.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import grant.image.editor.R;

public class DialogUtility {

    /**
     * Shows a message with a single OK button that dismisses it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
