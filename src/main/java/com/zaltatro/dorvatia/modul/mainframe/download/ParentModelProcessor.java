/*
 * Holds the chain behind a ParentModeHelper check while a loading dialog is showing. When the
 * check calls back and SessionState.isRealNameAuthed() is true, the step dismisses the dialog,
 * shows the limit dialog and reports a parents_mode_check result of 0, which ends the chain.
 * Otherwise it proceeds with the dialog still up.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;

public class ParentModelProcessor extends BaseProcessor {

    ParentModelProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        showLoadingDialog(R.string.fx_young_mode_tips);
        ParentModeHelper.checkParentMode(new ParentModeHelper.ParentModeCallback() {
            @Override
            public void onChecked() {
                if (SessionState.isRealNameAuthed()) {
                    dismissLoadingDialog();
                    ParentModeHelper.showLimitDialog(activity, activity.getResources().getString(R.string.fx_young_mode_live_limit_text), null);
                    StarOpenLiveReporter.getInstance().reportStarLive("", "parents_mode_check", 0);
                } else {
                    // The loading dialog stays visible for the steps that follow; final steps such
                    // as NormalLiveFinalProcessor dismiss it.
                    proceed(null);
                }
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "ParentModelProcessor";
    }

}
