/*
 * Binds a ListView to a mixed list of guardian rows and two kinds of little-guard rows (star and
 * guest), and gives each kind its own view holder. getView checks the runtime type of each entity,
 * reuses or inflates a matching layout, and hands the entity to the holder's bind method. Shared
 * adapter state (editMode, serverTime, hideRenewButton, selectionHelper, listener) is read by the
 * holders when a row is bound or tapped. Taps on renew, auto-renew and avatar views go to this
 * adapter's onClick, which forwards them to the ActionListener. In edit mode, a tap on a whole row
 * toggles the entity's mSelected flag, up to the count limit.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardListEditManager;
import com.zaltatro.dorvatia.allinone.watch.guard.widget.GuardPlateTextView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The adapter is the single click listener shared by the renew button, auto-renew text and avatar
 * in every row, and onClick tells them apart by view id. The item a tap refers to is carried on
 * the tapped view's tag.
 */
public class GuardianSubAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context; // 上下文
    private List<BaseEntity> items; // 数据列表
    /**
     * May stay null; every call through it is guarded by a null check, so taps and selection
     * changes are then ignored.
     */
    private ActionListener listener; // 用于监听item点击事件的接口
    /**
     * Read only by GuardianViewHolder.bind; little-guard rows set the renew button's visibility
     * themselves (shown for guests, hidden for stars).
     */
    private boolean hideRenewButton; // 是否隐藏续费按钮
    /**
     * Read in two places: by applyEditState when a row is bound, and by the row click listeners at
     * the moment of a tap.
     */
    private boolean editMode; // 是否处于编辑模式
    /**
     * Only getSelectedCount is used here, to enforce the 10-item limit. It is dereferenced without
     * a null check on edit-mode taps, so it must be non-null whenever edit mode is on.
     */
    private GuardListEditManager selectionHelper; // 用于选择管理的辅助类
    /**
     * Zero means "not set yet": bindStar then keeps the formatted expiry date instead of a
     * remaining-days text.
     */
    private long serverTime; // 服务器时间（用于计算剩余天数）

    // 构造函数，初始化上下文、列表和状态
    public GuardianSubAdapter(Context context, List<BaseEntity> items, boolean hideRenewButton, GuardListEditManager selectionHelper) {
        this.context = context;
        // The list is kept by reference, so later changes the caller makes to it show up once the
        // adapter is notified.
        this.items = items;
        this.hideRenewButton = hideRenewButton;
        this.selectionHelper = selectionHelper;
    }

    // 设置是否处于编辑模式
    public void setEditMode(boolean editMode) {
        // Nothing is redrawn here. Rows show or hide their check boxes on their next bind. Taps
        // see the new mode right away, because the row listeners read editMode when clicked.
        this.editMode = editMode;
    }

    // 设置服务器时间
    public void setServerTime(long serverTime){
        // Rows that already exist pick up the new time when they are bound again, for example
        // after notifyDataSetChanged.
        this.serverTime = serverTime;
    }

    @Override
    // 返回列表中的项数
    public int getCount() {
        // A null list is treated as empty, so the ListView never calls getView or getItem with a
        // position.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    // 获取指定位置的项目
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    // 获取指定项的ID（直接返回位置）
    public long getItemId(int position) {
        // The position doubles as the id, so ids belong to a position and do not follow an entity
        // when the list is reordered.
        return position;
    }

    @Override
    // 创建并配置视图（核心方法）
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entities of other types, and null entries, fall through every branch and return
        // convertView without binding.
        BaseEntity entity = items.get(position);
        AppLog.debug("GuardianSubFragment" + position);
        if (entity == null) {
            return convertView;
        }
        // 根据列表项的数据类型选择视图
        if (entity instanceof LittleGuardListEntity.StarLittleGuard){
            // StarLittleGuard 条目
            LittleGuardViewHolder holder = null;
            // The tag check keeps a recycled item_my_guardian row (tagged with a
            // GuardianViewHolder) from being cast to LittleGuardViewHolder; such a view is dropped
            // and a new item_little_guard row is inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof LittleGuardViewHolder) {
                holder = (LittleGuardViewHolder) convertView.getTag();
            } else {
                int layoutId = (AppResources.LayoutRes.item_little_guard);
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                // The holder copies serverTime when it is created and again before each star
                // bind, so a later setServerTime also reaches recycled rows on their next bind.
                holder = new LittleGuardViewHolder(convertView, serverTime);
                convertView.setTag(holder);
            }
            if (holder != null) {
                LittleGuardListEntity.StarLittleGuard item = (LittleGuardListEntity.StarLittleGuard) entity;
                // bindStar is the only reader of the holder's serverTime, so it is refreshed here
                // on every star bind.
                holder.serverTime = serverTime;
                holder.bindStar(item);
            }
        }else if (entity instanceof LittleGuardGuestListEntity.GuestLittleGuard){
            // GuestLittleGuard 条目
            LittleGuardViewHolder holder = null;
            // Guest rows share the item_little_guard layout and holder class with star rows. A
            // recycled view can therefore switch between the two kinds, and each bind method
            // resets the views the other one changes.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof LittleGuardViewHolder) {
                holder = (LittleGuardViewHolder) convertView.getTag();
            } else {
                int layoutId = (AppResources.LayoutRes.item_little_guard);
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new LittleGuardViewHolder(convertView, serverTime);
                convertView.setTag(holder);
            }
            if (holder != null) {
                LittleGuardGuestListEntity.GuestLittleGuard item = (LittleGuardGuestListEntity.GuestLittleGuard) entity;
                // No serverTime refresh here because bindGuest takes its remaining days from the
                // entity's validateDays.
                holder.bindGuest(item);
            }
        } else if (entity instanceof MyGuardianEntity.GuardianItem) {
            // GuardianItem 条目
            GuardianViewHolder holder = null;
            // Little-guard views fail this instanceof test, so they are never reused for guardian
            // rows.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof GuardianViewHolder) {
                holder = (GuardianViewHolder) convertView.getTag();
            } else {
                int layoutId = (AppResources.LayoutRes.item_my_guardian);
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                holder = new GuardianViewHolder(convertView);
                convertView.setTag(holder);
            }
            if (holder != null) {
                MyGuardianEntity.GuardianItem item = (MyGuardianEntity.GuardianItem) entity;
                holder.bind(item);
            }
        }
        // 返回视图
        return convertView;
    }

    // 辅助方法：格式化到期日期
    private String formatExpireDate(String endTime) {
        // SimpleDateFormat copies the non-ASCII characters and the parentheses as literal text, so
        // the result is the date wrapped as "(yyyy-MM-dd到期)". A new instance is built on each
        // call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("(yyyy-MM-dd到期)");
        String time;
        try {
            // endTime must be a decimal number string. A null, empty or non-numeric value makes
            // Long.parseLong throw, and the catch then shows "未知". bindStar passes String.valueOf
            // of a long, so its value always parses.
            time = StringUtils2.formatDate(simpleDateFormat, Long.parseLong(endTime));
        } catch (Exception e) {
            time = "未知";
        }
        return time;
    }

    // 切换选中图标并通知选中状态变化
    private void updateCheckIcon(ImageView iv, boolean isSelected) {
        // Called only from row taps, after mSelected has already been flipped, so a listener that
        // counts selections in onSelectionChanged sees the new state.
        if (iv == null) return;
        if (isSelected) {
            iv.setImageResource(AppResources.DrawableRes.ic_check_selected);
        } else {
            iv.setImageResource(AppResources.DrawableRes.ic_check_unselected);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    // 供多个 holder 复用的编辑状态显示逻辑
    private void applyEditState(View rootView, ImageView iv, boolean isExpired, boolean isSelected, android.view.View buttonOpen, android.view.View tvRoomStatus) {
        // Used only at bind time, so unlike updateCheckIcon it does not call onSelectionChanged.
        // Rebinding a list therefore never reports selection changes.
        if (rootView == null || iv == null) return;
        if (editMode) {
            iv.setVisibility(View.VISIBLE);
            if (isSelected) {
                iv.setImageResource(AppResources.DrawableRes.ic_check_selected);
            } else {
                iv.setImageResource(AppResources.DrawableRes.ic_check_unselected);
            }
            // In edit mode only expired rows can be selected: unexpired rows are dimmed to half
            // opacity and made non-clickable. A non-clickable root never runs its click listener,
            // so the selection toggle cannot fire for them.
            if (isExpired) {
                rootView.setAlpha(1.0f);
                rootView.setClickable(true);
            } else {
                rootView.setAlpha(0.5f);
                rootView.setClickable(false);
            }
            // The renew button and room-status text are disabled while editing, so a tap on them
            // cannot reach onClick in the middle of a selection.
            if (buttonOpen != null) {
                buttonOpen.setClickable(false);
                buttonOpen.setEnabled(false);
            }
            if (tvRoomStatus != null) {
                tvRoomStatus.setClickable(false);
                tvRoomStatus.setEnabled(false);
            }
        } else {
            // Leaving edit mode undoes every change made in the branch above. This matters because
            // a recycled row may last have been bound in edit mode.
            iv.setVisibility(View.GONE);
            rootView.setAlpha(1.0f);
            rootView.setClickable(true);
            if (buttonOpen != null) {
                buttonOpen.setClickable(true);
                buttonOpen.setEnabled(true);
            }
            if (tvRoomStatus != null) {
                tvRoomStatus.setClickable(true);
                tvRoomStatus.setEnabled(true);
            }
        }
    }
    

    // 内部类：守护列表项视图持有者
    private class GuardianViewHolder {
        public View rootView; // 根视图
        public View itemContainer; // 列表项容器
        public ImageView avatarView; // 头像视图
        public TextView nicknameText; // 昵称文本
        public Button renewButton; // 续费按钮
        public TextView expireDateText; // 到期日期文本
        public ImageView expireIcon; // 过期图标
        public View expireOverlay; // 过期遮罩
        public View titleContainer; // 标题容器
        public TextView roomStatusText; // 房间状态文本

        // 粉丝牌展示相关字段
        private View plateContainer;
        private TextView plateText;
        private View plateBackground;
        private ImageView checkIcon;
        /**
         * Replaced on every bind, so a recycled row's listener always acts on the entity currently
         * shown.
         */
        private MyGuardianEntity.GuardianItem guardianItem;

        // 构造函数，获取视图元素并初始化
        public GuardianViewHolder(View view) {
            this.rootView = view;
            itemContainer = view.findViewById(AppResources.IdRes.item_container);
            this.avatarView = view.findViewById(AppResources.IdRes.iv_avatar);
            this.nicknameText = view.findViewById(AppResources.IdRes.tv_nickname);
            // 续费按钮
            this.renewButton = view.findViewById(AppResources.IdRes.btn_renew);
            this.expireDateText = view.findViewById(AppResources.IdRes.tv_expire_date);
            this.expireIcon = view.findViewById(AppResources.IdRes.iv_expire_icon);
            this.expireOverlay = view.findViewById(AppResources.IdRes.expire_overlay);
            titleContainer = view.findViewById(AppResources.IdRes.title_container);
            roomStatusText = view.findViewById(AppResources.IdRes.tv_room_status);

            // 初始化粉丝牌视图引用
            this.plateContainer = view.findViewById(AppResources.IdRes.plate_container);
            this.plateText = view.findViewById(AppResources.IdRes.tv_plate);
            this.plateBackground = view.findViewById(AppResources.IdRes.plate_background);
            checkIcon = view.findViewById(AppResources.IdRes.iv_check);
            // The check icon does not handle taps, so a tap on it goes to the row and runs the
            // same toggle as a tap elsewhere on the row.
            checkIcon.setClickable(false);

            // This listener is installed once per holder rather than per bind, and it reads
            // guardianItem and editMode when tapped. It does not pass through ClickThrottle.
            // Outside edit mode it does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // 检查是否允许选中
                        if (!guardianItem.mSelected && selectionHelper.getSelectedCount() >= 10) {
                            FxToast.show((Activity) context, "最多选取10条过期记录", 0, 1);
                            return;
                        }
                        // The flag is flipped on the entity itself, so the selection survives
                        // recycling and applyEditState shows it again on the next bind.
                        guardianItem.mSelected = !guardianItem.mSelected;
                        updateCheckIcon(checkIcon, guardianItem.mSelected);
                    }
                }
            });
        }

        // 绑定方法：设置视图内容
        private void bind(MyGuardianEntity.GuardianItem item) {
            // Returns before storing the item, so a null leaves the previous binding in place.
            if (item == null) {
                return;
            }
            guardianItem = item;

            // isShowTitle comes from the data, so the caller decides which rows start a section
            // header.
            if (item.isShowTitle) {
                this.titleContainer.setVisibility(View.VISIBLE);
            } else {
                this.titleContainer.setVisibility(View.GONE);
            }
            // 加载带描边的头像
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(item.userLogo, "200x200"))
                    .circleCrop()
                    .placeholder(AppResources.DrawableRes.default_avatar)
                    .border(DisplayUtils.dip2px(context, 1.0f), context.getResources().getColor(AppResources.ColorIds.avatar_border))
                    .into(avatarView);
            nicknameText.setText(item.nickName); // 设置昵称
            if (hideRenewButton) {
                renewButton.setVisibility(View.GONE);
            } else {
                renewButton.setVisibility(View.VISIBLE);
            }
            // Only roomStatus 1 shows the room-status text; any other value hides it.
            roomStatusText.setVisibility(item.roomStatus == 1 ? View.VISIBLE : View.GONE);
            expireDateText.setText(formatExpireDate(item.endTime)); // 设置到期日期
            // The container background is cleared on every bind; the status colour is applied to
            // plateBackground below instead.
            itemContainer.setBackgroundDrawable(null);
            // The style is chosen only by expire == 1, while edit-state selectability below uses
            // isExpired(); the two are read separately.
            if (item.expire == 1) { // expire 为 1 时显示过期样式
                this.expireIcon.setVisibility(View.VISIBLE);
                this.expireOverlay.setVisibility(View.VISIBLE);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_expired);
                // The cast requires bg_guard_expired to load as a GradientDrawable (a shape
                // drawable); any other drawable type throws ClassCastException.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 使用新的背景更新当前的背景
                plateBackground.setBackgroundDrawable(gradientDrawable);
                // In this branch the fill colour is set after the drawable is attached. The active
                // branch below sets the colour first.
                gradientDrawable.setColor(Color.parseColor("#0D000000"));
            } else {
                this.expireIcon.setVisibility(View.GONE);
                this.expireOverlay.setVisibility(View.GONE);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_active);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 设置背景颜色
                gradientDrawable.setColor(Color.parseColor("#0D00AACC"));
                // 使用新的背景更新当前的背景
                plateBackground.setBackgroundDrawable(gradientDrawable);
            }

            // The renew button carries the item as its plain tag, while the avatar uses the keyed
            // tag tag_guard_item. A listener must read each view's tag the matching way.
            renewButton.setTag(item); // 设置按钮的 Tag 为 item 对象
            avatarView.setTag(AppResources.IdRes.tag_guard_item, item); // 设置图片的 Tag 为 item 对象
            // Listeners are reset on every bind so that both views always dispatch through
            // onClick, whatever the recycled view held before.
            renewButton.setOnClickListener(GuardianSubAdapter.this);
            avatarView.setOnClickListener(GuardianSubAdapter.this);

            plateContainer.setVisibility(View.VISIBLE);
            plateText.setVisibility(View.VISIBLE);
            // 默认清空，避免复用残留
            plateText.setText("");

            // Comparing with the literal handles a null annualFee without an exception and counts
            // it as not annual.
            boolean isAnnualFee = "1".equals(item.annualFee);

            // Both helper calls deliver the text asynchronously through onSpanReady, which is why
            // plateText is cleared first. The second and third getGuardLevel flags split live
            // guards by annualFee: an unexpired item with annualFee "1" passes (false, false,
            // true), one without it passes (false, true, false), and an expired item passes all
            // false.
            if (item.isShowPlate()) {
                // 使用工具类生成粉丝牌展示
                FansPlateHelper
                        .createRequest(
                                context,
                                item.plateId,
                                item.intimacyLevel,
                                FansStatHelper.getGuardLevel(false, !item.isExpired() && !isAnnualFee, !item.isExpired() && isAnnualFee),
                                item.fanGroupName,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });
            } else{
                // Rows whose plate is not shown still get a name-based span built from
                // fanGroupName and intimacyLevel, so plateText is filled in both branches.
                FansPlateHelper
                        .createRequestForName(rootView.getContext(),
                                item.fanGroupName,
                                item.intimacyLevel,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });

            }

            // Runs last, so in edit mode its dimming and disabling of the renew button win over
            // the visibility set earlier in this method.
            applyEditState(rootView, checkIcon, item.isExpired(), item.mSelected, renewButton, roomStatusText);
        }
    }

    @Override
    // 处理子项视图中的点击事件
    public void onClick(View v) {
        // Taps rejected by ClickThrottle are dropped entirely, including all four dispatch cases
        // below.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        // Dispatch is by view id, so any view with one of these ids that has this adapter as its
        // listener is routed the same way, in any row type.
        int id = v.getId();
        if (id == AppResources.IdRes.guard_entry) {
            if (listener != null) {
                listener.onEntryClick(v);
            }
        } else if (id == AppResources.IdRes.btn_renew) {
            if (listener != null) {
                listener.onRenewClick(v); // 点击续费按钮
            }
        }else if (id == AppResources.IdRes.tv_auto_renew) {
            if (listener != null) {
                listener.onAutoRenewClick(v); // 点击自动续费状态文本
            }
        }else if (id == AppResources.IdRes.iv_avatar) {
            if (listener != null) {
                listener.onAvatarClick(v); // 点击头像
            }
        }
    }

    // 接口：定义列表项操作监听器
    public interface ActionListener {
        /**
         * Receives the tapped view; the item has to be read from that view's tag.
         */
        void onEntryClick(View view);
        void onRenewClick(View view); // 续费按钮的点击回调
        void onAutoRenewClick(View view); // 自动续费状态文本的点击回调
        void onAvatarClick(View view); // 头像的点击回调
        /**
         * Fired only after a row tap changes an entity's mSelected, never during binding.
         */
        void onSelectionChanged(); // 编辑模式下选中状态变化的回调
    }

    // 设置操作监听器的方法
    public void setActionListener(ActionListener listener) {
        // Can be set or replaced at any time, because every call site reads the field when a tap
        // happens.
        this.listener = listener;
    }
    /**
     * Holder for item_little_guard rows, shared by star and guest entities. The entity field
     * records which kind was bound last, so the single row listener can cast it correctly.
     */
    private class LittleGuardViewHolder {
        public View rootView; // 根视图
        public View itemContainer; // 列表项容器
        public TextView nicknameText; // 昵称文本
        public TextView expireText; // 到期状态文本
        public TextView renewalText; // 续费状态文本
        public TextView plateText; // 粉丝牌文本
        public ImageView avatarView; // 头像视图
        public View titleContainer; // 标题容器
        public ImageView checkIcon;

        public ImageView expireIcon;
        public View expireOverlay;
        public Button renewButton;
        public TextView roomStatusText;
        /**
         * Set by bindGuest or bindStar and read on each row tap. Its runtime type decides which
         * entity class the selection toggle updates.
         */
        private BaseEntity entity;
        public GuardPlateTextView plateView;

        // 粉丝牌展示相关字段
        private View plateContainer;
        private TextView fansLabelText;

        private View statusBackground;
        /**
         * A per-holder copy of the adapter's server time, taken when the holder was built and
         * refreshed before each star bind.
         */
        private long serverTime;


        // 构造函数，获取视图元素并初始化
        public LittleGuardViewHolder(View view, long serverTime) {
            this.rootView = view;
            // Only the initial value; getView overwrites it before every star bind.
            this.serverTime = serverTime;
            this.nicknameText = view.findViewById(AppResources.IdRes.tv_nickname);
            this.avatarView = view.findViewById(AppResources.IdRes.iv_avatar);
            this.expireText = view.findViewById(AppResources.IdRes.tv_expire_date);
            this.renewalText = view.findViewById(AppResources.IdRes.tv_auto_renew);

            this.titleContainer = view.findViewById(AppResources.IdRes.little_guard_title);
            this.expireIcon = view.findViewById(AppResources.IdRes.iv_expire_icon);
            this.expireOverlay = view.findViewById(AppResources.IdRes.expire_overlay);
            this.itemContainer = view.findViewById(AppResources.IdRes.item_container);
            this.renewButton = view.findViewById(AppResources.IdRes.btn_renew);
            this.roomStatusText = view.findViewById(AppResources.IdRes.tv_room_status);
            this.plateView = view.findViewById(AppResources.IdRes.guard_plate_view);
            this.plateContainer = view.findViewById(AppResources.IdRes.plate_container);
            this.fansLabelText = view.findViewById(AppResources.IdRes.tv_fans_label);
            this.plateText = view.findViewById(AppResources.IdRes.tv_plate);
            this.statusBackground = view.findViewById(AppResources.IdRes.status_background);
            this.checkIcon = view.findViewById(AppResources.IdRes.iv_check);
            // Same reason as in GuardianViewHolder: taps on the check icon reach the row listener.
            this.checkIcon.setClickable(false);

            // Installed once per holder. Each branch applies the same 10-item limit and
            // flip-then-notify order as the guardian row. An entity of neither type makes the tap
            // a no-op.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // Guest is tested first, but the two classes are distinct, so the order
                        // does not change which branch runs.
                        if (entity instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                            LittleGuardGuestListEntity.GuestLittleGuard data = (LittleGuardGuestListEntity.GuestLittleGuard) entity;
                            if (!data.mSelected && selectionHelper.getSelectedCount() >= 10) {
                                FxToast.show((Activity) context, "最多选取10条过期记录", 0, 1);
                                return;
                            }
                            data.mSelected = !data.mSelected;
                            updateCheckIcon(checkIcon, data.mSelected);
                        } else if (entity instanceof LittleGuardListEntity.StarLittleGuard) {
                            LittleGuardListEntity.StarLittleGuard data = (LittleGuardListEntity.StarLittleGuard) entity;
                            if (!data.mSelected && selectionHelper.getSelectedCount() >= 10) {
                                FxToast.show((Activity) context, "最多选取10条过期记录", 0, 1);
                                return;
                            }
                            data.mSelected = !data.mSelected;
                            updateCheckIcon(checkIcon, data.mSelected);
                        }
                    }
                }
            });
        }

        /**
         * Shows a guest little-guard row. Renewal text, expiry style and the renew button are all
         * decided from the entity, and every view that bindStar changes is set again here.
         */
        private void bindGuest(LittleGuardGuestListEntity.GuestLittleGuard items){
            if (items == null) {
                return;
            }
            // Stored before any view is touched, so the row listener matches this item even if a
            // later step throws.
            entity = items;
            if (items.isShowTitle) {
                this.titleContainer.setVisibility(View.VISIBLE);
            } else {
                this.titleContainer.setVisibility(View.GONE);
            }
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(items.userLogo, "200x200")).circleCrop().placeholder(AppResources.DrawableRes.default_avatar)
                    .border(DisplayUtils.dip2px(context, 1f), context.getResources().getColor(AppResources.ColorIds.avatar_border))
                    .into(avatarView);
            nicknameText.setText(items.nickName);
            // endTime is shown as-is inside the brackets, without date parsing. The stopped branch
            // below replaces this text.
            expireText.setText("("+items.endTime+"到期)");
            // The union-VIP text takes priority over renewalFees, and only when both the entity
            // flag and the global switch are on. An empty unionVipRenewTips falls back to the
            // fixed text.
            if (items.unionVipRenewFlag && FAConstant.isUnionVipRenewEnabled()) {
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText(TextUtils.isEmpty(items.unionVipRenewTips) ? "已开通豪华套餐自动续费" : items.unionVipRenewTips);
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.ic_renew_indicator);
                // setCompoundDrawables draws nothing unless bounds are set, so each branch sizes
                // the indicator to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                renewalText.setCompoundDrawables(null, null, drawable, null);
                renewalText.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 4f));
            } else if (items.renewalFees == 1) {
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText("已开通自动续费");
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.ic_renew_indicator);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                renewalText.setCompoundDrawables(null, null, drawable, null);
                renewalText.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 4f));
            } else if (items.renewalFees == 2){
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText("未开通自动续费");
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.ic_renew_indicator);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                renewalText.setCompoundDrawables(null, null, drawable, null);
                renewalText.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 4f));
            } else {
                renewalText.setVisibility(View.GONE);
            }
            // Cleared for the same reason as in the guardian bind; the status colour goes on
            // statusBackground.
            itemContainer.setBackgroundDrawable(null);
            // 设置过期状态
            if (items.isStop) {
                // isStop is checked before expire, so a stopped entry gets the stopped icon and
                // remaining-days text even when expire is also true.
                this.expireIcon.setVisibility(View.VISIBLE);
                this.expireOverlay.setVisibility(View.VISIBLE);
                expireIcon.setImageResource(AppResources.DrawableRes.ic_guard_stopped);
                // validateDays is shown as given. With 3 the text reads "(剩余3天到期)".
                expireText.setText("(剩余"+items.validateDays+"天到期)");
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_expired);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 使用新的背景更新当前的背景
                gradientDrawable.setColor(Color.parseColor("#0D000000"));
                statusBackground.setBackgroundDrawable(gradientDrawable);
            } else if (items.expire) {
                this.expireIcon.setVisibility(View.VISIBLE);
                this.expireOverlay.setVisibility(View.VISIBLE);
                expireIcon.setImageResource(AppResources.DrawableRes.ic_guard_expired);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_expired);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 使用新的背景更新当前的背景
                gradientDrawable.setColor(Color.parseColor("#0D000000"));
                statusBackground.setBackgroundDrawable(gradientDrawable);
            } else {
                this.expireIcon.setVisibility(View.GONE);
                this.expireOverlay.setVisibility(View.GONE);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_active);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 设置背景颜色
                gradientDrawable.setColor(Color.parseColor("#0D00AACC"));
                // 使用新的背景更新当前的背景
                statusBackground.setBackgroundDrawable(gradientDrawable);
            }

            // Guest rows always show the renew button, whatever hideRenewButton says. bindStar
            // hides it, so reused views need this reset.
            renewButton.setVisibility(View.VISIBLE);
            renewButton.setTag(items); // 设置按钮的 Tag 为 item 对象
            renewButton.setOnClickListener(GuardianSubAdapter.this);
            // Only guest rows make the renewal text a click target, routed to onAutoRenewClick
            // through onClick; bindStar removes both the tag and the listener.
            renewalText.setTag(items);
            renewalText.setOnClickListener(GuardianSubAdapter.this);
            avatarView.setTag(AppResources.IdRes.tag_guard_item, items); // 设置图片的 Tag 为 item 对象
            avatarView.setOnClickListener(GuardianSubAdapter.this);

            roomStatusText.setVisibility(items.roomStatus == 1 ? View.VISIBLE : View.GONE);

            // The GuardPlateTextView is hidden on both kinds of little-guard row, and the plain
            // plateText shows the plate instead.
            plateView.setVisibility(View.GONE);
            // 显示布局
            plateContainer.setVisibility(View.VISIBLE);
            fansLabelText.setVisibility(View.VISIBLE);
            fansLabelText.setText("粉丝牌:");
            plateText.setVisibility(View.VISIBLE);
            // 默认清空，避免复用残留
            plateText.setText("");

            // The guard level here depends only on expire: an unexpired guest passes (true, false,
            // false), and an expired one passes all false.
            if (items.isShowPlate()) {
                // 使用工具类生成粉丝牌展示
                FansPlateHelper
                        .createRequest(
                                context,
                                items.plateId,
                                items.intimacyLevel,
                                FansStatHelper.getGuardLevel(!items.expire, false, false),
                                items.fanGroupName,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });
            } else {
                FansPlateHelper
                        .createRequestForName(rootView.getContext(),
                                items.fanGroupName,
                                items.intimacyLevel,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });
            }

            // Selectability follows the raw expire flag, so a stopped but unexpired guest is
            // dimmed and cannot be selected in edit mode.
            applyEditState(rootView, checkIcon, items.expire, items.mSelected, renewButton, roomStatusText);

        }

        /**
         * Shows a star little-guard row. It differs from bindGuest in its endTime format, its
         * remaining-days calculation from serverTime, a renewal text that cannot be tapped, and a
         * hidden renew button.
         */
        private void bindStar(LittleGuardListEntity.StarLittleGuard items){
            if (items == null) {
                return;
            }

            entity = items;
            if (items.isShowTitle) {
                this.titleContainer.setVisibility(View.VISIBLE);
            } else {
                this.titleContainer.setVisibility(View.GONE);
            }
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(items.userlogo, "200x200")).circleCrop().placeholder(AppResources.DrawableRes.default_avatar)
                    .border(DisplayUtils.dip2px(context, 1f), context.getResources().getColor(AppResources.ColorIds.avatar_border))
                    .into(avatarView);
            nicknameText.setText(items.nickName);
            // endTime is numeric here, so formatExpireDate always gets a parsable string and never
            // falls back to "未知".
            expireText.setText(formatExpireDate(String.valueOf(items.endTime)));
            if (items.unionVipRenewFlag && FAConstant.isUnionVipRenewEnabled()) {
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText(TextUtils.isEmpty(items.unionVipRenewTips) ? "已开通豪华套餐自动续费" : items.unionVipRenewTips);
            } else if (items.renewalFees == 1) {
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText("已开通自动续费");
            } else if (items.renewalFees == 2){
                renewalText.setVisibility(View.VISIBLE);
                renewalText.setText("未开通自动续费");
            } else {
                renewalText.setVisibility(View.GONE);
            }
            // These resets strip the tag, listener, clickability and drawables that a previous
            // guest bind may have put on this shared view.
            renewalText.setTag(null);
            renewalText.setOnClickListener(null);
            renewalText.setClickable(false);
            renewalText.setCompoundDrawables(null, null, null, null);
            itemContainer.setBackgroundDrawable(null);
            // 设置过期状态
            if (items.stopStatus == 1) {
                // The stopped state is checked before expireStatus, so it takes priority when both
                // are 1.
                this.expireIcon.setVisibility(View.VISIBLE);
                this.expireOverlay.setVisibility(View.VISIBLE);
                expireIcon.setImageResource(AppResources.DrawableRes.ic_guard_stopped);
                // Integer division truncates toward zero. A gap of 172800 seconds gives 2 days,
                // 86399 gives 0, and a gap up to 86399 seconds in the past also gives 0. With
                // serverTime still 0, the formatted date from above stays.
                if (serverTime != 0){
                    // 以秒为单位计算剩余天数
                    expireText.setText("(剩余"+(items.endTime - serverTime)/86400+"天到期)");
                }
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_expired);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 使用新的背景更新当前的背景
                gradientDrawable.setColor(Color.parseColor("#0D000000"));
                statusBackground.setBackgroundDrawable(gradientDrawable);
            } else if (items.expireStatus == 1) {
                this.expireIcon.setVisibility(View.VISIBLE);
                this.expireOverlay.setVisibility(View.VISIBLE);
                expireIcon.setImageResource(AppResources.DrawableRes.ic_guard_expired);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_expired);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 使用新的背景更新当前的背景
                gradientDrawable.setColor(Color.parseColor("#0D000000"));
                statusBackground.setBackgroundDrawable(gradientDrawable);
            } else {
                this.expireIcon.setVisibility(View.GONE);
                this.expireOverlay.setVisibility(View.GONE);
                // 取背景 drawable
                Drawable drawable = context.getResources().getDrawable(AppResources.DrawableRes.bg_guard_active);
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // 设置圆角半径
                float cornerRadius = DisplayUtils.dip2px(context, 4f); // 圆角半径为4dp
                gradientDrawable.setCornerRadius(cornerRadius);
                // 设置背景颜色
                gradientDrawable.setColor(Color.parseColor("#0D00AACC"));
                // 使用新的背景更新当前的背景
                statusBackground.setBackgroundDrawable(gradientDrawable);
            }

            // The button is hidden, but it still gets its tag and listener so that a later guest
            // bind finds a consistent view; bindGuest sets visibility again.
            renewButton.setVisibility(View.GONE);
            renewButton.setTag(items); // 设置按钮的 Tag 为 item 对象
            renewButton.setOnClickListener(GuardianSubAdapter.this);
            avatarView.setTag(AppResources.IdRes.tag_guard_item, items); // 设置图片的 Tag 为 item 对象
            avatarView.setOnClickListener(GuardianSubAdapter.this);

            roomStatusText.setVisibility(items.roomStatus == 1 ? View.VISIBLE : View.GONE);

            plateView.setVisibility(View.GONE);
            // 显示布局
            plateContainer.setVisibility(View.VISIBLE);
            fansLabelText.setVisibility(View.VISIBLE);
            fansLabelText.setText("粉丝牌:");
            plateText.setVisibility(View.VISIBLE);
            // 默认清空，避免复用残留
            plateText.setText("");

            // The guard level follows isExpired() rather than expireStatus or stopStatus: an
            // unexpired star passes (true, false, false).
            if (items.isShowPlate()) {
                // 使用工具类生成粉丝牌展示
                FansPlateHelper
                        .createRequest(
                                context,
                                items.plateId,
                                items.intimacyLevel,
                                FansStatHelper.getGuardLevel(!items.isExpired(), false, false),
                                items.fanGroupName,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });
            } else {
                FansPlateHelper
                        .createRequestForName(rootView.getContext(),
                                items.fanGroupName,
                                items.intimacyLevel,
                                plateText)
                        .load(new FansPlateHelper.SpanCallback() {
                            @Override
                            public void onSpanReady(SpannableStringBuilder spannable) {
                                plateText.setText(spannable);
                            }
                        });
            }

            // Edit-state selectability also uses isExpired(), so it can differ from the visual
            // style chosen above from stopStatus and expireStatus.
            applyEditState(rootView, checkIcon, items.isExpired(), items.mSelected, renewButton, roomStatusText);

        }
    }

}
