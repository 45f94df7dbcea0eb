/*
 * Renders the system and notice rows of the group chat message list. All of these rows share one
 * layout, and the text changes with the message's numeric msgtype. createHolder caches a
 * ViewHolder in the view's tag. bindView first clears everything a recycled row may still carry,
 * then takes one msgtype branch, which usually parses JSON from item.message and builds a spanned
 * string. Taps on its ClickSpan links navigate through the DelegateFragment, post an EventBus
 * event, or pass a member to the MemberActionCallback given at construction. The room-entry row
 * may also load a medal image asynchronously and splice it into the text later; a per-holder token
 * guards that step.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.common.config.KuQunConfig;
import com.zaltatro.android.kuqun.common.entity.HeartbeatGiftUserKt;
import com.zaltatro.android.kuqun.giftwall.dialog.GiftWallSummaryDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunActionMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunEvictMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberBoolEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.TextValueEvent;
import com.zaltatro.android.kuqun.kuqunchat.fellowtown.FellowTownUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessDetailFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.check.RealNameCheckHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusSwitchHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.main.topic.TopicUtils;
import com.zaltatro.android.kuqun.main.topic.entity.KuqunTopicDetailEntity;
import com.zaltatro.android.kuqun.notify.KuqunNotifyFragment;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.android.kuqun.widget.LinkSpan;
import com.zaltatro.android.kuqun.widget.SpanMovementMethod;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.framework.service.support.song.title.SongTitleParser;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.pr.model.PrCountEntity;

import de.greenrobot.event.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSystemMsgRenderer extends MsgDelegate<KuqunMsgEntityForUI> {

    /**
     * Height in pixels of the heart-user tag drawn by appendHeartUserTag. The tag's width is
     * scaled from the drawable's own aspect ratio so the icon is not stretched.
     */
    private final int iconSize = SystemUtils.dpToPx(14.0F);
    private DelegateFragment fragment;
    /**
     * Screen width minus 125dp, computed once in the constructor from the application context, so
     * a later change in screen width does not update it.
     */
    private int maxWidth;
    /**
     * Receives the primary and secondary member actions from the name links and the user
     * listeners. It may be null, and every use in this class checks for that before calling it.
     */
    private MemberOpDialogHelper.MemberActionCallback listener;


    /**
     * The fragment supplies the host context, resources, navigation and the chat-specific helpers
     * used while binding, so it must not be null here or at bind time.
     */
    public GroupSystemMsgRenderer(MsgListCallback msgListCallback, DelegateFragment fragment, MemberOpDialogHelper.MemberActionCallback listener) {
        super(fragment.getHostContext(), msgListCallback);
        this.fragment = fragment;
        this.listener = listener;
        maxWidth = SystemUtils.getScreenWidth(com.zaltatro.common.app.AppContext.getContext()) - SystemUtils.dpToPx(125.0F);
    }

    /**
     * Builds text followed by clickText, with a ClickSpan over clickText only, so tapping the
     * leading text does nothing. For text "abc" and clickText "go" the result is "abcgo", with the
     * link on offsets 3 to 5. No long-click listener is attached. Both strings must be non-null,
     * since the builders and clickText.length() would throw on null.
     */
    private SpannableStringBuilder appendClickableText(String text, String clickText,
                                                       final View.OnClickListener listener, boolean colorEnabled, int textColor) {
        // The StringBuilder only supplies the prefix; its length marks the offset where the link
        // begins.
        StringBuilder finishLabel = new StringBuilder(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(finishLabel);
        builder.append(clickText);
        // colorEnabled decides whether textColor is applied when the span draws; the null argument
        // means long presses on this link do nothing.
        ClickSpan blueClickSpan = new ClickSpan(listener, null, colorEnabled, textColor);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside
        // the link.
        builder.setSpan(blueClickSpan, finishLabel.length(), finishLabel.length() + clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same as appendClickableText, with a trailing space after the clickable text.
     */
    private SpannableStringBuilder appendClickableTextWithSpace(String text, String clickText,
                                                       final View.OnClickListener listener, boolean colorEnabled, int textColor){

        // Its length is the link's start offset, exactly as in appendClickableText.
        StringBuilder stringBuilder=new StringBuilder(text);
        SpannableStringBuilder builder=new SpannableStringBuilder(stringBuilder);
        builder.append(clickText);
        // The space is added after the link's end offset, so it stays plain text: for "abc" and
        // "go" the result is "abcgo " and the link still covers offsets 3 to 5.
        builder.append(" ");
        ClickSpan blueClickSpan=new ClickSpan(listener,null,colorEnabled,textColor);
        builder.setSpan(blueClickSpan,stringBuilder.length(),stringBuilder.length()+clickText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int getLayoutRes() {
        // Every system message type uses this one layout; the msgtype branches in bindView only
        // change what is shown inside it.
        return KuqunResources.LayoutRes.kuqun_chat_system_msg_item;
    }

    /**
     * Reuses the holder already stored in the view tag, so a recycled view does not repeat its
     * findViewById lookups. The first time, a holder is created and stored.
     */
    @Override
    public MsgHolder createHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Fills one row. The order matters: the base class binds first, then the time header, then the
     * reset of listeners, the medal token and the view styling, and only then the msgtype branch.
     * A recycled row may still carry links, colors, compound drawables or a pending medal from the
     * item it showed before, and the branches assume a neutral view. Branches that need tappable
     * spans set their own movement method and highlight color.
     */
    @Override
    public void bindView(MsgHolder holder, KuqunMsgEntityForUI item, int position) {
        super.bindView(holder, item, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The time header is formatted from item.addtime and shown only when the item asks for it;
        // otherwise it is GONE, so it takes no space.
        if (item.isShowTime()) {
            viewHolder.timeView.setText(TimeFormatUtil.formatTime(item.addtime, true, true));
            viewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeView.setVisibility(View.GONE);
        }

        int msgType = item.msgtype;
        // Setting medalToken to null matters for recycling: a medal download started for the
        // previous item then finds a different token and discards its bitmap.
        viewHolder.contentView.setTag(TAG_MSG, null);
        viewHolder.medalToken = null;
        viewHolder.contentView.setOnClickListener(null);
        viewHolder.contentView.setOnLongClickListener(null);
        viewHolder.rootLayout.setOnClickListener(null);
        // Restores default styling before the branch runs, because some branches change the text
        // color or add a compound drawable that would otherwise carry over to the next item.
        resetItemView(viewHolder);

        // Type 107: "恭喜" is two characters long, so the name's color span runs from 2 to the
        // name's length plus 2. For a name "Li" it colors offsets 2 to 4. The whole text view is
        // clickable and opens the primary member action for the sender.
        if (msgType == 107) {
            String name = KuqunMsgUtil.getDisplayName(item.getUserid(), item);
            SpannableStringBuilder ssb = new SpannableStringBuilder("恭喜");
            ssb.append(name).append("已加入主播的鱼团，热烈欢迎！");
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 2, name.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.contentView.setText(ssb);
            viewHolder.contentView.setOnClickListener(new UserClickListener(item.getUserid(),listener));
        } else if (msgType == 109 || msgType == 108) {
            // For 109 and 108, the sender's name is colored only when the message is about someone
            // else. When the user id equals myuid, a second-person text without a name is shown
            // instead. 109 uses the "left" wording and 108 the "removed" wording.
            if (item.getUserid() != item.myuid) {
                String name = KuqunMsgUtil.getDisplayName(item.getUserid(), item);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(name).append(msgType == 109 ? "退出了鱼团" : "被移出鱼团");
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")), 0, name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.contentView.setText(ssb);

            } else {
                viewHolder.contentView.setText(msgType == 109 ? "你退出了鱼团" :
                                                       "你被移出鱼团");
            }
        } else if (msgType == 111) {
            viewHolder.contentView.setText("该群已被主播解散");
        } else if (msgType == 113) {
            String name = KuqunMsgUtil.getDisplayName(item.getUserid(), item);
            viewHolder.contentView.setText("该群已被" + name + "激活");
        } else if (msgType == 122) {
            viewHolder.contentView.setText("该直播间已经从小黑屋状态中解放");
        } else if (msgType == 117) {
            // Type 117: action 1 shows the text for being made an admin; any other action value
            // shows the text for the role being revoked.
            KuqunActionMessage mKuqunActionMessage = new KuqunActionMessage(item.message);
            viewHolder.contentView.setText(mKuqunActionMessage.getAction() == 1 ? "你已被设为管理员" : "你的管理员身份已被取消");
        } else if (msgType == 119) {
            viewHolder.contentView.setText("该群已涉嫌违规，已不可用");
        } else if (msgType == 104) {
            viewHolder.contentView.setText(
                    KuqunUtilsCommon.replaceKuqunName("很抱歉，因版权公司要求，酷群中的收费歌曲已被删除"));
        } else if (msgType == 114) {
            // Type 114: a missing level reads as 0, which gives "LV0". If the JSON cannot be
            // parsed, neither setText nor append runs.
            String levelStr = "";
            String content = item.message;
            try {
                JSONObject jsonObject = new JSONObject(content);
                int level = jsonObject.optInt("level", 0);
                levelStr = "LV" + String.valueOf(level);
                viewHolder.contentView.setText("该群已升级到");
                viewHolder.contentView.append(levelStr);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        } else if (msgType == 150) {
            // Type 150 uses LinkMovementMethod so that the ClickSpan receives taps, and a
            // transparent highlight keeps a background from flashing on press. The click checks
            // the network first and then opens the notification fragment with no arguments.
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            SpannableStringBuilder invitedStr = appendClickableText("有新的鱼团申请，马上", "去处理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        return;
                    }
                    Bundle args = null;
                    fragment.startFragment(KuqunNotifyFragment.class, args);
                }
            }, true, Color.parseColor("#4cb5ff"));
            viewHolder.contentView.setText(invitedStr);
        } else if (msgType == 156) {
            viewHolder.contentView.setText("该群活跃度太低了，即将被冻结，请保持活跃！");
        } else if (msgType == Integer.MAX_VALUE) {
            viewHolder.contentView.setText("超过最大字数限制，请删除后分段发送");
        } else if (msgType == 2147483643) {
            // Type 2147483643: state 1 picks the received string resource and any other state
            // picks the not-received one. getCoinValue turns that string into the displayed text.
            String desc = fragment.getResources().getString(item.getState() == 1 ? KuqunResources.StringRes.kuqun_receipt_coin_received :
                                                             KuqunResources.StringRes.kuqun_receipt_coin_not_received);
            CharSequence charSequence = KuqunUtilsCommon.getCoinValue(desc);
            viewHolder.contentView.setText(charSequence);
        } else if (msgType == 101) {
            String customText = "";
            String singerText = "";
            try {
                // Type 101: the keys cross over, so "songname" fills singerText and "singername"
                // fills customText. When filename is present, SongTitleParser's first part
                // replaces customText and its second part replaces singerText, each only if that
                // part is non-empty.
                JSONObject json = new JSONObject(item.message);
                singerText = json.optString("songname");
                customText = json.optString("singername");
                String filename = json.optString("filename");
                if (!TextUtils.isEmpty(filename)) {
                    String[] songName = SongTitleParser.splitArtistAndTitle(filename);
                    if (songName != null && songName.length > 0 && !TextUtils.isEmpty(songName[0])) {
                        customText = songName[0];
                    }
                    if (songName != null && songName.length > 1 && !TextUtils.isEmpty(songName[1])) {
                        singerText = songName[1];
                    }
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }

            // The text reads: display name, then "为大家切换歌曲", then " customText-" only when
            // customText is non-empty, then singerText. With parts "A" and "B" the tail is " A-B".
            // If the JSON is invalid, both fields stay empty and only the name and the fixed
            // phrase appear.
            String userName = KuqunMsgUtil.getDisplayName(item.getUserid(), item);
            viewHolder.contentView.setText(userName);
            viewHolder.contentView.append("为大家切换歌曲");
            if (!TextUtils.isEmpty(customText)) {
                viewHolder.contentView.append(" ");
                viewHolder.contentView.append(customText);
                viewHolder.contentView.append("-");
            }
            viewHolder.contentView.append(singerText);
        } else if (msgType == 171) {
            String members = "";
            String songName = "";
            String contributer = "";
            int contributerId = 0;
            int songSrc = 0;
            long userId=0L;
            // Type 171: an empty user_name falls back to the display name looked up by user_id.
            // opt calls do not throw, so only an invalid JSON string reaches the catch. In that
            // case every field keeps its default, and songSrc 0 selects the anchor wording.
            try {
                JSONObject json = new JSONObject(item.message);
                members = json.optString("user_name", "");
                userId=json.optLong("user_id");
                if (TextUtils.isEmpty(members)){
                    members = KuqunMsgUtil.getDisplayName(userId,item);
                }
                songName = json.optString("song_name", "");
                songSrc = json.optInt("song_src");
                contributer = json.optString("song_contri", "");
                contributerId = json.optInt("contributer");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }

            SpannableStringBuilder span=new SpannableStringBuilder(members);
            final long finalUserId = userId;
            final String finalMembers = members;
            // The member link covers offsets 0 to the name's length. A tap gives the primary
            // action and a long press the secondary one, both with a member built by
            // getOrCreateMember from the parsed id and name. The long-click listener returns true
            // to consume the press.
            span.setSpan(new ClickSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onPrimaryAction(KuqunMsgUtil.getOrCreateMember(finalUserId,finalMembers));
                    }
                }
            }, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener!=null){
                        listener.onSecondaryAction(KuqunMsgUtil.getOrCreateMember(finalUserId,finalMembers));
                    }
                    return true;
                }
            }, true,-256),0,span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append("收藏了");
            // songSrc picks the source wording. A negative value names the song library and 0
            // names the anchor's pick. A positive value names the contributor when one is given,
            // and otherwise shows only "《".
            if (songSrc<0){
                span.append("曲库的《");
            }else if (songSrc==0){
                span.append("主播选取的《");
            }else {
                if (!TextUtils.isEmpty(contributer)){

                    int start=0;
                    // start is the contributor's offset: the member name plus the three characters
                    // of "收藏了", plus three more for "管理员" when songSrc is 2. With a 3-character
                    // member name and songSrc 2, start is 9, and a 3-character contributor ends at
                    // 12. Any change to the appended wording must keep these offsets in step.
                    start=members.length()+3;//收藏了
                    if (songSrc==2){
                        span.append("管理员");
                        span.append(contributer);
                        span.append("选取的《");
                        start+=3;
                    }else {
                        span.append(contributer);
                        span.append("点的《");
                    }


                    int end=start+contributer.length();
                    String finalContributer = contributer;
                    int finalContributerId = contributerId;
                    // The contributor link mirrors the member link, using the parsed contributer
                    // id and name, and it covers only the name, not the wording around it.
                    span.setSpan(new ClickSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener!=null){
                                listener.onPrimaryAction(KuqunMsgUtil.getOrCreateMember(finalContributerId, finalContributer));
                            }
                        }
                    }, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener!=null){
                                listener.onSecondaryAction(KuqunMsgUtil.getOrCreateMember(finalContributerId, finalContributer));
                            }
                            return true;
                        }
                    }, true,-256),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    span.append("《");
                }
            }

            span.append(songName);
            span.append("》");
            viewHolder.contentView.setText(span);
            // Types 171 and 123 are the branches whose spans carry long-click listeners, and they
            // use SpanMovementMethod instead of LinkMovementMethod. Here the pressed highlight is
            // yellow rather than transparent.
            viewHolder.contentView.setMovementMethod(SpanMovementMethod.getInstance());
            viewHolder.contentView.setHighlightColor(Color.YELLOW);
        } else if (msgType == 163) {

            // Type 163: an empty message leaves the row in its reset state. If the JSON is
            // invalid, desc stays empty and type stays 0, so empty plain text is set. Type 1
            // appends the gift-wall entry string as a link. After a network check, the link opens
            // the gift-wall summary dialog for the current anchor id.
            if (!TextUtils.isEmpty(item.message)) {
                JSONObject json = null;
                String desc = "";
                int type = 0;
                try {
                    json = new JSONObject(item.message);
                    desc = json.optString("content");

                    type = json.optInt("type");
                } catch (JSONException e) {
                    KgLog.ignoreThrowable(e);
                }

                if (type == 1) {
                    final String finalcontent = desc;
                    SpannableStringBuilder builder = appendClickableText(finalcontent, fragment.getResources().getString(KuqunResources.StringRes.kuqun_gift_wall_entry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
                                return;
                            }
                            GiftWallSummaryDialog dialog = new GiftWallSummaryDialog(fragment,
                                                                                     GroupStatusManager.getInstance().getAnchorId());
                            dialog.show();
                        }
                    }, true, Color.parseColor("#f5fa50"));
                    viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.contentView.setText(builder);
                } else {
                    viewHolder.contentView.setText(desc);
                }
            }
        }else if (msgType == 192){
            if (!TextUtils.isEmpty(item.message)){
                JSONObject jsonObject;
                int type;
                try {
                    jsonObject = new JSONObject(item.message);
                     jsonObject.optString("content");
                     type = jsonObject.optInt("type");
                    // Type 192, type 1: nums and gameId come from the info object, and replace is
                    // formatted only when that object exists. A count above 0 therefore guarantees
                    // that replace is filled. The details link opens the guess detail fragment
                    // with "params_game_id", but only after network and block checks pass.
                    if (type==1){
                        JSONObject infoObject = jsonObject.optJSONObject("info");
                        int nums = 0;
                        String gameId="";
                        String replace = "";
                        if (infoObject!=null){
                             gameId = infoObject.optString("gameid");
                             nums = infoObject.optInt("nums");
                            replace = String.format("本轮猜歌名抢红包活动结束，恭喜抢到红包的%d位小伙伴!",nums);
                        }

                        if (nums>0&&!TextUtils.isEmpty(gameId)){
                            final String finalGameId = gameId;
                            SpannableStringBuilder builder = appendClickableText(replace,"查看红包详情 >",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                                        return;
                                    }
                                    if (KuqunUtils.isBlocked(fragment.getHostContext())){
                                        return;
                                    }
                                    Bundle args = new Bundle();
                                    args.putString("params_game_id", finalGameId);
                                    fragment.startFragment(KuQunGuessDetailFragment.class, args);
                                }
                            }, true, Color.parseColor("#f5fa50"));
                            // Offsets 2 to 8 color the six characters "猜歌名抢红包". Both texts start
                            // with the same fixed prefix, so the formatted count placed later
                            // cannot shift this range.
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")),2,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                            viewHolder.contentView.setText(builder);
                        }else if (nums==0){
                            SpannableString ssb=new SpannableString("本轮猜歌名抢红包活动结束，很遗憾没人抢到红包！");
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f5fa50")),2,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                            viewHolder.contentView.setText(ssb);
                        }
                    }else if (type==2){
                        // Type 2: the liveid is empty when info is missing, and it is sent in a
                        // TextValueEvent for whatever subscribes. Nothing here navigates directly,
                        // and a blocked context ignores the tap.
                        String giftidClick = fragment.getResources().getString(KuqunResources.StringRes.kuqun_charm_rank_tip);
                        JSONObject infoObject = jsonObject.optJSONObject("info");
                        String liveid="";
                        if (infoObject!=null){
                            liveid = infoObject.optString("liveid");
                        }

                        final String finalLiveid1 = liveid;
                        SpannableStringBuilder builder = appendClickableText(giftidClick,"点击查看魅力榜单",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (KuqunUtils.isBlocked(fragment.getHostContext())){
                                    return;
                                }
                                EventBus.getDefault().post(new TextValueEvent(finalLiveid1));
                            }
                        }, true, Color.parseColor("#f5fa50"));
                        viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                        viewHolder.contentView.setText(builder);
                    }
                } catch (JSONException e) {
                   e.printStackTrace();
                }
            }
        } else if (msgType == 123) {
            // Type 123: the content is cast to KuqunEvictMsgContent, so for this msgtype
            // getMsgContent must return that class or null. Null leaves the row in its reset
            // state.
            KuqunEvictMsgContent msgContent = (KuqunEvictMsgContent) item.getMsgContent();
            if (msgContent != null) {
                final long evicteeUid = msgContent.getEvictee();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The current user sees "你" without a link. Anyone else is shown by display name,
                // with a link that covers the whole builder so far, which at that point is only
                // the name.
                if (UserInfoHelper.getUserId() == evicteeUid) {
                    ssb.append("你");
                } else {
                    String evicteeName = KuqunMsgUtil.getDisplayName(evicteeUid, null);
                    ClickSpan clickSpan = new ClickSpan(new UserClickListener(evicteeUid,listener), new UserLongClickListener(evicteeUid,listener), true, -0x100);
                    viewHolder.contentView.setMovementMethod(SpanMovementMethod.getInstance());
                    viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                    ssb.append(evicteeName);
                    // The exclusive end means text appended later lands outside the link, so the
                    // "被…" wording that follows never becomes part of the evictee's link.
                    int flags = Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
                    ssb.setSpan(clickSpan, 0, ssb.length(), flags);
                }
                // Type 1 names who did the eviction. An anchor evictor appears only as the word
                // "主播", without a link, while any other evictor gets a linked name between "被" and
                // "请出直播间". Other types show the "被挤出直播间" wording without naming an evictor.
                if (msgContent.getType() == 1) {
                    ssb.append("被");
                    final long evictoerUid = msgContent.getEvictor();
                    if (GroupStatusManager.getInstance().getAnchorId() == evictoerUid) {
                        ssb.append("主播");
                    } else {
                        String evictorName = KuqunMsgUtil.getDisplayName(evictoerUid, null);
                        int start = ssb.length();
                        ssb.append(evictorName);
                        int end = ssb.length();
                        viewHolder.contentView.setMovementMethod(SpanMovementMethod.getInstance());
                        viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                        ClickSpan clickSpan = new ClickSpan(new UserClickListener(evictoerUid,listener), new UserLongClickListener(evictoerUid,listener), true, -0x100);
                        int flags = Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
                        ssb.setSpan(clickSpan, start, end, flags);
                    }
                    ssb.append("请出直播间");
                } else {
                    ssb.append("被挤出直播间");
                }

                viewHolder.contentView.setText(ssb);
            }
        } else if (msgType == 2147483636) {
            viewHolder.contentView.setText("由于电话占用麦克风等影响，直播已闭麦");
        } else if(msgType == 2147483635) {//用户进房
            // Entry rows start by clearing the text. As a result, a recycled row shows nothing
            // when the member is unknown or when the styled line below is not built.
            final long inUid = item.getUserid();
            final String inUserName = KuqunMsgUtil.getDisplayName(inUid, item);
            final KuQunMember member = KuQunMemberHelper.getMember(inUid);
            viewHolder.contentView.setText("");
            if (member != null) {
                // The styled entry line, its arrow and the row click are built only inside a
                // KuQunChatFragment whose isDialogShowing() is true. Otherwise the content text
                // stays empty.
                if (this.fragment instanceof KuQunChatFragment && this.fragment.isDialogShowing()) {

                    SpannableStringBuilder sb = new SpannableStringBuilder();

                    // appendHeartUserTag is called only here and in the template path below, both
                    // inside the KuQunChatFragment check; the cast in its click handler relies on
                    // that.
                    appendHeartUserTag(sb,item);

                    Bitmap richBitmap = null;
                    // The rank image needs richLevelHelper and isRichLevelEnabled(). A null or
                    // recycled bitmap is skipped rather than drawn.
                    if (((KuQunChatFragment) this.fragment).richLevelHelper != null) {
                        if(KuqunUtils.isRichLevelEnabled()) {
                            YSRichStarLevel setting = member.getRichLevelBean();
                            richBitmap = ((KuQunChatFragment) this.fragment).richLevelHelper
                                    .getRichLevelBitmap(setting.getRichLevel(), setting.isActive());
                        }

                        if(richBitmap != null && !richBitmap.isRecycled()) {
                            int start = sb.length();
                            sb.append("[richImg]");
                            BitmapDrawable bd = new BitmapDrawable(this.fragment.getHostContext().getResources(), richBitmap);
                            // The rank image replaces the "[richImg]" placeholder text, drawn at
                            // the bitmap's own size. A top bound of -2 lifts it two pixels
                            // relative to the text baseline.
                            bd.setBounds(0, -2, richBitmap.getWidth(), richBitmap.getHeight());
                            sb.setSpan(new ImageSpan(bd), start, sb.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // 群标签
                    String labelName = "";
                    Bitmap labelBitmap = null;
                    // The group label appears only when isCategoryHOrI is true, and it is drawn
                    // from item.location. The bitmap is kept in labelBitmap so that the template
                    // path below can reuse it without creating it again.
                    if (GroupStatusManager.getInstance().isCategoryHOrI()) {
                        labelName = item.location;
                        labelBitmap = FellowTownUtils.createLabelBitmap(this.fragment.getHostContext(), labelName);
                        if (labelBitmap != null && !labelBitmap.isRecycled()) {
                            sb.append(" ");
                            int start = sb.length();
                            sb.append("[" + labelName + "]");
                            int end = sb.length();
                            BitmapDrawable bd = new BitmapDrawable(this.fragment.getHostContext().getResources(), labelBitmap);
                            // The label is lifted 4 pixels and drawn 2 pixels shorter. For a
                            // 40-pixel-tall bitmap it spans from -4 to 38.
                            bd.setBounds(0, -4, labelBitmap.getWidth(), labelBitmap.getHeight() - 2);
                            sb.setSpan(new ImageSpan(bd), start, end,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // 用户名
                    int start = sb.length();
                    // The leading space keeps the name off the preceding image. start and end
                    // cover the space and the name, and end also marks where the clickable tail
                    // begins in the non-template paths.
                    sb.append(" " + inUserName);
                    int end = sb.length();
                    // Gender 0 and gender 1 each pick their own color; any other gender value
                    // keeps the first value.
                    int color = -18131;
                    if(member.getGender() == 0) {// 女性
                        color = -2334839;
                    } else if (member.getGender() == 1) {// 男性
                        color = -12797445;
                    }
                    // A tap on the name opens the member card. This two-argument ClickSpan always
                    // applies its color, whatever the row's default text color is.
                    ClickSpan clickSpan = new ClickSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fragment instanceof KuQunChatFragment) {
                                KuqunUtils.showMemberCard(fragment, member, false, (KuQunChatFragment) fragment);
                            }
                        }
                    }, color);
                    sb.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // boldClickSpan posts MemberBoolEvent(member, true), the same event the whole
                    // row posts on tap, so the text after the name behaves like the row. Each path
                    // below attaches it once. Setting a span object that is already attached moves
                    // it rather than adding a second copy.
                    ClickSpan boldClickSpan = new ClickSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MemberBoolEvent(member, true));
                        }
                    }, Color.WHITE);
                    // Without "{nickName}", the refer text and getSameLoc follow the name and form
                    // the clickable tail. With the placeholder, the line is rebuilt from scratch
                    // in the template's order.
                    if (!TextUtils.isEmpty(item.getRefer())) {
                        int idx = item.getRefer().indexOf("{nickName}");
                        if (idx < 0) {
                            sb.append(" ");
                            sb.append(item.getRefer());
                            sb.append(" ");
                            sb.append(item.getSameLoc());
                            sb.setSpan(boldClickSpan, end, sb.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // idx plus 10 skips the ten characters of "{nickName}". For refer "Hi
                            // {nickName}!", idx is 3, the prefix is "Hi " and the suffix is "!".
                            String prefix = item.getRefer().substring(0, idx);
                            String suffix = item.getRefer().substring(idx + 10);
                            // clear() drops the text built above so the prefix can come first. The
                            // heart tag is appended again, and the rank and label bitmaps found
                            // earlier are reused rather than looked up again.
                            sb.clear();
                            int start2 = sb.length();
                            sb.append(prefix);
                            if (!TextUtils.isEmpty(prefix)) {
                                sb.append(" ");
                            }
                            int end2 = sb.length();
                            appendHeartUserTag(sb,item);
                            if(richBitmap != null && !richBitmap.isRecycled()) {
                                int start3 = sb.length();
                                sb.append("[richImg]");
                                BitmapDrawable bd = new BitmapDrawable(this.fragment.getHostContext().getResources(), richBitmap);
                                bd.setBounds(0, -2, richBitmap.getWidth(), richBitmap.getHeight());
                                sb.setSpan(new ImageSpan(bd), start3, sb.length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            // 群标签
                            if (GroupStatusManager.getInstance().isCategoryHOrI()) {
                                labelName = item.location;
                                if (labelBitmap != null && !labelBitmap.isRecycled()) {
                                    sb.append(" ");
                                    int labelStart = sb.length();
                                    sb.append("[" + labelName + "]");
                                    int labelEnd = sb.length();
                                    BitmapDrawable labelBd = new BitmapDrawable(
                                            this.fragment.getHostContext().getResources(), labelBitmap);
                                    labelBd.setBounds(0, -4, labelBitmap.getWidth(),
                                            labelBitmap.getHeight() - 2);
                                    sb.setSpan(new ImageSpan(labelBd), labelStart, labelEnd,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                            }

                            int start4 = sb.length();
                            sb.append(" ").append(inUserName);
                            int end4 = sb.length();
                            sb.setSpan(clickSpan, start4, end4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The final order is: prefix, tags and images, linked name, then
                            // suffix and the same-location text. The tail from end4 to the end
                            // gets boldClickSpan.
                            sb.append(" ").append(suffix).append(" ").append(item.getSameLoc());
                            // The prefix gets its own link that posts the same event. When the
                            // prefix is empty, start2 equals end2 and this span covers nothing.
                            sb.setSpan(new ClickSpan(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new MemberBoolEvent(member, true));
                                }
                            }, Color.WHITE), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sb.setSpan(boldClickSpan, end4, sb.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // With no refer, a default welcome phrase and getSameLoc follow the name,
                        // and together they form the clickable tail.
                        sb.append(" 来了，欢迎TA。"+item.getSameLoc());
                        sb.setSpan(boldClickSpan, end, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // The arrow is drawn at its minimum size on the right as a compound drawable,
                    // with 10dp padding. resetItemView removes it on the next bind so that other
                    // types do not inherit it.
                    Drawable icon = this.fragment.getHostContext().getResources().getDrawable(KuqunResources.DrawableRes.kuqun_member_in_arrow);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    viewHolder.contentView.setCompoundDrawables(null, null, icon, null);
                    viewHolder.contentView.setCompoundDrawablePadding(SystemUtils.dpToPx(10.0F));
                    viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.contentView.setText(sb);
                    RelativeLayout relativeLayout = viewHolder.rootLayout;
                    // A tap anywhere on the row posts the same event as the text tail; bindView
                    // clears this listener on every rebind.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MemberBoolEvent(member, true));
                        }
                    });
                }

                // 勋章
                final String medalImgUrl = member.getMedalImg();
                // The medal does not depend on the styled line: any known member with a medal URL
                // gets one while medals are enabled, even when the content text was left empty.
                if (KuQunConfig.isMedalEnabled() && !TextUtils.isEmpty(medalImgUrl) && viewHolder.contentView.getContext()  != null) {
                    final ViewHolder captured = viewHolder;
                    // Each bind gets a fresh token. The callback compares it with
                    // captured.medalToken, so if the holder has since been rebound, which resets
                    // or replaces the token, the late bitmap is dropped.
                    final Object token = new Object();
                    captured.medalToken = token;
                    ImageLoader.with2(viewHolder.contentView.getContext()).buildRequest(medalImgUrl).setCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object obj) {
                            applyMedal((Bitmap) obj);
                        }

                        public void applyMedal(final Bitmap bitmap) {
                            if (bitmap != null && captured.medalToken == token) {
                                int rawWidth = bitmap.getWidth();
                                int rawHeight = bitmap.getHeight();
                                SystemUtils.dpToPx(30.0F);
                                int maxWidth = SystemUtils.dpToPx(21.0F);
                                Drawable bd = new BitmapDrawable(bitmap);
                                // The medal is scaled to 21dp tall while keeping the bitmap's
                                // aspect ratio. If 21dp is 63 pixels, a 60x30 bitmap is drawn 63 /
                                // 30 * 60 = 126 pixels wide.
                                bd.setBounds(0, 0, (int) ((float) maxWidth / rawHeight * rawWidth), maxWidth);
                                CharSequence oldContent = captured.contentView.getText();
                                if (oldContent instanceof SpannableString) {
                                    SpannableString oldSpan = (SpannableString)oldContent;
                                    int insertIndex = 0;
                                    ImageSpan[] spans = oldSpan.getSpans(0, oldSpan.length(),
                                            ImageSpan.class);
                                    // The medal goes right after the last ImageSpan in the text,
                                    // preceded by a space. With no image, it goes before the user
                                    // name, with a space, when the name does not start at offset
                                    // 0; otherwise it goes at offset 0.
                                    if (spans != null && spans.length > 0) {
                                        insertIndex = oldSpan.getSpanEnd(spans[spans.length - 1]);
                                    }
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(oldSpan);
                                    if (insertIndex > 0) {
                                        ssb.insert(insertIndex, " ");
                                        ++insertIndex;
                                    } else if (!TextUtils.isEmpty(ssb.toString())) {
                                        if (ssb.toString().contains(inUserName) && !TextUtils.isEmpty(inUserName)) {
                                            insertIndex = ssb.toString().indexOf(inUserName);
                                            if (insertIndex > 0) {
                                                ssb.insert(insertIndex, " ");
                                                ++insertIndex;
                                            }
                                        }
                                    }
                                    // The placeholder text is covered by a CenterImageSpan, so the
                                    // medal image replaces it on screen.
                                    ssb.insert(insertIndex, "[medelImg]");
                                    CenterImageSpan imageSpan = new CenterImageSpan(bd);
                                    ssb.setSpan(imageSpan, insertIndex, insertIndex + "[medelImg]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    captured.contentView.setText(ssb);
                                } else if (oldContent instanceof String) {
                                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                                    ssb.append("[medalImg]");
                                    CenterImageSpan imageSpan = new CenterImageSpan(bd);
                                    ssb.setSpan(imageSpan, 0, "[medalImg]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ssb.append((String)oldContent);
                                    captured.contentView.setText(ssb);
                                }
                                // A statistics event is sent each time a medal is actually
                                // applied; dropped or null bitmaps send nothing.
                                CachedStatisticsProvider.INSTANCE.onEvent(AppContext.getContext(),
                                        "ys_newroom_new_user_show");
                            }
                        }
                    });
                }
            }

        } else if (msgType == 2018) {
            String ValueParseJson = "";
            try {
                JSONObject jsonObject = new JSONObject(item.message);
                // Type 2018 is shown only when its groupid matches the current group and its
                // userid is the non-zero current user. Otherwise bindView returns, leaving the row
                // only reset.
                if (jsonObject.optInt("groupid") != GroupStatusManager.getInstance().getGroupId()){
                    return;
                }
                long userid = jsonObject.optLong("userid");
                if (userid == 0L || userid != UserInfoHelper.getUserId()){
                    return;
                }
                ValueParseJson = jsonObject.optString(
                        "content");

            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
            // If the JSON is invalid, ValueParseJson stays empty and only the details link is
            // shown. After a network check, the link opens the team main page with an empty
            // Bundle.
            SpannableStringBuilder builder = appendClickableText(ValueParseJson, "查看详情 >", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        return;
                    }
                    KuqunNavigationUtils.openTeamMain(fragment, new Bundle());
                }
            }, true, Color.parseColor("#f5fa50"));
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            viewHolder.contentView.setText(builder);

        }else if (msgType == 2147483640){//用户首次进房成功并添加亲密度
            String message;
            int addIntimacy;
            try {
                JSONObject jsonObject=new JSONObject(item.message);
                // addIntimacy falls back to 0 both for a missing key and for invalid JSON. A value
                // of 5 yields "+5亲密度" in the formatted text.
                addIntimacy = jsonObject.optInt("addIntimacy", 0);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
                addIntimacy = 0;
            }
            message = String.format("【鱼团】今日首次进房成功+%d亲密度。", addIntimacy);
            SpannableStringBuilder builder = appendClickableText(message, "查看详情 >", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        return;
                    }
                    KuqunNavigationUtils.openTeamMain(fragment, new Bundle());
                }
            }, true, Color.parseColor("#f5fa50"));
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            viewHolder.contentView.setText(builder);
        }else if (msgType==2016){
            try {
                JSONObject jsonObject = new JSONObject(item.message);
                String content = jsonObject.optString("content");
                final int groupId = jsonObject.optInt("groupid");


                int show = jsonObject.optInt("show");
                // show 1 adds the real-name link, with a trailing space; any other value shows the
                // content as plain text. An invalid JSON string sets nothing.
                if (show==1){
                    SpannableStringBuilder builder = appendClickableTextWithSpace(content, "去实名认证 >", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                                return;
                            }
                            // In the callback, the manager page for the message's groupid opens
                            // only when the first flag is false and the second is true. When the
                            // first flag is true, a toast is shown. When both are false, nothing
                            // happens.
                            RealNameCheckHelper.INSTANCE.checkAdult(2, new Function2<Boolean, Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean isFinish, Boolean isRealName) {
                                    if (!isFinish){
                                        if (isRealName){
                                            RealNameCheckHelper.INSTANCE.openKuqunManagerPage(groupId, 1);
                                        }
                                    }else {
                                        AppContext.showToast("你已实名认证");
                                    }
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    }, true, -656816);
                    viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                    viewHolder.contentView.setText(builder);
                }else {
                    viewHolder.contentView.setText(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (msgType==2019){

            try {
                JSONObject jsonObject = new JSONObject(item.message);
                JSONObject infoJsonObject = jsonObject.optJSONObject("info");
                String reason="";
                if (infoJsonObject!=null){
                    // Type 2019: notice_color is a hex string without the "#". An empty or
                    // unparsable value makes parseColor throw, and the text falls back to white.
                    // resetItemView restores white on the next bind, so this color does not leak
                    // to other rows.
                    String notice_color = infoJsonObject.optString("notice_color");
                    reason = infoJsonObject.optString("notice");

                    try {
                        viewHolder.contentView.setTextColor(Color.parseColor("#"+notice_color));
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.contentView.setTextColor(Color.WHITE);
                    }
                    viewHolder.contentView.setText(reason);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (msgType==2147483634){
            try {
                JSONObject jsonObject = new JSONObject(item.message);
                String content = jsonObject.optString("content");
                // Type 2147483634: the content is followed by a relation-progress link that posts
                // PrCountEntity(0) on EventBus.
                SpannableStringBuilder builder = appendClickableTextWithSpace(content, "查看关系进展 >", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new PrCountEntity(0));
                    }
                }, true, -656816);
                viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                viewHolder.contentView.setText(builder);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (msgType==2147483631){
            try {
                JSONObject jsonObject = new JSONObject(item.message);
                final String content = jsonObject.optString("content");
                // content is itself a JSON string and is decoded into a topic. A null topic clears
                // the text and ends bindView at once.
                final KuqunTopicDetailEntity topic = JsonUtils2.fromJson(content, KuqunTopicDetailEntity.class);
                if (topic == null) {
                    viewHolder.contentView.setText("");
                    return;
                }
                String noticeMsg = "";
                String desc = "";
                // The personal message is used when userInfo has a positive id and a non-empty
                // msg. Otherwise noticeMsg is used, and its link wording depends on type 2 and the
                // topic's state. Any other case leaves desc empty, which gives a zero-length link.
                if (topic.userInfo != null  && topic.userInfo.kugouId > 0 && !TextUtils.isEmpty(topic.userInfo.msg)) {
                    noticeMsg = topic.userInfo.msg;
                    desc = " 查看详情";
                } else {
                    noticeMsg = topic.noticeMsg;
                    if (topic.type == 2) {
                        if (topic.isTopicEnd()) {
                            desc = " 查看详情";
                        } else if (topic.isTopicIng()) {
                            desc = " 来发表你的看法";
                        }
                    }
                }
                SpannableStringBuilder ssb = appendClickableTextWithSpace(noticeMsg, desc, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens the topic detail only for type 2 topics with a non-empty
                        // topicId; the guards before that check return quietly.
                        if (fragment == null || fragment.getHostContext() == null) {
                            return;
                        }
                        if (KuqunUtils.isBlocked(fragment.getHostContext())) {
                            return;
                        }
                        if (topic != null && !TextUtils.isEmpty(topic.topicId)) {
                            if(topic.type == 2) {
                                TopicUtils.openTopicDetail(topic.topicId);
                            }
                        }
                    }
                }, true, -18131);
                viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
                viewHolder.contentView.setText(ssb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(msgType == 2147483629) {
            // Type 2147483629: the raw message text is followed by the " 我也要点歌" link. After a
            // network check, the tap posts a new ChorusSwitchHelper instance on EventBus.
            SpannableStringBuilder ssb = appendClickableText(item.message, " 我也要点歌", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                        return;
                    }
                    EventBus.getDefault().post(new ChorusSwitchHelper());
                }
            }, true, -402521);
            viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentView.setHighlightColor(Color.TRANSPARENT);
            viewHolder.contentView.setText(ssb);
        }


    }

    /**
     * Appends a tappable heart-user image only when the item's sender is a heartbeat gift user and
     * also an active member. Otherwise ssb is left untouched. The image covers the text " 心动用户"
     * and is followed by a plain space. Its click casts the fragment to KuQunChatFragment, so
     * callers must invoke it only inside that check.
     */
    private void appendHeartUserTag(SpannableStringBuilder ssb, KuqunMsgEntityForUI item) {
        if (ssb!=null&&item!=null){
            long userId = item.getUserid();
            if (HeartbeatGiftUserKt.isHeartbeatGiftUser(item)&&KuQunGroupMembersManager.getInstance().isActiveMember(userId)){
                final KuQunMember member = KuQunMemberHelper.getMember(userId);
                int start = ssb.length();
                Drawable heartUserDrawable = this.fragment.getResources().getDrawable(
                        KuqunResources.DrawableRes.kuqun_heart_user_tag);
                // The drawable is scaled to iconSize tall while keeping its aspect ratio. With a
                // 60x20 intrinsic size and an iconSize of 42 pixels, it is 126 pixels wide. A top
                // bound of -3 lifts it above the baseline.
                heartUserDrawable.setBounds(0, -3, (int)(
                        ((float) iconSize / (float)heartUserDrawable.getIntrinsicHeight())
                                * (float)heartUserDrawable.getIntrinsicWidth()), iconSize);
                ImageSpan imageSpan = new ImageSpan(heartUserDrawable);
                ssb.append(" 心动用户");
                ssb.setSpan(imageSpan, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The click span shares the image's range, so tapping the icon opens the member
                // card for the sender looked up at bind time.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        KuqunUtils.showMemberCard(fragment, member,
                                false, ((KuQunChatFragment) fragment));
                    }
                };
                ssb.setSpan(clickSpan, start, ssb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The trailing space, appended after the spans are set, stays outside both spans
                // because their ends are exclusive.
                ssb.append(" ");
            }
        }
    }

    /**
     * Undoes per-type styling so each bind starts from the same base: no compound drawables, a
     * hidden extra layout, white multiline text without ellipsis, and no horizontal placement
     * rules. A null holder is ignored.
     */
    private void resetItemView(ViewHolder holder) {
        if (holder == null)
            return;
        holder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.extraLayout.setVisibility(View.GONE);
        holder.contentView.setTextColor(Color.WHITE);
        holder.contentView.setSingleLine(false);
        holder.contentView.setEllipsize(null);
        // Passing 0 to addRule removes that rule. This is done only when the content's params are
        // RelativeLayout params.
        ViewGroup.LayoutParams lp = holder.contentView.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lp;
            rp.addRule(RelativeLayout.LEFT_OF, 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }
    }

    /**
     * Looks the member up by id at press time rather than at bind time, and passes the result to
     * the secondary action. It returns true to consume the long press.
     */
    static class UserLongClickListener implements View.OnLongClickListener {
        private final long userId;
        private final MemberOpDialogHelper.MemberActionCallback listener;

        public UserLongClickListener(long userId, MemberOpDialogHelper.MemberActionCallback listener) {
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onSecondaryAction(KuQunMemberHelper.getMember(userId));
            }
            return true;
        }
    }


    /**
     * Like the long-click listener, it resolves the member only when tapped. It serves both as a
     * view click listener and inside ClickSpan.
     */
    public static class UserClickListener implements View.OnClickListener {

        private final long userId;
        private final MemberOpDialogHelper.MemberActionCallback listener;

        public UserClickListener(long userId, MemberOpDialogHelper.MemberActionCallback listener) {
            this.userId = userId;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPrimaryAction(KuQunMemberHelper.getMember(userId));
            }
        }
    }


    /**
     * A link span that routes a tap to clickListener and LinkSpan's onLinkClicked callback to
     * longClickListener. Either listener may be null, in which case that gesture does nothing.
     */
    public static class ClickSpan extends LinkSpan {
        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;
        private boolean colorEnabled = false;
        private int color;

        /**
         * This form has no long-click listener and always applies its color.
         */
        ClickSpan(View.OnClickListener clickListener, int color) {
            this.clickListener = clickListener;
            this.colorEnabled = true;
            this.color = color;
        }

        ClickSpan(View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                  boolean colorEnabled, int color) {
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            this.colorEnabled = colorEnabled;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void onLinkClicked(View widget) {
            if (longClickListener != null) {
                longClickListener.onLongClick(widget);
            }
        }

        /**
         * The parent draws first; then the color is replaced only when colorEnabled is true, and
         * the background and underline are always cleared, so links look like plain colored text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds != null) {
                if (colorEnabled)
                    ds.setColor(color);
                ds.bgColor = 0;
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * Holds the views found once per item view. medalToken lets an async medal callback tell
     * whether the holder still shows the item it was started for.
     */
    private static class ViewHolder extends MsgHolder {
        TextView timeView;
        RelativeLayout rootLayout;
        TextView contentView;
        ImageView iconView;
        LinearLayout extraLayout;
        /**
         * Identity object of the latest medal request; it is null when no request is pending for
         * the current item.
         */
        Object medalToken;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_msg_time);
            rootLayout = (RelativeLayout) itemView.findViewById(KuqunResources.IdRes.kuqun_msg_root);
            contentView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_msg_content);
            iconView = (ImageView) itemView.findViewById(KuqunResources.IdRes.kuqun_msg_icon);
            extraLayout = (LinearLayout) itemView.findViewById(KuqunResources.IdRes.kuqun_msg_extra);
        }
    }
}
