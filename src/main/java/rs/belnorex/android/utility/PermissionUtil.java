/*
 * Wraps Android runtime permission checks and requests for one activity. When the system says a
 * rationale should be shown, requestPermission shows an ALLOW/DENY dialog built by StatUI with the
 * caller's message; otherwise it asks for the permission directly. In both paths, type is the
 * request code that comes back to the activity's onRequestPermissionsResult.
 */
package rs.belnorex.android.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import rs.belnorex.android.global.StatUI;

public class PermissionUtil {

    private Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(final String permission, String msg, final int type) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder builder = new StatUI(activity).createTwoBtnDialog(true, msg, "ALLOW", "DENY");
            builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The system request starts only from the ALLOW button, after the rationale
                    // message has been shown.
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, type);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, type);
        }
    }
}
