/*
 * Shows another user's interest labels in a bottom-anchored dialog, with the labels both users
 * share highlighted and sorted to the front. Target data comes either from a saved Bundle through
 * restoreState (sourceType 1) or from setTargetInfo (sourceType 2). The LabelDialogContract
 * callbacks then create the dialog on first use, call bindLabels to fill the views, show it and
 * log a statistics event. bindLabels records the common label ids in selectedLabelIds before
 * sortLabelsBySelected and addLabelViews read them, so that order must be kept. Clicks lead to
 * label editing, login, private chat or dismissal.
 */
package com.zaltatro.dorvatia.allinone.user.label.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseDialog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.view.LabelDialogContract;
import com.zaltatro.dorvatia.allinone.user.label.widget.LabelView;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查看Ta的标签弹框
 *
 */
public class InterestLabelDialog extends BaseDialog implements View.OnClickListener, LabelDialogContract {
    /**
     * 1:由Bundle设置
     * 2:由setTargetInfo设置
     */
    public int sourceType;

    /**
     * 对方Id
     */
    public long targetKugouId;

    private TextView commonLabelsView;
    private FlowLayout labelFlowLayout;
    private DynamicResImageView avatarView;
    private View editView;
    private TextView editLabelButton;
    private ImageView closeView;
    private TextView titleView;
    private ScrollView labelScrollView;
    /**
     * Emptied and refilled from common labels on each bindLabels call, and read for sorting and
     * highlighting.
     */
    private ArrayList<String> selectedLabelIds = new ArrayList<>();
    private View emptyView;
    private TextView emptyHintView;
    private TextView privateChatButton;
    /**
     * Boxed so that null means no source was given; only the value 1 makes the private chat button
     * finish the host activity instead of opening a chat.
     */
    private Integer jumpSource = null;
    /**
     * Reused for every label's text and cleared before each use.
     */
    private SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
    private int targetRoomId;
    private int targetLiveStatus;
    private String targetNickname;
    private String targetUserLogo;

    public InterestLabelDialog(Activity activity, int jumpSource) {
        super(activity);
        this.jumpSource = jumpSource;
    }

    /**
     * Marks the target as coming from a Bundle, which keeps the private chat button hidden. Room
     * id and live status default to 0 when their keys are missing, and the nickname and logo read
     * null.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        sourceType = 1;
        targetKugouId = savedInstanceState.getLong("target_kugouid");
        targetRoomId = savedInstanceState.getInt("key_target_roomid", 0);
        targetLiveStatus = savedInstanceState.getInt("key_target_live_status", 0);
        targetNickname = savedInstanceState.getString("target_nickname");
        targetUserLogo = savedInstanceState.getString("target_userlogo");
    }

    /**
     * Creates a full-width, wrap-height dialog at the bottom on first use, binds the labels and
     * shows the dialog. It logs the show event with "2", where onOthersLabelLoaded logs "1".
     */
    @Override
    public void onLabelsLoaded(String nickname, int gender, List<LabelEntity> commonLabels, List<LabelEntity> otherLabels, boolean isSelect) {
        if (dialog == null) {
            createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false);
        }
        bindLabels(nickname, gender, commonLabels, otherLabels, isSelect);
        dialog.show();
        // The event is logged only for a positive target id, so an unset id of 0 sends nothing.
        if (targetKugouId > 0) {
            StatisticsEvents.onEvent(getContext(), "fx_tags_pg_show", "2", String.valueOf(targetKugouId));
        }
    }

    /**
     * Follows the same flow as onLabelsLoaded but takes both lists from one entity. A null entity
     * is ignored without creating or showing the dialog, and hasSelected counts as selected only
     * when it equals 1.
     */
    @Override
    public void onOthersLabelLoaded(String nickname, int gender, OthersLabelEntity others) {
        if (others == null) {
            return;
        }
        if (dialog == null) {
            createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false);
        }
        bindLabels(nickname, gender, others.commonLabels, others.otherLabels, others.hasSelected == 1);
        dialog.show();
        if (targetKugouId > 0) {
            StatisticsEvents.onEvent(getContext(), "fx_tags_pg_show", "1", String.valueOf(targetKugouId));
        }
    }

    /**
     * Rebinds only while the dialog is showing and never creates or shows it, so a save that
     * arrives before the first load or after dismissal changes nothing on screen.
     */
    @Override
    public void onOthersLabelSaved(String nickname, int gender, OthersLabelEntity others) {
        if (others == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            bindLabels(nickname, gender, others.commonLabels, others.otherLabels, others.hasSelected == 1);
        }
    }

    @Override
    public void setTargetInfo(long kugouId, long roomId, int liveStatus, String nickname, String userLogo) {
        // sourceType 2 is the only value that lets bindLabels show the private chat button.
        sourceType = 2;
        targetKugouId = kugouId;
        // This narrowing cast keeps only the low 32 bits of a room id outside the int range.
        targetRoomId = (int) roomId;
        targetLiveStatus = liveStatus;
        targetNickname = nickname;
        targetUserLogo = userLogo;
    }

    /**
     * Fills every view from the loaded data, and returns before touching any view when there is no
     * activity or it is finishing.
     */
    private void bindLabels(String nickname, int gender, List<LabelEntity> commonLabels, List<LabelEntity> otherLabels, boolean haveSelected) {
        if (activity == null || isActivityFinishing()) {
            return;
        }

        // Keeps an avatar whose dynamic resource has already loaded; otherwise it shows the
        // default label image.
        if (!avatarView.isDynamicResLoaded()) {
            avatarView.setImageResource(AppResources.DrawableRes.label_dialog_default_image);
        }

        titleView.setText(String.format("%s的兴趣标签", nickname));

        // Gender 1 and 2 pick the pronoun used in the empty hint; any other value, including 0,
        // keeps Ta.
        String genderStr = "Ta";
        if (gender == 1) {
            genderStr = "他";
        } else if (gender == 2) {
            genderStr = "她";
        }
        emptyHintView.setText(String.format("你还没有标签，快去发掘和%s的共同点吧~", genderStr));

        // The empty view hides only when labels are selected and the user is logged in; if either
        // is false, it shows.
        emptyView.setVisibility(haveSelected && GlobalUser.isLogin() ? View.GONE : View.VISIBLE);

        // Cleared before refilling so that ids from an earlier bind never highlight or reorder
        // labels in this one.
        selectedLabelIds.clear();

        // A logged-out user sees no common-label count, and no ids are recorded for sorting or
        // highlighting.
        if (commonLabels == null || commonLabels.isEmpty() || !GlobalUser.isLogin()) {
            commonLabelsView.setVisibility(View.GONE);
        } else {
            commonLabelsView.setVisibility(View.VISIBLE);
            // Builds text such as 你们有3个共同的兴趣标签, with the count in the label count color and the
            // other words in the translucent black #99000000.
            commonLabelsView.setText(SpannableTextBuilder.of("你们有").color(Color.parseColor("#99000000"))
                    .text(String.valueOf(commonLabels.size())).color(ColorUtils2.getColor(AppResources.ColorIds.label_common_count_color))
                    .text("个共同的兴趣标签").color(Color.parseColor("#99000000")).build());
            for (LabelEntity l : commonLabels) {
                selectedLabelIds.add(l.labelId);
            }
        }
        if (otherLabels == null || otherLabels.isEmpty()) {
            labelScrollView.setVisibility(View.GONE);
        } else {
            // Sorting must come after the common ids are recorded above, because it reads
            // selectedLabelIds.
            sortLabelsBySelected(otherLabels);
            addLabelViews(otherLabels);
            // Scrolls back to the top so a rebind does not keep the earlier scroll position.
            labelScrollView.scrollTo(0, 0);
            labelScrollView.setVisibility(View.VISIBLE);
        }

        // Private chat shows only for targets set through setTargetInfo, and never when the target
        // id equals the logged-in user's own id.
        boolean showPrivateButton = sourceType == 2 && targetKugouId != GlobalUser.getKugouId();
        privateChatButton.setVisibility(showPrivateButton ? View.VISIBLE : View.GONE);

        // The edit layout needs the private chat condition plus a logged-in user and selected
        // labels. For example, sourceType 2, another user, logged in and haveSelected false gives
        // GONE.
        editView.setVisibility(showPrivateButton ? (GlobalUser.isLogin() && haveSelected ? View.VISIBLE : View.GONE) : View.GONE);
    }

    /**
     * 自定义排序方法
     *
     * @param otherList
     */
    private void sortLabelsBySelected(List<LabelEntity> otherList) {
        // Gives common labels falling order values that start at the list size, in their current
        // sequence; other labels keep their existing order. Example: [a, b, c, d] with b and d
        // common sets b.order to 4 and d.order to 3. If a and c hold 0, the stable sort gives b,
        // d, a, c. The order fields of the entities are changed in place.
        int order = otherList.size();
        for (LabelEntity e : otherList) {
            if (selectedLabelIds.contains(e.labelId)) {
                e.order = order;
                order--;
            }
        }
        Collections.sort(otherList, new Comparator<LabelEntity>() {
            @Override
            public int compare(LabelEntity o1, LabelEntity o2) {
                return compareInt(o2.order, o1.order);//逆向排序
            }

            // Gives the same result as Integer.compare, written out by hand.
            private int compareInt(int x, int y) {
                return (x < y) ? -1 : ((x == y) ? 0 : 1);
            }
        });
    }

    /**
     * Rebuilds the flow layout from scratch: it removes the old views, then adds one LabelView per
     * label in list order, 36dp tall with 15dp left and 10dp bottom margins. It does nothing when
     * the list is null or the flow layout has not been found yet.
     */
    public void addLabelViews(List<LabelEntity> otherList) {
        if (otherList == null || labelFlowLayout == null) {
            return;
        }
        labelFlowLayout.removeAllViews();
        for (LabelEntity e : otherList) {
            LabelView labelView = new LabelView(getContext());
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 36.0F));
            flp.setMargins(DisplayUtils.dpToPx(getContext(), 15.0F), 0, 0, DisplayUtils.dpToPx(getContext(), 10.0F));
            labelView.setLayoutParams(flp);
            labelView.setIconVisible(false);
            setLabelText(labelView, e.labelName);
            // A label is highlighted only when there are common ids, the user is logged in and its
            // labelId is among them; otherwise it gets the plain style.
            if (selectedLabelIds != null && selectedLabelIds.size() > 0) {
                labelView.setSelectedStyle(GlobalUser.isLogin() && selectedLabelIds.contains(e.labelId));
            } else {
                labelView.setSelectedStyle(false);
            }
            // A label click only logs a statistics event, and only for a positive target id.
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (targetKugouId > 0) {
                        StatisticsEvents.onEvent(v.getContext(), "fx_tags_tags_click", String.valueOf(targetKugouId));
                    }
                }
            });
            labelFlowLayout.addView(labelView);
        }
    }

    /**
     * Passes the name through TextEmojiHelper.parseEmoji and sets the result through the shared
     * labelBuilder, which is cleared first so the text of earlier labels is not carried over.
     */
    private void setLabelText(LabelView child, String labelName) {
        if (null != child) {
            labelBuilder.clear();
            final SpannableString txt = TextEmojiHelper.parseEmoji(child.getContext(), true, child.getTextView(), labelName);
            labelBuilder.append(txt);
            child.setLabelText(labelBuilder);
        }
    }


    /**
     * Inflates the dialog layout and caches each view that bindLabels and addLabelViews use; the
     * edit, private chat and close buttons all share this class's onClick.
     */
    @Override
    protected View createView() {
        View root = View.inflate(getContext(), AppResources.LayoutRes.dialog_interest_label, null);
        avatarView = root.findViewById(AppResources.IdRes.label_avatar_image);
        editView = root.findViewById(AppResources.IdRes.label_edit_layout);
        titleView = root.findViewById(AppResources.IdRes.label_title);
        closeView = root.findViewById(AppResources.IdRes.label_close);

        commonLabelsView = root.findViewById(AppResources.IdRes.label_common_hint);//我和Ta有哪些共同标签

        labelFlowLayout = root.findViewById(AppResources.IdRes.label_flow_layout);
        // Sets the line cap to Integer.MAX_VALUE, which in effect removes the limit.
        labelFlowLayout.setMaxLines(Integer.MAX_VALUE);
        labelScrollView = root.findViewById(AppResources.IdRes.label_scroll_view);

        emptyView = root.findViewById(AppResources.IdRes.label_empty_layout);
        editLabelButton = root.findViewById(AppResources.IdRes.label_edit_button);
        emptyHintView = root.findViewById(AppResources.IdRes.label_empty_hint);
        privateChatButton = root.findViewById(AppResources.IdRes.label_private_chat);
        editLabelButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        return root;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        // Editing opens the label chooser with JUMP_SOURCE set to 2, or starts login when the user
        // is logged out; the dialog stays open in both cases.
        if (v.getId() == AppResources.IdRes.label_edit_button) {//编辑标签
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("JUMP_SOURCE", 2);
            AppFacade.startChooseLabelActivity(getActivity(), bundle);
        } else if (v.getId() == AppResources.IdRes.label_private_chat) {//私聊
            // Private chat returns early if the activity is finishing, and a logged-out tap only
            // starts login and keeps the dialog open. Otherwise, a jumpSource of 1 finishes the
            // host activity, and any other value opens a chat with the stored target details; the
            // dialog is dismissed either way.
            if (isActivityFinishing()) {
                return;
            }
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getHostContext());
                return;
            }

            if (jumpSource != null && jumpSource == 1) {
                getActivity().finish();
            } else {
                ChatSdkFacade.getInstance().jumpPrivateChat(getContext(), 3, targetKugouId, targetNickname, targetUserLogo,
                        targetRoomId, targetLiveStatus, 0);
            }
            dismiss();
        } else if (v.getId() == AppResources.IdRes.label_close) {//关闭按钮
            dismiss();
        }
    }

}
