package com.zaltatro.dorvatia.allinone.watch.song.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDownloadEvent;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongDownloadInfo;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongDownloadManager;

import java.util.Iterator;
import java.util.Set;

public class DownloadNoticeDelegate extends Delegate {

    private TextView messageView;
    private Dialog dialog;
    public Handler handler = new Handler(Looper.getMainLooper());

    public DownloadNoticeDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        checkDownloadState();
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }


    private void checkDownloadState() {
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        Set<SongDownloadInfo> completes = SongDownloadManager.getInstance().getCompletedSet();
        Set<SongDownloadInfo> fails = SongDownloadManager.getInstance().getFailedSet();
        Set<SongDownloadInfo> reports = SongDownloadManager.getInstance().getReportedSet();
        Set<SongDownloadInfo> errors = SongDownloadManager.getInstance().getErrorSet();
        if (fails != null && fails.size() > 0) {
            onEventMainThread(new SongDownloadEvent(1));
        }

        if (completes != null && completes.size() > 0) {
            onEventMainThread(new SongDownloadEvent(0));
        }
        if (errors != null && errors.size() > 0) {
            onEventMainThread(new SongDownloadEvent(3));
        }

        if (reports != null && reports.size() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(stopped){
                        return;
                    }
                    onEventMainThread(new SongDownloadEvent(2));
                }
            }, 3000);
        }
    }

    private void showDownloadDialog(String message) {
        if (dialog == null) {
            createDownloadDialog(message);
        } else {
            if (messageView != null) {
                messageView.setText(message);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                createDownloadDialog(message);
            }
        }
    }

    private void createDownloadDialog(String message) {
        dialog = DialogUtils3.showConfirmDialog(getContext2(), null,
                message,
                "", "", false, false, new DialogUtils.DialogCallback() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        FxToast.showTip(getContext2(), "");
                        SongDownloadManager.getInstance().addDownloadInfos(SongDownloadManager.getInstance().getFailedSet());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        if (dialog.getWindow() != null) {
            messageView = (TextView) dialog.getWindow().getDecorView().findViewById(android.R.id.message);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SongDownloadManager.getInstance().clearFailedSet();
            }
        });
    }

    public void onEventMainThread(SongDownloadEvent event) {
        if (stopped) {
            return;
        }

        if (event != null) {
            StringBuilder builder = new StringBuilder();
            Set<SongDownloadInfo> set = null;
            if (event.state == 0) {
                set = SongDownloadManager.getInstance().getCompletedSet();
                builder.append("");
            } else if (event.state == 1) {
                set = SongDownloadManager.getInstance().getFailedSet();

            } else if (event.state == 2) {
                set = SongDownloadManager.getInstance().getReportedSet();
                builder.append("");

            } else {
                set = SongDownloadManager.getInstance().getErrorSet();
            }

            if (set == null || set.size() <= 0) {
                return;
            }

            Iterator<SongDownloadInfo> iterator = set.iterator();
            int counter = 0;
            SharedPreferences sp = getContext2().getSharedPreferences("sp_download_order_time", Context.MODE_PRIVATE);
            while (iterator.hasNext()) {
                if (counter >= 3) {
                    builder.append("");
                    builder.append(set.size());
                    builder.append("");
                    break;
                }
                SongDownloadInfo entity = iterator.next();
                //没有playuuid的记录按当前时间计算
                String playUUid = entity.playuuid;
                long orderTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(playUUid)) {
                    orderTime = sp.getLong(playUUid.toLowerCase(), orderTime);
                }
                long offsetTime = System.currentTimeMillis() - orderTime;
                if (offsetTime > 86400000L) {
                    continue;
                }
                if (!TextUtils.isEmpty(entity.songName)) {
                    if (!TextUtils.isEmpty(entity.singerName)) {
                        if (counter != 0) {
                            builder.append("");
                        }
                        builder.append(entity.singerName);
                        builder.append("");
                    }
                    builder.append("");
                    builder.append(entity.songName);
                    builder.append("");
                }
                ++counter;

            }
            if (event.state == 0) {
                builder.append("\uff0c\u53ef\u4f7f\u7528\u9177\u72d7\u97f3\u4e50-\u672c\u5730\u97f3\u4e50\u67e5\u770b");
                SongDownloadManager.getInstance().clearCompletedSet();

                if (counter > 0) {
                    FxToast.show(getContext2(), builder.toString());
                }
            } else if (event.state == 1) {
                builder.append("\u4e0b\u8f7d\u5931\u8d25\uff0c\u91cd\u65b0\u4e0b\u8f7d\uff1f");
                if (counter > 0) {
                    showDownloadDialog(builder.toString());
                }
            } else if (event.state == 2) {
                builder.append("\u5931\u8d25\uff0c\u4e0d\u80fd\u4e0b\u8f7d");
                SongDownloadManager.getInstance().clearReportedSet();
                if (counter > 0) {
                    FxToast.show(getContext2(), builder.toString());
                }
            } else if (event.state == 3) {
                builder.append("");
                SongDownloadManager.getInstance().clearErrorSet();
                if (counter > 0) {
                    FxToast.show(getContext2(), builder.toString());
                }
            }
        }
    }
}
