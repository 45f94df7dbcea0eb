/*
 * Manages who can be heard in a multi-person mic room: a dialog lists each mic user with a toggle,
 * plus a switch that mutes everyone. The state lives in audioStates, keyed by user id, and in the
 * allMuted flag. isAudioOpen combines the two and always reports the current user as open, and
 * getVolumeStates turns that into a 0/1 list in userIds order. updateMicStars supplies
 * micStarList, which show and setAudioState read. Changes from rows, from the switch or from
 * setAudioState are pushed to the MultiRoomController. resetState, also run by destroy and when
 * the room stops being multi-mic, dismisses the dialog and clears the state.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.FaImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.event.RoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.controller.MultiRoomController;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人互动 - 音频控制
 */
public class MultiMicVolumeCtrlDelegate extends BaseViewerPanel implements View.OnClickListener {
    private View contentView;
    private View detailView; //聊天室音频控制切换区域
    private Switch muteSwitch; //静音所有开关
    private LinearLayout container;
    /**
     * Row holders keyed by user id; rebuilt on each show and set to null by clearState.
     */
    private LongSparseArray<MicVolumeItem> items;
    /**
     * Mic users in star order, refilled by show and setAudioState; getVolumeStates follows this
     * order.
     */
    private List<Long> userIds = new ArrayList<>();
    /**
     * One list is reused and refilled on each getVolumeStates call, so a list a caller kept
     * changes on the next call.
     */
    private List<Integer> volumeStates = new ArrayList<>();
    private View muteDisableView; //所有人禁言 禁用按钮状态
    private View collapseView;
    private View expandView;
    private MultiRoomController multiRoomController;
    public List<MicStar> micStarList;
    /**
     * Filled from micStarList in setAudioState so a star can be found by its kugou id.
     */
    private ArrayMap<Long, MicStar> starsByKugouId = new ArrayMap<>();
    /**
     * True means the user is heard; a missing key reads as true in isAudioOpen.
     */
    private LongSparseArray<Boolean> audioStates = new LongSparseArray<>(); //key userId
    private boolean allMuted = false; //所有人禁言
    private boolean tipShown = false;
    private boolean voteClosing = false; //是否投票中

    public MultiMicVolumeCtrlDelegate(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    @Override
    protected View createContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_mobile_live_tls_volume_ctrl_dlg_layout, null);
            initViews(contentView);
        }
        return contentView;
    }


    /**
     * updateMicStars changes voteClosing only when this returns true.
     */
    public boolean isVoteEnabled() {
        return false;
    }

    public void setController(MultiRoomController controller) {
        multiRoomController = controller;
    }

    private void initViews(View view) {
        container = (LinearLayout) findView(view, R.id.fx_tls_vctrl_container);
        muteSwitch = (Switch) findView(view, R.id.fx_tls_mute_switch);
        muteDisableView = findView(view, R.id.fx_tls_mute_switch_disable_view);
        collapseView = findView(view, R.id.fx_tls_mute_list_collapse_view);
        expandView = findView(view, R.id.fx_tls_mute_list_expand_view);
        detailView = findView(view, R.id.fx_tls_mute_detail_view);

        // Clicks reach a proxy view instead of the Switch itself, so toggling goes through
        // onClick, which can refuse it while voteClosing is set.
        findView(view, R.id.fx_tls_mute_switch_click_proxy).setOnClickListener(this); //点击静音开关
        findView(view, R.id.fx_tls_mute_show_list).setOnClickListener(this); //展开音频控制列表

        // Starts with the expand view shown and the collapse view hidden; the show-list click
        // swaps the pair.
        if (expandView != null)
            expandView.setVisibility(View.VISIBLE);
        if (collapseView != null)
            collapseView.setVisibility(View.GONE);
    }


    /**
     * The current user is always open and allMuted overrides everyone else; otherwise the stored
     * state is used. Example: allMuted false and user 7 not stored gives true.
     */
    public boolean isAudioOpen(long userId) {
        if (userId == SessionState.getUserId()) {
            //自己
            return true;
        }
        //allMuted 表示所有人禁言
        if (allMuted) {
            return false;
        }
        return audioStates.get(userId, true);
    }

    public List<Integer> getVolumeStates() {
        // Outside a multi-mic room, or with no stars, the result is an empty list.
        if (micStarList != null && micStarList.size() > 0 && LiveRoomStateHelper.isMultiMicRoom()) {
            final int userCount = micStarList.size();
            volumeStates.clear();
            // Before userIds is filled, one 0 (open) is returned per star; after that each user id
            // gives 0 if open and 1 if muted. Example: userIds [5, 9] with 9 muted gives [0, 1].
            if (userIds.size() <= 0) {
                for (int i = 0; i < userCount; i++) {
                    volumeStates.add(0);
                }
            } else {
                for (long userId : userIds) {
                    volumeStates.add(isAudioOpen(userId) ? 0 : 1);
                }
            }
            return volumeStates;
        } else {
            volumeStates.clear();
            return volumeStates;
        }
    }

    private void refreshItems() {
        for (int i = 0; i < items.size(); i++)
            items.valueAt(i).refreshSwitch();
    }

    // applyToUsers: also overwrite every user's audio state and notify the controller
    private void setAllMuted(boolean applyToUsers, boolean mute) {
        // Setting the current value again returns early, so no event, switch change or controller
        // refresh repeats.
        if (allMuted == mute)
            return;
        allMuted = mute;
        EventDispatcher.getDefault().post(new RoomStateEvent(allMuted));

        if (muteSwitch != null) {
            muteSwitch.setChecked(allMuted);
        }
        // With applyToUsers false only the flag, the event and the switch change, and per-user
        // entries keep their stored values for isAudioOpen to read again.
        if (!applyToUsers)
            return;
        // Only users already in audioStates are overwritten; users added later get their entry
        // from isAudioOpen in addItem.
        if (allMuted) {
            for (int i = 0; i < audioStates.size(); i++) {
                audioStates.setValueAt(i, false);
            }
        } else {
            for (int i = 0; i < audioStates.size(); i++) {
                audioStates.setValueAt(i, true);
            }
        }
        if (isShowing()) {
            refreshItems();
        }
        // The controller is refreshed so the new mute state takes effect.
        if (multiRoomController != null) {
            multiRoomController.refresh();
        }
    }

    /**
     * 更新是否仅自己可听 状态
     *
     * @param socketEntity 麦位信息
     * @return 始终返回 false
     */
    public boolean updateMicStars(MultiMicSocketEntity socketEntity) {
        // A null or empty star list leaves all state as it was.
        if (socketEntity == null ||
                socketEntity.getMicStarList() == null ||
                socketEntity.getMicStarList().size() <= 0) {
            return false;
        }
        // Outside a multi-mic room everything is cleared instead of stored.
        if (!LiveRoomStateHelper.isMultiMicRoom()) {
            resetState();
            return false;
        }
        micStarList = socketEntity.getMicStarList();
        // A transition needs the flag to differ; becomesClosing is taken from the old value before
        // it is overwritten. Example: old false and new true gives showVoteClosing.
        if (voteClosing != socketEntity.isVoteClosing() && isVoteEnabled()) {
            boolean becomesClosing = !voteClosing;
            voteClosing = socketEntity.isVoteClosing();
            if (becomesClosing) {
                showVoteClosing();
            } else {
                showVoteOpen();
            }
        }
        return false;
    }

    //投票关闭
    private void showVoteClosing() {
        // Hides the per-user area, shows the disabled overlay on the switch, mutes everyone
        // including stored user entries, then shows the toast.
        if (detailView != null)
            detailView.setVisibility(View.GONE);
        if (muteDisableView != null)
            muteDisableView.setVisibility(View.VISIBLE);
        setAllMuted(true, true);
        showSelfOnlyToast();
    }

    //投票开启
    private void showVoteOpen() {
        // Reverses showVoteClosing and unmutes everyone, setting every stored user entry back to
        // true.
        if (detailView != null)
            detailView.setVisibility(View.VISIBLE);
        if (muteDisableView != null)
            muteDisableView.setVisibility(View.GONE);
        setAllMuted(true, false);
    }

    /**
     * With no stars there is nothing to list, so no dialog is made.
     */
    public void show() {
        if (micStarList == null || micStarList.size() <= 0) {
            return;
        }
        // An open dialog only repaints its switches; rows are rebuilt only when the dialog opens.
        if (isShowing()) {
            refreshItems();
            return;
        }

        createDialog(ScreenUtils.getScreenWidth(activity), ScreenUtils.dpToPx(activity, 320.0F), true);

        if (dialog == null) {
            return;
        }

        // Rows and userIds are rebuilt from the current micStarList in the same order each time
        // the dialog opens.
        if (items == null) {
            items = new LongSparseArray<>();
        } else {
            items.clear();
        }
        userIds.clear();
        for (MicStar micStar : micStarList) {
            userIds.add(micStar.userId);
            addItem(micStar);
        }
        dialog.show();
    }

    @Override
    protected void onDismiss() {
        // Row views are removed on dismiss; the items map keeps its holders until the next show
        // clears it.
        super.onDismiss();
        if (container != null)
            container.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_tls_mute_switch_click_proxy) {
            // While voteClosing is set, the switch does not change and the toast is shown instead.
            if (voteClosing) {
                showSelfOnlyToast();
                return;
            }
            // The new state is the opposite of the switch's current check, and setAllMuted then
            // updates the switch to match.
            boolean muted = !muteSwitch.isChecked();
            setAllMuted(true, muted);
            // Reads allMuted after the update, so it records the new state.
            StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_silent_mode_click.getKey(), allMuted ? "open" : "close");
        } else if (v.getId() == R.id.fx_tls_mute_show_list) {
            // If the expand view is visible it is hidden and the collapse view shown, and the
            // reverse otherwise; a null expand view always leads to the collapse view being shown.
            boolean showExpand = expandView != null && expandView.getVisibility() != View.VISIBLE;
            if (expandView != null)
                expandView.setVisibility(showExpand ? View.VISIBLE : View.GONE);
            if (collapseView != null)
                collapseView.setVisibility(showExpand ? View.GONE : View.VISIBLE);
        }
    }

    private void addItem(MicStar micStar) {
        // A non-positive user id gets no row and no audioStates entry, though show still adds it
        // to userIds.
        if (micStar.userId <= 0) {
            return;
        }
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.fx_multi_mic_volume_ctrl_item, null);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getHostContext(), 50.0F)));
        MicVolumeItem item = new MicVolumeItem(view);
        item.bind(micStar);
        items.put(micStar.userId, item);
        // Seeds the entry with the current effective state, so under allMuted a new user is stored
        // as muted, except the current user.
        audioStates.put(micStar.userId, isAudioOpen(micStar.userId));
        item.refreshSwitch();
    }


    /**
     * 音频控发生变化
     *
     * @param targetKugouId 发生改变的用户
     * @param isOpenAudio   音频开关
     */
    public void setAudioState(long targetKugouId, boolean isOpenAudio) {
        // First stores every star's effective state, so under allMuted all but the current user
        // are stored as false, then overrides only the target.
        for (MicStar micStar : micStarList) {
            audioStates.put(micStar.userId, isAudioOpen(micStar.userId));
            starsByKugouId.put(micStar.kugouId, micStar);
        }
        MicStar micStar = starsByKugouId.get(targetKugouId);
        if (micStar == null)
            return;
        if (audioStates.get(micStar.userId) != null) {
            audioStates.put(micStar.userId, isOpenAudio);
            if (AppLog.isLoggable())
                AppLog.d("MultiMicVolumeCtrlDelegate", "updateMicStarSwitchState isOpenAudio：" + isOpenAudio);
        }
        if (isShowing()) {
            refreshItems();
        }

        // userIds is rebuilt so getVolumeStates follows the current star order.
        userIds.clear();
        for (MicStar star : micStarList) {
            userIds.add(star.userId);
        }
        if (multiRoomController != null) {
            // The controller gets the opposite of isOpenAudio as its muted flag.
            multiRoomController.setMicMuted(micStar.userId, !isOpenAudio);
        }
    }

    public void resetState() {
        if (isShowing()) {
            dismiss();
        }
        clearState();
    }

    /**
     * Restores the defaults: nothing muted, the switch off, the per-user area visible, no rows and
     * no stars.
     */
    private void clearState() {
        audioStates.clear();
        userIds.clear();
        allMuted = false;
        if (muteSwitch != null) {
            muteSwitch.setChecked(false);
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (detailView != null)
            detailView.setVisibility(View.VISIBLE);
        if (muteDisableView != null)
            muteDisableView.setVisibility(View.GONE);
        if (items != null) {
            items.clear();
            items = null;
        }
        micStarList = null;
        tipShown = false;
        voteClosing = false;
    }

    private void showSelfOnlyToast() {
        FxToast.showMessage(getHostContext(), "互动环节仅能听到自己声音");
    }


    @Override
    public void destroy() {
        super.destroy();
        resetState();
    }


    /**
     * One dialog row per mic user; a selected switch image means that user is muted.
     */
    private class MicVolumeItem implements View.OnClickListener {
        public ImageView avatarView;
        public TextView nameView;
        public ImageView switchView;
        private MicStar star;
        private long userId;

        public MicVolumeItem(View view) {
            avatarView = (ImageView) view.findViewById(R.id.fx_tls_vctrl_mic_txv);
            nameView = (TextView) view.findViewById(R.id.fx_tls_vctrl_name_txv);
            switchView = (ImageView) view.findViewById(R.id.fx_tls_vctrl_imv);
            switchView.setSelected(false);
            switchView.setOnClickListener(this);
        }

        public void bind(MicStar micStar) {
            if (micStar == null) {
                return;
            }
            star = micStar;
            userId = micStar.userId;
            String name = ArtPkNameFormatter.formatName(micStar.nickName, 10);
            nameView.setText(name);
            FaImageLoader.with(activity)
                    .placeholder(R.drawable.fa_default_user_circle).circle()
                    .load(micStar.userLogo).into(avatarView);
            // The current user's row hides the toggle, since isAudioOpen always reports that user
            // as open.
            if (micStar.userId == SessionState.getUserId()) {
                switchView.setVisibility(View.GONE);
            }
        }

        public void refreshSwitch() {
            switchView.setSelected(!isAudioOpen(userId));
        }

        @Override
        public void onClick(View v) {
            if (star == null) {
                return;
            }
            // A click flips the selection. If mute-all is on, it is turned off without touching
            // the other stored entries. This user is then stored as open when not selected, and
            // the controller is told the muted state.
            boolean selected = !switchView.isSelected();
            switchView.setSelected(selected);
            if (allMuted) {
                setAllMuted(false, false);
            }
            audioStates.put(userId, !selected);
            StatisticsEvents.onEvent(getHostContext(), FAStatisticsKey.fx_multimic_silent_other_click.getKey(), selected ? "open" : "close");
            if (multiRoomController != null) {
                multiRoomController.setMicMuted(userId, selected);
            }
        }

    }

}
