/*
 * Drives a panel, inflated on first use, where the user picks how many parts the current item's
 * picture is divided into, and can choose to apply that choice to every item. showPanel inflates
 * the stub the first time. initPanelState then re-saves the model's split-screen snapshot, marks
 * editing active and loads the stored part count into the adapter. Each pick in the adapter writes
 * its type into the model for the current item before anything is confirmed. Confirm stores an
 * SvSplitScreenParamNode with the selected count and the apply-all flag, and cancel calls the
 * presenter's cancelSplitScreen; both end with finishSplitScreenEdit and a seek to the item end.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.adapter.SplitScreenAdapter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen.SplitScreenCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen.SplitScreenView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvSplitScreenParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;

import java.util.List;

public class SplitScreenPanel extends Delegate implements View.OnClickListener, SplitScreenView {
    /**
     * Holds the SplitScreenCallback cast in setPresenter and is used for seeking and for confirm
     * and cancel. It must be set before showPanel, because initPanelState calls it straight away.
     */
    private SplitScreenCallback presenter = null;
    private VideoEditModel editModel;
    private ViewStub panelStub;
    private View panelView;
    private CheckBox applyAllCheckBox;
    private RecyclerView recyclerView;
    private SplitScreenAdapter adapter;
    private View cancelView;
    private View confirmView;
    /**
     * Blocks a second showPanel while the panel is open; only hidePanel sets it back to false.
     */
    private boolean isShowing;
    /**
     * The stored parameter for the current item as read in initPanelState, or null when the model
     * has none.
     */
    private SplitScreenParamNode splitScreenParam;
    private TextView titleView;

    public SplitScreenPanel(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Only the stub is located here; the panel's own views are looked up after inflation in
        // inflatePanel.
        this.panelStub = (ViewStub) view.findViewById(R.id.sv_video_edit_func_split_screen);
    }

    @Override
    public void setEditModel(VideoEditModel videoEditModel) {
        this.editModel = videoEditModel;
    }

    private void initPanelState() {
        this.presenter.setSplitScreenShow(true);
        // The snapshot is saved before editing is flagged and before any pick can change the model
        // through setSplitScreenType.
        this.editModel.saveSplitScreenSnapshot(this.editModel.getSplitScreenSnapshot());
        this.editModel.setSplitScreenEditing(true);
        VideoEditPlayParam p = this.editModel.getCurrentPlayParam();
        this.splitScreenParam = this.editModel.getSplitScreenParam(p.itemIndex);
        SplitScreenParamNode splitScreenParamNode = this.splitScreenParam;
        // With no stored parameter for this item, the adapter selection is reset to 1 (no split, as
        // the model reads a piece never split).
        if (splitScreenParamNode != null) {
            this.adapter.setSelectedType(splitScreenParamNode.partCount);
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.setSelectedType(1);
            this.adapter.notifyDataSetChanged();
        }
        this.applyAllCheckBox.setChecked(this.editModel.isSplitScreenApplyAll());
        // Seeks to the item's start time plus the model's play offset for that item, obtained with
        // 20 as the second argument. For example, a start of 5000 and an offset of 300 give a seek
        // to 5300.
        this.presenter.seekTo(((int) this.editModel.getItemStartTime(p.itemIndex)) + this.editModel.getPlayOffset(p.itemIndex, 20));
    }

    private void inflatePanel() {
        this.panelView = this.panelStub.inflate();
        // Edit mode 2 uses the template height dimension and any other mode the normal one. The
        // value is written into FrameLayout params, so the inflated view must sit in a FrameLayout
        // or the cast fails.
        int height = (int) (this.editModel.getEditMode() == 2 ? getContext().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_template) : getContext().getResources().getDimension(R.dimen.dk_videoedit_pannel_height_normal));
        ((FrameLayout.LayoutParams) this.panelView.getLayoutParams()).height = height;
        this.titleView = (TextView) this.panelView.findViewById(R.id.tv_title);
        this.applyAllCheckBox = (CheckBox) this.panelView.findViewById(R.id.videoedit_splitscreen_apply_all);
        this.applyAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            }
        });
        this.recyclerView = (RecyclerView) this.panelView.findViewById(R.id.sv_video_split_screen_recyclerview);
        this.cancelView = this.panelView.findViewById(R.id.sv_videoedit_split_screen_cancel);
        this.cancelView.setOnClickListener(this);
        this.confirmView = this.panelView.findViewById(R.id.sv_videoedit_split_screen_confirm);
        this.confirmView.setOnClickListener(this);
        List<VideoFunEntity> funList = this.editModel.getSplitScreenFunList();
        this.adapter = new SplitScreenAdapter(getContext());
        this.adapter.setData(funList);
        // A pick highlights the chosen type, writes it to the model for the current item with
        // false as the third argument, and seeks to the item end.
        this.adapter.setOnModeSelectedListener(new SplitScreenAdapter.OnModeSelectedListener() {
            @Override
            public void onModeSelected(VideoFunEntity videoFunEntity) {
                SplitScreenPanel.this.adapter.setSelectedType(videoFunEntity.type);
                SplitScreenPanel.this.adapter.notifyDataSetChanged();
                VideoEditPlayParam p = SplitScreenPanel.this.editModel.getCurrentPlayParam();
                SplitScreenPanel.this.editModel.setSplitScreenType(p.itemIndex, videoFunEntity.type, false);
                SplitScreenPanel.this.presenter.seekToItemEnd();
                if (videoFunEntity.type != -1 && videoFunEntity.type != 1 && videoFunEntity.type != 3) {
                    int type = videoFunEntity.type;
                }
            }
        });
        // A one-span GridLayoutManager with orientation 0 (horizontal) lays the options out as a
        // single scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 1, 0, false);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void hidePanel() {
        // Requires a prior showPanel, because panelView is only created by inflatePanel.
        this.isShowing = false;
        this.panelView.setVisibility(View.GONE);
    }

    @Override
    public void showPanel(final VideoEditPlayParam videoEditPlayParam) {
        // A repeat call while open, or a null parameter, is ignored, so initPanelState and its
        // snapshot save run once per opening.
        if (this.isShowing || videoEditPlayParam == null) {
            return;
        }
        this.isShowing = true;
        if (this.panelView == null) {
            inflatePanel();
        }
        TextView textView = this.titleView;
        if (textView != null) {
            // Horizontal params get one fixed title and all others get the second fixed title.
            textView.setText(videoEditPlayParam.isHorizontal() ? "分屏" : "画面调节");
        }
        this.panelView.setVisibility(View.VISIBLE);
        // Must run after inflation, because it uses the adapter and the checkbox created in
        // inflatePanel.
        initPanelState();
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
        // The presenter must implement SplitScreenCallback, or this cast throws
        // ClassCastException.
        this.presenter = (SplitScreenCallback) basePresenter;
    }

    @Override
    public void onClick(View view) {
        String str;
        int id = view.getId();
        if (id == R.id.sv_videoedit_split_screen_confirm) {
            hidePanel();
            VideoEditPlayParam p = this.editModel.getCurrentPlayParam();
            // The adapter's selected type is used directly as the part count.
            int partCount = this.adapter.getSelectedType();
            SvSplitScreenParamNode svSplitScreenParamNode = new SvSplitScreenParamNode();
            svSplitScreenParamNode.partCount = partCount;
            // When checked, the count is also recorded as the global apply-all count. When
            // unchecked, that global count is reset to -1 and the node is stored for this item
            // only.
            if (this.applyAllCheckBox.isChecked()) {
                this.editModel.setSplitScreenApplyAll(true);
                this.editModel.setApplyAllPartCount(partCount);
                this.editModel.setSplitScreenParam(p.itemIndex, svSplitScreenParamNode, true);
            } else {
                this.editModel.setSplitScreenApplyAll(false);
                this.editModel.setApplyAllPartCount(-1);
                this.editModel.setSplitScreenParam(p.itemIndex, svSplitScreenParamNode, false);
            }
            // On confirm the model leaves editing mode before confirmSplitScreen is called.
            this.editModel.finishSplitScreenEdit();
            this.presenter.confirmSplitScreen();
            this.presenter.seekToItemEnd();
            // Statistics value for the selected part count
            if (partCount == 1) {
                str = "2";
            } else if (partCount == 2) {
                str = "3";
            } else {
                // Counts 1, 2 and 3 report "2", "3" and "4", one more than the count; any other
                // count, such as -1, reports "1".
                str = partCount == 3 ? "4" : "1";
            }
            // Logged only on confirm, after the presenter has been notified.
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_496_svedit.getKey(), "5", str);
        } else if (id == R.id.sv_videoedit_split_screen_cancel) {
            hidePanel();
            // Unlike confirm, the presenter is called before finishSplitScreenEdit, so
            // cancelSplitScreen runs while the model is still in split-screen editing.
            this.presenter.cancelSplitScreen();
            this.editModel.finishSplitScreenEdit();
            this.presenter.seekToItemEnd();
        }
    }
}
