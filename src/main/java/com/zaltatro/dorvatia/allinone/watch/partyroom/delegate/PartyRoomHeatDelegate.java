/*
 * Runs the party-room heat dialog, where the user picks a tag to start heating the room or
 * confirms stopping an active heat. showHeatDialog creates the dialog once and calls
 * loadExposureInfo, which fills the views inflated by getContentView with texts, button style, tag
 * state and a countdown. The button handler calls changeHeatState, which on success flips the
 * button, posts a PartyRoomExposureEvent and reloads. canHeat, exposure and countDownTimer are
 * shared by these callbacks, and the timer is cancelled on dismiss, hidePanel, onDestroy2 and a
 * PrCloseEvent. TagAdapter shows the tags in a two-column grid and lets a tap change the selection
 * only in state 0.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomExposureEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomExposureEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.common.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 为房间加热
 */
public class PartyRoomHeatDelegate extends DialogMediaDelegate {

    /**
     * Inflated once in getContentView and reused for every showing.
     */
    private View rootView;
    private TextView heatButton;
    private TextView tipText;
    private RecyclerView tagList;
    /**
     * Latest entity from a successful load that had tags; the stop confirmation reads its minimum
     * interval.
     */
    PartyRoomExposureEntity exposure;
    private TextView introText;
    private ImageView thermometerIcon;
    /**
     * Only one countdown runs at a time; startCountdown cancels the old one before creating a new
     * one.
     */
    CountDownHelper countDownTimer;
    private ImageView submitIcon;
    private TextView titleText;
    /**
     * Picks what the button does: true starts heating with the selected tag, false asks to stop.
     */
    private boolean canHeat; // 是否可加热
    private ImageView bgImage;

    /**
     * Created in getContentView; loads and taps both use it.
     */
    private TagAdapter tagAdapter;

    public PartyRoomHeatDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /**
     * The dialog is built once with width -1 and a 370 dp height; each call fetches state again
     * and shows at once, so data can arrive while the dialog is already visible.
     */
    public void showHeatDialog() {
        if (this.dialog == null) {
            this.dialog = createDialog(-1, DisplayUtils.dp2px(getContext2(), 370.0F));
        }
        loadExposureInfo();
        dialog.show();
    }

    /**
     * 获取加热信息
     */
    private void loadExposureInfo() {
        PartyProtocolFactory.getProtocol()
                .getExposureInfo(new NetworkCallbacks.ObjectCallback<PartyRoomExposureEntity>() {
                    @Override
                    public void onSuccess(PartyRoomExposureEntity entity) {
                        // A null entity, an unavailable activity or a null tag list leaves every
                        // view as it was.
                        if (null != entity && !isActivityUnavailable()) {
                            if (entity.getTags() == null) {
                                return;
                            }

                            exposure = entity;

                            // tagAdapter and the text views exist only after getContentView, so
                            // the content view must be created before a load succeeds.
                            tagAdapter.setData(entity.getTags());
                            introText.setText(entity.getIntroduce());
                            titleText.setText(entity.getTitle());
                            tipText.setText(entity.getBtnTip());

                            // 默认 按钮可点
                            heatButton.setAlpha(1);
                            submitIcon.setClickable(false);
                            heatButton.setEnabled(true);

                            // State 0 allows heating; 1 is heating and counts down the remaining
                            // heat time; 2 and 3 disable the button and only 2 counts down
                            // getRemainSecondsToExpose. Any other value keeps the reset defaults
                            // and leaves canHeat unchanged.
                            switch (entity.getExposeStat()) {
                                case 0:  // 没有加热
                                    heatButton.setText(entity.getBtnContent());

                                    ViewBackgroundHelper.setBackground(heatButton, heatButtonBg());
                                    canHeat = true;
                                    tagAdapter.setState(0);
                                    break;

                                case 1: // 加热中
                                    heatButton.setText("停止加热");
                                    ViewBackgroundHelper.setBackground(heatButton, stopButtonBg());
                                    submitIcon.setClickable(true);
                                    canHeat = false;
                                    tagAdapter.setState(1);
                                    startCountdown(0, entity);
                                    break;

                                case 2:
                                case 3:
                                    heatButton.setText(entity.getBtnContent());
                                    heatButton.setAlpha(0.5f);
                                    submitIcon.setClickable(true);
                                    heatButton.setEnabled(false);
                                    if (entity.getExposeStat() == 2) {
                                        startCountdown(1, entity);
                                    }
                                    tagAdapter.setState(2);
                                    ViewBackgroundHelper.setBackground(heatButton, heatButtonBg());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // A failed load shows the server message and closes the panel; a network
                        // error does nothing.
                        FxToast.show(getContext2(), errorMessage);
                        hidePanel();
                    }

                    @Override
                    public void onNetworkError() {

                    }
                }, activity.getClass());
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Stopping the timer here keeps its onFinish from reloading data for a closed dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 倒计时
     *
     * @param type                        0 使用剩余加热时间，其他 使用距离可加热的剩余时间
     * @param partyRoomAnimExposureEntity 加热信息
     */
    private void startCountdown(final int type, final PartyRoomExposureEntity partyRoomAnimExposureEntity) {
        // Type 0 counts the remaining heat seconds, any other type the seconds until heating is
        // allowed; the helper gets milliseconds and a one-second tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        int time = 0;
        if (type == 0) {
            time = partyRoomAnimExposureEntity.getRemainExposeSeconds();
        } else {
            time = partyRoomAnimExposureEntity.getRemainSecondsToExpose();
        }
        (countDownTimer = new CountDownHelper(time * 1000, 1000) {
            @Override
            public void onTick(long currentTime) {
                tipText.setText(formatCountdown(currentTime) + partyRoomAnimExposureEntity.getBtnTip());
            }

            @Override
            public void onFinish() {
                loadExposureInfo();
            }
        }).start();
    }

    public String formatCountdown(long countdown) {
        // Splits milliseconds into hours, minutes and seconds and drops hours when zero, e.g.
        // 3725000 ms is 3725 s, "01:02:05", and 125000 ms gives "02:05".
        int totalSeconds = (int) (countdown / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public String formatCountdownCn(long countdown) {
        // Wording for the stop confirmation: hours and minutes when there is at least one hour,
        // otherwise minutes padded to width 2, e.g. 300000 ms gives " 5分钟"; seconds are not shown.
        int totalSeconds = (int) (countdown / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String time = "";
        if (hours > 0) {
            time = String.format("%02d小时%02d分钟", hours, minutes, seconds);
        } else {
            time = String.format("%2d分钟", minutes);
        }
        return time;
    }


    @Override
    protected View getContentView() {
        // Views, listeners, skin drawables and the adapter are set up only on the first call;
        // later calls return the same root.
        if (rootView == null) {
            rootView = View.inflate(getContext2(), AppResources.ResourceIds.LayoutRes.party_heat_dialog, null);

            introText = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_intro);
            heatButton = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_button);
            tipText = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_tip);
            tagList = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_tag_list);
            submitIcon = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_submit_icon);
            titleText = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_title);
            bgImage = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_bg);

            heatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开始加热，选择标签
                    if (canHeat) {
                        // Heating starts only when at least one tag is marked selected; with none
                        // the tap does nothing.
                        Integer[] tagsId = tagAdapter.getSelectedTagCodes();

                        if (null != tagsId && 0 < tagsId.length) {
                            changeHeatState(1, tagsId);
                            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_party_room_publish_btn_click.getKey());
                        }
                    } else {
                        // 停止加热
                        if (exposure == null) {
                            return;
                        }
                        // The text embeds the entity's minimum interval, treated as seconds and
                        // turned into milliseconds, e.g. 1800 becomes "30分钟"; stopping goes ahead
                        // only after OK.
                        String content = getContext2().getString(AppResources.ResourceIds.StringIds.party_heat_stop_confirm, formatCountdownCn(exposure.getExposeMinInterval() * 1000));

                        // Touches outside do not close the confirmation, and cancel does nothing.
                        DialogUtils2.showDialog(getContext2(), "", content, "确定", "取消", true, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onCancelClick(DialogInterface v) {

                            }

                            @Override
                            public void onOKClick(DialogInterface v) {
                                v.dismiss();
                                changeHeatState(0, null);
                                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_party_room_stop_publish_click.getKey());
                            }
                        }).setCanceledOnTouchOutside(false);
                    }
                }
            });

            thermometerIcon = rootView.findViewById(AppResources.ResourceIds.IdRes.party_heat_thermometer);

            SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(getContext2());
            // Skin drawables replace the layout images only when the skin provides them; the
            // button gets the start gradient at once.
            Drawable thermometerDrawable = skinResourceManager.getDrawable("fx_partyroom_heattheroom_icon_thermometer");

            if (thermometerDrawable != null) {
                thermometerIcon.setImageDrawable(thermometerDrawable);
            }
            ViewBackgroundHelper.setBackground(heatButton, heatButtonBg());

            Drawable drawable = skinResourceManager.getDrawable("fa_partyroom_heattheroom_img_bg");
            if (drawable != null) {
                ViewBackgroundHelper.setBackground(bgImage, drawable);
            }

            tagAdapter = new TagAdapter();

            // Tags lay out in two columns with 10 dp spacing.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext2(), 2);
            tagList.setLayoutManager(layoutManager);
            tagList.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(getContext2(), 10.0F), true));

            tagList.setAdapter(tagAdapter);
        }

        return rootView;
    }

    /**
     * 更新加热状态
     */
    private void changeHeatState(final int type, Integer[] tagId) {
        // Type 1 starts heating with the given tag codes, type 0 stops with null tags. On success
        // the button text and canHeat flip at once and the event is posted, then loadExposureInfo
        // replaces them with the server state.
        PartyProtocolFactory.getProtocol().setExposureState(type, tagId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (type == 1) {
                    heatButton.setText("停止加热");
                    ViewBackgroundHelper.setBackground(heatButton, stopButtonBg());

                    FxToast.show(getContext2(), "开始为房间加热，耐心等待更多人加入吧", 1);
                    canHeat = false;

                    // 通知加热状态 开启
                    EventBus2.getDefault().post(new PartyRoomExposureEvent(true, false));
                } else {
                    FxToast.show(getContext2(), "已停止加热", 1);
                    heatButton.setText("开始加热");
                    canHeat = true;
                    ViewBackgroundHelper.setBackground(heatButton, heatButtonBg());

                    // 通知加热状态 关闭
                    EventBus2.getDefault().post(new PartyRoomExposureEvent(false, true));

                    // Stopping cancels the heat countdown before the reload.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                }
                loadExposureInfo();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // An empty server message is replaced by a generic retry text; the button state is
                // left unchanged.
                if (TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getContext2(), "请求失败，请稍后重试", 1);
                } else {
                    FxToast.show(getContext2(), errorMessage, 1);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void onDestroy2() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Closing on a PrCloseEvent goes through hidePanel, so the countdown is cancelled too.
     */
    public void onEventMainThread(PrCloseEvent event) {
        hidePanel();
    }

    /**
     * 加热按钮背景
     */
    private Drawable heatButtonBg() {
        // Left-to-right gradient with 20 dp corners for the start and disabled states;
        // stopButtonBg uses one colour at both ends for the stop state.
        int[] bgColors = new int[]{Color.parseColor("#FFAC00"), Color.parseColor("#FF7400")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColors);
        gradientDrawable.setCornerRadii(cornerRadii(DisplayUtils.dp2px(getContext2(), 20.0F)));
        return gradientDrawable;
    }

    private Drawable stopButtonBg() {
        int[] bgColors = new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FF0000")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgColors);
        gradientDrawable.setCornerRadii(cornerRadii(DisplayUtils.dp2px(getContext2(), 20.0F)));
        return gradientDrawable;
    }

    /**
     * 设置圆角
     *
     * @param valueDp 圆角大小(px)
     */
    public float[] cornerRadii(int valueDp) {
        // Eight copies of one radius, which GradientDrawable reads as x/y pairs for the four
        // corners; callers pass pixels after converting from dp.
        return new float[]{valueDp, valueDp, valueDp, valueDp, valueDp, valueDp, valueDp, valueDp};
    }

    /**
     * tag的adapter
     */
    class TagAdapter extends AdapterListeners {
        /**
         * Set by setState from the load result: 0 lets tags be tapped, 1 dims the unselected tags,
         * 2 dims every tag.
         */
        private int state; // 0 未加热 ，1 加热中 ，2 不可加热

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindTag((TagViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagHolder(parent, viewType);
        }

        /**
         * 返回选中标签的id 数组
         */
        private Integer[] getSelectedTagCodes() {
            // Collects, in list order, the codes of tags whose hasThisTag is 1; the array is empty
            // when none are marked.
            List<Integer> codesList = new ArrayList<>();

            for (int i = 0; i < getData().size(); i++) {
                if (((PartyRoomExposureEntity.TagsBean) getData().get(i)).getHasThisTag() == 1) {
                    codesList.add(((PartyRoomExposureEntity.TagsBean) getData().get(i)).getTagCode());
                }
            }

            Integer[] codes = new Integer[codesList.size()];
            for (int i = 0; i < codesList.size(); i++) {
                codes[i] = codesList.get(i);
            }

            return codes;
        }

        /**
         * 设置加热状态并刷新
         */
        public void setState(int state) {
            this.state = state;
            notifyDataSetChanged();
        }

        private Drawable selectedBg() {
            int[] colors = new int[]{Color.parseColor("#FFAC00"), Color.parseColor("#FF7400")};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

            drawable.setCornerRadii(cornerRadii(DisplayUtils.dp2px(getContext2(), 9.0F)));
            return drawable;
        }

        private Drawable unselectedBg() {
            int[] colors = new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable.setCornerRadii(cornerRadii(DisplayUtils.dp2px(getContext2(), 9.0F)));
            return drawable;
        }

        public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getContext2(), AppResources.ResourceIds.LayoutRes.party_heat_tag_item, null);
            return new TagViewHolder(rootView);
        }

        public void bindTag(TagViewHolder holder, final int position) {

            // Base binding runs first, then the tag name, selection colours and state alpha are
            // applied.
            super.onBindViewHolder(holder, position);

            holder.tagText.setText(((PartyRoomExposureEntity.TagsBean) getItem(position)).getTagName());

            PartyRoomExposureEntity.TagsBean tag = (PartyRoomExposureEntity.TagsBean) getItem(position);

            // 是否已经选中
            if (tag.getHasThisTag() == 1) {
                ViewBackgroundHelper.setBackground(holder.tagText, selectedBg());
                holder.tagText.setTextColor(ContextCompat.getColor(getContext2(), AppResources.ResourceIds.ColorIds.party_heat_tag_selected_text));
            } else {
                ViewBackgroundHelper.setBackground(holder.tagText, unselectedBg());
                holder.tagText.setTextColor(ContextCompat.getColor(getContext2(), AppResources.ResourceIds.ColorIds.party_heat_tag_normal_text));
            }

            // 加热状态
            if (state == 0) {
                // 可编辑
                holder.tagText.setAlpha(1);
            } else if (state == 1) {
                // While heating, the selected tag stays opaque so the active one stands out.
                if (tag.getHasThisTag() == 1) {
                    holder.tagText.setAlpha(1);
                } else {
                    holder.tagText.setAlpha(0.5f);
                }
            } else if (state == 2) {
                holder.tagText.setAlpha(0.5f);
            }

            holder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags are locked unless the state is 0.
                    if (state != 0) {
                        return;
                    }
                    // Single selection: the tapped tag gets 1 and every other tag 0, then the
                    // whole list redraws.
                    for (int i = 0; i < getData().size(); i++) {
                        ((PartyRoomExposureEntity.TagsBean) getData().get(i)).setHasThisTag(i == position ? 1 : 0);
                    }
                    // 刷新标签选中状态
                    TagAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);

            // Only the tag text is held; colours, alpha and the click handler all go on this view.
            tagText = itemView.findViewById(AppResources.ResourceIds.IdRes.party_heat_tag_text);
        }
    }


}
