/*
 * Builds the dialogs and toasts the screens share, using the Context given at construction; the
 * static helpers take their own context instead. Two-button dialogs come back as a Builder, so
 * callers can swap the positive button's null listener for their own before create(), as the guest
 * and logout dialogs do. One static loading dialog is kept across calls, so showLoading can close
 * the previous one before opening the next. The guest and logout dialogs cast the context to
 * Activity, so they need an Activity context.
 */
package rs.belnorex.android.global;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import rs.belnorex.android.R;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.utility.FBEvents;

/**
 * Dialogs and toasts shared by the screens. The context must be an Activity with an AppCompat
 * theme for the AlertDialogs.
 */
public class StatUI {

    /**
     * Used as the context for the builders and toasts, and cast to Activity by the guest and
     * logout dialogs.
     */
    private Context context;

    /**
     * This field is static, so it outlives any one StatUI. Only showLoading reads or writes it.
     */
    private static Dialog loadingDialog;

    public StatUI(Context context) {
        this.context = context;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). OK only dismisses the
     * dialog.
     */
    public AlertDialog createOneBtnDialog(boolean cancelable, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * The positive button only closes the dialog; callers set their own action on it.
     */
    public AlertDialog.Builder createTwoBtnDialog(boolean cancelable, String msg,
                                                  String posText, String negText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty message sets no text, so the dialog shows only its buttons. A null msg throws a
        // NullPointerException here.
        if (!msg.equals("")) {
            builder.setMessage(msg);
        }
        builder.setCancelable(cancelable);
        // Calling setPositiveButton again later replaces both this text and this listener. The
        // callers below use that to attach their action.
        builder.setPositiveButton(posText, null);
        builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    // Not cancelable: the caller dismisses it.
    public Dialog createLoadingDialog(String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        // An empty title is skipped, so no title area is set.
        if (!title.equals("")) {
            dialog.setTitle(title);
        }
        dialog.setMessage(msg);
        // Indeterminate means a spinner with no progress value.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returns the same dialog as createLoadingDialog, with nothing set for portrait.
     */
    public Dialog createLoadingDialogPort(String title, String msg) {
        return createLoadingDialog(title, msg);
    }

    public void showGuestLoginDialog() {
        AlertDialog.Builder builder = createTwoBtnDialog(true,
                "Please login to use this feature.", "Login", "Cancel");
        // Replaces the null listener from createTwoBtnDialog. The text has to be passed again
        // because setPositiveButton takes both.
        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity activity = (Activity) context;
                activity.startActivity(new Intent(activity, Login.class));
                // finish() removes the current screen so that Back from Login does not return to
                // it. The slide animation is then set in place of the default transition.
                activity.finish();
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        builder.create().show();
    }

    /**
     * On "Yes" the session flag is saved as "false" and Login opens with the task cleared, as
     * StatMethod.sessionExpired does.
     */
    public void showLogoutDialog() {
        AlertDialog.Builder builder = createTwoBtnDialog(true,
                "Are you sure you want to logout?", "Yes", "No");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FBEvents.logout();
                // The string "false" is written under the key isSession in the file of the same
                // name.
                StatMethod.savePrefs(context, StatVar.isSession, StatVar.isSession, "false");
                Intent i = new Intent(context, Login.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from
                // Login cannot reach a logged-in screen.
                context.startActivity(i
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                ((Activity) context).overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        builder.create().show();
    }

    public void showToast(String msg, int gravity, int xOffset, int yOffset) {
        // This instance toast takes a gravity and offsets. The static one below uses the default
        // position.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One shared dialog: show replaces the one showing, hide dismisses it. It can be cancelled
     * by the user.
     */
    public static void showLoading(Activity activity, boolean show, String msg) {
        // The old dialog is dismissed only if it is showing. The reference is cleared either way,
        // so a hide call with nothing on screen does no harm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (show) {
            loadingDialog = new StatUI(activity).createLoadingDialog("", msg);
            // This overrides the non-cancelable default of createLoadingDialog, so Back can close
            // the dialog. loadingDialog still points to the closed dialog until the next call.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, for a list inside a scroll view.
     */
    public static void setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter, the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalItemsHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured with 0, 0, which is an
            // UNSPECIFIED spec. The result is its natural wrap-content height.
            View item = listAdapter.getView(i, null, listView);
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }
        // n rows have n-1 dividers, and max(0, …) keeps an empty list at zero. Example: 3 rows of
        // 100px, 2px dividers and 8px padding top and bottom give 300 + 4 + 16 = 320px.
        int totalDividersHeight = listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + listView.getPaddingTop()
                + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        // Setting new params and requesting a layout makes the new height take effect on the next
        // layout pass.
        listView.requestLayout();
    }
}
