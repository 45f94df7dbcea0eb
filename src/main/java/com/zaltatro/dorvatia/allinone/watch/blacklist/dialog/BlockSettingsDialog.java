/*
 * Shows a bottom-sheet panel with two switch rows for one user: a full block and a room-entry ban.
 * show resets both switches, starts an asynchronous relation lookup that turns switches on from
 * the reply, and displays the panel right away. Tapping a row whose switch is off closes this
 * panel and opens a child BlockConfirmDialog for that type. Tapping a row whose switch is on calls
 * removeBlock, which clears the matching switch on success. While the block switch is on, the mute
 * row refuses to be cleared on its own, and destroy also destroys the child dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

public class BlockSettingsDialog extends DialogMediaDelegate implements View.OnClickListener {

    private View rootView;
    private View blockRow;
    /**
     * The click listeners go on the rows, not the switches. onClick reads each switch's checked
     * state to choose between adding and removing.
     */
    private CompoundButton blockSwitch;
    /**
     * Holds the view with id mute_row, the row for the room-entry ban.
     */
    private View unblockRow;
    private CompoundButton muteSwitch;
    private View muteContainer;
    private TextView tipTextView;
    private TextView cancelButton;
    private boolean initialized = false;
    /**
     * Set by show and read by loadRelation, removeBlock and showReasonDialog; it stays 0 until the
     * first valid show.
     */
    private long userId = 0;
    /**
     * Created on the first showReasonDialog call and reused after that; destroy tears it down
     * along with this panel.
     */
    private BlockConfirmDialog blockDialog;

    public BlockSettingsDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    /**
     * 重置开关状态
     */
    @Override
    public void onDestroy2() {
        if (blockSwitch != null) {
            blockSwitch.setChecked(false);
        }
        if (muteSwitch != null) {
            muteSwitch.setChecked(false);
        }
        if (muteContainer != null) {
            muteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        super.destroy();
        if (blockDialog != null) {
            blockDialog.destroy();
        }
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
    }

    public void initViews() {
        rootView = LayoutInflater.from(activity)
                .inflate(AppResources.ResourceIds.LayoutRes.block_settings_dialog, null);

        blockRow = rootView.findViewById(AppResources.ResourceIds.IdRes.block_row);
        blockSwitch = rootView.findViewById(AppResources.ResourceIds.IdRes.block_switch);
        unblockRow = rootView.findViewById(AppResources.ResourceIds.IdRes.mute_row);
        muteSwitch = rootView.findViewById(AppResources.ResourceIds.IdRes.mute_switch);
        muteContainer = rootView.findViewById(AppResources.ResourceIds.IdRes.mute_container);
        cancelButton = rootView.findViewById(AppResources.ResourceIds.IdRes.cancel_button);
        tipTextView = rootView.findViewById(AppResources.ResourceIds.IdRes.block_tip);

        // The anchor check is read only here, and initViews runs once. A later change in anchor
        // status therefore does not update the tip or the mute_section visibility.
        if (!GlobalUser.isAnchor()) {
            tipTextView.setText("禁止对方私聊、关注、查看动态等");
        } else {
            tipTextView.setText("禁止对方进房、私聊、关注、查看动态等");
        }
        rootView.findViewById(AppResources.ResourceIds.IdRes.mute_section).setVisibility(GlobalUser.isAnchor() ? View.VISIBLE : View.GONE);

        initialized = true;

        blockRow.setOnClickListener(this);
        unblockRow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void show(long userId) {
        if (isActivityUnavailable()) return;

        // An id of zero or below is rejected with a toast before any view or dialog is created.
        if (userId <= 0) {
            FxToast.show((Context) getActivity7(), "对方酷狗id不合法", 1);
            return;
        }

        if (!initialized) initViews();

        if (dialog == null) {
            dialog = createBottomDialog(-1, -2, true, false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.25f;
                window.setAttributes(params);
            }
        }

        this.userId = userId;
        // The reset has to come before loadRelation, because the panel shown next starts with both
        // switches off until the reply turns some on.
        onDestroy2();
        loadRelation();
        dialog.show();
    }

    public void loadRelation() {
        BlacklistRequest.getBlackRelation(this.userId, new NetworkCallbacks.ResponseCallback<NewRelationEntity>() {
            @Override
            public void onSuccess(NewRelationEntity o) {
                handleRelation(o);
            }

            public void handleRelation(NewRelationEntity newRelationEntity) {
                // A reply that arrives after the activity is gone, or a null entity, leaves the
                // switches in their reset state.
                if (isActivityUnavailable()) return;

                if (newRelationEntity == null) return;
                // isBlacklisted is checked first: it turns on both switches and shows
                // muteContainer. If only isBlocked holds, just the mute switch is turned on.
                if (RelationHelper.getInstance().isBlacklisted(newRelationEntity)) {
                    blockSwitch.setChecked(true);
                    muteSwitch.setChecked(true);
                    muteContainer.setVisibility(View.VISIBLE);
                } else if (RelationHelper.getInstance().isBlocked(newRelationEntity)) {
                    muteSwitch.setChecked(true);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire1000ms()) return;
        int id = v.getId();
        // The switch state picks the action. If it is on, the default block is removed right away;
        // if it is off, the decision goes to the confirm dialog.
        if (id == AppResources.ResourceIds.IdRes.block_row) {
            if (blockSwitch.isChecked()) {
                removeBlock(BlacklistRequest.defaultBlackType);
            } else {
                // This panel is dismissed before the confirm dialog opens, so only one sheet is on
                // screen. Nothing here reopens this panel afterwards.
                if (dialog != null) {
                    dialog.dismiss();
                }
                showReasonDialog(BlacklistRequest.defaultBlackType);
            }
        } else if (id == AppResources.ResourceIds.IdRes.mute_row) {
            // A full block implies the room-entry ban, since loadRelation and setBlockChecked turn
            // both switches on together. The mute row therefore will not clear the ban on its own
            // while the block stays on.
            if (blockSwitch.isChecked()) {
                FxToast.show(v.getContext(), "你已拉黑对方，无法单独关闭该项", 1);
                return;
            }
            if (muteSwitch.isChecked()) {
                removeBlock(BlacklistRequest.fallbackCode);
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showReasonDialog(BlacklistRequest.fallbackCode);
            }
        } else if (id == AppResources.ResourceIds.IdRes.cancel_button && dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Mirrors the blacklisted case of loadRelation: the block state also drives the mute switch
     * and the muteContainer visibility. Removing the full block through removeBlock therefore
     * clears the mute switch too.
     */
    public void setBlockChecked(boolean isChecked) {
        if (blockSwitch != null) {
            blockSwitch.setChecked(isChecked);
        }
        setMuteChecked(isChecked);
        if (muteContainer != null) {
            muteContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public void setMuteChecked(boolean isChecked) {
        if (muteSwitch != null) {
            muteSwitch.setChecked(isChecked);
        }
    }

    public void showReasonDialog(int blockType) {
        if (blockDialog == null) {
            blockDialog = new BlockConfirmDialog(getActivity7(), null);
        }
        // If the child dialog reports its panel as already open, nothing is done, so it is never
        // re-shown over itself.
        if (blockDialog.isPanelOpen()) return;
        blockDialog.showWithType(blockType, this.userId);
    }

    public void removeBlock(final int type) {
        // userId is passed as its decimal string. The final type parameter lets the success
        // callback tell which switch to clear.
        BlacklistRequest.batchClearBlack(String.valueOf(this.userId), type, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                if (isActivityUnavailable()) return;

                String toastText = "";
                // Removing the default type clears both switches and posts BlackStateEvent(false).
                // Removing the fallback type only clears the mute switch. Any other type leaves
                // the toast text empty.
                if (type == BlacklistRequest.defaultBlackType) {
                    setBlockChecked(false);
                    EventBus2.getInstance().post(new BlackStateEvent(false));
                    toastText = "成功解除拉黑";
                } else if (type == BlacklistRequest.fallbackCode) {
                    setMuteChecked(false);
                    toastText = "成功解除禁止进房";
                }
                FxToast.show((Context) BlockSettingsDialog.this.getActivity7(), toastText, 1);
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) return;
                FxToast.show((Context) BlockSettingsDialog.this.getActivity7(),TextUtils.isEmpty(s) ? "解除失败，请稍候重试" : s, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                FxToast.show((Context) BlockSettingsDialog.this.getActivity7(),"当前没有网络,请检查网络设置", 1);
            }
        });
    }
}
