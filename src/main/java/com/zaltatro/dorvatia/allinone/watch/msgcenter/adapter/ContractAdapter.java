/*
 * Binds contact rows, one ContractEntity per row, in a RecyclerView. Each row shows an avatar,
 * nickname, star and wealth level icons, a follow or friend tag chosen by mode, an optional live
 * image, an age and sex badge, and an intimacy count. Row and avatar clicks are throttled, then
 * reported to ContractListener with the entity that bind stored as the view's tag. The
 * adapter-wide type decides whether highlightFollow recolors the nickname and follow tag from the
 * ChatFactory palette.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ContractEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.UserLevelIcons;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

import java.util.Locale;

public class ContractAdapter extends AdapterListeners {

    private Context context;
    // 传给等级图标的显示参数
    private boolean compact = false;
    private ContractListener listener;
    /**
     * Passed to ChatNavigator.isThemedType in highlightFollow; it is fixed for the adapter, so
     * every row is either themed or not.
     */
    private int type;
    private final int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Safe to cast because createHolder only ever returns ContractHolder.
        bindHolder((BaseRecyclerViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * @param mode  0 显示关注状态，其他显示好友状态
     */
    public ContractAdapter(Context context, int type, ContractListener listener, int mode) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.mode = mode;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public BaseRecyclerViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.msg_contract_item, viewGroup, false);
        return new ContractHolder(itemView);
    }

    public void bindHolder(BaseRecyclerViewHolder holder, int i) {
        // The base adapter's binding runs first, then the row binds the entity at the same
        // position.
        super.onBindViewHolder(holder, i);
        holder.bind(getItem(i));
    }

    public interface ContractListener {

        /**
         * 点击视图
         */
        void onItemClick(ContractEntity entity);

        /**
         * 点击头像
         */
        void onAvatarClick(ContractEntity entity);

    }

    class ContractHolder extends BaseRecyclerViewHolder<ContractEntity> {

        ImageView avatar;
        TextView nickName;
        ImageView richLevelIcon;
        ImageView starIcon;
        TextView followText;
        ImageView liveImage;
        TextView intimacyText;
        TextView ageSexText;
        CharSequence defaultFollowText;

        public ContractHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(ResourceIds.IdRes.avatar);
            nickName = (TextView) itemView.findViewById(ResourceIds.IdRes.nick_name);
            richLevelIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.rich_level);
            starIcon = (ImageView) itemView.findViewById(ResourceIds.IdRes.star_level);
            followText = (TextView) itemView.findViewById(ResourceIds.IdRes.follow_tag);
            liveImage = (ImageView) itemView.findViewById(ResourceIds.IdRes.live_image);
            intimacyText = (TextView) itemView.findViewById(ResourceIds.IdRes.intimacy);
            ageSexText = (TextView) itemView.findViewById(ResourceIds.IdRes.age_sex);
            // Captured once from the inflated layout, so a recycled row that showed the
            // mutual-follow text can restore the original wording.
            defaultFollowText = followText.getText();

            // 点击条目
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks rejected by the throttle are dropped with no callback.
                    if (!ClickThrottle.tryAcquire500ms()) return;
                    // The tag is whatever bind last stored, so a recycled view reports its current
                    // entity; a row bound with null has no entity tag and forwards nothing.
                    final Object tag = v.getTag();
                    if (tag instanceof ContractEntity) {
                        if (listener != null) {
                            listener.onItemClick((ContractEntity) tag);
                        }
                    }
                }
            });

            // 点击头像
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire500ms()) return;
                    final Object tag = v.getTag();
                    if (tag instanceof ContractEntity) {
                        if (listener != null) {
                            listener.onAvatarClick((ContractEntity) tag);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(ContractEntity entity) {

            // Tags are set before the null check, so binding null clears any previous entity and
            // disables both click callbacks for that row.
            itemView.setTag(entity);
            avatar.setTag(entity);

            if (entity != null) {

                final Context ctx = itemView.getContext();
                // Requests a 100x100 resized copy of the logo, drawn circular, with the default
                // avatar as the placeholder.
                String url = ImageUrlHelper.getResizedUrl(entity.userLogo, "100x100");
                int resId = ResourceIds.DrawableRes.default_avatar;
                ImageLoader.with2(ctx)
                        .buildRequest(url)
                        .circleCrop()
                        .placeholder(resId)
                        .into(avatar);

                nickName.setText(StringUtils2.truncate(entity.nickName, 18, true));
                RichLevelUtils.setStarLevelIcon(ctx, entity.starLevel, starIcon, compact);

                // In arlive mode, or with the arlive style, the level icon is looked up by name
                // through the skin resources. A level of 0 or below sets resource 0, which clears
                // any icon a recycled row still holds.
                if (LiveRoomInOneStaticCache.isArliveMode() || ChatFactoryProvider.getFactory().isArliveStyle()) {
                    if (entity.arliveRichLevel > 0) {
                        Drawable iconId = SkinResourceManager.getInstance(ctx).getDrawable(
                                UserLevelIcons.getLevelIconName(entity.arliveRichLevel));
                        richLevelIcon.setImageDrawable(iconId);
                    } else {
                        richLevelIcon.setImageResource(0);
                    }
                } else {
                    RichLevelUtils.setRichLevelIcon(ctx, entity.richLevel, richLevelIcon, compact);
                }

                if (mode == 0) {
                    // In follow mode the tag is shown for any followType above 0; in friend mode,
                    // below, only when isFriend equals 1.
                    followText.setVisibility(entity.followType > 0 ? View.VISIBLE : View.GONE);
                    // followType 4 shows the mutual text; other values restore the layout's
                    // original text.
                    if (entity.followType == 4) {
                        followText.setText("互相关注");
                    } else {
                        followText.setText(defaultFollowText);
                    }
                } else {
                    followText.setVisibility(entity.isFriend == 1 ? View.VISIBLE : View.GONE);
                }

                // An empty or null liveImage hides the view, so a recycled row does not keep a
                // previous row's image.
                if (!TextUtils.isEmpty(entity.liveImage)) {
                    liveImage.setVisibility(View.VISIBLE);
                    ImageLoader.with2(ctx).buildRequest(entity.liveImage).into(liveImage);
                } else {
                    liveImage.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams params = ageSexText.getLayoutParams();

                // With sex 0 and a positive age, only the age is shown, 29dp wide with a text
                // suffix. The compound drawable is cleared because a recycled row may still carry
                // a sex icon.
                if (entity.sex == 0 && entity.age > 0) {

                    ageSexText.setVisibility(View.VISIBLE);
                    params.width = DisplayUtils.dip2px(ageSexText.getContext(), 29.0F);
                    ageSexText.setLayoutParams(params);
                    ageSexText.setCompoundDrawables(null, null, null, null);
                    ageSexText.setBackgroundResource(ResourceIds.DrawableRes.age_bg);
                    ageSexText.setText(entity.age + "岁");

                } else if (entity.sex == 1 || entity.sex == 2) {

                    // The badge is 29dp when an age is shown and 14dp otherwise, for the icon
                    // alone. For example, sex 2 with age 0 gives a 14dp badge with the female
                    // icon, female background and empty text.
                    if (entity.age > 0) {
                        params.width = DisplayUtils.dip2px(ageSexText.getContext(), 29.0F);
                        ageSexText.setLayoutParams(params);
                    } else {
                        params.width = DisplayUtils.dip2px(ageSexText.getContext(), 14.0F);
                        ageSexText.setLayoutParams(params);
                    }

                    Drawable drawable;

                    if (entity.sex == 1) {
                        drawable = ageSexText.getContext().getResources().getDrawable(ResourceIds.DrawableRes.sex_male_icon);
                    } else {
                        drawable = ageSexText.getContext().getResources().getDrawable(ResourceIds.DrawableRes.sex_female_icon);
                    }

                    ageSexText.setVisibility(View.VISIBLE);
                    int size = DisplayUtils.dip2px(ageSexText.getContext(), 14.0F);
                    // setCompoundDrawables uses the drawable's bounds, so they are set here to a
                    // 14dp square.
                    drawable.setBounds(0, 0, size, size);
                    ageSexText.setCompoundDrawables(drawable, null, null, null);
                    ageSexText.setText(entity.age > 0 ? String.valueOf(entity.age) : "");
                    ageSexText.setBackgroundResource(entity.sex == 1
                            ? ResourceIds.DrawableRes.sex_male_bg : ResourceIds.DrawableRes.sex_female_bg);

                } else {
                    // Reached for any sex value other than 1 or 2, and for sex 0 with an age of 0
                    // or below.
                    ageSexText.setVisibility(View.GONE);
                }

                // Must run after the follow tag's visibility is set, because highlightFollow only
                // styles the tag when it is visible.
                highlightFollow();

                // 显示亲密值
                if (entity.intimacy > 0) {
                    intimacyText.setVisibility(View.VISIBLE);
                    intimacyText.setText("亲密度" + formatCount(entity.intimacy));
                } else {
                    intimacyText.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Negative counts give "0" and counts below 10000 are shown as they are. Larger counts are
         * shown in units of 10000 with one decimal and the suffix 万; for example, 12345 becomes
         * 1.2345, shown as "1.2万".
         */
        private String formatCount(long count) {
            if (count < 0) {
                return "0";
            } else if (count < 10000) {
                return String.valueOf(count);
            } else {
                return String.format("%.1f", count / 10000.0, Locale.getDefault()) + "万";
            }
        }

        private void highlightFollow() {
            // Only themed adapter types are recolored. The nickname uses the PRIMARY_TEXT color,
            // and the follow icon and text use GRADIENT_COLOR.
            if (ChatNavigator.isThemedType(type)) {
                if (nickName != null) {
                    nickName.setTextColor(
                            ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT")
                    );
                }
                if (followText != null && followText.getVisibility() == View.VISIBLE) {
                    Drawable drawable = context.getResources().getDrawable(ResourceIds.DrawableRes.follow_icon);
                    drawable.setColorFilter(ChatFactoryProvider.getFactory().createColorFilter(
                            ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR")));
                    // The intrinsic-bounds variant sizes the icon itself, so no setBounds call is
                    // needed here, unlike the age badge.
                    followText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    followText.setTextColor(ChatFactoryProvider.getFactory().getColor("GRADIENT_COLOR"));
                }
            }
        }

    }

}
