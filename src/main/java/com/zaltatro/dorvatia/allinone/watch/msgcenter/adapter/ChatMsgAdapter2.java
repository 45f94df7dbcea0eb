/*
 * Chooses and builds the message-row holders for a chat list. getItemViewType turns each
 * ChatMsgEntityForUI into an int. It reads the entity's fxMsgType and, for some types, its
 * msgtype, along with the limited-mode flag from CoreProvider and the MsgAbilityChecker switches.
 * RecyclerView passes that int to createItemHolder, which maps it to a concrete holder and falls
 * back to TipsMsgHolder. Binding goes from onBindViewHolder to bindHolder, which records the row
 * position on the entity and hands the entity to the holder. The showName flag and the
 * ChatMenuHelper are handed to the holders that take them, and release tears the helper down after
 * the parent adapter.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.watch.groupchat.GroupInviteMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.AccountSwitchHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BottleEntranceHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.ChatCardViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.CouponMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.FarmGameHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.GiftMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.GiftMsgHolder2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.ImageMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.IntimacyTextMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.LimitGiftMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.LiveCardHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.MediaMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.MpNotifyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.PartyInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.PicMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.RewardMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.RichTipHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.SayHiViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.SecondaryTextHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.StarAICardMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.SystemTipsHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.TextLinkMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.TextMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.TipsHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.TipsMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.VoiceCallRecordHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.VoiceMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.VoiceShareMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgAbilityChecker;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatMenuHelper;

public class ChatMsgAdapter2 extends ChatMsgAdapter {
    /**
     * Created once per adapter in the constructor and passed only to VoiceMsgHolder. Cleared in
     * release.
     */
    private ChatMenuHelper menuHelper;
    /**
     * Copy of the constructor flag, which is also passed to super. Holders that take a name flag
     * receive it, and getRoomId returns it for TipsHolder.canShowTips.
     */
    private boolean showName;

    public ChatMsgAdapter2(Activity activity, boolean showName, int type, ChatCallback chatCallback) {
        super(activity, showName, type, chatCallback);
        this.showName = showName;
        // One helper per adapter, given the activity and this adapter.
        this.menuHelper = new ChatMenuHelper(activity, this);
    }

    /**
     * Maps each int from getItemViewType to a new holder built on this activity and adapter. Any
     * value not listed, including 0 and the unused 6, falls through to TipsMsgHolder. Values 11
     * and 24 both build PartyInviteViewHolder and differ only in its boolean argument. Values 29
     * and 30 both build StarAICardMsgHolder, which receives viewType itself.
     */
    @Override
    protected BaseMsgHolder2 createItemHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new IntimacyTextMsgHolder(this.activity, this);
        }
        if (viewType == 2) {
            return new SecondaryTextHolder(this.activity, this);
        }
        if (viewType == 3) {
            return new ChatCardViewHolder(this.activity, this);
        }
        if (viewType == 4) {
            return new VoiceMsgHolder(this.activity, this, this.menuHelper);
        }
        if (viewType == 5) {
            return new FarmGameHolder(this.activity, this, this.showName);
        }
        if (viewType == 7) {
            return new GiftMsgHolder2(this.activity, this);
        }
        if (viewType == 8) {
            return new ImageMsgHolder(this.activity, this);
        }
        if (viewType == 9) {
            return new MediaMsgHolder(this.activity, this);
        }
        if (viewType == 10) {
            return new RichTipHolder(this.activity, this);
        }
        if (viewType == 13) {
            return new VoiceShareMsgHolder(this.activity, this);
        }
        if (viewType == 14) {
            return new SystemTipsHolder(this.activity, this);
        }
        if (viewType == 15) {
            return new VoiceCallRecordHolder(this.activity, this);
        }
        if (viewType == 16) {
            return new GiftMsgHolder(this.activity, this);
        }
        if (viewType == 11) {
            return new PartyInviteViewHolder(this.activity, this, false);
        }
        if (viewType == 12) {
            return new BottleEntranceHolder(this.activity, this, this.showName);
        }
        if (viewType == 17) {
            return new TextLinkMsgHolder(this.activity, this, this.showName);
        }
        if (viewType == 30 || viewType == 29) {
            return new StarAICardMsgHolder(this.activity, this, this.showName, viewType);
        }
        if (viewType == 18) {
            return new RewardMsgHolder(this.activity, this);
        }
        if (viewType == 19) {
            return new MpNotifyViewHolder(this.activity, this);
        }
        if (viewType == 20) {
            return new SayHiViewHolder(this.activity, this);
        }
        if (viewType == 21) {
            return new CouponMsgHolder(this.activity, this);
        }
        if (viewType == 22) {
            // The group-chat flag is read when the holder is created, so the holder keeps the
            // value it was built with.
            return new LimitGiftMsgHolder(this.activity, this, isGroupChat());
        }
        if (viewType == 25) {
            return new GroupInviteMsgHolder(this.activity, this);
        }
        if (viewType == 26) {
            return new LiveCardHolder(this.activity, this);
        }
        if (viewType == 23) {
            return new TipsHolder(this.activity, this);
        }
        if (viewType == 24) {
            return new PartyInviteViewHolder(this.activity, this, true);
        }
        if (viewType == 27) {
            return new TextMessageViewHolder(this.activity, this);
        }
        if (viewType == 28) {
            return new AccountSwitchHolder(this.activity, this);
        }
        if (viewType == 31) {
            return new PicMessageViewHolder(this.activity, this);
        }
        // Fallback for 0, which getItemViewType returns for null items, for unmatched types and in
        // many limited-mode cases.
        return new TipsMsgHolder(this.activity, this);
    }

    /**
     * A null item gives 0. CoreProvider.isLimitedMode() is queried on every call, so a row's type
     * can change between layouts if that mode changes. In limited mode several types collapse to 0
     * (TipsMsgHolder) or 23 (TipsHolder). Every number returned here must stay in step with
     * createItemHolder.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntityForUI chatMsgEntityForUI = (ChatMsgEntityForUI) getItem(position);
        if (chatMsgEntityForUI != null) {
            int fxMsgType = chatMsgEntityForUI.getFxMsgType();
            // msgtype is consulted only here and in the 14/27 branch. A text message whose msgtype
            // matches none of the three values falls to 1 (IntimacyTextMsgHolder).
            if (fxMsgType == 0) {
                if (chatMsgEntityForUI.msgtype == 10001) {
                    return 2;
                }
                if (chatMsgEntityForUI.msgtype == 10002) {
                    return 3;
                }
                if (chatMsgEntityForUI.msgtype == 10003) {
                    return 28;
                }
                return 1;
            } else if (fxMsgType == 4) {
                // In limited mode this type is always hidden behind 0, with no ability check,
                // unlike the gift, image and media types below.
                return CoreProvider.isLimitedMode() ? 0 : 4;
            } else if (fxMsgType == 8) {
                return 5;
            } else {
                if (fxMsgType == 11) {
                    // Gift (11), image (1) and media (2) share this pattern. In limited mode with
                    // the matching ability off, the row becomes the tip type 23 when canShowTips
                    // accepts the showName flag, otherwise 0. Example: an image in limited mode
                    // with images disabled and canShowTips true gives 23, so a TipsHolder is built
                    // instead of an ImageMsgHolder.
                    if (CoreProvider.isLimitedMode() && !MsgAbilityChecker.isGiftEnabled()) {
                        return TipsHolder.canShowTips(getRoomId()) ? 23 : 0;
                    }
                    return 7;
                } else if (fxMsgType == 1) {
                    if (CoreProvider.isLimitedMode() && !MsgAbilityChecker.isImageEnabled()) {
                        return TipsHolder.canShowTips(getRoomId()) ? 23 : 0;
                    }
                    return 8;
                } else if (fxMsgType == 2) {
                    if (CoreProvider.isLimitedMode() && !MsgAbilityChecker.isMediaEnabled()) {
                        return TipsHolder.canShowTips(getRoomId()) ? 23 : 0;
                    }
                    return 9;
                } else if (fxMsgType == 14 || fxMsgType == 27) {
                    // The first branch runs when not in limited mode or when the type is 27, so
                    // type 27 ignores limited mode. Example: type 14 in limited mode with gifts
                    // enabled and msgtype 10006 gives 10, not 14. The same case with msgtype 10008
                    // gives 0.
                    if (!CoreProvider.isLimitedMode() || fxMsgType != 14) {
                        if (chatMsgEntityForUI.msgtype == 10006) {
                            return 14;
                        }
                        if (chatMsgEntityForUI.msgtype == 10008) {
                            return 20;
                        }
                        return 10;
                    } else if (MsgAbilityChecker.isGiftEnabled() && chatMsgEntityForUI.msgtype != 10008) {
                        return 10;
                    } else {
                        return 0;
                    }
                } else if (fxMsgType == 17) {
                    if (CoreProvider.isLimitedMode()) {
                        return 0;
                    }
                    // Missing ext data counts as subMsgType 0. Rows that are left-side views, or
                    // whose subMsgType is 3, become 13 (VoiceShareMsgHolder); all others render as
                    // 1.
                    MsgFollowInfo msgFollowInfo = chatMsgEntityForUI.getExtBusinessData();
                    return (chatMsgEntityForUI.isLeftView() || (msgFollowInfo != null ? msgFollowInfo.subMsgType : 0) == 3) ? 13 : 1;
                } else if (fxMsgType == 18) {
                    // Types 18 and 20 go to the tip type in limited mode with no ability check.
                    if (CoreProvider.isLimitedMode()) {
                        return TipsHolder.canShowTips(getRoomId()) ? 23 : 0;
                    }
                    return 15;
                } else if (fxMsgType == 20) {
                    if (CoreProvider.isLimitedMode()) {
                        return TipsHolder.canShowTips(getRoomId()) ? 23 : 0;
                    }
                    return 16;
                } else {
                    if (fxMsgType == 15) {
                        return 11;
                    }
                    if (fxMsgType == 16) {
                        return 12;
                    }
                    if (fxMsgType == 23) {
                        return 17;
                    }
                    if (fxMsgType == 119) {
                        return 29;
                    }
                    if (fxMsgType == 120) {
                        return 30;
                    }
                    if (fxMsgType == 12) {
                        if (CoreProvider.isLimitedMode()) {
                            return 0;
                        }
                        // Outside limited mode, type 12 is split by MsgFilterHelper.isGiftMessage
                        // into the gift holder 7 or the text holder 1.
                        if (MsgFilterHelper.isGiftMessage(chatMsgEntityForUI)) {
                            return 7;
                        }
                        return 1;
                    } else if (fxMsgType == 21) {
                        return 18;
                    } else {
                        if (fxMsgType == 22 || fxMsgType == 25) {
                            return 19;
                        }
                        if (fxMsgType == 24) {
                            return 21;
                        }
                        if (fxMsgType == 28) {
                            return 22;
                        }
                        // Types 40, 41 and 38 are hidden in limited mode. Type 44 reaches the same
                        // holder as 38 (26) without that check.
                        if (fxMsgType == 40 || fxMsgType == 41) {
                            if (CoreProvider.isLimitedMode()) {
                                return 0;
                            }
                            return 25;
                        } else if (fxMsgType == 38) {
                            if (CoreProvider.isLimitedMode()) {
                                return 0;
                            }
                            return 26;
                        } else if (fxMsgType == 44) {
                            return 26;
                        } else {
                            if (fxMsgType == 36) {
                                return 24;
                            }
                            if (fxMsgType == 43) {
                                return 27;
                            }
                            if (fxMsgType == 117) {
                                return 1;
                            }
                            // Any fxMsgType not tested above, other than 122, yields 0.
                            return fxMsgType == 122 ? 31 : 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Records the adapter position on the entity before binding, so the holder sees the row's
     * current index in mPosition. The item is dereferenced without a null check, so a non-null
     * entity is expected at every bound position.
     */
    @Override
    public void bindHolder(ChatMsgAdapter.ChatMsgViewHolder chatMsgViewHolder, int position) {
        ChatMsgEntityForUI chatMsgEntityForUI = (ChatMsgEntityForUI) getItem(position);
        chatMsgEntityForUI.mPosition = position;
        chatMsgViewHolder.bind(chatMsgEntityForUI);
    }

    /**
     * Returns the showName flag given to the constructor. getItemViewType passes it to
     * TipsHolder.canShowTips.
     */
    public boolean getRoomId() {
        return this.showName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder from createItemHolder is cast to ChatMsgAdapter.ChatMsgViewHolder here, so
        // any holder added there must be of that type.
        bindHolder((ChatMsgAdapter.ChatMsgViewHolder) viewHolder, position);
    }

    /**
     * Runs the parent release first, then releases the menu helper and drops the reference.
     */
    @Override
    public void release() {
        super.release();
        this.menuHelper.release();
        if (this.menuHelper != null) {
            this.menuHelper = null;
        }
    }
}
