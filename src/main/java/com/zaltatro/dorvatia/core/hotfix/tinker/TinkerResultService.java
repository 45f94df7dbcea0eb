/*
 * Receives Tinker patch results. It first kills the patch process, then reports success or
 * failure. On success it deletes the raw patch file, and when checkIfNeedKill says a restart is
 * needed it posts a PatchResultEvent on the main thread two seconds later.
 */
package com.zaltatro.dorvatia.core.hotfix.tinker;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.FxLog;
import com.zaltatro.dorvatia.core.hotfix.event.PatchResultEvent;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import de.greenrobot.event.EventBus;

import java.io.File;

public class TinkerResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // With no result there is nothing to report, and the patch process is left running.
        if (result == null) {
            FxLog.error("TinkerResultService", "SampleResultService received null result!!!!");
            return;
        }
        FxLog.debug("TinkerResultService", "SampleResultService receive result: %s", new Object[]{result.toString()});

        // first, kill the patch service process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            TinkerReporter.reportSuccess();
            File file = new File(result.rawPatchFilePath);
            // Removes the applied patch.apk so upgradePatchIfNeeded does not find and apply it
            // again.
            deleteRawPatchFile(file);

            if (checkIfNeedKill(result)) {
                // Posting through the main looper delivers the event on the UI thread after 2000
                // ms. An unsaved fix level of 0 is sent as 3.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	int fixLevel = TinkerHelper.getFixLevel();
                        EventBus.getDefault().post(new PatchResultEvent(fixLevel==0?3:fixLevel));
                    }
                }, 2000);
                FxLog.info("TinkerResultService", "I have already install the newly patch version! need kill ");
            } else {
                FxLog.info("TinkerResultService", "I have already install the newly patch version!");
            }

        } else {
            // result.e may be null, in which case the report JSON has no errorMsg.
            TinkerReporter.reportFailure(result.e);
        }
    }

}
