package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ShowStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.api.TaskPkApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;

/**
 * Pk 开始提示面板
 */
public class ArtPkPanel extends BaseViewerPanel {

    private View rootView;
    private View titleBg;
    private TextView titleText;
    private TextView redUsername;
    private TextView blueUsername;
    private TextView pkTypeDes;
    private ImageView redUserImg;
    private ImageView blueUserImg;
    private RelativeLayout redUserImgBg;
    private RelativeLayout blueUserImgBg;

    private Dialog dialog;

    private boolean skipShow = false;

    public ArtPkPanel(Activity context, LiveViewerHelper viewerHelper) {
        super(context, viewerHelper);
    }

    @Override
    protected View createView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_mobile_live_pk_start_layout, null);
            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        titleBg = rootView.findViewById(R.id.fx_mobilelive_pk_title_bg);
        titleText = (TextView) rootView.findViewById(R.id.fx_mobilelive_pk_title);
        redUsername = (TextView) rootView.findViewById(R.id.fx_mobilelive_red_username);
        blueUsername = (TextView) rootView.findViewById(R.id.fx_mobilelive_blue_username);
        pkTypeDes = (TextView) rootView.findViewById(R.id.fx_pk_type_des);
        redUserImg = (ImageView) rootView.findViewById(R.id.fx_mobilelive_red_userimg);
        blueUserImg = (ImageView) rootView.findViewById(R.id.fx_mobilelive_blue_userimg);
        redUserImgBg = (RelativeLayout) rootView.findViewById(R.id.fx_mobilelive_red_userimg_bg);
        blueUserImgBg = (RelativeLayout) rootView.findViewById(R.id.fx_mobilelive_blue_userimg_bg);
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.dip2px(activity, 275.0F), DisplayUtils.dip2px(activity, 262.0F), true);
            Window win = dialog.getWindow();
            win.setWindowAnimations(R.style.fa_dialog_show_fade);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;
            win.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            TaskPkApi.INSTANCE.requestInfo(
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRealRoomId(),
                    getActivity().getClass(),
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            onSuccess((TaskPkInfo) object);
                        }

                        public void onSuccess(TaskPkInfo taskPkInfo) {
                            if (skipShow) {
                                skipShow = false;
                                return;
                            }
                            fillInfo(taskPkInfo);
                            dialog.show();
                            rootView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    skipShow = false;
                                    dismissDialog();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMessage) {
                            skipShow = false;
                        }

                        @Override
                        public void onNetworkError() {
                            skipShow = false;
                        }

                    }, true);
        }
    }

    private void fillInfo(TaskPkInfo taskPkInfo) {
        titleText.setText("");
        pkTypeDes.setText("匹配到了主播，即将进入PK...");

        if (taskPkInfo.taskPkMainVO.redKid == GlobalUser.getKugouId()) {
            blueUsername.setText(TextUtils.isEmpty(taskPkInfo.taskPkMainVO.blueNickName) ? "" : taskPkInfo.taskPkMainVO.blueNickName);
            redUsername.setText(TextUtils.isEmpty(taskPkInfo.taskPkMainVO.redNickName) ? "" : taskPkInfo.taskPkMainVO.redNickName);
            ImageLoader.with2(activity).load(ImageUrlHelper.formatUrl(taskPkInfo.taskPkMainVO.redLogo, "")).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(redUserImg);
            ImageLoader.with2(activity).load(ImageUrlHelper.formatUrl(taskPkInfo.taskPkMainVO.blueLogo, "")).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(blueUserImg);

            blueUserImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            redUserImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);
        } else {
            redUsername.setText(TextUtils.isEmpty(taskPkInfo.taskPkMainVO.blueNickName) ? "" : taskPkInfo.taskPkMainVO.blueNickName);
            blueUsername.setText(TextUtils.isEmpty(taskPkInfo.taskPkMainVO.redNickName) ? "" : taskPkInfo.taskPkMainVO.redNickName);
            ImageLoader.with2(activity).load(ImageUrlHelper.formatUrl(taskPkInfo.taskPkMainVO.blueLogo, "")).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(redUserImg);
            ImageLoader.with2(activity).load(ImageUrlHelper.formatUrl(taskPkInfo.taskPkMainVO.redLogo, "")).placeholder(R.drawable.fa_default_user_circle).circleCrop().into(blueUserImg);

            redUserImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_red);
            blueUserImgBg.setBackgroundResource(R.drawable.fx_shape_pk_user_circle_blue);
        }
    }

    public void onEventMainThread(ShowStatusEvent event) {
        if (event == null) {
            return;
        }
        if (isActivityUnavailable()) {
            if (event.isShown()) {
                skipShow = event.isShown();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    skipShow = false;
                }
            } else {
                skipShow = false;
            }
        }
    }
}
