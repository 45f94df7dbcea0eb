package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelLimitTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelRuleEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IntimacyManager;

/**
 * Decides which message types the chat with the target may use, from the intimacy level the chat
 * list reports and the follow state (mutual follow counts as friends), by the rules IntimacyManager
 * holds. Its view is shown while the chat is limited; a click on a gift or privilege action first
 * closes it.
 */
public class PrivilegeDelegate extends BaseChatPresenter {
    /** The follow state of mutual follow (see TitleDelegate). */
    private static final int FOLLOW_STATE_FRIEND = 4;

    private long targetKugouId;
    private long intimacy;
    private boolean friend;

    public PrivilegeDelegate(Activity activity, ChatHost host, Bundle bundle) {
        super(activity, host);
        if (bundle != null) {
            targetKugouId = bundle.getLong("target_kugouid", 0);
        }
        IntimacyManager.getInstance().loadRules();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        updateView();
    }

    /** The chat list reported the intimacy with the target. */
    public void setIntimacy(long intimacy) {
        if (this.intimacy != intimacy) {
            this.intimacy = intimacy;
            updateView();
        }
    }

    /** The follow state with the target changed; state 4 is mutual follow. */
    public void setFollowState(int followState) {
        boolean friend = followState == FOLLOW_STATE_FRIEND;
        if (this.friend != friend) {
            this.friend = friend;
            updateView();
        }
    }

    public long getTargetKugouId() {
        return targetKugouId;
    }

    /**
     * Whether the message type is open in this chat: a friend has the configured friend privileges,
     * otherwise the rule of the current intimacy level decides. Without rules everything is open.
     */
    public boolean hasPrivilege(int msgType) {
        IntimacyManager manager = IntimacyManager.getInstance();
        if (!manager.hasRules()) {
            return true;
        }
        if (friend && manager.hasFriendPrivilege(msgType)) {
            return true;
        }
        IntimacyLevelRuleEntity rule = manager.getRule(manager.getLevel(intimacy));
        return rule != null && rule.hasPrivilege(msgType);
    }

    /**
     * first: the message of this type is locked; second: the limit tip of its type ("" when none).
     */
    public Pair<Boolean, String> checkPrivilege(int msgType, boolean isMySend) {
        if (hasPrivilege(msgType)) {
            return new Pair<>(false, "");
        }
        IntimacyLevelLimitTipsEntity tips = IntimacyManager.getInstance().getLimitTips(msgType);
        return new Pair<>(true, tips != null && tips.tips != null ? tips.tips : "");
    }

    /**
     * Whether chatting with the target is open: no rules, a friend, or an intimacy that has reached
     * a configured level.
     */
    public boolean isPrivilegeAvailable() {
        IntimacyManager manager = IntimacyManager.getInstance();
        return !manager.hasRules() || friend || manager.getRule(manager.getLevel(intimacy)) != null;
    }

    /**
     * The follow or blacklist state changed: the rules are loaded again and the view follows.
     */
    public void refreshPrivilege() {
        IntimacyManager.getInstance().loadRules();
        updateView();
        if (host != null) {
            host.refreshMessages();
        }
    }

    /**
     * A shown privilege view takes the click: it is closed and the action is not run.
     */
    public boolean interceptClick() {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void updateView() {
        if (view == null || isActivityUnavailable()) {
            return;
        }
        view.setVisibility(isPrivilegeAvailable() ? View.GONE : View.VISIBLE);
    }
}
