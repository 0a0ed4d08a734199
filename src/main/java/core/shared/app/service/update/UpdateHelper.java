/*
 * Fetches a JSON answer on a new thread and posts it to the main looper. There showResult compares
 * its versionCode with the installed one and writes the app_update flag. When manual is true the
 * user also sees a download dialog, a newest-version toast or a failure toast; when it is false
 * only the flag changes. A failed check leaves the flag as it was.
 */
package core.shared.app.service.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;

import core.shared.app.util.AppInfoUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update address (the update_url setting) for a newer version and stores the answer
 * in the "app_update" flag. A manual check also tells the user: a dialog offering the download,
 * or a toast.
 */
public class UpdateHelper {

    public static void checkUpdate(final Activity activity, final boolean manual) {
        final String address = activity.getString(R.string.update_url);
        // Created before the thread starts and bound to the main looper, so results and toasts run
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject info = new JSONObject(read(address));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showResult(activity, manual, info);
                        }
                    });
                } catch (Exception e) {
                    // Every failure ends here: a connection error, a timeout, an HTTP error status
                    // (which makes getInputStream throw), or a body that is not a JSON object.
                    Log.w("UpdateHelper", "update check failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (manual) {
                                Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static void showResult(final Activity activity, boolean manual, JSONObject info) {
        // The application context is enough for the preference and the toast; only the dialog
        // needs the activity itself.
        Context context = activity.getApplicationContext();
        // A missing versionCode reads as 0 and is never newer. With installed code 11, an answer
        // of 12 offers the update, while 11 or 10 takes the else branch.
        if (info.optLong("versionCode") > AppInfoUtil.getVersionCode(context)) {
            PrefsUtil.putBoolean(context, "app_update", true);
            // A late answer that reaches a finishing page only sets the flag and shows no dialog.
            if (manual && !activity.isFinishing()) {
                final String url = info.optString("url");
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("新版本V" + info.optString("versionName") + "，是否下载？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else {
            // Clears a flag left over from an earlier check once the server has nothing newer.
            PrefsUtil.putBoolean(context, "app_update", false);
            if (manual) {
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Five seconds each for connecting and for reading, so a silent server ends in the failure
        // path and does not hang the thread.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies the body in 1 KB chunks until the end of the stream, then decodes it as
            // UTF-8.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the connection is released.
            connection.disconnect();
        }
    }
}
