/*
 * Runs the edit screen's top bar: back, publish (the merge view), save-draft, and a highlight
 * strip whose text comes from the model's record session. The constructor reads two intent flags,
 * cover mode and highlight mode, which attachView uses to relabel the publish button and hide the
 * save area. attachView reads the model's edit mode and highlight status, so setEditModel must be
 * called before it. A publish tap goes to the presenter. A save tap goes to SessionManager, and a
 * successful save shows a dialog that leaves the editor. A highlight tap opens a popup created on
 * first use. Two main-thread event handlers publish on a guide event and refresh the highlight
 * title when its dynamic is edited.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.allinone.watch.dynamic.widget.HighlightDetailPopup;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;
import com.zaltatro.shortvideo.common.base.ActivityHelper;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.entity.HighlightVideoHelper;
import com.zaltatro.shortvideo.guide.event.GuidePublishEvent;
import com.zaltatro.shortvideoapp.module.videoedit.contract.publish.PublishCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.publish.PublishView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish.MultiVideoPublishHelper;

public class VideoEditTopDelegate extends Delegate implements View.OnClickListener, PublishView {
    private TextView mergeView;
    private View backView;
    private View saveView;
    private View saveLayout;
    private View highlightLayout;
    private TextView highlightContentText;
    /**
     * Set through setPresenter. The guide-event handler checks it for null, but the click paths
     * call it directly.
     */
    private PublishCallback presenter = null;
    private VideoEditModel editModel = null;
    /**
     * Read from the intent in the constructor; both flags stay false without an activity or
     * intent.
     */
    private boolean isVideoCover = false;
    private boolean isHighlightVideo = false;
    /**
     * Created on the first highlight-icon tap and reused afterwards.
     */
    private HighlightDetailPopup highlightPopup = null;

    public VideoEditTopDelegate(Activity activity) {
        super(activity);
        if (activity != null && activity.getIntent() != null) {
            this.isVideoCover = activity.getIntent().getBooleanExtra("extra_type_video_cover", false);
            this.isHighlightVideo = activity.getIntent().getBooleanExtra("extra_type_highlight_video", false);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the back button keeps its space in the bar.
     */
    @Override
    public void setBackVisible(boolean z) {
        // Null until attachView runs, so visibility changes made before then are dropped.
        View view = this.backView;
        if (view != null) {
            view.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        StatusBarHelper.fitStatusBar(this.activity, view.findViewById(R.id.sv_video_edit_stubs_view));
        this.backView = view.findViewById(R.id.sv_video_edit_back);
        this.backView.setOnClickListener(this);
        this.mergeView = (TextView) view.findViewById(R.id.sv_video_edit_merge);
        this.mergeView.setOnClickListener(this);
        // The save area is only looked up and shown in edit mode 3. In other modes saveLayout and
        // saveView stay null, which is why later code null-checks saveLayout.
        if (this.editModel.getEditMode() == 3) {
            this.saveLayout = view.findViewById(R.id.ll_save);
            this.saveLayout.setVisibility(View.VISIBLE);
            this.saveView = view.findViewById(R.id.sv_video_edit_save);
            this.saveView.setOnClickListener(this);
        }
        this.highlightLayout = view.findViewById(R.id.fa_hlvideo_video_edit_layout);
        this.highlightContentText = (TextView) view.findViewById(R.id.fa_hlvideo_video_edit_content_tv);
        view.findViewById(R.id.fa_hlvideo_video_edit_icon).setOnClickListener(this);
        // The strip shows only when HighlightVideoHelper reports an excellent video. An empty or
        // null title is replaced by "" on the session's item itself, not just in the view.
        if (HighlightVideoHelper.isExcellentVideo(this.editModel)) {
            this.highlightLayout.setVisibility(View.VISIBLE);
            DynamicsDetailEntity.DynamicsItem item = getDynamicsItem();
            if (item != null) {
                if (TextUtils.isEmpty(item.contentTitle)) {
                    item.contentTitle = "";
                }
                this.highlightContentText.setText(item.contentTitle);
            }
        } else {
            this.highlightLayout.setVisibility(View.GONE);
        }
        // Cover mode hides the save area, gives the publish button a fixed label and the cover
        // background, and narrows it to 50dp when layout params and a context exist.
        if (this.isVideoCover) {
            if (this.saveLayout != null) {
                this.saveLayout.setVisibility(View.GONE);
            }
            this.mergeView.setText("上传");
            this.mergeView.setBackgroundResource(R.drawable.fx_live_video_cover_apply_bg);
            if (this.mergeView.getLayoutParams() != null && getContext() != null) {
                this.mergeView.getLayoutParams().width = ScreenUtils.dp2px(getContext(), 50.0f);
            }
        }
        // Highlight mode only hides the save area; the publish button keeps its normal look.
        if (this.isHighlightVideo) {
            if (this.saveLayout != null) {
                this.saveLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sv_video_edit_back) {
            // Back is handed to the activity's own back handling, so any back interception there
            // also applies to this button.
            this.activity.onBackPressed();
        } else if (id == R.id.fa_hlvideo_video_edit_icon) {
            // ClickHelper.isClickable throttles repeated taps on both the highlight icon and the
            // publish button.
            if (!ClickHelper.isClickable()) {
                return;
            }
            showHighlightDetail(getDynamicsItem());
        } else if (id == R.id.sv_video_edit_merge) {
            // Publishing is also refused while the delegate's stopped flag is set.
            if (!ClickHelper.isClickable() || this.stopped) {
                return;
            }
            this.presenter.publish();
            // Highlight uploads also log a stats event, with the upload type taken from the model.
            if (this.isHighlightVideo && this.activity != null) {
                HighlightSceneStats.onUploadVideoEvent(this.activity, "fx_famousscene_videopublishing_click", HighlightVideoHelper.getHighlightUploadType(this.editModel));
            }
        } else if (id == R.id.sv_video_edit_save) {
            // The stat is logged before the multi-video check, so it fires even in multi-video
            // publish mode, where no draft is saved.
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_496_savedraft.getKey(), "1");
            if (!MultiVideoPublishHelper.isMultiVideoPublishMode(this.editModel)) {
                // saveToDraft is called with false as its first argument and reports the outcome
                // through onSaved.
                SessionManager.getInstance().saveToDraft(false, new ISessionManager.DraftSaveListener() {
                    @Override
                    public void onSaved(boolean z, VideoDraft videoDraft) {
                        // The session's video duration is set to the model's total duration
                        // whatever the outcome; only a successful save shows the dialog.
                        VideoEditTopDelegate.this.editModel.getRecordSession().setVideoDuration(VideoEditTopDelegate.this.editModel.getTotalDuration());
                        if (z) {
                            DialogHelper.showConfirmDialog(VideoEditTopDelegate.this.getContext(), "", ResourceUtils.getString(R.string.fx_sv_save_draft_succeed), "知道了", false, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialogInterface) {
                                    // The dialog can outlive the activity, so each button first
                                    // checks isActivityUnavailable and does nothing if the
                                    // activity is gone.
                                    if (VideoEditTopDelegate.this.isActivityUnavailable()) {
                                        return;
                                    }
                                    dialogInterface.dismiss();
                                    // On OK, a VideoEditActivity exits editing, then the main page
                                    // is opened with 3 and ActivityHelper finishes activities.
                                    if (VideoEditTopDelegate.this.activity != null && (VideoEditTopDelegate.this.activity instanceof VideoEditActivity)) {
                                        ((VideoEditActivity) VideoEditTopDelegate.this.activity).exitEdit();
                                    }
                                    ApplicationController.startMainPage(VideoEditTopDelegate.this.activity, 3);
                                    ActivityHelper.finishActivities(VideoEditTopDelegate.this.activity);
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialogInterface) {
                                    if (VideoEditTopDelegate.this.isActivityUnavailable()) {
                                        return;
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private void showHighlightDetail(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        // A null item does nothing. An already visible popup is left as it is rather than shown
        // again, and source 8 is set before each show.
        if (dynamicsItem == null) {
            return;
        }
        if (this.highlightPopup == null) {
            this.highlightPopup = new HighlightDetailPopup(getHostActivity(), 3);
        }
        if (this.highlightPopup.isShowing()) {
            return;
        }
        this.highlightPopup.setSource(8);
        this.highlightPopup.show(dynamicsItem);
    }

    @Override
    public void setEditModel(VideoEditModel videoEditModel) {
        this.editModel = videoEditModel;
    }

    @Override
    public void setActionsVisible(boolean z) {
        // Hidden actions become INVISIBLE, so the bar keeps its layout. saveLayout exists only in
        // edit mode 3, and the null check covers the other modes.
        TextView textView = this.mergeView;
        if (textView != null) {
            textView.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }
        View view = this.backView;
        if (view != null) {
            view.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }
        View view2 = this.saveLayout;
        if (view2 != null) {
            view2.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setPublishEnabled(boolean enabled) {
        // Null before attachView, so a call made that early has no effect.
        if (this.mergeView != null) {
            this.mergeView.setEnabled(enabled);
        }
    }

    /**
     * Publishes directly, without the click throttle or the stopped check that the publish button
     * applies.
     */
    public void onEventMainThread(GuidePublishEvent event) {
        PublishCallback publishCallback = this.presenter;
        if (publishCallback != null) {
            publishCallback.publish();
        }
    }

    private DynamicsDetailEntity.DynamicsItem getDynamicsItem() {
        // Returns null when the model or its record session is missing, and every caller here
        // handles null.
        VideoEditModel videoEditModel = this.editModel;
        if (videoEditModel == null || videoEditModel.getRecordSession() == null) {
            return null;
        }
        return this.editModel.getRecordSession().getDynamicsItem();
    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public boolean isDestroyed() {
        return isActivityUnavailable();
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (PublishCallback) basePresenter;
    }

    public void onEventMainThread(UserHLVideoListChangeEvent userHLVideoListChangeEvent) {
        // Only successful events of type 3 whose dynamic id matches the session item's id are
        // handled.
        if (isActivityUnavailable() || userHLVideoListChangeEvent == null || userHLVideoListChangeEvent.getType() != 3 || !userHLVideoListChangeEvent.isSuccess()) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = getDynamicsItem();
        if (TextUtils.isEmpty(userHLVideoListChangeEvent.getDynamicId()) || item == null || !userHLVideoListChangeEvent.getDynamicId().equals(item.id)) {
            return;
        }
        // The item's contentTitle is overwritten, so later reads of the item, such as the popup,
        // see the new title.
        item.contentTitle = userHLVideoListChangeEvent.getContentTitle();
        if (TextUtils.isEmpty(item.contentTitle)) {
            item.contentTitle = "";
        }
        TextView textView = this.highlightContentText;
        if (textView != null) {
            textView.setText(item.contentTitle);
        }
    }
}
