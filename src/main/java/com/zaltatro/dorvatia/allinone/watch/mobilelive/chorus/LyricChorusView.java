package com.zaltatro.dorvatia.allinone.watch.mobilelive.chorus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.LyricChorusPartInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.framework.lyric.StarLyricView;

import java.util.List;

/**
 * 移动端合唱
 */
public class LyricChorusView extends ResettableMediaDelegate {
    // 歌词
    private StarLyricView lyricView;
    //歌曲合唱所在的部分
    private View partContainer;
    // 两个大头像
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    //两个小头像
    private ImageView firstAvatarSmall;
    private ImageView secondAvatarSmall;

    private LyricChorusPartInfo partInfo;

    private boolean compact;

    private ChorusPartListener listener;

    private final String defaultText = "";

    //两个key的值
    private final int urlTagKey = AppResources.IdRes.chorus_avatar_url_tag;
    private final int indexTagKey = AppResources.IdRes.chorus_avatar_index_tag;

    private int lastPartIndex = -1;        // 当前合唱部分

    public LyricChorusView(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    public interface ChorusPartListener {
        void onPartLoaded(LyricChorusPartInfo partInfo);
    }

    @Override
    protected boolean needsEventBus() {
        return false;
    }

    @Override
    public void attachView(View rootView) {
        super.attachView(rootView);
        findViews();
    }

    public void setListener(ChorusPartListener listener) {
        this.listener = listener;
    }

    private void findViews() {
        if (view != null) {
            lyricView = view.findViewById(AppResources.IdRes.chorus_lyric_view);
            partContainer = view.findViewById(AppResources.IdRes.chorus_part_container);
            firstAvatar = view.findViewById(AppResources.IdRes.chorus_first_avatar);
            secondAvatar = view.findViewById(AppResources.IdRes.chorus_second_avatar);
            firstAvatarSmall = view.findViewById(AppResources.IdRes.chorus_first_avatar_small);
            secondAvatarSmall = view.findViewById(AppResources.IdRes.chorus_second_avatar_small);
        }
    }

    public void setCompactMode(boolean compact) {
        this.compact = compact;
        if (partContainer != null) {
            if (compact) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) partContainer.getLayoutParams();
                p.width = DisplayUtils.dp2px(activity, 19.0f);
                p.topMargin = DisplayUtils.dp2px(activity, 3.0f);
                p.bottomMargin = DisplayUtils.dp2px(activity, 6.0f);
                partContainer.setLayoutParams(p);

                resizeImage(firstAvatar, 19, 19);
                resizeImage(secondAvatar, 19, 19);
                resizeImage(firstAvatarSmall, 16, 16);
                resizeImage(secondAvatarSmall, 16, 16);
            } else {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) partContainer.getLayoutParams();
                p.width = DisplayUtils.dp2px(activity, 16.0f);
                p.topMargin = DisplayUtils.dp2px(activity, 6.0f);
                p.bottomMargin = DisplayUtils.dp2px(activity, 3.0f);
                partContainer.setLayoutParams(p);

                //16dp集合
                resizeImage(firstAvatar, 16, 16);
                resizeImage(secondAvatar, 16, 16);
                resizeImage(firstAvatarSmall, 13, 13);
                resizeImage(secondAvatarSmall, 13, 13);
            }
            refreshAvatar(firstAvatar, false);
            refreshAvatar(secondAvatar, false);
            refreshAvatar(firstAvatarSmall, false);
            refreshAvatar(secondAvatarSmall, false);
        }
    }

    private void resizeImage(ImageView image, int width, int height) {
        if (image != null) {
            try {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
                p.width = DisplayUtils.dp2px(activity, width);
                p.height = DisplayUtils.dp2px(activity, height);
                image.setLayoutParams(p);
            } catch (Exception e) {
            }
        }
    }
    //开始唱歌的时候，显示另一方
    private void showActiveAvatar(long lyricTime, boolean firstInChorus, int lastPartIndex) {
        LyricChorusPartInfo partInfo = this.partInfo;
        setViewVisibility(firstAvatarSmall, View.INVISIBLE);
        setViewVisibility(secondAvatarSmall, View.INVISIBLE);
        if (partInfo == null) {
            return;
        }
        if (lyricTime <= 0) {
            return;
        }
        if (lastPartIndex < 0) {
            return;
        }
        final List<LyricChorusPartInfo.Tags> tagsList = partInfo.tags;
        if (tagsList == null || tagsList.isEmpty()) {
            return;
        }
        ChorusInfoEntity chorusInfo = LiveRoomInOneStaticCache.getChorusInfo();
        if (chorusInfo == null || !LiveRoomInOneStaticCache.isChorusActive()) {
            return;
        }
        int tag = 0;
        for (LyricChorusPartInfo.Tags tags : tagsList) {
            if (tags == null) {
                continue;
            }
            if (lyricTime >= tags.start && lyricTime < tags.end) {
                tag = tags.getTag0();
                break;
            }
        }
        if (tag == 1) {
            //第一部分
            if (lastPartIndex == 2) {
                //正在第一部分，头像也是第一部分的头像
                return;
            }
            String logoUrl = chorusInfo.getUserLogo();
            if (chorusInfo.getFirstSingKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
                logoUrl = chorusInfo.getStarLogo();
            }
            if (firstInChorus) {
                loadAvatar(firstAvatarSmall, logoUrl, 2, false);
            } else {
                loadAvatar(secondAvatarSmall, logoUrl, 2, false);
            }
        } else if (tag == 2) {
            //第二部分
            if (lastPartIndex == 1) {
                return;
            }
            String logoUrl = chorusInfo.getUserLogo();
            if (chorusInfo.getSecondSingKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
                logoUrl = chorusInfo.getStarLogo();
            }
            if (firstInChorus) {
                loadAvatar(firstAvatarSmall, logoUrl, 1, false);
            } else {
                loadAvatar(secondAvatarSmall, logoUrl, 1, false);
            }
        }
    }

    /**
     * 更新合唱部分
     *
     * @param lyricTime      当前歌词播放进度
     * @param firstInChorus  为 true 时使用第一个头像位置
     * @param startStartTime 用于显示另一部分的小头像
     * @return 是否合唱part有切换
     */
    public boolean updateChorusPart(long lyricTime, boolean firstInChorus, long startStartTime) {
        LyricChorusPartInfo partInfo = this.partInfo;
        boolean switched = false;
        if (partInfo == null) {
            //合唱信息为空则全部隐藏
            hideChorusViews();
            return false;
        }
        List<LyricChorusPartInfo.Tags> tagsList = partInfo.tags;
        if (tagsList == null || tagsList.isEmpty()) {
            //没有合唱标签，则不显示合唱view
            hideChorusViews();
            return false;
        }
        ChorusInfoEntity chorusInfo = LiveRoomInOneStaticCache.getChorusInfo();
        if (chorusInfo == null || !LiveRoomInOneStaticCache.isChorusActive()) {
            hideChorusViews();
            return false;
        }
        setViewVisibility(firstAvatar, View.INVISIBLE);
        setViewVisibility(secondAvatar, View.INVISIBLE);
        int tag = 0;
        boolean matched = false;
        for (LyricChorusPartInfo.Tags tags : tagsList) {
            if (tags == null) {
                continue;
            }
            if (lyricTime >= tags.start && lyricTime < tags.end) {
                tag = tags.getTag0();
                matched = true;
                break;
            }
        }
        if (tag == 1) {
            // 第一部分
            if (lastPartIndex != 2) {
                lastPartIndex = 2;
                switched = true;
            }
            String logoUrl = chorusInfo.getUserLogo();
            if (chorusInfo.getFirstSingKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
                logoUrl = chorusInfo.getStarLogo();
            }
            if (firstInChorus) {
                setViewVisibility(partContainer, View.VISIBLE);
                loadAvatar(firstAvatar, logoUrl, 2, true);
            } else {
                setViewVisibility(partContainer, View.VISIBLE);
                loadAvatar(secondAvatar, logoUrl, 2, true);
            }
        } else if (tag == 2) {
            // 第二部分
            if (lastPartIndex != 1) {
                lastPartIndex = 1;
                switched = true;
            }
            String logoUrl = chorusInfo.getUserLogo();
            if (chorusInfo.getSecondSingKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
                logoUrl = chorusInfo.getStarLogo();
            }
            if (firstInChorus) {
                setViewVisibility(partContainer, View.VISIBLE);
                loadAvatar(firstAvatar, logoUrl, 1, true);
            } else {
                setViewVisibility(partContainer, View.VISIBLE);
                loadAvatar(secondAvatar, logoUrl, 1, true);

            }
        } else if (matched) {
            // 未命中任何标签时不隐藏
            hideChorusViews();
        }
        //一部分在唱的时候，显示另一部分的小头像
        showActiveAvatar(startStartTime, !firstInChorus, lastPartIndex);
        return switched;
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void refreshAvatar(ImageView imageView, boolean fromUser) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE &&
                imageView.getTag(urlTagKey) instanceof String &&
                imageView.getTag(indexTagKey) instanceof Integer) {
            try {
                String url = (String) imageView.getTag(urlTagKey);
                int index = (Integer) imageView.getTag(indexTagKey);
                loadAvatar(imageView, url, index, fromUser);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception ignored) {
            }
        }
    }

    private void loadAvatar(ImageView imageView, String url, int index, boolean fromUser) {
        if (lyricView == null || partContainer == null) {
            return;
        }
        int defId = 0;
        int color = 0;
        if (index == 1) {
            color = ColorUtils2.parseColorOrDefault(defaultText, 0xff0000ff);
            defId = compact ? AppResources.DrawableRes.chorus_part1_bg_compact : AppResources.DrawableRes.chorus_part1_bg;
        } else {
            // 蓝色
            color = ColorUtils2.parseColorOrDefault(defaultText, 0xff0000ff);
            defId = compact ? AppResources.DrawableRes.chorus_part2_bg_compact : AppResources.DrawableRes.chorus_part2_bg;
        }

        String fullUrl = ImageUrlHelper.formatUrl(ImageUrlUtils.getFullUrl(getContext2(), url), "");
        ImageLoader.with2(getContext2())
                .buildRequest(fullUrl)
                .asCircle()
                .placeholder(AppResources.DrawableRes.chorus_avatar_default)
                .border(DisplayUtils.dp2px(getContext2(), 2), color)
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
        if (fromUser) {
            lyricView.setHighlightColor(color);
        }
        imageView.setTag(urlTagKey, url);
        imageView.setTag(indexTagKey, index);
    }

    private void hideChorusViews() {
        if (lyricView != null && partContainer != null) {
            partContainer.setVisibility(View.GONE);
            lyricView.setTextScale(1.0f);
            lyricView.setHighlightColor(activity.getResources().getColor(AppResources.ColorIds.chorus_lyric_default));
            setViewVisibility(firstAvatar, View.INVISIBLE);
            setViewVisibility(secondAvatar, View.INVISIBLE);
            setViewVisibility(firstAvatarSmall, View.INVISIBLE);
            setViewVisibility(secondAvatarSmall, View.INVISIBLE);
        }
    }

    /**
     * 下载歌词合唱信息
     */
    public void loadChorusInfo(final String krcId) {
        lastPartIndex = -1;
        if (ChorusHelper.isChorusAvailable() && !TextUtils.isEmpty(krcId)) {
            ChorusRequestApi.requestKrcSegmentInfo(getContext2(), krcId, new ResponseCallback<LyricChorusPartInfo>() {
                @Override
                public void onSuccess(LyricChorusPartInfo partInfo) {
                    if (isActivityUnavailable()) return;
                    partInfo.krcId = krcId;
                    LyricChorusView.this.partInfo = partInfo;
                    if (LyricChorusView.this.listener != null) {
                        LyricChorusView.this.listener.onPartLoaded(partInfo);
                    }
                }

                @Override
                public void onFail(Integer statusCode, String responseBody) {
                    if (isActivityUnavailable()) return;
                    if (LyricChorusView.this.listener != null) {
                        LyricChorusView.this.listener.onPartLoaded(null);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) return;
                    if (LyricChorusView.this.listener != null) {
                        LyricChorusView.this.listener.onPartLoaded(null);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy2() {
    }

}
