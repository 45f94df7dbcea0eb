package com.zaltatro.dorvatia.modul.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.log.service.LogExportHelper;
import com.zaltatro.dorvatia.allinone.base.log.service.LogUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.utils.FileUriUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@PageInfoAnnotation(id = 351782221)
public class LogExportActivity extends BaseUIActivity {

    private static boolean logEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_log_export_setting_activity);
        setTitle(R.string.fx_settings_debug);
        Switch logSwitch = (Switch) findViewById(R.id.fx_log_switch);
        logSwitch.setChecked(logEnabled);
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                LogExportActivity.onLogSwitchChanged(compoundButton, z);
            }
        });
        findViewById(R.id.fx_flush_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogExportActivity.this.onFlushLogClick(view);
            }
        });
    }

    private static void onLogSwitchChanged(CompoundButton compoundButton, boolean z) {
        logEnabled = z;
        LogExportHelper.enable(z);
    }

    private void onFlushLogClick(View view) {
        final String exportLog = LogExportHelper.exportLog();
        if (TextUtils.isEmpty(exportLog)) {
            FxToast.show((Context) this, "", 0);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    LogExportActivity.this.shareLog(exportLog);
                }
            });
        }
    }

    private void shareLog(String str) {
        File file = writeLogFile(this, StringCodec.encode(str));
        if (file == null) {
            FxToast.show((Context) this, "\u5bfc\u51fa\u65e5\u5fd7\u6587\u4ef6\u65f6\u53d1\u751f\u5f02\u5e38", 0);
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", FileUriUtils.getUri(this, file.getAbsolutePath()));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }

    private static File writeLogFile(Context context, String str) {
        String path = LogUtils.getCacheDirectory(context) + File.separator + "dasdada.txt";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.createNewFile()) {
                return file;
            }
            bufferedWriter = new BufferedWriter(new FileWriter(file, false));
            bufferedWriter.write(str);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
