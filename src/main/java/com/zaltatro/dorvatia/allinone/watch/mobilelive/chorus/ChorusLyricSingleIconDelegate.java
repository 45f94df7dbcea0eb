package com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.framework.lyric.SingleRowLyricView;

import java.util.List;

/**
 * 单行歌词控件，小图标逻辑
 */
public class ChorusLyricSingleIconDelegate extends ResettableMediaDelegate
{
    private final String defaultText = "";

    private SingleRowLyricView lyricView;
    private FrameLayout container;
    private ImageView singerLogo;
    /* 合唱段落信息*/
    private LyricChorusPartInfo partInfo;
    private ChorusPartChangeListener listener;

    private boolean adjustMargin = true;

    public interface ChorusPartChangeListener{
        void onPartLoaded(LyricChorusPartInfo info);
    }

    public ChorusLyricSingleIconDelegate(Activity activity,boolean adjustMargin,LiveRoomHost host) {
        super(activity,host);
        this.adjustMargin = adjustMargin;
    }

    @Override
    protected boolean needsEventBus() {
        return false;
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        bindViews();
    }
    public void setListener(ChorusPartChangeListener listener){
        this.listener = listener;
    }
    private void bindViews()
    {
        if(view == null)
            return;

        lyricView = view.findViewById(AppResources.IdRes.chorus_lyric_view);
        container = view.findViewById(AppResources.IdRes.chorus_singer_container);
        singerLogo = view.findViewById(AppResources.IdRes.chorus_singer_logo);
    }

    /**
     * @desc 检查合唱状态来判断是否重置
     */
    public void refreshChorusLyric(boolean resetData,String songHash) {

        if(!ChorusHelper.isChorusAvailable() || LiveRoomInOneStaticCache.getChorusInfo() == null || !LiveRoomInOneStaticCache.isChorusEnabled())
        {
            partInfo = null;//没有合唱信息，就把这个引用重置掉
            /* 恢复歌词状态*/
            resetLyricIcon();
            return;
        }
        if(partInfo != null && partInfo.krcId.equals(LiveRoomInOneStaticCache.getChorusInfo().getKrcId()))
            return;
        if(resetData){
            loadChorusLyricData("",songHash);
        }
    }
    /**
     * @desc 时间变化更新歌词
     */
    public void updateLyricByTime(long timePassed)
    {
        if(partInfo == null){//没有分段信息，那么也不可能出现合唱歌词，重置为自由歌词也就是不显示
            resetLyricIcon();
            return;
        }

        List<LyricChorusPartInfo.Tags> tags = partInfo.tags;
        if(tags == null || tags.isEmpty()){
            resetLyricIcon();
            return;
        }
        ChorusInfoEntity entity = LiveRoomInOneStaticCache.getChorusInfo();
        if(entity == null || !LiveRoomInOneStaticCache.isChorusEnabled()){
            resetLyricIcon();
            return;
        }
        for(LyricChorusPartInfo.Tags tag :tags){
            if(timePassed >= tag.start && timePassed < tag.end){
                int lyricStyle = tag.getTag0();
                switch (lyricStyle) {
                    case 1:
                        showSingerLogo(entity,2);
                        break;
                    case 2:
                        showSingerLogo(entity,1);
                        break;
                    default://默认
                        resetLyricIcon();
                        break;
                }
                break;
            }
        }

        if(lyricView != null && lyricView.getLyricConfig() != null)
        {
            /* 设置显示模式*/
            lyricView.getLyricConfig().setLyricType(2);
        }
    }
    //显示头像
    private void showSingerLogo(ChorusInfoEntity entity,int singerIndex){
        if(lyricView == null || container == null || entity == null)
            return;

        int bgColor;
        String url;

        if(singerIndex == 2){
            bgColor = ColorUtils2.parseColorOrDefault(defaultText, Color.BLUE);

            int icon = AppResources.DrawableRes.chorus_singer_icon_2;
            url = entity.getFirstSingKugouId() == LiveRoomInOneStaticCache.getKugouId2()? entity.getStarLogo() : entity.getUserLogo();
        }else{
            bgColor = ColorUtils2.parseColorOrDefault(defaultText, Color.BLUE);

            int icon = AppResources.DrawableRes.chorus_singer_icon_1;
            url = entity.getSecondSingKugouId() == LiveRoomInOneStaticCache.getKugouId2()? entity.getStarLogo() : entity.getUserLogo();
        }
        String imgUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullImageUrl(getContext2(), url), "");

        ImageLoader.with2(getContext2())
                .buildRequest(imgUrl)
                .build()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .border(DisplayUtils.dp2px(getContext2(), 2.0f),  bgColor)
                .into(singerLogo);


        container.setVisibility(View.VISIBLE);// 进度颜色
        lyricView.setProgressColor(bgColor);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lyricView.getLayoutParams();
        if(params.leftMargin != container.getWidth() && adjustMargin)
        {
            params.leftMargin = container.getWidth();
            lyricView.setLayoutParams(params);
        }
    }
    //重置到自由歌词模式
    private void resetLyricIcon(){
        if(lyricView == null || container == null)
            return;

        container.setVisibility(View.GONE);
        lyricView.setProgressWidth(1f);// 进度宽度
        lyricView.setProgressColor(activity.getResources().getColor(AppResources.ColorIds.lyric_default_color));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lyricView.getLayoutParams();
        if(params.leftMargin != 0 && adjustMargin)
        {
            params.leftMargin = 0;
            lyricView.setLayoutParams(params);
        }
    }
    /**
     * @desc  加载合唱歌词数据
     */
    public void loadChorusLyricData(String krcId,String songHash){
        AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:star1");
        if(!ChorusHelper.isChorusAvailable())
            return;
        ChorusInfoEntity entity = LiveRoomInOneStaticCache.getChorusInfo();
        AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:star2");
        if(entity == null || !LiveRoomInOneStaticCache.isChorusEnabled()|| TextUtils.isEmpty(songHash) || !songHash.equalsIgnoreCase(entity.getSongHash()))
            return;
        AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:star3");
        if(!TextUtils.isEmpty(krcId) && !krcId.equalsIgnoreCase(entity.getKrcId()))
            return;
        AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:star4");
        ChorusRequestApi.requestKrcSegmentInfo(getContext2(), entity.getKrcId(), new ResponseCallback<LyricChorusPartInfo>() {
            @Override
            public void onSuccess(LyricChorusPartInfo ret) {
                onPartLoaded(ret);
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:failed");
                if(isActivityUnavailable())
                    return;

                if(listener != null){
                    listener.onPartLoaded(null);
                }

            }

            @Override
            public void onNetworkError() {

                if(isActivityUnavailable())
                    return;

                if(listener != null){
                    listener.onPartLoaded(null);
                }

            }

            public void onPartLoaded(LyricChorusPartInfo info){
                if(isActivityUnavailable())
                    return;

                AppLog.debug("ChorusLyricSingleIconDelegate","doCheckChorusAndResetLyricData:" + info);
                info.krcId = krcId;
                partInfo = info;

                if(listener != null){
                    listener.onPartLoaded(info);
                }
            }
        });
    }
}
