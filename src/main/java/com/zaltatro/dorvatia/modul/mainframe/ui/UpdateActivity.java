package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.common.update.AppUpdate;
import com.zaltatro.dorvatia.common.update.UpdateUtil;

/**
 * The update page UpdateChecker opens with the server's "updateInfo" (AppUpdate): the new version's
 * description, a button that downloads its setup file into the app's Downloads directory (where
 * UpdateChecker clears old .apk files), and, unless the update is forced, one that closes the page.
 * Starting the download records the version it starts from ("sp_upgrade_version") and the update's
 * type, which MainFrameActivity reports once the app starts again.
 */
@PageInfoAnnotation(id = 816760633)
public class UpdateActivity extends BaseUIActivity {

    private AppUpdate updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateInfo = getIntent().getParcelableExtra("updateInfo");
        if (updateInfo == null) {
            finish();
            return;
        }
        setTitle("发现新版本");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(this);
        description.setText(updateInfo.description);
        root.addView(description);
        Button update = new Button(this);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        root.addView(update);
        if (updateInfo.forceUpdate != 1) {
            Button later = new Button(this);
            later.setText("以后再说");
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(later);
        }
        setContentView(root);
    }

    private void startDownload() {
        if (TextUtils.isEmpty(updateInfo.setupFile)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.setupFile));
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update_" + updateInfo.newVersion + ".apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        UpdateUtil.updateType = updateInfo.forceUpdate;
        SpUtils.put(this, "sp_upgrade_version", DisplayUtils.getAppVersionCode(this));
        if (updateInfo.forceUpdate != 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update keeps its page.
        if (updateInfo != null && updateInfo.forceUpdate == 1) {
            return;
        }
        super.onBackPressed();
    }
}
