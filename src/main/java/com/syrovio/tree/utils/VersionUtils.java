/*
 * Reads the installed versionName and compares it with the first entry of an update-check reply.
 * Based on compare, checkVersion either shows an update dialog or, when asked, a short toast;
 * choosing update passes the url to download. download saves the file through DownloadUtil into
 * app-specific storage, shows progress in a dialog that cannot be cancelled, and starts the
 * package installer with a FileProvider uri. It shows dialogs and toasts, so it must run on the
 * main thread with a Context that can host a dialog, such as an Activity.
 */
package com.syrovio.tree.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syrovio.tree.api.CallBack;
import com.syrovio.tree.entity.VersionBean;

import java.io.File;

/**
 * Installed version name, and the update check: when the server has a newer version it is
 * offered in a dialog, downloaded and handed to the package installer.
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives a name with no digits, which compare treats as 0. Any
            // server version with a nonzero part then counts as newer.
            return "";
        }
    }

    /**
     * showDialog: also tell the user when the installed version is already the newest.
     * callBack.onSuccess runs once the installer has been started, onFailure when the download
     * fails; cancelling the dialog calls neither.
     */
    public static void checkVersion(final Context context, VersionBean bean, boolean showDialog, final CallBack callBack) {
        // With no entries, nothing is shown, not even the up-to-date toast.
        if (bean.getData() == null || bean.getData().isEmpty()) {
            return;
        }
        final VersionBean.DataBean newest = bean.getData().get(0);
        // For example, server 2.0.1 against installed 2.0 gives 1 - 0 in the third part, so the
        // dialog opens. Equal or older versions go to the toast branch.
        if (compare(newest.getVersion_no(), getVersionName(context)) > 0) {
            // The negative button has no listener, so it only closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle("發現新版本 " + newest.getVersion_no())
                    .setMessage(newest.getVersion_content())
                    .setPositiveButton("更新", (d, w) -> download(context, newest.getUrl(), callBack))
                    .setNegativeButton("取消", null)
                    .show();
        } else if (showDialog) {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private static void download(final Context context, String url, final CallBack callBack) {
        // Uses app-specific external storage, or the internal cache when that storage is
        // unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // It cannot be cancelled, so only the success or failure callback below closes it.
        final AlertDialog progress = new AlertDialog.Builder(context)
                .setMessage("下載中 0%")
                .setCancelable(false)
                .show();
        DownloadUtil.getInstance().download(url, dir.getPath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                progress.dismiss();
                // getUriForFile throws IllegalArgumentException when no provider with this
                // authority is configured for the file's folder.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content uri, and NEW_TASK allows the
                // start from a non-Activity context.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Runs right after the installer is launched, not after the installation finishes.
                callBack.onSuccess();
            }

            @Override
            public void onDownloading(int p) {
                // Called only when the percentage changes, so each call sets new text.
                progress.setMessage("下載中 " + p + "%");
            }

            @Override
            public void onDownloadFailed() {
                progress.dismiss();
                Toast.makeText(context, "下載失敗", Toast.LENGTH_SHORT).show();
                // Passes the fixed tag download with the same message the toast shows.
                callBack.onFailure("download", "下載失敗");
            }
        });
    }

    /**
     * Compares dotted versions number by number ("1.10" is newer than "1.9"); missing parts
     * count as 0.
     */
    private static int compare(String a, String b) {
        // String.valueOf turns null into the text null, which has no digits and so counts as 0
        // instead of throwing.
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        // Runs to the longer length, so 1.2 and 1.2.0 compare as equal.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        // Non-digits are removed first, so 3-beta gives 3 and 1rc2 gives 12; a part with no digits
        // gives 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
