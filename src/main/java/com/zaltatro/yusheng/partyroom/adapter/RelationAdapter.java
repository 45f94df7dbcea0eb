/*
 * Binds a list of relationship records into cards, each with two avatars, two nicknames, a tinted
 * relation label, a progress bar toward the next level and a more button that opens a popup menu.
 * setData replaces the adapter's own copy of the list and redraws every row. onBindViewHolder
 * derives a text color and a translucent background color from each record's color string, then
 * reuses both for the label, the progress bar and the level texts. Each view holder lazily builds
 * its own popup and routes clicks on the more button, the popup action and the second avatar
 * through one shared listener. That listener reports actions and panel visibility back through
 * RelationListener.
 */
package com.zaltatro.yusheng.partyroom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationshipEntity;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

import java.util.ArrayList;
import java.util.List;

public class RelationAdapter extends RecyclerView.Adapter {

    /**
     * Held for the adapter's lifetime, but binding reads resources from each holder's own item
     * view context instead.
     */
    private Context context;
    /**
     * The adapter's private copy of the rows. setData clears and refills it, so later changes to
     * the caller's list are not seen until setData runs again.
     */
    private List<RelationshipEntity> entities = new ArrayList<>();
    /**
     * Receives relation actions, avatar taps and popup show/hide notices from every view holder.
     * It may be null, and each use in the click handler checks for that.
     */
    private RelationListener listener;

    public RelationAdapter(Context context, RelationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself;
        // every row uses this one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(KuqunResources.LayoutRes.item_relationship, parent, false);
        return new RelationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates RelationViewHolder, so this check mainly guards the
        // cast below.
        if (holder instanceof RelationViewHolder) {
            Context hContext = holder.itemView.getContext();
            Resources resources = hContext.getResources();
            int textColorTemp, backgroundColorTemp;
            RelationViewHolder viewHolder = (RelationViewHolder) holder;
            // A stale position past the end of the list, or a null entry, leaves the holder
            // showing whatever it last bound.
            if (position >= entities.size()) {
                return;
            }
            RelationshipEntity relationshipEntity = entities.get(position);
            if (relationshipEntity == null) {
                return;
            }
            try {
                String colorStr = relationshipEntity.color;
                // The color may come with or without a leading #, and both branches prepend alpha
                // 0x33 for the background. For example, "FF6600" and "#FF6600" both give
                // background #33FF6600 and text #FF6600. Any failure, including a null string or
                // one that already has eight hex digits (ten after the prefix), lands in the catch
                // and uses the default colors.
                if (colorStr.startsWith("#")) {
                    //背景色使用 0x33 透明度
                    backgroundColorTemp = Color.parseColor("#33" + colorStr.substring(1));
                } else {
                    //背景色使用 0x33 透明度
                    backgroundColorTemp = Color.parseColor("#33" + colorStr);
                    // Adds the # that Color.parseColor needs for the text color below.
                    colorStr = "#" + colorStr;//补全
                }
                textColorTemp = Color.parseColor(colorStr);
            } catch (Exception e) {
                // Both colors are replaced together, so text and background always come from the
                // same source.
                textColorTemp = resources.getColor(KuqunResources.ColorIds.relation_default_text);
                backgroundColorTemp = resources.getColor(KuqunResources.ColorIds.relation_default_bg);
            }
            // Card background with 16dp rounded corners, filled with the translucent color.
            Drawable drawable = new DrawableBuilder2().setRadius(DensityUtils.dp2px(hContext, 16f)).setFillColor(backgroundColorTemp).build();
            ViewCompat.setBackground(viewHolder.background, drawable);
            // The relation label container is shown only when both names are non-empty; otherwise
            // it is hidden as a whole.
            if (TextUtils.isEmpty(relationshipEntity.relationFirstName) || TextUtils.isEmpty(relationshipEntity.relationSecondName)) {
                viewHolder.relationContainer.setVisibility(View.GONE);
            } else {
                viewHolder.relationContainer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(relationshipEntity.relationFirstName)) {
                    viewHolder.firstName.setVisibility(View.VISIBLE);
                    viewHolder.firstName.setText(relationshipEntity.relationFirstName);
                    viewHolder.firstName.setTextColor(textColorTemp);
                } else {
                    viewHolder.firstName.setVisibility(View.GONE);
                }

                // Horizontal gradient from the translucent color on the left to the full text
                // color on the right. It reuses the local variable, but the card background set
                // above keeps its own drawable.
                drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{backgroundColorTemp, textColorTemp});
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. The label therefore keeps square top corners and rounds only the
                // bottom two by 10dp.
                int r = DensityUtils.dp2px(hContext, 10f);
                ((GradientDrawable) drawable).setCornerRadii(new float[]{0, 0, 0, 0, r, r, r, r});
                ViewCompat.setBackground(viewHolder.relationContainer, drawable);
                if (!TextUtils.isEmpty(relationshipEntity.relationSecondName)) {
                    viewHolder.secondName.setVisibility(View.VISIBLE);
                    viewHolder.secondName.setText(relationshipEntity.relationSecondName);
                } else {
                    viewHolder.secondName.setVisibility(View.GONE);
                }
            }
            // Both avatars load the URL returned by ImageUrls.replaceWith200, cropped to a circle
            // with a 2dp border, with the default avatar as placeholder.
            String userLogoUrl = ImageUrls.replaceWith200(relationshipEntity.userLogo);
            String selfAvatarUrl = KuQunMemberHelper.getSelfAvatarUrl();
            // A non-empty self avatar URL always wins over the record's userLogo, so the first
            // avatar shows the current user on every row.
            userLogoUrl = !TextUtils.isEmpty(selfAvatarUrl) ? selfAvatarUrl : userLogoUrl;
            ImageLoader.with2(hContext).buildRequest(userLogoUrl).placeholder(KuqunResources.DrawableRes.default_avatar)
                    .circleCrop().size(-1, -1)
                    .border(DensityUtils.dp2px(hContext, 2f), hContext.getResources().getColor(KuqunResources.ColorIds.avatar_border))
                    .into(viewHolder.userLogo);
            ImageLoader.with2(hContext).buildRequest(ImageUrls.replaceWith200(relationshipEntity.intiUserLogo)).placeholder(KuqunResources.DrawableRes.default_avatar)
                    .circleCrop().size(-1, -1)
                    .border(DensityUtils.dp2px(hContext, 2f), hContext.getResources().getColor(KuqunResources.ColorIds.avatar_border))
                    .into(viewHolder.initUserLogo);
            // The whole record is stored on the second avatar, so its click handler can read
            // intiUserId and intiKugouId without a position lookup.
            viewHolder.initUserLogo.setTag(relationshipEntity);
            // headPicUrl drives both overlay images at once: both show the same image, or both are
            // hidden.
            if (!TextUtils.isEmpty(relationshipEntity.headPicUrl)) {
                viewHolder.headPic.setVisibility(View.VISIBLE);
                ImageLoader.with2(hContext).buildRequest(relationshipEntity.headPicUrl).into(viewHolder.headPic);
                viewHolder.headPicAlt.setVisibility(View.VISIBLE);
                ImageLoader.with2(hContext).buildRequest(relationshipEntity.headPicUrl).into(viewHolder.headPicAlt);
            } else {
                viewHolder.headPic.setVisibility(View.GONE);
                viewHolder.headPicAlt.setVisibility(View.GONE);
            }
            // The room icon appears only for a positive intiRoomId; zero or negative hides it.
            if (relationshipEntity.intiRoomId > 0) {
                viewHolder.roomIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.roomIcon.setVisibility(View.GONE);
            }
            // A null nickname is bound as empty text, so a recycled holder does not keep the
            // previous row's name.
            if (relationshipEntity.nickName != null) {
                viewHolder.nickName.setText(relationshipEntity.nickName);
            } else {
                viewHolder.nickName.setText("");
            }
            if (relationshipEntity.intiNickName != null) {
                viewHolder.initNickName.setText(relationshipEntity.intiNickName);
            } else {
                viewHolder.initNickName.setText("");
            }
            // Max is set before progress, so progress is clamped against this row's max rather
            // than the previous row's.
            viewHolder.progressBar.setMax(relationshipEntity.maxValue);
            viewHolder.progressBar.setProgress(relationshipEntity.presentValue);
            // Only the progress layer is tinted. SRC_IN keeps that layer's shape and replaces its
            // color with the text color, while the background layer keeps its own color.
            LayerDrawable progressDrawable = (LayerDrawable) viewHolder.progressBar.getProgressDrawable();
            if (progressDrawable != null) {
                Drawable drawable1 = progressDrawable.findDrawableByLayerId(android.R.id.progress);
                if (drawable1 != null) {
                    drawable1.setColorFilter(textColorTemp, PorterDuff.Mode.SRC_IN);
                }
            }
            int presentValue = relationshipEntity.presentValue;
            int maxValue = relationshipEntity.maxValue;
            viewHolder.valueText.setTextColor(textColorTemp);
            // Shows the value as present/max, e.g. 30 and 100 give "30/100" after the label.
            viewHolder.valueText.setText("关系值 " + presentValue + "/" + maxValue);
            viewHolder.levelText.setTextColor(textColorTemp);
            viewHolder.levelText.setText("当前等级 LV." + relationshipEntity.nowLevel);
            viewHolder.nextLevelText.setText("Lv." + relationshipEntity.nextLevel);
            viewHolder.nextLevelText.setTextColor(textColorTemp);
            // The more button carries intiKugouId as its tag. The click handler copies it to the
            // popup action only when it is a Long.
            viewHolder.actionView.setTag(relationshipEntity.intiKugouId);
            // The tips text is hidden when empty but always rebound, so an empty or null value
            // also clears the old text.
            viewHolder.expTipsText.setVisibility(!TextUtils.isEmpty(relationshipEntity.relationExpTips) ? View.VISIBLE : View.GONE);
            viewHolder.expTipsText.setText(relationshipEntity.relationExpTips);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * 设置列表数据
     */
    public void setData(List<RelationshipEntity> data) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (data == null) {
            return;
        }
        this.entities.clear();
        this.entities.addAll(data);
        // Redraws every row, because the new list is not compared with the old one.
        notifyDataSetChanged();
    }


    /**
     * Finds all child views once at creation and owns the popup for its row. The popup and its
     * content view survive every rebind of this holder.
     */
    private class RelationViewHolder extends RecyclerView.ViewHolder {

        private View background;

        private View relationContainer;
        private TextView firstName;
        private TextView secondName;

        private ImageView userLogo;
        private ImageView initUserLogo;
        private ImageView headPic;
        private ImageView headPicAlt;
        private TextView nickName;
        private TextView initNickName;
        private View extraIcon;
        private View roomIcon;

        private ProgressBar progressBar;
        private TextView valueText;
        private TextView levelText;
        private TextView nextLevelText;

        private View actionView;
        private TextView expTipsText;

        /**
         * Null until the first tap on the more button, then reused for this holder.
         */
        private PopupHelper popup;
        /**
         * The popup's action view. Its tag is refreshed from actionView before each show, so it
         * names the row bound at that moment.
         */
        private View popupContent;

        /**
         * One listener serves three views and tells them apart by id: the more button, the popup's
         * action view and the second avatar.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == KuqunResources.IdRes.relation_more) {
                    // The popup is built once, at wrap-content size, focusable and closed by an
                    // outside touch, dimming the screen behind it to 0.25.
                    if (popup == null) {
                        View view = LayoutInflater.from(v.getContext()).inflate(KuqunResources.LayoutRes.popup_relationship_menu, null, false);
                        popup = PopupHelper.builder()
                                .setContentView(view, -2, -2).setFocusable(true).
                                        setOutsideTouchable(true).setBackgroundDimEnable(true).setDimValue(0.25f).build();
                        popupContent = view.findViewById(KuqunResources.IdRes.relation_popup_action);
                        // The popup action reuses this same listener and reaches the
                        // relation_popup_action branch below.
                        popupContent.setOnClickListener(this);
                        // On dismissal the listener is told the panel is hidden, but only while
                        // isPanelShown reports false.
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (listener != null && !listener.isPanelShown()) {
                                    listener.onPanelToggle(false);
                                }
                            }
                        });
                    }
                    // The tag is copied on every tap rather than once at creation because holders
                    // are recycled, and the popup must point at the row bound now.
                    if (actionView.getTag() instanceof Long) {
                        popupContent.setTag(actionView.getTag());
                    }
                    // A second tap on the more button while the popup is open closes it.
                    if (popup.isShowing()) {
                        popup.dismiss();
                    } else {
                        // The popup opens only when a listener exists and reports no panel shown;
                        // the listener is then told the panel is now shown.
                        if (listener != null && !listener.isPanelShown()) {
                            popup.showAt(v, 2, 4, 0, 0);
                            listener.onPanelToggle(true);
                        }
                    }
                } else if (vId == KuqunResources.IdRes.relation_popup_action) {
                    Object tag = v.getTag();
                    // The popup action does something only when a Long id was copied in: it closes
                    // the popup first, then passes the id to onRelationAction.
                    if (tag instanceof Long) {
                        if (popup != null) {
                            popup.dismiss();
                        }
                        long intiKugouid = (long) tag;
                        if (listener != null) {
                            listener.onRelationAction(2, intiKugouid);
                        }
                    }
                } else if (vId == KuqunResources.IdRes.relation_inti_user_logo) {
                    if (listener != null) {
                        // The tag is the record that onBindViewHolder stored on this avatar.
                        RelationshipEntity model = (RelationshipEntity) v.getTag();
                        listener.onUserAction(model.intiUserId, model.intiKugouId);
                    }
                }
            }
        };

        private RelationViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(KuqunResources.IdRes.relation_background);
            relationContainer = itemView.findViewById(KuqunResources.IdRes.relation_container);
            firstName = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_first_name);
            secondName = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_second_name);
            levelText = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_level);
            nextLevelText = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_next_level);
            nickName = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_nick_name);
            initNickName = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_inti_nick_name);
            userLogo = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_user_logo);
            initUserLogo = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_inti_user_logo);
            headPic = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_head_pic);
            headPicAlt = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_inti_head_pic);
            extraIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_extra_icon);
            roomIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.relation_room_icon);
            progressBar = (ProgressBar) itemView.findViewById(KuqunResources.IdRes.relation_progress);
            valueText = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_value);
            actionView = itemView.findViewById(KuqunResources.IdRes.relation_more);
            expTipsText = (TextView) itemView.findViewById(KuqunResources.IdRes.relation_exp_tips);
            // Only the more button and the second avatar get the listener here; the popup's action
            // view gets it when the popup is built.
            actionView.setOnClickListener(clickListener);
            initUserLogo.setOnClickListener(clickListener);
        }
    }


    /**
     * Host callbacks for relation actions, taps on the second avatar and panel visibility.
     * isPanelShown also decides whether the popup may open at all.
     */
    public interface RelationListener {
        void onRelationAction(int action, long kugouId);

        void onUserAction(long userId, long kugouId);

        void onPanelToggle(boolean shown);

        boolean isPanelShown();
    }
}
