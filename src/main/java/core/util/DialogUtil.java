/*
 * Manages two app-wide dialogs held in static fields: a transparent loading dialog and a
 * non-cancelable dialog that shows a caller-supplied view. Each show method first closes the
 * dialog it replaces and then builds a new Dialog on the given context, so at most one of each
 * kind is referenced at a time. The matching dismiss methods cancel a dialog only if it is
 * showing.
 */
package core.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class DialogUtil {
    /**
     * These static references keep the last dialog, and with it its Context, alive until it is
     * replaced.
     */
    static Dialog mLoadingDialog;
    static Dialog noLoginDialog;

    /**
     * @param context      上下文
     * @param loadingView  加载显示的view，如果为null，will use ProgressBar
     * @param cancelable   设置是否可以取消dialog
     */
    public static void showDialogForLoading(Context context, View loadingView, boolean cancelable) {
        // Closing the previous dialog first keeps it from staying on screen after the field points
        // to the new one.
        dismissDialogForLoading();
        if (loadingView == null) {
            // When no view is given, an indeterminate ProgressBar is shown instead.
            loadingView = new ProgressBar(context);

        }
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.getWindow().setTitle(null);
        mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);       //设置透明背景
        mLoadingDialog.setCancelable(cancelable);

        mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        //makes the dialog could be dismissed when  the  user  click back key
        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Dismisses the dialog on the back key's down event even when cancelable is false.
                // Returning false leaves the event to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mLoadingDialog.dismiss();
                }
                return false;
            }
        });


    }

    public static void dismissDialogForLoading() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

    }


    /**
     * Every call closes the previous dialog first and builds a new one. It cannot be cancelled, so
     * only dismissDialogNoLogin closes it.
     */
    public static void ShowNoLoginDialog(final Context context, final View view) {
        dismissDialogNoLogin();

        noLoginDialog = new Dialog(context);
        noLoginDialog.getWindow().setTitle(null);
        noLoginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);       //设置透明背景
        noLoginDialog.setContentView(view);
        noLoginDialog.setCancelable(false);
        noLoginDialog.show();
        noLoginDialog.getWindow().setGravity(Gravity.CENTER);

    }

    public static void dismissDialogNoLogin() {
        if (noLoginDialog != null && noLoginDialog.isShowing()) {
            noLoginDialog.cancel();
        }

    }
}
