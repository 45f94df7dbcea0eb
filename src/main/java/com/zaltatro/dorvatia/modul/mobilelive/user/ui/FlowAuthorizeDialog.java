/*
 * Shows the authorization dialog in which the user reviews the text, image and voice notice that
 * the platform sends on their behalf, and saves the choice through FlowAuthorizeProtocol. Setup is
 * posted from onBindView: it runs initViews, then adjustLayout, then either draws the entity
 * passed in or queries one. In normal mode every checkbox or text/image change is saved to the
 * server at once. In edit mode (enableEditMode) the query is gated by canShow, the result appears
 * in a separate centered panelDialog, and edits stay in authorizeInfo until the sure button saves
 * them. authorizeInfo is the shared state that clicks, network callbacks and onVoiceSignUpdated
 * change and that refreshContent redraws from.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.dialog.base.BaseDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager.AudioFocusListener;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.voice.SignVoiceView;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignInfo;
import com.zaltatro.dorvatia.core.modul.user.entity.VoiceSignUpdateResult;
import com.zaltatro.dorvatia.core.modul.user.ui.VoiceSignatureRecordActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.OpenLiveAuthorizeEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.FlowAuthorizeProtocol;

import java.lang.ref.WeakReference;

/**
 * 流量扶持，授权弹窗
 */
public class FlowAuthorizeDialog extends BaseDialogHelper implements View.OnClickListener {
    private ImageView titleBg;
    private TextView titleView;
    private TextView descriptionView;
    private View closeView;
    private TextView sureView;

    private View contentLayout;
    private TextView contentTitleView;
    private TextView contentDesView;
    private View textContentRoot;
    private TextView noticeTextView;
    private View textChangeView;
    private View imageChangeView;
    private View voiceChangeView;
    private Switch checkBox;

    private View imageContentRoot;
    private View imageRoot;

    private TextView voiceDesView;
    private TextView imageDesView;

    private ImageView textAvatar;
    private ImageView imageAvatar;
    private ImageView voiceAvatar;
    private SignVoiceView voiceView;

    private ImageView imageCover;

    /**
     * Selects between immediate saving (false) and local editing inside panelDialog (true); it
     * also picks the "1"/"2" value sent with every statistics event.
     */
    private boolean editMode;
    /**
     * Carries the deferred setup posted by onBindView; onDestroy clears it so a still-pending
     * setup never runs.
     */
    private Handler handler = new Handler();
    private OpenLiveAuthorizeEntity authorizeInfo;
    /**
     * Positions of the current notice text and image in their option lists; computeIndexes sets
     * them and nextText/nextImage advance them cyclically.
     */
    private int textIndex;
    private int imageIndex;
    /**
     * Loading spinner, created lazily by showLoading and reused afterwards.
     */
    private Dialog dialog;
    /**
     * Centered panel used only on the edit-mode path; showDialog builds it once and shows it again
     * on later calls.
     */
    private Dialog panelDialog;
    /**
     * Close count last read from preferences by canShow; the close button increments it and writes
     * it back.
     */
    private int showCount;
    /**
     * Created once per dialog so that requestFocusWithFlags and abandonFocus receive the same
     * listener instance.
     */
    private WeakSilentListener silentListener;

    /**
     * info may be null; in that case the posted setup in onBindView queries the server instead of
     * drawing right away.
     */
    public FlowAuthorizeDialog(Activity activity, OpenLiveAuthorizeEntity info) {
        super(activity);
        authorizeInfo = info;
        silentListener = new WeakSilentListener(this);
    }

    @Override
    public void onBindView(View contentView) {
        // editMode is reset to false on every bind, so enableEditMode only takes effect when it is
        // called after binding.
        super.onBindView(contentView);
        editMode = false;
        // Views are located and drawn on a later main-loop turn; the task first checks that the
        // activity is still usable, because it may have finished in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                initViews();
                adjustLayout();
                if (authorizeInfo != null) {
                    showContent();
                } else {
                    fetchAuthorizeInfo();
                }
            }
        });
    }

    /**
     * Inflates the layout only when no view exists yet, so the bind path and showDialog share one
     * view tree, then caches every child and wires clicks to onClick.
     */
    private void initViews() {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fx_live_flow_authorize_dialog_layout, null);
        }
        titleBg = (ImageView) view.findViewById(R.id.fx_live_title_bg);
        titleView = (TextView) view.findViewById(R.id.fx_live_title);
        descriptionView = (TextView) view.findViewById(R.id.fx_live_des_tv);
        closeView = view.findViewById(R.id.fx_live_close_iv);
        sureView = (TextView) view.findViewById(R.id.fx_live_sure);

        contentLayout = view.findViewById(R.id.fx_live_content_rl);
        contentTitleView = (TextView) view.findViewById(R.id.fx_live_content_title);
        contentDesView = (TextView) view.findViewById(R.id.fx_live_content_des);
        textContentRoot = view.findViewById(R.id.fx_live_text_content_root);
        imageContentRoot = view.findViewById(R.id.fx_live_image_content_root);
        imageRoot = view.findViewById(R.id.fx_live_image_root);

        checkBox = (Switch) view.findViewById(R.id.fx_live_content_checkbox);
        // The checked-change listener only swaps the sure label between "agree to authorize" and
        // "do not agree for now"; saving or flipping switchType happens in onClick for the same
        // view.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sureView.setText(b ? "同意授权" : "暂不同意授权");
            }
        });
        checkBox.setOnClickListener(this);
        textAvatar = (ImageView) view.findViewById(R.id.fx_live_text_avatar);
        noticeTextView = (TextView) view.findViewById(R.id.fx_live_text_content_tv);
        textChangeView = view.findViewById(R.id.fx_live_text_content_change);
        imageChangeView = view.findViewById(R.id.fx_live_image_content_change);
        voiceChangeView = view.findViewById(R.id.fx_live_voice_content_change);
        textChangeView.setOnClickListener(this);
        imageChangeView.setOnClickListener(this);
        voiceChangeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        voiceDesView = (TextView) view.findViewById(R.id.fx_live_voice_des);
        imageDesView = (TextView) view.findViewById(R.id.fx_live_image_des);

        voiceAvatar = (ImageView) view.findViewById(R.id.fx_live_voice_avatar);
        voiceView = (SignVoiceView) view.findViewById(R.id.fx_live_voice_view);
        // Starting playback posts RoomSilentEvent(1, false) and takes audio focus; stopping posts
        // RoomSilentEvent(0, false) and releases focus, so each start should be paired with a
        // stop.
        voiceView.setCallback(new SignVoiceView.SignVoiceCallback() {
            @Override
            public void onPlayStart(ChatCardEntity entity) {
                EventBus2.getDefault().post(new RoomSilentEvent(1, false));
                AudioFocusManager.getInstance().requestFocusWithFlags(silentListener, 2);
            }

            @Override
            public void onPlayStop() {
                EventBus2.getDefault().post(new RoomSilentEvent(0, false));
                AudioFocusManager.getInstance().abandonFocus(silentListener);
            }
        });
        // The voice bubble gets a white background that is 8dp rounded on three corners and square
        // on the first corner passed to setCornerRadii.
        int radius = DisplayUtils.dip2px(getContext(), 8);
        Drawable drawable = new DrawableBuilder().setCornerRadii(0, radius, radius, radius).setColor(getResources().getColor(R.color.white)).build();
        ViewBackgroundHelper.setBackground(voiceView.getVoiceLayout(), drawable);

        imageAvatar = (ImageView) view.findViewById(R.id.fx_live_image_avatar);
        imageCover = (ImageView) view.findViewById(R.id.fx_live_image_cover);
        imageCover.setOnClickListener(this);
    }

    /**
     * Overrides sizes and margins from the XML layout in code; each margin is applied only when
     * the layout params are of the expected parent type.
     */
    private void adjustLayout() {
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).topMargin = DisplayUtils.dip2px(getContext(), 20);
            contentLayout.setLayoutParams(lp);
        }

        int p = DisplayUtils.dip2px(getContext(), 20);
        contentLayout.setPadding(p, p, p, p);
        contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        contentDesView.setText("平台将以你的名义发送以下信息给用户");
        lp = contentDesView.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).topMargin = DisplayUtils.dip2px(getContext(), 4);
            contentDesView.setLayoutParams(lp);
        }

        // Checkbox height and width are set whatever the params type; only the top margin depends
        // on the RelativeLayout check.
        lp = checkBox.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).topMargin = DisplayUtils.dip2px(getContext(), 5);
        }
        lp.height = DisplayUtils.dip2px(getContext(), 30);
        lp.width = DisplayUtils.dip2px(getContext(), 50);
        checkBox.setLayoutParams(lp);

        // All three avatars get the same 34dp square size and 10dp side margins.
        int h = DisplayUtils.dip2px(getContext(), 34);
        int m = DisplayUtils.dip2px(getContext(), 10);
        lp = textAvatar.getLayoutParams();
        lp.height = h;
        lp.width = h;
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).leftMargin = m;
            ((RelativeLayout.LayoutParams) lp).rightMargin = m;
        }
        textAvatar.setLayoutParams(lp);

        lp = imageAvatar.getLayoutParams();
        lp.height = h;
        lp.width = h;
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).leftMargin = m;
            ((RelativeLayout.LayoutParams) lp).rightMargin = m;
        }
        imageAvatar.setLayoutParams(lp);

        lp = voiceAvatar.getLayoutParams();
        lp.height = h;
        lp.width = h;
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).leftMargin = m;
            ((RelativeLayout.LayoutParams) lp).rightMargin = m;
        }
        voiceAvatar.setLayoutParams(lp);

        // Makes the image preview a 150dp square by copying the height into the width.
        lp = imageContentRoot.getLayoutParams();
        lp.height = DisplayUtils.dip2px(getContext(), 150);
        lp.width = lp.height;
        imageContentRoot.setLayoutParams(lp);

        voiceDesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        imageDesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);


        textContentRoot.setPadding(DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 4.5f),
                DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 4.5f));
        noticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    }

    /**
     * Redraws every content view from authorizeInfo and does nothing while it is null; all click
     * and network paths call it after changing authorizeInfo.
     */
    private void refreshContent() {
        if (authorizeInfo == null) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);

        // The change button appears only when switching can produce a different text: textList =
        // ["A"] with noticeText "A" hides it, while ["A"] with "B", or ["A", "B"], shows it.
        if (authorizeInfo.textList != null && authorizeInfo.textList.size() > 0 &&
                (authorizeInfo.textList.size() != 1 || !TextUtils.equals(authorizeInfo.textList.get(0), authorizeInfo.noticeText))) {
            textChangeView.setVisibility(View.VISIBLE);
        } else {
            textChangeView.setVisibility(View.GONE);
        }

        // Same rule for images, comparing noticeImageList with noticeImageUrl.
        if (authorizeInfo.noticeImageList != null && authorizeInfo.noticeImageList.size() > 0 &&
                (authorizeInfo.noticeImageList.size() != 1 || !TextUtils.equals(authorizeInfo.noticeImageList.get(0), authorizeInfo.noticeImageUrl))) {
            imageChangeView.setVisibility(View.VISIBLE);
        } else {
            imageChangeView.setVisibility(View.GONE);
        }

        // When isUnSet reports true, switchType gets a provisional value, 1 in edit mode and 2
        // otherwise, so the label and checkbox below have a defined state.
        if (authorizeInfo.isUnSet()) {
            authorizeInfo.switchType = editMode ? 1 : 2;
        }

        sureView.setText(authorizeInfo.isCheck() ? "同意授权" : "暂不同意授权");
        checkBox.setChecked(authorizeInfo.isCheck());

        descriptionView.setText(SpannableTextBuilder.from(getContext().getString(R.string.fx_live_flow_authorize_des_one))
                .append(getContext().getString(R.string.fx_live_flow_authorize_des_two))
                .setColor(getContext().getResources().getColor(R.color.fx_c_00CCAA))
                .append(getContext().getString(R.string.fx_live_flow_authorize_des_three))
                .setColor(getContext().getResources().getColor(R.color.fx_c_00CCAA)).setBold()
                .append(getContext().getString(R.string.fx_live_flow_authorize_des_four))
                .setColor(getContext().getResources().getColor(R.color.fx_c_00CCAA)).build());

        noticeTextView.setText(authorizeInfo.noticeText);

        // The duration is stored in seconds and passed in milliseconds: 5 becomes 5000L.
        voiceView.setData(false, "", authorizeInfo.noticeVoiceUrl, authorizeInfo.noticeVoiceDuration * 1000L);
        TextView info = voiceView.getTextView();
        ImageView bg = voiceView.getIconView();
        // A missing URL or a non-positive duration greys the icon and shows "not set" ("未设置")
        // instead of a playable clip.
        if (TextUtils.isEmpty(authorizeInfo.noticeVoiceUrl) || authorizeInfo.noticeVoiceDuration <= 0) {
            bg.setColorFilter(getResources().getColor(R.color.fa_c_999999));
            info.setText("未设置");
            info.setTextColor(getResources().getColor(R.color.fa_c_999999));
        } else {
            bg.setColorFilter(getResources().getColor(R.color.fa_c_101010));
            info.setTextColor(getResources().getColor(R.color.fa_c_101010));
        }


        // Falls back to the signed-in user's logo when the entity carries none; the same avatar is
        // loaded into all three previews.
        String avatar = TextUtils.isEmpty(authorizeInfo.userLogo) ? GlobalUser.getUserLogo() : authorizeInfo.userLogo;
        ImageLoader.with2(getContext()).placeholder(R.drawable.famp_default_app_icon)
                .error(R.drawable.famp_default_app_icon)
                .load(avatar)
                .into(textAvatar);
        ImageLoader.with2(getContext()).placeholder(R.drawable.famp_default_app_icon)
                .error(R.drawable.famp_default_app_icon)
                .load(avatar)
                .into(imageAvatar);
        ImageLoader.with2(getContext()).placeholder(R.drawable.famp_default_app_icon)
                .error(R.drawable.famp_default_app_icon)
                .load(avatar)
                .into(voiceAvatar);

        ImageLoader.with2(getContext()).placeholder(R.color.white).error(R.color.white).load(authorizeInfo.noticeImageUrl).into(imageCover);
        // The image block is hidden entirely when no notice image is chosen.
        imageRoot.setVisibility(TextUtils.isEmpty(authorizeInfo.noticeImageUrl) ? View.GONE : View.VISIBLE);

        // authorizeInfo is posted on every redraw, so subscribers also receive edit-mode changes
        // that have not been saved yet.
        EventBus2.getDefault().post(authorizeInfo);
    }

    /**
     * Records the show event before any check, so an edit-mode entity that is not displayed is
     * still counted as shown.
     */
    private void showContent() {
        trackShow();
        if (editMode) {
            // In edit mode the panel appears only for an entity that reports isOpen and isUnSet;
            // otherwise nothing is shown and the indexes and views are left untouched.
            if (authorizeInfo == null || !authorizeInfo.isOpen() || !authorizeInfo.isUnSet()) {
                return;
            }
            showDialog();
        }
        computeIndexes();
        refreshContent();
    }

    /**
     * Points textIndex and imageIndex at the entries equal to the current notice values; without a
     * match they stay 0, and with duplicates the last match wins, e.g. ["A", "B", "A"] with "A"
     * gives 2.
     */
    private void computeIndexes() {
        if (authorizeInfo == null) {
            return;
        }
        textIndex = 0;
        imageIndex = 0;

        if (authorizeInfo.textList != null && authorizeInfo.textList.size() > 0) {
            for (int i = 0; i < authorizeInfo.textList.size(); i++) {
                if (TextUtils.equals(authorizeInfo.noticeText, authorizeInfo.textList.get(i))) {
                    textIndex = i;
                }
            }
        }

        if (authorizeInfo.noticeImageList != null && authorizeInfo.noticeImageList.size() > 0) {
            for (int i = 0; i < authorizeInfo.noticeImageList.size(); i++) {
                if (TextUtils.equals(authorizeInfo.noticeImageUrl, authorizeInfo.noticeImageList.get(i))) {
                    imageIndex = i;
                }
            }
        }
    }

    /**
     * Advances textIndex with wrap-around and returns the entry there: with 3 texts, index 2 moves
     * to 3 and wraps to 0. An empty or missing list returns "" and leaves the index unchanged.
     */
    private String nextText() {
        if (authorizeInfo == null || authorizeInfo.textList == null || authorizeInfo.textList.size() <= 0) {
            return "";
        }
        textIndex++;
        if (textIndex >= authorizeInfo.textList.size()) {
            textIndex = 0;
        }
        return authorizeInfo.textList.get(textIndex);
    }

    /**
     * Same cycling as nextText, over noticeImageList and imageIndex.
     */
    private String nextImage() {
        if (authorizeInfo == null || authorizeInfo.noticeImageList == null || authorizeInfo.noticeImageList.size() <= 0) {
            return "";
        }
        imageIndex++;
        if (imageIndex >= authorizeInfo.noticeImageList.size()) {
            imageIndex = 0;
        }
        return authorizeInfo.noticeImageList.get(imageIndex);
    }

    /**
     * Sends the chosen text, image and switch type to the server; authorizeInfo is updated only on
     * success, so a failure redraws the previous saved state.
     */
    private void saveNotice(final String text, final String image, final int type) {
        if (authorizeInfo == null) {
            return;
        }
        FlowAuthorizeProtocol.updateAuthorize(getActivity(), text, image, type, new BaseStringCallback() {
            @Override
            public void onSuccess(String entity) {
                if (isActivityUnavailable() || authorizeInfo == null) {
                    return;
                }
                authorizeInfo.switchType = type;
                authorizeInfo.noticeText = text;
                authorizeInfo.noticeImageUrl = image;
                // A successful save turns off the enable flag that canShow reads, which stops
                // later edit-mode prompts.
                SpUtils.put(getContext(), "key_show_flow_authorize_dialog_enable", false);
                refreshContent();
                hideLoading();
                // hideLoading is called on every outcome and does nothing when no spinner is
                // showing.
                dismissDialog();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "设置失败" : errorMessage);
                refreshContent();
                hideLoading();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getActivity(), "网络未连接，请联网后再试");
                refreshContent();
                hideLoading();
            }
        });
    }

    @Override
    protected View getContentView() {
        return view;
    }

    /**
     * Queries the current authorization and draws it through showContent; canShow may reject the
     * query before it is sent.
     */
    private void fetchAuthorizeInfo() {
        if (!canShow()) {
            return;
        }
        // Only the normal path shows a spinner; the edit-mode query runs silently.
        if (!editMode) {
            showLoading();
        }
        FlowAuthorizeProtocol.queryAuthorize(getActivity(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast straight to OpenLiveAuthorizeEntity; a null result is
                // stored and then ignored by refreshContent.
                handleEntity((OpenLiveAuthorizeEntity) response);
            }

            public void handleEntity(OpenLiveAuthorizeEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                authorizeInfo = entity;

                showContent();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMessage) ? "查询流量扶持授权失败" : errorMessage);
                // Outside edit mode a failed query finishes the host activity, since the page has
                // nothing to display; in edit mode only the toast appears.
                if (!editMode) {
                    getActivity().finish();
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                hideLoading();
                FxToast.show(getActivity(), "网络未连接，请联网后再试");
                if (!editMode) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Fills the title image from the skin resources, falling back to the configured remote URL,
     * and makes the title, close and sure views visible; this is the only place the code shows
     * them.
     */
    private void showDialog() {
        if (authorizeInfo == null) {
            return;
        }
        if (view == null) {
            initViews();
        }
        Drawable bgDrawable = SkinResourceManager.getInstance(getContext()).getDrawable("fx_live_flow_authorize_bg");
        if (bgDrawable != null) {
            titleBg.setImageDrawable(bgDrawable);
        } else {
            ImageLoader.with2(getContext()).load(FAConstant.freeFlowAuthorizeDialogBg()).into(titleBg);
        }
        titleBg.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        sureView.setVisibility(View.VISIBLE);

        // Back and outside taps cannot cancel the panel, so the close button or a successful save
        // has to end it; any dismissal stops voice playback.
        if (panelDialog == null) {
            panelDialog = createDialog(DisplayUtils.dip2px(getActivity(), 275), DisplayUtils.dip2px(getActivity(), 400), true);
            Window w = panelDialog.getWindow();
            WindowManager.LayoutParams wl = w.getAttributes();
            wl.gravity = Gravity.CENTER;
            w.setAttributes(wl);
            panelDialog.setCancelable(false);
            panelDialog.setCanceledOnTouchOutside(false);
            panelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    stopVoice();
                }
            });
        }
        panelDialog.show();
    }

    /**
     * Sets edit mode before querying, because canShow and fetchAuthorizeInfo both branch on
     * editMode.
     */
    public void enableEditMode() {
        editMode = true;
        fetchAuthorizeInfo();
    }

    /**
     * Returns false when the global feature switch is off; in edit mode it also refuses after a
     * successful save or once the stored close count reaches the limit, e.g. limit 3 with count 3
     * gives false.
     */
    private boolean canShow() {
        //开关关闭
        if (!FAConstant.freeFlowAuthorizeEnable()) {
            return false;
        }
        if (editMode) {
            //弹窗显示频次
            showCount = SpUtils.get(getContext(), "key_show_flow_authorize_dialog_time", 0);
            boolean enable = SpUtils.get(getContext(), "key_show_flow_authorize_dialog_enable", true);
            if (!enable || showCount >= FAConstant.freeFlowAuthorizeDialogLimit()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses one non-cancelable spinner and shows it only when it is not already visible, so
     * repeated calls never stack dialogs.
     */
    private void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialogBuilder(getContext(), 923340312).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as fast double clicks are dropped for every view.
        if (com.zaltatro.shortvideo.common.utils.ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fx_live_close_iv) {
            // Pre-increments so the stored count includes this close; the base value is the one
            // canShow last loaded, or 0 if it never ran.
            SpUtils.put(getContext(), "key_show_flow_authorize_dialog_time", (++showCount));
            dismissDialog();
        } else if (id == R.id.fx_live_sure) {
            if (authorizeInfo != null) {
                trackClick(authorizeInfo.isCheck() ? "agree" : "disagree");
                // Saves whatever switchType currently holds, which in edit mode includes checkbox
                // flips made earlier.
                saveNotice(authorizeInfo.noticeText, authorizeInfo.noticeImageUrl, authorizeInfo.switchType);
            }
        } else if (id == R.id.fx_live_content_checkbox) {
            if (authorizeInfo != null) {
                // In normal mode the new checkbox state is saved at once as 1 (checked) or 2; in
                // edit mode switchType is only flipped locally and waits for the sure button.
                if (!editMode) {
                    trackClick(checkBox.isChecked() ? "agree" : "disagree");
                    saveNotice(authorizeInfo.noticeText, authorizeInfo.noticeImageUrl, checkBox.isChecked() ? 1 : 2);
                } else {
                    authorizeInfo.switchType = authorizeInfo.isCheck() ? 2 : 1;
                }
            }
        } else if (id == R.id.fx_live_text_content_change) {
            if (authorizeInfo != null) {
                trackSetClick("text");
                // The index advances before the save, and a normal-mode save sends the new text to
                // the server while edit mode only updates and redraws locally.
                String text = nextText();
                if (!editMode) {
                    saveNotice(text, authorizeInfo.noticeImageUrl, authorizeInfo.switchType);
                } else {
                    authorizeInfo.noticeText = text;
                    refreshContent();
                }
            }
        } else if (id == R.id.fx_live_image_cover) {
            // Tapping the image preview only records a statistics event.
            trackSetClick("picture");
        } else if (id == R.id.fx_live_image_content_change) {
            if (authorizeInfo != null) {
                trackSetClick("image");
                String img = nextImage();
                if (!editMode) {
                    saveNotice(authorizeInfo.noticeText, img, authorizeInfo.switchType);
                } else {
                    authorizeInfo.noticeImageUrl = img;
                    refreshContent();
                }
            }
        } else if (id == R.id.fx_live_voice_content_change) {
            if (authorizeInfo != null) {
                trackSetClick("voice");
                // Opens the voice recorder with request code 119, passing the current clip when
                // one exists so it can be re-recorded; the result comes back through
                // onVoiceSignUpdated.
                if (TextUtils.isEmpty(authorizeInfo.noticeVoiceUrl)) {
                    VoiceSignatureRecordActivity.start(getActivity(), 119);
                } else {
                    VoiceSignatureRecordActivity.startWithSignInfo(getActivity(), 119,
                            new VoiceSignInfo(authorizeInfo.noticeVoiceUrl, authorizeInfo.noticeVoiceDuration));
                }
            }
        }
    }

    /**
     * Applies a recorded voice result locally and redraws; it is skipped until the views exist,
     * and nothing is sent to the server here.
     */
    public void onVoiceSignUpdated(VoiceSignUpdateResult result) {
        if (isActivityUnavailable() || voiceView == null) {
            return;
        }
        if (authorizeInfo != null && result != null) {
            // An empty cloud file name clears the URL, which makes refreshContent show the "not
            // set" state.
            authorizeInfo.noticeVoiceUrl = TextUtils.isEmpty(result.mCloudFileName)
                    ? "" : MediaMsgUploadHelper.getFileUrlPrefix() + result.mCloudFileName;
            authorizeInfo.noticeVoiceDuration = result.mVoiceDuration;
            refreshContent();
        }
    }

    /**
     * Does nothing before initViews has run or while no entity is loaded.
     */
    private void stopVoice() {
        if (voiceView != null && authorizeInfo != null) {
            voiceView.stop();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        stopVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopVoice();
    }

    private void trackShow() {
        // The last argument marks the mode, "1" for edit mode and "2" for normal mode; trackClick
        // and trackSetClick use the same mapping.
        StatisticsEvents.onEvent(getContext(), "fx_message_authorization_page_show", "", editMode ? "1" : "2");
    }

    private void trackClick(String action) {
        StatisticsEvents.onEvent(getContext(), "fx_message_authorization_page_click", action, editMode ? "1" : "2");
    }

    private void trackSetClick(String action) {
        StatisticsEvents.onEvent(getContext(), "fx_message_authorization_set_click", action, editMode ? "1" : "2");
    }

    /**
     * Holds the dialog through a WeakReference, so AudioFocusManager keeping this listener does
     * not keep the dialog alive; losing focus stops playback while the activity is still usable.
     */
    private static class WeakSilentListener extends AudioFocusListener {
        private WeakReference<FlowAuthorizeDialog> ownerRef;

        WeakSilentListener(FlowAuthorizeDialog d) {
            ownerRef = new WeakReference<>(d);
        }

        @Override
        public void onFocusChange(boolean isHold) {
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            FlowAuthorizeDialog owner = ownerRef.get();
            if (owner.isActivityUnavailable()) {
                return;
            }

            if (!isHold) {
                owner.stopVoice();
            }
        }
    }
}
