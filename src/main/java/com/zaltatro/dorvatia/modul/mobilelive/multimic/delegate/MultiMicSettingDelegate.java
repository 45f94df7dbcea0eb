/*
 * Panel shown during a multi-mic session. It lists up to six participants, each as an avatar and
 * name or as an invite placeholder, and offers settings, split-screen, start-PK, exit and about
 * actions. showSetting creates the dialog once, binds the slots and title through updateView, then
 * asynchronously loads a corner-mark hint. The settings and split-screen buttons both query the
 * link-mic settings and forward the result under different message codes. Exit posts to the server
 * and closes the panel on success. While the panel is visible, onMicListChanged compares the new
 * list against the cached micStars and rebinds only when membership or order differs.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicCornerMarkEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicSettingEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiMicSettingDelegate extends BaseViewerPanel {

    private View contentView;

    /**
     * The list last bound by updateView; isMicListChanged compares incoming lists against it.
     */
    private List<MicStar> micStars;

    /**
     * Six holders added in initViews in content_0 to content_5 order, so a holder's index is its
     * mic position.
     */
    private List<MicSlotHolder> micSlots = new ArrayList<>();;

    public MultiMicSettingDelegate(Activity context, LiveViewerHelper helper) {
        super(context, helper);
    }

    @Override
    protected View onCreateContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getLayoutContext()).inflate(R.layout.fx_mobile_live_multi_mic_setting_layout, null);
            initViews(contentView);
        }
        return contentView;
    }

    /**
     * 展示弹窗
     */
    public void showSetting(final MultiMicSocketEntity multiMicSocketEntity) {
        if (multiMicSocketEntity == null
                || multiMicSocketEntity.getMicStarList() == null) {
            return;
        }
        // Sessions with fewer than two participants do not open the panel.
        if (multiMicSocketEntity.getMicStarList().size() < 2) {
            return;
        }
        // The dialog is built once, full screen width and 390dp high, and reused on later opens.
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dp2px(activity, 390f), true);
        }
        // Slots are bound before show. The corner mark arrives later over the network, so it can
        // appear after the panel is visible.
        updateView(multiMicSocketEntity);
        loadCornerMark();
        dialog.show();
    }

    private void updateView(MultiMicSocketEntity multiMicSocketEntity) {
        if (multiMicSocketEntity == null
                || multiMicSocketEntity.getMicStarList() == null
                || multiMicSocketEntity.getMicStarList().size() < 2) {
            return;
        }
        List<MicStar> micStars = multiMicSocketEntity.getMicStarList();
        this.micStars = micStars;
        // Always binds all six slots. Positions past the list end get null and show the invite
        // placeholder. For example, 3 stars leave slots 3, 4 and 5 as placeholders.
        bindSlot(0, micStars);
        bindSlot(1, micStars);
        bindSlot(2, micStars);
        bindSlot(3, micStars);
        bindSlot(4, micStars);
        bindSlot(5, micStars);
        if (!multiMicSocketEntity.isPkMode()) {
            // The split-screen entry appears only outside PK mode with exactly 4 or 6
            // participants. With 5 it is hidden, and in PK mode it is always hidden.
            if (micStars.size() == 4 || micStars.size() == 6) {
                titleSplit.setVisibility(View.VISIBLE);
            } else {
                titleSplit.setVisibility(View.GONE);
            }
            pkingView.setVisibility(View.GONE);
            titleText.setText("连麦中");
        } else {
            titleSplit.setVisibility(View.GONE);
            pkingView.setVisibility(View.VISIBLE);
            titleText.setText("连麦PK中");
        }
    }

    private void loadCornerMark() {
        // When the feature flag is off, no request is made and the corner-mark text keeps its last
        // visibility.
        if (!FAConstant.isLiveRoom2022UnionPageantryEnabled()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .addHeaders(ApiCommonParams.getCommonHeaders())
                .addForm(ApiCommonParams.getCommonParams())
                .addForm("enterType", 2)
                .addForm("starKugouId", MobileLiveStaticCache.getStarKugouId())
                .setTag(activity.getClass())
                .setHttpList("https://api.live.example/platform/multifreelinkmic/http/celebration/query/cornermark")
                .setHttpParams(
                        new FxConfigKey("api.fx.platform.multifreelinkmic_http_celebration_query_cornermark"))
                .get()
                .request(new ObjectCallback<MultiMicCornerMarkEntity>() {
                    // A failure or network error leaves the corner-mark text as it was.
                    @Override
                    public void onSuccess(MultiMicCornerMarkEntity cornerMarkEntity) {
                        handleCornerMark(cornerMarkEntity);
                    }

                    @Override
                    public void onFail(Integer errorCode, String failMsg) {

                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }
                });
    }

    private View titleSplit;

    private View pkingView;

    private TextView cornerMarkText;

    private TextView titleText;

    private void handleCornerMark(MultiMicCornerMarkEntity response) {
        // The response can arrive after the screen has gone, so the view update is skipped then.
        if (isActivityUnavailable()) {
            return;
        }
        // A null response or an empty corner mark hides the hint; otherwise its text is shown.
        if (response == null || TextUtils.isEmpty(response.cornermark)) {
            cornerMarkText.setVisibility(View.GONE);
        } else {
            cornerMarkText.setVisibility(View.VISIBLE);
            cornerMarkText.setText(response.cornermark);
        }
    }

    private void bindSlot(int position, List<MicStar> micStars) {
        // Does nothing if the slot holder does not exist, i.e. before initViews has filled
        // micSlots.
        if (micSlots.size() > position && micSlots.get(position) != null) {
            MicStar star = micStars.size() > position ? micStars.get(position) : null;
            micSlots.get(position).bindStar(star);
        }
    }

    private void initViews(View view) {
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_0)));
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_1)));
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_2)));
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_3)));
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_4)));
        micSlots.add(new MicSlotHolder(view.findViewById(R.id.fx_multi_mic_setting_content_5)));
        view.findViewById(R.id.fx_multi_mic_setting_mic_setting).setOnClickListener(v -> onMicSettingClick(v));
        view.findViewById(R.id.fx_multi_mic_setting_about).setOnClickListener(v -> onAboutClick(v));
        view.findViewById(R.id.fx_multi_mic_setting_exit).setOnClickListener(v -> onExitClick(v));
        view.findViewById(R.id.fx_multi_mic_setting_start_pk).setOnClickListener(v -> onStartPkClick(v));
        titleSplit = view.findViewById(R.id.fx_multi_mic_setting_title_split);
        cornerMarkText = view.findViewById(R.id.fx_multi_mic_setting_start_pk_tips);
        pkingView = view.findViewById(R.id.fx_multi_mic_setting_pking);
        titleText = view.findViewById(R.id.fx_multi_mic_setting_title_text);
        // The title split view doubles as the split-screen button.
        titleSplit.setOnClickListener(v -> onSplitScreenClick(v));
    }

    private void onMicSettingClick(View v) {
        // true selects the settings message in handleSettingEntity; the split-screen path passes
        // false.
        requestSetting(true);
    }

    private static void onAboutClick(View v) {
        // Uses the configured rule page when set, otherwise a built-in address. The appended query
        // parameters request a half-height bottom sheet. The page is opened by posting an event on
        // EventBus2 rather than here.
        String url = FxConfigManager.getInstance().getConfigValue(
                new FxConfigKey("html.dorvatia.cterm.multi_free_interact_m_views_rule"));
        if (TextUtils.isEmpty(url)) {
            url = "https://www.live.example/cterm/multi_free_interact/m/views/rule.html";
        }
        url = url + "?overlay=0&type=half&gravity=bottom&width=100&height=60&userRole=1";
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    private void onExitClick(View v) {
        exitLinkMic();
    }

    private void onStartPkClick(View v) {
        // The panel closes before the message carrying the current multi-mic entity is forwarded.
        dismissDialog();
        forwardMessage(createMessageWithObject(13122299, LiveRoomStateHelper.getMultiMicEntity(true)));
    }

    private void onSplitScreenClick(View view) {
        // Logs the click, then reuses the same settings query as the settings button, with false
        // so the result is forwarded under the split-screen message code.
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multimic_split_screen_click.getKey());
        requestSetting(false);
    }

    private void requestSetting(final boolean isSetting) {
        // Cancelling the loading dialog does not cancel the request; onFinish dismisses it
        // afterwards.
        final Dialog loadingDialog = new LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setCanceledOnTouchOutside(true).show();
        HttpClientFactory.newDefaultClient()
                .addHeaders(ApiCommonParams.getCommonHeaders())
                .addForm(ApiCommonParams.getCommonParams())
                .setTag(activity.getClass())
                .setHttpList("https://api.live.example/platform/multifreelinkmic/http/mobile/queryLinkMicSet")
                .setHttpParams(
                        new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_queryLinkMicSet"))
                .get()
                .request(new ObjectCallback<MultiMicSettingEntity>() {
                    @Override
                    public void onSuccess(MultiMicSettingEntity multiMicSettingEntity) {
                        handleSettingEntity(isSetting, multiMicSettingEntity);
                    }

                    @Override
                    public void onFail(Integer errorCode, String failMsg) {
                        if (true) {
                            FxToast.show(activity, TextUtils.isEmpty(failMsg) ? "网络异常" : failMsg, 1);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void handleSettingEntity(boolean isSetting, MultiMicSettingEntity multiMicSettingEntity) {
        // Nothing is forwarded once the activity is unusable. Otherwise the entity is passed on as
        // received, under one of two message codes chosen by isSetting.
        if (isActivityUnavailable()) {
            return;
        }
        if (isSetting) {
            forwardMessage(createMessageWithObject(12122290, multiMicSettingEntity));
        } else {
            forwardMessage(createMessageWithObject(12122294, multiMicSettingEntity));
        }
    }

    private void exitLinkMic() {
        final Dialog loadingDialog = new LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setCanceledOnTouchOutside(true).show();
        HttpClientFactory.newDefaultClient()
                .addHeaders(ApiCommonParams.getCommonHeaders())
                .addForm(ApiCommonParams.getCommonParams())
                .addForm("multiId", LiveRoomStateHelper.getMultiMicEntity(true) == null ? "" : LiveRoomStateHelper.getMultiMicEntity(true).getMultiId())
                .setTag(activity.getClass())
                .setHttpList("https://api.live.example/platform/multifreelinkmic/http/mobile/exitLinkMic")
                .setHttpParams(
                        new FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_exitLinkMic"))
                .post()
                .request(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String responseJson) {
                        // Only a successful exit forwards the message and closes the panel.
                        // Failures show a toast and keep the panel open.
                        forwardMessage(createMessage(12122293));
                        dismissDialog();
                    }

                    @Override
                    public void onFail(Integer errorCode, String failMsg) {
                        FxToast.show(activity, TextUtils.isEmpty(failMsg) ? "网络异常" : failMsg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also checks isShowing, so a loading dialog the user already cancelled is
                        // not dismissed again.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    public void onMicListChanged(MultiMicSocketEntity multiMicSocketEntity) {
        // Updates are ignored while the panel is hidden; showSetting rebinds from the entity it
        // receives on the next open.
        if (!isShowing()) {
            return;
        }
        if (!isMicListChanged(multiMicSocketEntity)) {
            return;
        }
        updateView(multiMicSocketEntity);
    }

    /**
     * A change means no cached list, a different size, or a different kugouId at any position.
     * Reordering counts as a change: cached A,B against new B,A returns true. An incoming list
     * with fewer than two entries returns false, so the panel keeps its old content.
     */
    private boolean isMicListChanged(MultiMicSocketEntity multiMicSocketEntity) {
        if (multiMicSocketEntity == null
                || multiMicSocketEntity.getMicStarList() == null
                || multiMicSocketEntity.getMicStarList().size() < 2) {
            return false;
        }
        List<MicStar> newStars = multiMicSocketEntity.getMicStarList();
        if (micStars == null || micStars.size() != newStars.size()) {
            return true;
        }
        if (micStars != null && micStars.size() == newStars.size()) {
            for (int i = 0; i < newStars.size(); i++) {
                if (newStars.get(i).kugouId != micStars.get(i).kugouId) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Non-static so slot clicks can call the panel's forwardMessage. The avatar's tag holds the
     * currently bound star, or null for an empty slot.
     */
    private class MicSlotHolder {
        public ImageView avatarView;

        public TextView nameText;

        public MicSlotHolder(View view) {
            nameText = view.findViewById(R.id.fx_multi_mic_setting_name);
            avatarView = view.findViewById(R.id.fx_multi_mic_setting_icon);
            avatarView.setOnClickListener(v -> onInviteClick(v));
        }

        private void onInviteClick(View view) {
            // Only empty slots respond: they log the invite click and forward the invite message,
            // while taps on occupied avatars do nothing.
            if (avatarView.getTag() == null) {
                StatisticsEvents.onEvent(avatarView.getContext(), FAStatisticsKey.fx_multimic_onmic_invite_click.getKey());
                forwardMessage(createMessage(122277));
            }
        }

        public void bindStar(MicStar star) {
            // An empty slot shows the invite text and add icon in grey with no avatar background.
            // An occupied slot shows the nickname in dark text and loads the user logo as a circle
            // with a default placeholder.
            if (star == null) {
                nameText.setText("邀请加入");
                avatarView.setImageResource(R.drawable.fx_multil_mic_setting_add);
                nameText.setTextColor(nameText.getResources().getColor(R.color.fa_c_888888));
                avatarView.setBackgroundDrawable(null);
            } else {
                avatarView.setBackgroundResource(R.drawable.fx_multi_mic_receive_invite_header);
                nameText.setTextColor(nameText.getResources().getColor(R.color.fa_c_101010));
                nameText.setText(StringUtils2.safeString(star.nickName));
                ImageLoader.from(avatarView.getContext()).placeholder(R.drawable.fa_default_user_circle).circle().load(star.userLogo).into(avatarView);
            }
            // Set after every bind, so onInviteClick always sees the slot's current occupant.
            avatarView.setTag(star);
        }
    }

}
