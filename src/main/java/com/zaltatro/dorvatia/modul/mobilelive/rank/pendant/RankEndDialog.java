package com.zaltatro.dorvatia.modul.mobilelive.rank.pendant;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.mobilelive.rank.entity.RankScoreEndMsg;

public class RankEndDialog extends BaseViewerPanel implements View.OnClickListener, SocketMessageListener {
    private View rootView;
    private TextView titleView;
    private TextView tipsView;
    private ImageView coverView;

    public RankEndDialog(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fa_rank_end_dialog, null);
            titleView = (TextView) rootView.findViewById(R.id.fa_rank_end_dialog_title);
            titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/YouSheBiaoTiHei_Rank.ttf"));
            tipsView = (TextView) rootView.findViewById(R.id.fa_rank_end_dialog_tips);
            coverView = (ImageView) rootView.findViewById(R.id.fa_rank_end_dialog_cover);
            View knownView = rootView.findViewById(R.id.fa_rank_end_dialog_known);
            knownView.setBackground(DrawableBuilder2.create()
                    .setGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(""), Color.parseColor("")})
                    .setCornerRadius((float) DisplayUtils.dp2px(getActivity(), 17.0F)).build());
            knownView.setOnClickListener(this);
        }
        return rootView;
    }

    public void showFirstRankDialog(String rankName) {
        int dialogWidth = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.76f);
        if (dialog == null) {
            dialog = createDialog(dialogWidth, -2, Gravity.CENTER, true, true);
        }
        titleView.setText(String.format("恭喜获得\n本小时%s榜第1名", rankName));
        tipsView.setText("赶快向大家展示你的才艺吧！");
        tipsView.setTextColor(Color.parseColor(""));
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = dialogWidth;
        params.height = (int) (dialogWidth * 0.97f);
        Drawable coverDrawable = com.zaltatro.dorvatia.dynamicres.DynamicResManager.getInstance(getActivity()).getDrawable("fa_rank_dialog_cover1");
        if (coverDrawable == null) {
            coverDrawable = DrawableBuilder2.create()
                    .setGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(""), Color.parseColor("")}).build();
        }
        coverView.setImageDrawable(coverDrawable);
        dialog.show();
    }

    public void showRankDialog(String rankName, int rank) {
        int dialogWidth = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.76f);
        if (dialog == null) {
            dialog = createDialog(dialogWidth, -2, Gravity.CENTER, true, true);
        }
        titleView.setText(String.format("恭喜获得\n本小时%s榜第%d名", rankName, rank));
        tipsView.setText("获得榜单展示1小时，进房提升25%！");
        tipsView.setTextColor(Color.parseColor(""));
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = dialogWidth;
        params.height = (int) (dialogWidth * 0.84f);
        Drawable coverDrawable = com.zaltatro.dorvatia.dynamicres.DynamicResManager.getInstance(getActivity()).getDrawable("fa_rank_dialog_cover2");
        if (coverDrawable == null) {
            coverDrawable = DrawableBuilder2.create()
                    .setGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.parseColor(""), Color.parseColor("")}).build();
        }
        coverView.setImageDrawable(coverDrawable);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fa_rank_end_dialog_known) {
            dismissDialog();
        }
    }

    public void onRoomChanged(long roomId) {
        SocketManager.register(roomId, true, this, new int[] {});
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || isDestroyed()) {
            return;
        }
        // 304902: rank score end message
        if (socketMessage.cmd == 304902) {
            if (LiveRoomInOneStaticCache.isInLiveRoom() || !LiveSwitchConfig.isNotInLive()) {
                return;
            }
            RankScoreEndMsg msg = null;
            try {
                msg = JsonUtils.fromJson(socketMessage.data, RankScoreEndMsg.class);
            } catch (Exception ignore) {
            }
            if (msg == null || msg.content == null) {
                return;
            }
            if (msg.content.rank == 1) {
                showFirstRankDialog(msg.content.rankName);
            } else {
                showRankDialog(msg.content.rankName, msg.content.rank);
            }
        }
    }

    @Override
    protected Dialog createDialog(View view, int width, int height, int gravity, boolean cancelable, boolean canceledOnTouchOutside) {
        return createDialog(view, width, height, gravity, cancelable, canceledOnTouchOutside, R.style.fa_Dorvatia_Pop_Dialog);
    }

}
