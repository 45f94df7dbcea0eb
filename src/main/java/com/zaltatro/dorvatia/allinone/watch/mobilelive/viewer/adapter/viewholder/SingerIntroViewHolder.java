package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.IconSpan;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.SingerIntroMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.GoldenAnchorProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MessageWidthHelper;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class SingerIntroViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    public ImageView avatar;
    public ImageView songBadge;
    public ImageView songIcon;
    public TextView introText;
    public TextView repertoireText;
    public TextView welcomeText;
    public RelativeLayout root;
    private TextView levelText;
    private ImageView defaultBadge;
    private ImageView levelIcon;
    SingerIntroMsg introMsg;

    public static SingerIntroViewHolder create(ViewGroup parent, ViewerMessageAdapter.ToggleListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutRes.singer_intro_item, parent, false);

        if (isVivoDevice()) {
            itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return new SingerIntroViewHolder(itemView, listener);
    }

    private static boolean isVivoDevice() {
        // 6.0的vivo
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            String deviceName = DeviceUtils.getDeviceName();
            return (Build.MANUFACTURER != null && Build.MANUFACTURER.trim().contains("vivo"))
                    || (deviceName != null && deviceName.trim().contains("vivo"));
        }
        return false;
    }

    private SingerIntroViewHolder(View view, ViewerMessageAdapter.ToggleListener listener) {
        super(view);
        root = (RelativeLayout) view.findViewById(ResourceIds.IdRes.singer_intro_root);
        avatar = (ImageView) view.findViewById(ResourceIds.IdRes.singer_intro_avatar);
        songIcon = (ImageView) view.findViewById(ResourceIds.IdRes.singer_intro_song_icon);
        levelText = (TextView) view.findViewById(ResourceIds.IdRes.singer_level_text);
        defaultBadge = (ImageView) view.findViewById(ResourceIds.IdRes.singer_default_badge);
        levelIcon = (ImageView) view.findViewById(ResourceIds.IdRes.singer_level_icon);
        songBadge = (ImageView) view.findViewById(ResourceIds.IdRes.singer_intro_song_badge);
        introText = (TextView) view.findViewById(ResourceIds.IdRes.singer_intro_text);
        repertoireText = (TextView) view.findViewById(ResourceIds.IdRes.singer_intro_repertoire);
        welcomeText = (TextView) view.findViewById(ResourceIds.IdRes.singer_intro_welcome);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (listener != null && introMsg != null) {
                    listener.onToggle(introMsg.isSinger);
                }
            }
        });
        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (listener != null && introMsg != null) {
                    listener.onToggle(introMsg.isSinger);
                }
            }
        });
        repertoireText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                StatisticsEvents.onEvent(view.getContext(), FAStatisticsKey.fx3_liveroom_singer_represong_click.getKey());
                DorvatiaRouter.showUserInfoWithFlags(view.getContext(), LiveRoomInOneStaticCache.getUserId(), 0, false, true);
                StatisticsEvents.onEvent(view.getContext(), FAStatisticsKey.fx_4970_room_chat_singernote_representsong_personalpage_entry.getKey());
            }
        });
        songBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                StatisticsEvents.onEvent(view.getContext(), FAStatisticsKey.fx3_liveroom_singer_represong_click.getKey());
                DorvatiaRouter.showUserInfoWithFlags(view.getContext(), LiveRoomInOneStaticCache.getUserId(), 0, false, true);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (listener != null && introMsg != null) {
                    listener.onToggle(introMsg.isSinger);
                }
            }
        });
    }

    public void bind(SingerIntroMsg msg) {
        if (msg == null) {
            return;
        }
        introMsg = msg;
        int intDimension = DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dp2px(itemView.getContext(), 95.0f);
        int miniDimension = DisplayUtils.dp2px(itemView.getContext(), 300.0f);
        if (MessageWidthHelper.isWidthLimited()) {
            miniDimension = DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dp2px(itemView.getContext(), 10 + MessageWidthHelper.getReservedWidth());
        }
        intDimension = intDimension > miniDimension ? miniDimension : intDimension;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        params.width = intDimension > miniDimension ? miniDimension : intDimension;
        introText.setTextColor(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text));

        if (msg.isSinger) {  //  主播
            if (LiveRoomInOneStaticCache.getRadioStationInfo() == null || TextUtils.isEmpty(msg.mSingerName)) {
                welcomeText.setVisibility(View.GONE);
                params.height = DisplayUtils.dp2px(root.getContext(), 86.0f);
            } else {
                welcomeText.setVisibility(View.VISIBLE);
                welcomeText.setText(String.format("欢迎来到%s24小时电台，一起聊天吧~", msg.mSingerName));
                params.height = DisplayUtils.dp2px(root.getContext(), 116.0f);
            }
            root.setLayoutParams(params);

            RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            aParams.height = DisplayUtils.dp2px(itemView.getContext(), 78.0f);
            aParams.width = DisplayUtils.dp2px(itemView.getContext(), 50.0f);
            avatar.setLayoutParams(aParams);
            String url = "";
            if (!TextUtils.isEmpty(msg.sizable_avatar)) {
                url = msg.sizable_avatar;
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("{size}", "480");
            }
            ImageLoader.with2(itemView.getContext()).buildRequest(url).resize(-1, -1).into(avatar);
            TextPaint textp = introText.getPaint();
            final float textWeight = textp.measureText("");
            String text = msg.intro;
            int lineCount = 0;
            int innerText = (intDimension - DisplayUtils.dp2px(itemView.getContext(), 60.0f)) / (int) textWeight;
            if (TextUtils.isEmpty(msg.repreSong)) {
                songIcon.setImageResource(ResourceIds.DrawableRes.singer_intro_song_icon);
                repertoireText.setVisibility(View.GONE);
                songBadge.setVisibility(View.GONE);
                introText.setLines(4);
                lineCount = innerText * 3;
            } else {
                introText.setLines(3);
                String sse = "" + msg.repreSong + "";
                repertoireText.setText(sse);
                applyTextStyle(repertoireText);
                lineCount = innerText * 2;
                repertoireText.setVisibility(View.VISIBLE);
                songBadge.setVisibility(View.VISIBLE);
                songIcon.setImageResource(ResourceIds.DrawableRes.singer_intro_song_icon);
            }
            int maxLength = lineCount + 3;
            text = (text.length() > maxLength ? text.substring(0, maxLength) : text) + "...";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            SpannableStringBuilder illustrate = new SpannableStringBuilder("");
            illustrate.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text)), 0, illustrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(illustrate);
            ssb.append("  ");
            IconSpan iconSpan = new IconSpan(itemView.getContext(), ResourceIds.DrawableRes.intro_more_icon);
            ssb.setSpan(iconSpan, ssb.length() - 2, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addLeadingIcon(ssb);

            introText.setText(ssb);
            applyTextStyle(introText);
            SingerExtEntity singerExt = msg.singerExt;
            if (singerExt == null || !singerExt.isSinger()) {
                levelText.setVisibility(View.GONE);
                levelIcon.setVisibility(View.GONE);
                defaultBadge.setVisibility(View.VISIBLE);
            } else {
                if (SingerAuthHelper.isLevelVisible(singerExt.getLevel())) {
                    defaultBadge.setVisibility(View.GONE);
                    levelText.setVisibility(View.VISIBLE);
                    levelIcon.setVisibility(View.VISIBLE);
                    int singerLevel = singerExt.getLevel();
                    if (singerLevel < 0) {
                        singerLevel = 0;
                    } else if (singerLevel > 10) {
                        singerLevel = 10;
                    }
                    levelText.setText(itemView.getContext().getString(ResourceIds.StringIds.singer_level_format, singerLevel));
                } else {
                    levelText.setVisibility(View.GONE);
                    levelIcon.setVisibility(View.GONE);
                    defaultBadge.setVisibility(View.VISIBLE);
                }

            }
        } else { ///观众
            repertoireText.setVisibility(View.GONE);
            songBadge.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
            defaultBadge.setVisibility(View.GONE);
            welcomeText.setVisibility(View.GONE);
            introText.setLines(3);

            RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            aParams.height = DisplayUtils.dp2px(itemView.getContext(), 54.0f);
            aParams.width = DisplayUtils.dp2px(itemView.getContext(), 50.0f);
            avatar.setLayoutParams(aParams);
            String url = "";
            if (!TextUtils.isEmpty(msg.sizable_avatar)) {
                url = msg.sizable_avatar;
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("{size}", "480");
            }
            TextPaint textp = introText.getPaint();
            final float textWeight = textp.measureText("");
            String text = msg.intro;
            int innerText = (intDimension - DisplayUtils.dp2px(itemView.getContext(), 60.0f)) / (int) textWeight;
            int lineCount = innerText * 2 + 3;
            text = (text.length() > lineCount ? text.substring(0, lineCount) : text) + "...";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            SpannableStringBuilder illustrate = new SpannableStringBuilder("");
            int linearDrawable;
            if (NightModeManager.getInstance().isNightMode()) {
                ImageLoader.with2(itemView.getContext()).buildRequest(url).placeholder(ResourceIds.DrawableRes.avatar_default_night).resize(-1, -1).into(avatar);
                illustrate.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text_night)), 0, illustrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                introText.setTextColor(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text_night));
                linearDrawable = ResourceIds.DrawableRes.intro_more_icon;
                introText.setShadowLayer(1f, 0f, 1f, itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_shadow_night));
                songIcon.setImageResource(ResourceIds.DrawableRes.singer_intro_song_icon_night);
            } else {
                ImageLoader.with2(itemView.getContext()).buildRequest(url).placeholder(ResourceIds.DrawableRes.avatar_default).resize(-1, -1).into(avatar);
                illustrate.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text_light)), 0, illustrate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                introText.setTextColor(itemView.getContext().getResources().getColor(ResourceIds.ColorIds.singer_intro_text_light));
                introText.setShadowLayer(0f, 0f, 0f, 0);
                linearDrawable = ResourceIds.DrawableRes.intro_more_icon_light;
                songIcon.setImageResource(ResourceIds.DrawableRes.singer_intro_song_icon_light);
            }

            ssb.append(illustrate);
            ssb.append("  ");
            IconSpan iconSpan = new IconSpan(itemView.getContext(), linearDrawable);
            ssb.setSpan(iconSpan, ssb.length() - 2, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addLeadingIcon(ssb);
            introText.setText(ssb);
            applyTextStyle(introText);
            introText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    params.height = DisplayUtils.dp2px(root.getContext(), 62.0f);
                    root.setLayoutParams(params);
                    introText.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }


    }

    private void applyTextStyle(final TextView textView) {
        TextStyleHelper.applyTextStyle(!NightModeManager.getInstance().isNightMode(), textView);
    }

    private void addLeadingIcon(SpannableStringBuilder spannableStringBuilder) {
        boolean mIsGoldie = GoldenAnchorProtocol.INSTANCE.isGoldStar(LiveRoomInOneStaticCache.getKugouId2());
        if (!mIsGoldie) {
            return;
        }
        spannableStringBuilder.insert(0, "   ");
        IconSpan iconSpan2 = new IconSpan(itemView.getContext(), ResourceIds.DrawableRes.gold_star_icon);
        spannableStringBuilder.setSpan(iconSpan2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

}
