/*
 * Shows a song-hour rank panel in a dialog that takes 53% of the screen height. The tab panel is
 * created in the constructor and provides the dialog content. Each showSongHourDialog call shows
 * the dialog, which is created on first use, and reloads the rank for the cached room id. Tapping
 * a row whose tag is a SongHourEntity opens that user's info by fxId, and the close button
 * dismisses the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongHourTabPanel;

@PageInfoAnnotation(id = 631643676)
public class SongHourDelegate extends BaseViewerPanel implements View.OnClickListener {

    private SongHourTabPanel tabPanel;

    private Dialog dialog;

    public SongHourDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        this.tabPanel = new SongHourTabPanel(activity);
        // Listeners are attached once, on the tab panel's root view, right after it is built.
        initListeners();
    }

    @Override
    protected View createContentView() {
        return this.tabPanel.getRootView();
    }

    public void showSongHourDialog() {
        // Built on the first call and kept afterwards, so its size is fixed from then on.
        if (this.dialog == null) {
            // Dialog takes 53% of the screen height
            int height = (int) (DisplayUtils.getScreenHeight(this.activity.getApplicationContext()) * 0.53f);
            // For example, a 2000 px screen gives a 1060 px dialog; the cast truncates any
            // fraction.
            this.dialog = createDialog(getActivity7().getResources().getDisplayMetrics().widthPixels, height);
        }
        this.dialog.show();
        // The rank is requested again on every show, not only the first time.
        this.tabPanel.loadRank(MobileLiveStaticCache.getRoomId5());
    }

    private void initListeners() {
        this.tabPanel.getRootView().findViewById(ResourceIds.IdRes.songHourClose).setOnClickListener(this);
        this.tabPanel.setOnRankClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows that are null, have no tag or have a tag of another type are ignored.
                if (view != null && view.getTag() != null && (view.getTag() instanceof SongHourEntity)) {
                    SongHourEntity songHourEntity = (SongHourEntity) view.getTag();
                    DorvatiaRouter.showUserInfoWithFlags(SongHourDelegate.this.getContext2(), songHourEntity.fxId, 2, false, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The id check matches only the close button, and a tap before the first show does nothing
        // because the dialog is still null.
        if (view.getId() == ResourceIds.IdRes.songHourClose && this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
