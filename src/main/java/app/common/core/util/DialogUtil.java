package app.common.core.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds and shows a dialog with the given layout, sized as a share of the screen.
 */
public class DialogUtil {

    /**
     * A ratio of 0 leaves that side wrapping its content.
     */
    public static Dialog createDialog(Context context, int layoutId, float widthRatio, float heightRatio, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        params.width = widthRatio > 0 ? (int) (screenWidth * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = heightRatio > 0 ? (int) (screenHeight * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }
}
