/*
 * Lists saved accounts for switching, followed by a footer that either offers to add an account or
 * reports that the limit, read from MultiAccountConfig at construction, has been reached. Each row
 * depends on two caller-set flags, editMode and richLevelFlag, and on SessionState.getUserId():
 * the current account is marked and offers neither switch nor delete, while other accounts offer
 * switch outside edit mode and delete inside it. Actions go out through SwitchAccountItemListener.
 * refreshFollowCounts copies per-account follow counts from MultiAccountConfig into the entities
 * and redraws, and refreshData defers that work while setScrolling reports movement.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.PlayTabListener;
import com.zaltatro.android.kuqun.kuqunMembers.adapter.BaseListAdapter;
import com.zaltatro.shortvideo.common.utils.ResourceUtils;

import java.util.List;

/**
 * It shows the account rows and then exactly one footer row, because footerEnabled is always true.
 * The list is held by reference, not copied, so getAccountList() returns the same list.
 */
public class SwitchAccountAdapter extends BaseListAdapter<AccountEntity, RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns 0 only for a null list, and then getItemCount is 0, so no row of
     * that type is requested.
     */
    private final int accountType = 1;
    private final int footerType = 2;
    private final boolean footerEnabled = true;
    private List<AccountEntity> accounts;
    /**
     * Stored as an int once, so a later change in MultiAccountConfig is not seen by the footer of
     * this adapter.
     */
    private int accountLimit;
    /**
     * Passed to RichLevelUtils.showRichLevel for every account row.
     */
    private boolean richLevelFlag = false;
    private boolean editMode = false;
    private SwitchAccountItemListener listener;
    /**
     * Set only through setScrolling; refreshPending can become true only while this is true and is
     * cleared when scrolling stops.
     */
    private boolean scrolling;
    private boolean refreshPending;


    public SwitchAccountAdapter(List<AccountEntity> accounts) {
        super();
        // The caller's list is kept as is, so the caller must notify the adapter after changing
        // it.
        this.accounts = accounts;
        this.accountLimit = MultiAccountConfig.INSTANCE.getAccountLimit();
    }

    public List<AccountEntity> getAccountList() {
        return this.accounts;
    }

    public void setRichLevelFlag(boolean richLevelFlag) {
        this.richLevelFlag = richLevelFlag;
    }

    /**
     * Does not notify; the caller must redraw for visible rows and the footer to switch between
     * switch and delete modes.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemListener(SwitchAccountItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types produced by getItemViewType are handled; any other value gets null.
        if (viewType == accountType) {
            AccountHolder accountHolder = new AccountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_user_multi_account_switch_item, parent, false));
            return accountHolder;
        } else if (viewType == footerType) {
            FooterHolder footerHolder = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_user_multi_account_switch_item_footer, parent, false));
            return footerHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && accounts != null) {
            // The position check skips an account holder whose position is now at or past the end
            // of the list, since that slot belongs to the footer.
            if (holder instanceof AccountHolder && position < accounts.size()) {
                ((AccountHolder) holder).bind(position, accounts.get(position));
            } else if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind(accounts.size(), accountLimit);

            }
        }
    }


    @Override
    public int getItemCount() {
        // For example three accounts give four rows, positions 0 to 2 for accounts and 3 for the
        // footer; a null list gives no rows and no footer.
        return accounts == null ? 0 : footerEnabled ? accounts.size() + 1 : accounts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (accounts == null) {
            return 0;
        }
        if (footerEnabled) {
            // With three accounts, position 3 is the footer; any position beyond the list also
            // maps to the footer.
            if (position >= accounts.size()) {
                return footerType;
            }
        }
        return accountType;
    }


    /**
     * Told by the list whether it is moving; a refresh asked for while it moves waits until it
     * stops.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        // A refresh asked for during scrolling runs once here, however many refreshData calls came
        // in while moving.
        if (!scrolling && refreshPending) {
            refreshPending = false;
            refreshFollowCounts();
        }
    }

    /**
     * The account list changed elsewhere: the rows are refreshed now, or once the list stops
     * scrolling.
     */
    public void refreshData() {
        if (scrolling) {
            refreshPending = true;
            return;
        }
        refreshFollowCounts();
    }

    public void refreshFollowCounts() {
        if (accounts == null) {
            return;
        }
        // Null entries are skipped; each count is replaced by the config's value for that
        // account's kugouId.
        for (AccountEntity account : accounts) {
            if (account != null) {
                account.followCount = MultiAccountConfig.INSTANCE.getUserCount(account.kugouId);
            }
        }
        // A full redraw, since any row's count may have changed.
        notifyDataSetChanged();
    }

    public class AccountHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView avatar;
        TextView nickname;
        View operateLayout;
        TextView currentView;
        TextView switchView;
        ImageView deleteView;
        ImageView richLevelView;
        TextView followCountView;
        TextView userIdView;
        ImageView loginMethodView;

        public AccountHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.avatar = (ImageView) itemView.findViewById(R.id.fx_multi_account_switch_iv_user_avatar);
            this.nickname = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_tv_user_nickname);
            this.operateLayout = itemView.findViewById(R.id.fx_multi_account_switch_layout_operate);
            this.currentView = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_tv_current);
            this.switchView = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_tv_switch);
            this.deleteView = (ImageView) itemView.findViewById(R.id.fx_multi_account_switch_iv_delete);
            this.userIdView = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_tv_user_id);
            this.richLevelView = (ImageView) itemView.findViewById(R.id.fx_multi_account_switch_iv_user_rich_level);
            this.followCountView = (TextView) itemView.findViewById(R.id.fx_multi_account_follow_count_tv);
            this.loginMethodView = (ImageView) itemView.findViewById(R.id.fx_multi_account_switch_iv_login_method);
        }

        public void bind(int position, final AccountEntity entity) {
            Context context = itemView.getContext();
            nickname.setText(entity.nickName);
            RichLevelUtils.showRichLevel(context, entity.richLevel, richLevelView, richLevelFlag);
            // The avatar is requested at the "100x100" size string.
            String logo = ImageUrlHelper.buildUrl(entity.userLogo, "100x100");
            // a missing or system default avatar falls back to the placeholder
            if (logo == null || logo.equals("http://s3.images.example/useravatar/system.gif")) {
                logo = "";
            }
            ImageLoader.with2(context).buildRequest(logo).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(avatar);
            // The switch action shows only for accounts other than the session's own, and only
            // outside edit mode.
            if (entity.kugouId != SessionState.getUserId() && !editMode) {
                switchView.setVisibility(View.VISIBLE);
            } else {
                switchView.setVisibility(View.GONE);
            }
            userIdView.setText(ResourceUtils.getString(R.string.fx_multi_account_switch_item_kugou_id, entity.fxId));

            String note = TextUtils.isEmpty(entity.accountTips) ? "暂无备注" : entity.accountTips;
            // The line shows the formatted fans count, the fans label, a dot, then accountTips, or
            // the placeholder note when accountTips is null or empty.
            userIdView.setText(NumberFormatUtils.formatCount(entity.fansCount) + "粉丝 · " + note);

            // The colour is set on every bind so recycled rows all share it.
            userIdView.setTextColor(context.getResources().getColor(R.color.fa_c_888888));
            currentView.setVisibility(entity.kugouId == SessionState.getUserId() ? View.VISIBLE : View.GONE);
            // Delete needs edit mode and switch needs its absence, so the two actions never show
            // together on a row.
            if (entity.kugouId != SessionState.getUserId() && editMode) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            // followCount comes from refreshFollowCounts; it is hidden for the current account and
            // for a count of 0 or less.
            if (entity.kugouId != SessionState.getUserId() && entity.followCount > 0) {
                PlayTabListener.bindFollowCount(followCountView, entity.followCount);
            } else {
                followCountView.setVisibility(View.GONE);
            }
            // An unmapped login method yields null, which clears any icon left from a recycled
            // row.
            loginMethodView.setImageDrawable(getLoginMethodIcon(itemView.getContext(), entity.loginMethod));
            // In edit mode the current account is dimmed to 0.3; every other case stays fully
            // opaque. The delete and follow-count views are not dimmed, and both are hidden for
            // the current account anyway.
            float alpha = editMode && entity.kugouId == SessionState.getUserId() ? 0.3f : 1;
            nickname.setAlpha(alpha);
            richLevelView.setAlpha(alpha);
            avatar.setAlpha(alpha);
            switchView.setAlpha(alpha);
            userIdView.setAlpha(alpha);
            currentView.setAlpha(alpha);
            loginMethodView.setAlpha(alpha);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The conditions are checked again at tap time because editMode or the session
                    // user may have changed since this row was bound.
                    if (entity.kugouId != SessionState.getUserId() && !editMode) {
                        if (listener != null) {
                            listener.onSwitchAccount(entity.kugouId, entity.fxId, entity.token);
                        }
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.kugouId != SessionState.getUserId() && editMode) {
                        if (listener != null) {
                            // The position is the one captured at bind time.
                            listener.onDeleteAccount(position, entity.kugouId, entity.nickName);
                        }
                    }
                }
            });
        }

        /**
         * Maps a login method code to a skin drawable name: 4, 8, 13 and 14 share the phone icon,
         * 11 gives the qq name, and any code not listed gives null.
         */
        public Drawable getLoginMethodIcon(Context context, int loginMethod) {
            String name = null;
            switch (loginMethod) {
                case 2:
                    name = "fx_multi_account_switch_password";
                    break;
                case 4:
                case 8:
                    name = "fx_multi_account_switch_phone";
                    break;
                case 5:
                    name = "fx_multi_account_switch_kugou";
                    break;
                case 10:
                    name = "fx_multi_account_switch_wechat";
                    break;
                case 11:
                    name = "fx_multi_account_switch_qq";
                    break;
                case 12:
                    name = "fx_multi_account_switch_sina";
                    break;
                case 13:
                case 14:
                    name = "fx_multi_account_switch_phone";
                    break;
            }
            // The skin lookup is skipped when no name matched.
            return name == null ? null : SkinResourceManager.getInstance(context).getDrawable(name);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        View root;
        View addLayout;
        View fullLayout;
        TextView fullText;
        TextView addText;

        public FooterHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.addLayout = itemView.findViewById(R.id.fx_multi_account_switch_layout_add);
            this.fullLayout = itemView.findViewById(R.id.fx_multi_account_switch_layout_full);
            this.fullText = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_tv_full);
            this.addText = (TextView) itemView.findViewById(R.id.fx_multi_account_switch_add_tv);
        }

        /**
         * The count and limit are captured for the tap handler; for example 3 accounts with a
         * limit of 5 show the add layout outside edit mode and a tap calls onAddAccount, while 5
         * of 5 show the full layout and a tap does nothing.
         */
        public void bind(final int accountCount, final int limit) {
            // The add label depends on whether multi-account is enabled in MultiAccountConfig.
            if (MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
                addText.setText(itemView.getContext().getText(R.string.fx_multi_account_switch_item_add_new));
            } else {
                addText.setText(itemView.getContext().getText(R.string.fx_multi_account_switch_item_add));
            }
            if (accountCount < limit) {
                // In edit mode neither the add nor the full layout is shown.
                addLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.GONE);
                fullLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
                // The full text is filled only when its layout is visible.
                if (!editMode)
                    fullText.setText(getFullText(limit));
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountCount < limit && listener != null) {
                        listener.onAddAccount();
                    }
                }
            });
        }

        /**
         * When multi-account is enabled the text carries no number; otherwise the limit is
         * formatted into the string.
         */
        public String getFullText(int limit) {
            if (MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
                return ResourceUtils.getString(R.string.fx_multi_account_switch_item_full_new);
            } else {
                return ResourceUtils.getString(R.string.fx_multi_account_switch_item_full, limit);
            }
        }
    }

    public interface SwitchAccountItemListener {

        /**
         * All three values come straight from the tapped row's entity.
         */
        void onSwitchAccount(long kugouId, long fxId, String token);

        void onAddAccount();

        /**
         * Receives the row position captured at bind time, with the account's id and nickname.
         */
        public void onDeleteAccount(int position, long kugouId, String nickName);

    }

}
