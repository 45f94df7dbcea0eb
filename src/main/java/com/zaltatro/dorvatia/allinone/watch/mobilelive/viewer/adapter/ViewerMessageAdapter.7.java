package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameNotificationMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RoomBroadCastMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongRewardTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableLevelSpan;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The adapter renders the room's viewer messages, such as headlines, happy luck, votes, broadcasts
 * and game notices, as styled spannable text inside the holders' text views.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    public boolean enabled = false;

    protected int mode;
    protected int fourthItemType;
    private Context context;
    private Context appContext;
    private int highlightColor;
    private int textColor2;
    private boolean darkTheme;

    /**
     * 构建头条文本内容并设置到视图
     *
     * @param holder 头条消息持有者对象
     * @param headlineMsg 头条消息实体，包含头条的详细信息
     */
    private void buildHeadlineText(final HeadlineHolder holder, final HeadlineMsg headlineMsg) {
        boolean isTopConfEnable = TopHeadLineConfig.getInstance().isEnabled();
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("logo ");
        Drawable logo = context.getResources().getDrawable(R.drawable.headline_logo);
        logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        // The span covers only the 4 characters of "logo" (0 to 4). The trailing space stays as
        // text and keeps the image apart from the following name.
        ssb.setSpan(new ImageSpan(logo, ImageSpan.ALIGN_CENTER), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //新占领头条的消息
        String topValue = "头条值";
        // The subtype checks come before the plain gift case because RacingCarHint and
        // SixStarHIntEntity are tested as kinds of GiftsHintEntity. RacingCarHint is checked
        // first, so it wins if an entity matches both.
        if (headlineMsg.next instanceof GiftsHintEntity) {
            GiftsHintEntity nextGiftsHintEntity = (GiftsHintEntity) headlineMsg.next;

            boolean isSixStar = nextGiftsHintEntity instanceof SixStarHIntEntity;

            if (nextGiftsHintEntity instanceof RacingCarHint) {
                ssb.append(nextGiftsHintEntity.getName);
                ssb.append("获得了");
                ssb.append(String.valueOf(nextGiftsHintEntity.num));
                ssb.append("历练值");
            } else if (isSixStar) {
                // With the headline config on, amounts use topNum followed by the "头条值" label.
                // With it off, they use num or coin.
                if (isTopConfEnable) {
                    ssb.append(nextGiftsHintEntity.sentName);
                    ssb.append(" 助力 ").append(nextGiftsHintEntity.getName).append(" ");
                    ssb.append("点亮六星挑战礼物").append(" ").append(String.valueOf(nextGiftsHintEntity.topNum)).append(topValue);
                } else {
                    ssb.append(nextGiftsHintEntity.sentName);
                    ssb.append(" 给 ").append(nextGiftsHintEntity.getName).append(" ");
                    ssb.append("点亮六星挑战礼物").append(" ×").append(String.valueOf(nextGiftsHintEntity.num));
                }


            } else {
                ssb.append(nextGiftsHintEntity.sentName);
                if (isTopConfEnable) {
                    ssb.append(" 助力");
                } else {
                    ssb.append(" 送给 ");
                }
                ssb.append(nextGiftsHintEntity.getName).append(" ");
                // The offset is taken just before the "[giftImg]" placeholder, which is 9
                // characters long. The icon callbacks cover start to start + 9 with an ImageSpan.
                // If the placeholder text changes, both callbacks must change too. Text is only
                // ever appended after this point, so the offsets stay valid when the callback runs
                // after the suffix has been added.
                final int start = ssb.length();
                ssb.append("[giftImg]");
                //金额
                if (isTopConfEnable) {
                    ssb.append(String.valueOf(nextGiftsHintEntity.topNum)).append(topValue);
                } else {
                    ssb.append(" ×");
                    // The combo form needs both the feature flag and the combo subtype. If the
                    // combo span cannot be built, only the gift count is shown, without the "个"
                    // unit.
                    if (FAConstant.isComboGiftHintEnabled() && nextGiftsHintEntity instanceof ComboGiftsHintEntity) {
                        ComboGiftsHintEntity comboGiftsHintEntity = (ComboGiftsHintEntity) nextGiftsHintEntity;
                        SpannableStringBuilder comboSpan = ComboSpanHelper.buildComboSpan(appContext, comboGiftsHintEntity.comboSum);
                        if (comboSpan != null) {
                            ssb.append(String.valueOf(comboGiftsHintEntity.giftNum)).append("个").append(comboSpan);
                        } else {
                            ssb.append(String.valueOf(comboGiftsHintEntity.giftNum));
                        }
                    } else {
                        ssb.append(String.valueOf(nextGiftsHintEntity.num));
                    }
                }
                //加载礼物图标
                ImageLoader.with(context).load(ImageUrlUtils.getFullUrl(context, BaseTitleBarDelegate.getGiftImageUrl(nextGiftsHintEntity))).callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        showIcon((Bitmap) result);
                    }

                    @Override
                    public void onError(boolean isPause) {
                        super.onError(isPause);
                        if (isPause) return;
                        Drawable logo = context.getResources().getDrawable(R.drawable.gift_default_icon);
                        logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                        // A failed gift image falls back to the default icon at 16dp over the same
                        // 9-character range. A paused load returns early and keeps the text set at
                        // the end of the method.
                        ssb.setSpan(new ImageSpan(logo), start, start + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The range is measured when the callback runs, so the colour covers the
                        // whole sentence, including the headline suffix added after the load was
                        // requested.
                        ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.textView.setText(ssb);
                    }

                    /**
                     * 设置礼物图标到消息内容中
                     * 此方法将加载完成的礼物图标插入到消息的文本中，并设置相关的高亮颜色
                     * 它确保了礼物图标能够在文本中正确显示，并且整个消息的颜色样式一致
                     *
                     * @param bmp 加载完成的礼物图标的Bitmap形式
                     */
                    public void showIcon(Bitmap bmp) {
                        // 创建礼物图标的Drawable对象
                        Drawable logo = new BitmapDrawable(context.getResources(), bmp);
                        // 设置图标的绘制边界
                        logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                        // 创建ImageSpan对象，用于将图标插入文本
                        ImageSpan image = new ImageSpan(logo);
                        // 将ImageSpan设置到文本中
                        ssb.setSpan(image, start, start + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.textView.setText(ssb);
                    }
                }).request();
            }
        } else if (headlineMsg.next instanceof GuardHintEntity) {
            GuardHintEntity guardHintEntity = (GuardHintEntity) headlineMsg.next;
            // The days value follows getName with no separator.
            ssb.append(guardHintEntity.sentName).append("成为了").append(guardHintEntity.getName).append(String.valueOf(guardHintEntity.days))
                    .append("天的守护者，价值")
                    .append(String.valueOf(isTopConfEnable ? guardHintEntity.topNum : guardHintEntity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof StarSongHintEntity) {
            StarSongHintEntity entity = (StarSongHintEntity) headlineMsg.next;
            ssb.append(entity.userNickName).append("在").append(entity.starNickName).append("直播间点了首《")
                    .append(entity.songName)
                    .append("》，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof OrderSongHintEntity) {
            OrderSongHintEntity entity = (OrderSongHintEntity) headlineMsg.next;
            ssb.append(entity.sentName).append("在").append(entity.getName).append("直播间点了首《")
                    .append(entity.giftName)
                    .append("》，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof AlbumWeekHintEntity) {
            AlbumWeekHintEntity entity = (AlbumWeekHintEntity) headlineMsg.next;
            ssb.append(entity.getName).append("的专辑 本周销量 突破")
                    .append(formatNumber(entity.albumLevelNum))
                    .append("张，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof RewardHintEntity) {
            RewardHintEntity rewardHintEntity = (RewardHintEntity) headlineMsg.next;
            // RewardHintEntity types other than these three add no body text. The message is then
            // just the logo followed by the suffix. The same is true when next matches none of the
            // types above.
            if (rewardHintEntity instanceof RoomDanceHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间点舞，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            } else if (rewardHintEntity instanceof RewardDanceHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间悬赏点舞，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            } else if (rewardHintEntity instanceof RewardChallengeHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间请主播完成挑战")
                        .append("，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            }

        } else if (headlineMsg.next instanceof StarTeamEntity) {
            StarTeamEntity entity = (StarTeamEntity) headlineMsg.next;
            ssb.append(entity.sentName);
            if (entity.renewals) {
                ssb.append("续费了");
            } else {
                ssb.append("开通了");
            }
            ssb.append(entity.getName).append("星际战队").append(entity.starTeamLevelName).append(" ");
            // The offset is taken just before "[starTeamLevelIcon]", which is 19 characters long.
            // The callbacks below span or delete exactly start to start + 19, so the placeholder
            // and that length must change together.
            final int start = ssb.length();
            ssb.append("[starTeamLevelIcon]").append(" ").append("x").append(String.valueOf(entity.month)).append("个月");
            //加载战队等级图标
            ImageLoader.with(context).load(ImageUrlUtils.getFullUrl(context, entity.starTeamLevelIcon)).callback(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    showIcon((Bitmap) result);
                }

                @Override
                public void onError(boolean isPause) {
                    super.onError(isPause);
                    // When the load fails, the placeholder is removed from the shared builder and
                    // the later text shifts left by 19 characters. When isPause is true, the
                    // builder is left as it is.
                    if (!isPause) ssb.delete(start, start + 19);
                }

                /**
                 * 设置战队等级图标到消息内容中
                 * 此方法将加载完成的图标插入到消息的文本中
                 *
                 * @param bmp 加载完成的图标的Bitmap形式
                 */
                public void showIcon(Bitmap bmp) {
                    // 创建图标的Drawable对象
                    Drawable logo = new BitmapDrawable(context.getResources(), bmp);
                    // 设置图标的绘制边界
                    logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                    // 创建ImageSpan对象，用于将图标插入文本
                    ImageSpan image = new ImageSpan(logo);
                    // 将ImageSpan设置到文本中
                    ssb.setSpan(image, start, start + 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);
                }

            }).request();
        }
        //当前消息在头条
        if (headlineMsg.current == null) {
            ssb.append("，成功占领了头条");
        } else {
            // sentName is the default, so types not listed below, such as OrderSongHintEntity and
            // reward hints, keep it. RacingCarHint must stay before GiftsHintEntity so that its
            // getName is used instead.
            String currentName = headlineMsg.current.sentName;
            if (headlineMsg.current instanceof RacingCarHint) {
                currentName = ((RacingCarHint) headlineMsg.current).getName;
            } else if (headlineMsg.current instanceof GiftsHintEntity) {
                currentName = ((GiftsHintEntity) headlineMsg.current).sentName;
            } else if (headlineMsg.current instanceof GuardHintEntity) {
                currentName = ((GuardHintEntity) headlineMsg.current).sentName;
            } else if (headlineMsg.current instanceof StarSongHintEntity) {
                currentName = ((StarSongHintEntity) headlineMsg.current).userNickName;
            } else if (headlineMsg.current instanceof AlbumWeekHintEntity) {
                currentName = ((AlbumWeekHintEntity) headlineMsg.current).getName;
            } else if (headlineMsg.current instanceof StarTeamEntity) {
                currentName = ((StarTeamEntity) headlineMsg.current).sentName;
            }

            ssb.append("，")
                    .append("踢走了 ")
                    .append(currentName)
                    .append(" 的头条！");
        }
        // The text is shown first with any placeholder still as plain characters. The image
        // callbacks later set the same builder again once the icon span is in place.
        holder.textView.setText(ssb);
        applyTextStyle(holder.textView);
    }

    /**
     * 显示歌曲打赏提示
     *
     * 此方法用于在指定的持有者界面上显示歌曲打赏提示的相关内容
     * 它检查持有者界面和打赏消息内容是否有效，如果有效则更新UI显示
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param songRewardTipsMsg 歌曲打赏提示消息，包含了显示的提示内容
     */
    private void showSongRewardTips(BaseViewerHolder holder, SongRewardTipsMsg songRewardTipsMsg) {
        // 检查持有者界面和打赏消息内容是否有效
        if (holder == null || songRewardTipsMsg == null || songRewardTipsMsg.content == null || TextUtils.isEmpty(songRewardTipsMsg.content.msg))
            return;
        // 更新界面，显示打赏提示内容
        holder.nameView.setText(songRewardTipsMsg.content.msg);
    }

    /**
     * 在观众界面显示房间广播信息
     *
     * 此方法检查持有者界面和广播内容是否有效，如果有效，则更新界面以显示广播信息
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param roomBroadCastMsg 房间广播信息，包含了要显示的内容
     */
    private void showRoomBroadcast(BaseViewerHolder holder, RoomBroadCastMsg roomBroadCastMsg) {
        // 检查持有者界面、广播信息和广播内容是否有效
        if (holder == null || roomBroadCastMsg == null || roomBroadCastMsg.content == null) return;
        // 更新界面显示广播内容
        holder.nameView.setText(roomBroadCastMsg.content);
    }

    /**
     * 构建带图标的文本Spannable对象
     *
     * 此方法接收一段文本和一个图标资源ID，然后构建一个SpannableStringBuilder对象
     * 其中包含了文本和图标，以便在UI中显示将文本和图标合并的效果
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param text 要显示的文本内容
     * @param icon 图标资源ID
     * @return 返回构建好的SpannableStringBuilder对象
     */
    private SpannableStringBuilder buildIconText(BaseViewerHolder holder, String text, int icon) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The method returns an empty builder rather than null, so callers can append the result
        // without checking.
        if (context == null || holder == null || TextUtils.isEmpty(text)) return ssb;

        // 添加文本
        ssb.append(text);

        // 获取并设置图标的着色
        Drawable d = ContextCompat.getDrawable(context, icon);
        // The icon is tinted to match the theme. SRC_IN keeps the drawable's shape and replaces
        // its colour with the tint.
        DrawableCompat.setTint(d, ContextCompat.getColor(context, darkTheme ? R.color.icon_tint_dark : R.color.icon_tint_light));
        DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
        // 将图标转换为可显示的SpannableString对象，并添加到SpannableStringBuilder中
        SpannableString spanRetweet = BitmapSpanHelper.createDrawableSpan(context, d, 11);
        ssb.append(" ").append(spanRetweet);
        return ssb;
    }

    /**
     * 格式化数字为万或千的显示格式
     *
     * 如果数字大于等于990000，则显示为“99万”
     * 如果数字大于等于10000，则显示为“x万”，其中x为数字除以10000的商
     * 如果数字大于等于1000，则显示为“x千”，其中x为数字除以1000的商
     * 否则显示为“1千”
     *
     * @param num 需要格式化的数字
     * @return 格式化后的字符串表示
     */
    private String formatNumber(int num) {
        // Integer division truncates. For example, 15999 gives "1万", 25000 gives "2万", and 1500
        // gives "1千". Values of 990000 and above are capped at "99万". Anything below 1000,
        // including zero and negative values, shows as "1千".
        if (num >= 990000) {
            return "99万";
        } else if (num >= 10000) {
            return (num / 10000) + "万";
        } else if (num >= 1000) {
            return (num / 1000) + "千";
        } else {
            return "1千";
        }
    }

    /**
     * 显示欢乐抢星币消息
     *
     * 此方法首先检查传入的参数是否有效，
     * 然后根据用户的财富等级决定是否需要先异步加载等级图标，再填充消息内容。
     *
     * @param holder 基础观众持有者，用于更新界面
     * @param msg 欢乐抢星币消息，包含了显示所需的内容
     */
    private void showHappyLuck(BaseViewerHolder holder, MobileHappyLuckMsg msg) {
        // 检查参数是否有效，如果无效则直接返回
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取消息内容
        final MobileHappyLuckMsg.Content content = msg.content;

        // 无需加载等级图标时直接填充
        if (FactoryProvider.useCommonLevelIcon()) {
            fillHappyLuck(holder, msg, null);
        } else if (content.richlevel < 30L) {
            // 等级小于30，无需异步加载等级图标
            fillHappyLuck(holder, msg, null);

        } else {
            // 等级大于等于30，需要异步加载LevelListDrawable
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                // The drawable is loaded on an IO thread and delivered on the main thread, so
                // fillHappyLuck runs after this method has returned.
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    // 在IO线程中加载LevelListDrawable
                    subscriber.onNext(RichLevelUtils.getLevelListDrawable(context, content.richlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                @Override
                public void call(LevelListDrawable d) {
                    // 在主线程中填充数据
                    fillHappyLuck(holder, msg, d);
                }
            });
        }
    }

    /**
     * 填充欢乐抢星币信息到持有对象中。
     *
     * @param holder 包含观众信息的对象，用于显示消息内容。
     * @param msg 包含具体内容的消息对象。
     * @param d 等级图标，可能为null。
     */
    private void fillHappyLuck(BaseViewerHolder holder, MobileHappyLuckMsg msg, LevelListDrawable d) {
        // 检查传入的持有者和消息对象是否有效
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取持有者的标题文本并清除旧的内容和图标
        SpannableStringBuilder sb = holder.titleText;
        // titleText belongs to the holder and is reused each time it is bound. Its old spans and
        // text are cleared before the new message is built.
        sb.clearSpans();
        sb.clear();
        // 添加恭喜信息
        sb.append("恭喜").append(" ");

        // 解析消息内容并添加用户昵称
        final MobileHappyLuckMsg.Content content = msg.content;

        // The user id arrives as a string and is parsed before being passed to the name helper.
        long userId = NumberFormatUtils.parseLong(content.userid);
        holder.helper.setUser(userId, content.nickname);
        holder.helper.setNameColor(this.textColor2);
        sb.append(holder.helper.buildNameSpan());

        // 财富等级大于2时显示相应的等级图标
        if (content.richlevel > 2 && !LiveRoomInOneStaticCache.isRichLevelHidden()) {
            // Branch order decides which icon source is used: the common icon first, then the
            // simplified badge, then the async drawable for level 30 and up, and otherwise the
            // icon loaded in place and sized with the name view's paint.
            if (FactoryProvider.useCommonLevelIcon()) {
                sb.append(BitmapSpanHelper.createLevelSpan(RichLevelUtils.getRichLevelIconForView(context, content.richlevel,
                        holder.nameView, DisplayUtils.dip2px(context, 14.0f)),
                        (ClickableLevelSpan.OnClickListener) null)).append(" ");
            } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                TextPaint textPaint = holder.nameView.getPaint();
                // On this path d is whatever showHappyLuck passed in, which is null below level
                // 30.
                ViewerBadgeHelper.appendLevelIconWithPaint(context, appContext, content.richlevel, sb, d, 14, textPaint);
            } else if (content.richlevel >= 30L) {
                sb.append(BitmapSpanHelper.createDrawableSpan(appContext, d, 14)).append(" ");
            } else {
                TextPaint textPaint = holder.nameView.getPaint();
                sb.append(BitmapSpanHelper.createLevelSpanWithPaint(RichLevelUtils.getRichLevelIcon(context,
                        content.richlevel), textPaint)).append(" ");
            }
        }

        // 添加用户抢到的星币信息
        sb.append("抢到" + msg.content.coin + "星币");

        // 设置文本和高亮颜色
        holder.nameView.setText(sb);
        applyTextStyle(holder.nameView);
        // The highlight colour applies to the clickable name span added by the helper.
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));
    }

    /**
     * 显示商业投票消息
     *
     * 此方法通过构建一个带有特定格式的文本，
     * 并设置该文本到指定的文本视图中，来实现消息的显示功能
     *
     * @param holder 基础观众持有者对象，用于界面显示
     * @param msg 商业投票消息对象，包含了投票的详细信息
     */
    private void showBusinessVote(BaseViewerHolder holder, MobileBusinessVoteMsg msg) {
        // 检查holder、msg及其content是否为null，如果是，则直接返回，不进行任何操作
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取holder中的titleText对象，用于设置文本内容
        SpannableStringBuilder sb = holder.titleText;
        // 清除titleText中已有的所有span和内容
        sb.clearSpans();
        // The holder's titleText is reused here as well, so it is reset before the vote text is
        // built.
        sb.clear();

        // 获取msg中的content对象
        final MobileBusinessVoteMsg.Content content = msg.content;

        // 向titleText中追加文本，包括发送者昵称、活动名称和投票数量
        sb.append(content.fromNickName)
                .append("为艺人在")
                .append(content.actName)
                .append("活动中投了")
                .append(String.valueOf(content.voteNum))
                .append("票");

        // 将titleText设置为nameView的文本
        holder.nameView.setText(sb);
        // 应用指定的文本样式
        applyTextStyle(holder.nameView);
        // 设置高亮颜色
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));
    }

    /**
     * 显示游戏通知
     *
     * 此方法负责将游戏通知内容显示在指定的持有者界面上，并应用特定的样式
     *
     * @param holder 基础观众持有者对象，用于显示通知内容
     * @param msg 游戏通知消息对象，包含需要显示的内容
     */
    private void showGameNotification(BaseViewerHolder holder, GameNotificationMsg msg) {
        // 将消息的内容设置为持有者的名称视图文本
        holder.nameView.setText(msg.content);
        // 应用指定的文本样式到持有者的名称视图
        applyTextStyle(holder.nameView);
    }

}
