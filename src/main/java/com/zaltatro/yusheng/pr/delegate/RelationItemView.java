/*
 * Builds one card of the relation request dialog from a layout, fills it from a
 * RelationRequestInfo and sends the invitation when its button is pressed. The holder creates it
 * with an ItemCallback, adds getView to the dialog, calls setData to bind, and calls release when
 * it is done. The network answers then close the dialog or show a toast through the callback. A
 * requesting flag lets only one invitation be in flight at a time.
 */
package com.zaltatro.yusheng.pr.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationRequestInfo;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import org.json.JSONObject;

/**
 * One page of the relation request dialog: the user and the other side of one relation kind, the
 * gift it costs, and the button that sends the invitation in the current group room.
 */
public class RelationItemView implements View.OnClickListener {

    /** What a page asks of the dialog that holds it. */
    public interface ItemCallback {
        /**
         * Called after an invitation succeeds.
         */
        void dismissDialog();

        /**
         * Asked before each send; false blocks it.
         */
        boolean canOperate();

        void showToast(String msg);
    }

    private final View rootView;
    private final ImageView giftLogoTop;
    private final ImageView giftLogoSmall;
    private final TextView actionButton;
    private final ImageView fromAvatar;
    private final TextView fromNickname;
    private final ImageView toAvatar;
    private final TextView toNickname;
    /**
     * Not final, because release sets it to null so that late network answers are dropped.
     */
    private ItemCallback callback;
    private RelationRequestInfo relationInfo;
    /**
     * True from the send until any of the three answers, so repeated taps in between send nothing.
     */
    private boolean requesting;

    public RelationItemView(Context context, ItemCallback callback) {
        this.callback = callback;
        // Inflated without a parent, so the root's layout params take effect only once the holder
        // adds the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.party_relation_card, null);
        giftLogoTop = (ImageView) rootView.findViewById(R.id.relation_gift_logo_top);
        giftLogoSmall = (ImageView) rootView.findViewById(R.id.relation_gift_logo_small);
        actionButton = (TextView) rootView.findViewById(R.id.relation_action_button);
        fromAvatar = (ImageView) rootView.findViewById(R.id.relation_from_avatar);
        fromNickname = (TextView) rootView.findViewById(R.id.relation_from_nickname);
        toAvatar = (ImageView) rootView.findViewById(R.id.relation_to_avatar);
        toNickname = (TextView) rootView.findViewById(R.id.relation_to_nickname);
        actionButton.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    public void setData(RelationRequestInfo info) {
        this.relationInfo = info;
        bindData();
    }

    private void bindData() {
        // Before setData gets an info nothing is bound; a null info leaves the views as they were.
        if (relationInfo == null) {
            return;
        }
        Context context = rootView.getContext();
        // Without a gift logo, both gift images keep whatever they showed before.
        if (!TextUtils.isEmpty(relationInfo.giftLogo)) {
            ImageLoader.with(context).buildRequest(relationInfo.giftLogo).into(giftLogoTop);
            ImageLoader.with(context).buildRequest(relationInfo.giftLogo).into(giftLogoSmall);
        }
        // The left side is always the signed-in user, loaded from a sized url and cropped to a
        // circle.
        ImageLoader.with(context).buildRequest(ImageUrlHelper.getSizedUrl(GlobalUser.getUserLogo(), "100x100"))
                .circle().into(fromAvatar);
        fromNickname.setText(GlobalUser.getNickName());
        ImageLoader.with(context).buildRequest(ImageUrlHelper.getSizedUrl(relationInfo.toUserLogo, "100x100"))
                .circle().into(toAvatar);
        toNickname.setText(relationInfo.toNickName == null ? "" : relationInfo.toNickName);

        // The relation's own colour tints the button; a colour that does not parse keeps the
        // layout's background.
        if (!TextUtils.isEmpty(relationInfo.color)) {
            try {
                // A colour given without "#", such as "FF6699", becomes "#FF6699" so that
                // Color.parseColor accepts it.
                String color = relationInfo.color.startsWith("#") ? relationInfo.color : "#" + relationInfo.color;
                GradientDrawable bg = new GradientDrawable();
                // 21dp converted to pixels: at a density of 3 the radius is 63 px.
                bg.setCornerRadius(21 * context.getResources().getDisplayMetrics().density);
                bg.setColor(Color.parseColor(color));
                actionButton.setBackground(bg);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The button shows what the invitation costs: the gift's price times its number.
        if (relationInfo.giftCoin >= 0 && relationInfo.giftNum >= 0) {
            // For example, giftCoin 52 and giftNum 3 show "156"; a negative value in either field
            // clears the text instead.
            actionButton.setText(String.valueOf(relationInfo.giftCoin * relationInfo.giftNum));
        } else {
            actionButton.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // A null relationInfo means setData has not run yet, so a tap does nothing.
        if (v.getId() == R.id.relation_action_button && relationInfo != null) {
            requestRelation();
        }
    }

    private void requestRelation() {
        // After release the callback is null, so nothing is sent from then on.
        if (requesting || callback == null || !callback.canOperate()) {
            return;
        }
        requesting = true;
        // The team id is read at send time, so the invitation goes to the group room the user is
        // in when tapping.
        PartyRelationRequest.inviteRelation(GroupStatusManager.getInstance().getTeamId(), relationInfo.relationFirstId,
                relationInfo.toKugouId, new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Each answer clears requesting first, so the button works again whether
                        // or not a callback is still there.
                        requesting = false;
                        if (callback != null) {
                            callback.dismissDialog();
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        requesting = false;
                        if (callback != null) {
                            // An empty server message falls back to the same generic network-error
                            // text used for onNetworkError.
                            callback.showToast(TextUtils.isEmpty(message) ? "网络异常，请稍后再试" : message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        requesting = false;
                        if (callback != null) {
                            callback.showToast("网络异常，请稍后再试");
                        }
                    }
                });
    }

    /** Called when the dialog is destroyed: answers that arrive later reach nobody. */
    public void release() {
        callback = null;
        // Also stops taps from reaching requestRelation once the dialog is gone.
        actionButton.setOnClickListener(null);
    }
}
