package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * Takes the viewer to the room of a PK opponent on another platform: after the viewer confirms,
 * the other platform's app is opened through its scheme when it is installed, else its web page.
 */
public class ExternalRoomJumpHelper {

    public interface JumpCallback {
        /** flag 1: the other platform's app was opened; 2: its web page; 0: neither could be. */
        void onJump(int flag);

        void onCancel();
    }

    public static void showJumpDialog(final Context context, final String packageName, CharSequence message,
            final String url, final String scheme, final JumpCallback callback) {
        DialogUtils.showDialog(context, "", message, "前往", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                int flag = jump(context, packageName, url, scheme);
                if (callback != null) {
                    callback.onJump(flag);
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private static int jump(Context context, String packageName, String url, String scheme) {
        if (context == null) {
            return 0;
        }
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(packageName)
                && DisplayUtils.isAppInstalled(context, packageName) && open(context, scheme)) {
            return 1;
        }
        if (!TextUtils.isEmpty(url) && open(context, url)) {
            return 2;
        }
        return 0;
    }

    private static boolean open(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
