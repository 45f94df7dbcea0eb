/*
 * Renders group-chat system notifications as rows in a RecyclerView chat list and lets the user
 * accept or reject group invites and join applications. createView inflates the row and bindViews
 * caches its child views, attaching one accept and one reject listener per holder. bindMessage
 * runs on every bind and, from groupNotifySubType, shows either a plain text line (sub-types 3 to
 * 7) or a notice card that it fills from a record looked up in GroupSenderInfoPool. The last bound
 * GroupSysMsgBusinessExt is kept in businessExt, which the listeners read when clicked to send
 * action 1 (accept) or 2 (reject) through GroupChatApi. A successful response writes the new
 * status into the record, refreshes the whole adapter so the row is rebound with its status text,
 * and posts a GroupInfoUpdateEvent; failures show a toast.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgViewHolder
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GroupSysMsgBusinessExt
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.entity.GroupInviteRecordInfoEntity

//群聊系统通知消息
class GroupInviteMsgHolder(context: Context, chatAdapter: ChatMsgAdapter<*>) :
    BaseMsgViewHolder<ChatMsgEntityForUI>(context, chatAdapter) {
    private var timeText: TextView? = null

    //群聊邀请
    private var noticeContainer: View? = null //通知布局
    private var pendingView: View? = null //未处理

    private var avatarView4: ImageView? = null //头像
    private var nameText: TextView? = null //名称
    private var levelIcon: ImageView? = null
    private var plateText: TextView? = null
    private var noticeText: TextView? = null //通知内容
    private var rejectButton: TextView? = null
    private var acceptButton: TextView? = null
    private var statusText: TextView? = null
    private var showMsgText: TextView? = null
    private var leftDecorView: View? = null
    private var rightDecorView: View? = null
    /**
     * Assigned in bindViews and read in bindMessage for its context and layout params, so
     * bindViews must run before any bind.
     */
    private lateinit var mContentView: View
    /**
     * Built lazily once per holder and reused on every later bind of a sub-type 1 card, so colour
     * resources are read only on first use.
     */
    private var gradientBackground: GradientDrawable? = null
    private var solidBackground: GradientDrawable? = null
    /**
     * Ext of the most recently bound message with GroupSysMsgBusinessExt data; it is only
     * assigned, never reset, so binding other data keeps the previous value.
     */
    private var businessExt: GroupSysMsgBusinessExt? = null
    /**
     * Inflates with the parent but does not attach, so the parent supplies layout params; when the
     * parent is the RecyclerView these are what bindMessage casts to RecyclerView.LayoutParams.
     */
    public override fun createView(parent: ViewGroup?): View? {
        val view: View =
            inflater.inflate(ResourceIds.LayoutRes.group_invite_msg_item, parent, false)
        bindViews(view)
        return view
    }

    /**
     * The listeners are created once here and look up businessExt only when clicked, so they act
     * on whichever message the holder shows at that moment.
     */
    override fun bindViews(view: View) {
        mContentView = view
        timeText = view.findViewById(ResourceIds.IdRes.time_text)


        noticeContainer = view.findViewById(ResourceIds.IdRes.notice_container)
        pendingView = view.findViewById(ResourceIds.IdRes.pending_view)
        avatarView4 = view.findViewById(ResourceIds.IdRes.avatar_view)
        nameText = view.findViewById(ResourceIds.IdRes.name_text)
        levelIcon = view.findViewById(ResourceIds.IdRes.level_icon)
        plateText = view.findViewById(ResourceIds.IdRes.plate_text)
        noticeText = view.findViewById(ResourceIds.IdRes.notice_text)
        rejectButton = view.findViewById(ResourceIds.IdRes.reject_button)
        rejectButton?.setOnClickListener(RejectClickListener())
        acceptButton = view.findViewById(ResourceIds.IdRes.accept_button)
        acceptButton?.setOnClickListener(AcceptClickListener())
        statusText = view.findViewById(ResourceIds.IdRes.status_text)
        showMsgText = view.findViewById(ResourceIds.IdRes.show_msg_text)
        leftDecorView = view.findViewById(ResourceIds.IdRes.left_decor_view)
        rightDecorView = view.findViewById(ResourceIds.IdRes.right_decor_view)

    }

    //是否为列表最后一条
    private fun setContentVisibility(position: Int): Boolean {
        // True only for the final index, e.g. 10 items and position 9; with an empty list size - 1
        // is -1, so no valid position matches.
        return adapter.getDataList().size - 1 == position
    }

    override fun bindData(data: ChatMsgEntityForUI?) {
        bindMessage(data)
    }

    /**
     * Null data returns before any view is touched, so a recycled row keeps whatever it showed
     * before.
     */
    override fun bindMessage(`object`: ChatMsgEntityForUI?) {
        if (`object` == null) {
            return
        }
        // Hidden on every bind because a recycled holder may still show them from a sub-type 2
        // row; only the sub-type 2 branch turns them back on.
        levelIcon?.visibility = View.GONE
        plateText?.visibility = View.GONE
        // Only type 40 sets margins: 5dp top everywhere, and 40dp bottom on the last row versus
        // 5dp otherwise; other types keep whatever margins the params already hold.
        if (`object`.fxMsgType == 40) {
            val listParams: RecyclerView.LayoutParams =
                mContentView.layoutParams as RecyclerView.LayoutParams
            if (setContentVisibility(`object`.mPosition)) {
                listParams.topMargin =
                    DisplayUtils.dip2px(mContentView.context, 5f)
                listParams.bottomMargin =
                    DisplayUtils.dip2px(mContentView.context, 40f)
            } else {
                listParams.topMargin =
                    DisplayUtils.dip2px(mContentView.context, 5f)
                listParams.bottomMargin =
                    DisplayUtils.dip2px(mContentView.context, 5f)
            }
        }
        // The time header appears only when the entity asks for it; otherwise it is removed from
        // layout with GONE.
        if (`object`.isShowTime()) {
            timeText?.setText(
                MsgTimeFormat.format(
                    `object`.addtime,
                    true,
                    true
                )
            )
            timeText?.visibility = View.VISIBLE
        } else {
            timeText?.visibility = View.GONE
        }
        val businessData: MsgFollowInfo? = `object`.extBusinessData
        // Any other ext type skips the whole block, leaving the card and text views as the
        // previous bind left them.
        if (businessData is GroupSysMsgBusinessExt) {
            val ext: GroupSysMsgBusinessExt = businessData
            businessExt = ext
            // Sub-types 3 to 7 are rendered as a single text line from getShowMsg, with the invite
            // card hidden.
            if (ext.groupNotifySubType == 3 || ext.groupNotifySubType == 4
                || ext.groupNotifySubType == 5 || ext.groupNotifySubType == 7 || ext.groupNotifySubType == 6
            ) {
                noticeContainer?.visibility = View.GONE
                showMsgText?.visibility = View.VISIBLE
                showMsgText?.setText(ext.getShowMsg())
            } else {
                noticeContainer?.visibility = View.VISIBLE
                showMsgText?.visibility = View.GONE
                val notifyText: String? = ext.notifyMsg
                noticeText?.setText(notifyText)

                // 15dp corner radius in pixels, shared by both card backgrounds.
                val radius: Int =
                    DisplayUtils.dip2px(mContentView.context, 15f)
                // Sub-type 1 (invite) card: gradient fill with a 1dp stroke; RIGHT_LEFT puts the
                // first colour on the right edge.
                if (ext.groupNotifySubType == 1) {
                    if (gradientBackground == null) {
                        gradientBackground = GradientDrawable()
                        gradientBackground?.setCornerRadius(radius.toFloat())
                        gradientBackground?.setStroke(
                            DisplayUtils.dip2px(mContentView.context, 1f),
                            mContentView.context.resources.getColor(ResourceIds.ColorIds.invite_stroke)
                        )
                        gradientBackground?.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT)
                        gradientBackground?.setColors(
                            intArrayOf(
                                mContentView.context.resources.getColor(ResourceIds.ColorIds.invite_gradient_start),
                                mContentView.context.resources.getColor(ResourceIds.ColorIds.invite_gradient_end)
                            )
                        )
                    }
                    noticeContainer?.background = gradientBackground
                } else if (ext.groupNotifySubType == 2) {
                    // Sub-type 2 (application) card uses a solid rounded fill, also built once;
                    // any other sub-type reaching this branch keeps its previous background.
                    if (solidBackground == null) {
                        solidBackground = GradientDrawable()
                        solidBackground?.setCornerRadius(radius.toFloat())
                        solidBackground?.setColor(mContentView.context.resources.getColor(ResourceIds.ColorIds.apply_background))
                    }
                    noticeContainer?.background = solidBackground
                }

                // Record-dependent views are cleared before the lookup so a missing record leaves
                // an empty card rather than stale data; INVISIBLE keeps the avatar and decor space
                // reserved.
                leftDecorView?.visibility = View.INVISIBLE
                avatarView4?.visibility = View.INVISIBLE
                rightDecorView?.visibility = View.INVISIBLE
                nameText?.setText("")
                pendingView?.visibility = View.GONE
                statusText?.visibility = View.GONE
                // Keyed by sub-type and notifyId as a string; a null result leaves the card
                // showing only the notice text.
                val recordInfo: GroupInviteRecordInfoEntity? =
                    GroupSenderInfoPool.getInstance().findInviteRecord(
                        ext.groupNotifySubType,
                        ext.notifyId.toString()
                    )
                if (recordInfo != null) {
                    leftDecorView?.visibility = View.VISIBLE
                    avatarView4?.visibility = View.VISIBLE
                    rightDecorView?.visibility = View.VISIBLE
                    // Stored on the ext because both click listeners ignore clicks while
                    // mRecordInfo is null, so the buttons only act after a record was found during
                    // a bind.
                    ext.mRecordInfo = recordInfo
                    if (ext.groupNotifySubType == 1) {
                        nameText?.setText(recordInfo.groupName)

                        //结合status显示状态值
                        if (recordInfo.status == 0) {
                            pendingView?.visibility = View.VISIBLE
                            statusText?.visibility = View.GONE
                        } else {
                            pendingView?.visibility = View.GONE
                            statusText?.visibility = View.VISIBLE
                            if (recordInfo.status == 1) {
                                statusText?.setText("已接受")
                            } else if (recordInfo.status == 2) {
                                statusText?.setText("已拒绝")
                            } else if (recordInfo.status == 3) {
                                statusText?.setText("已过期")
                            }
                        }
                    } else if (ext.groupNotifySubType == 2) {
                        // Applications show the applicant's rich-level icon; invites do not.
                        levelIcon?.visibility = View.VISIBLE
                        RichLevelUtils.showRichLevel(
                            mContentView.context,
                            recordInfo.richLevel,
                            levelIcon
                        )
                        // The fan plate appears only for a positive intimacy level; the span is
                        // built asynchronously and delivered to NicknameSpanCallback, with
                        // roleShow converted by toZeroBased first.
                        if (recordInfo.intimacyLevel > 0) {
                            plateText?.visibility = View.VISIBLE
                            FansPlateHelper.createRequest(
                                mContentView.context,
                                recordInfo.plateId,
                                recordInfo.intimacyLevel,
                                GroupConfigManager.getInstance()
                                    .toZeroBased(recordInfo.roleShow),
                                recordInfo.plateName,
                                plateText
                            ).setLighted(recordInfo.isLighted)
                                .load(NicknameSpanCallback(businessData, this, `object`))
                        } else {
                            plateText?.visibility = View.GONE
                        }
                        // Applications show the applicant's nickname where invites show the group
                        // name; the status mapping matches, except that 1 reads as approved rather
                        // than accepted.
                        nameText?.setText(recordInfo.nickName)

                        //结合status显示状态值
                        if (recordInfo.status == 0) {
                            pendingView?.visibility = View.VISIBLE
                            statusText?.visibility = View.GONE
                        } else {
                            pendingView?.visibility = View.GONE
                            statusText?.visibility = View.VISIBLE
                            if (recordInfo.status == 1) {
                                statusText?.setText("已通过")
                            } else if (recordInfo.status == 2) {
                                statusText?.setText("已拒绝")
                            } else if (recordInfo.status == 3) {
                                statusText?.setText("已过期")
                            }
                        }
                    }

                    // Both sub-types load the record's logo at the "100x100" size, with a colour
                    // placeholder while loading and the default avatar on error.
                    val logoUrl: String = ImageUrlHelper.getUserLogoUrl(
                        recordInfo.logo,
                        "100x100"
                    )
                    ImageLoader.with2(mContentView.context).buildRequest(logoUrl)
                        .placeholder(ResourceIds.ColorIds.avatar_placeholder)
                        .error(ResourceIds.DrawableRes.default_avatar).loadRequest(avatarView4)
                }
            }
        }
    }

    /**
     * Sends action 2 through the invite endpoint for sub-type 1 and the apply endpoint for
     * sub-type 2; other sub-types or a missing record send nothing.
     */
    inner class RejectClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ext: GroupSysMsgBusinessExt? = businessExt
            if (ext != null) {
                if (ext.mRecordInfo != null) {
                    val callback: RejectCallback = RejectCallback(ext)
                    if (ext.groupNotifySubType == 1) {
                        GroupChatApi.handlerInviteRecord(
                            ext.notifyId.toString(),
                            2,
                            callback
                        )
                    } else if (ext.groupNotifySubType == 2) {
                        GroupChatApi.handleApplyRecord(
                            ext.notifyId.toString(),
                            2,
                            callback
                        )
                    }
                }
            }
        }

        /**
         * Holds the ext captured at click time, so the response updates that message's record even
         * if the holder has since been rebound.
         */
        inner class RejectCallback(private val ext: GroupSysMsgBusinessExt) :
            NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(response: String?) {
                // The status is changed locally, not refetched; notifyDataSetChanged then rebinds
                // every row so this one shows the rejected text, and the refresh event goes out to
                // other group-info listeners.
                ext.mRecordInfo?.status = 2
                adapter?.notifyDataSetChanged()
                EventBus2.getInstance().post(GroupInfoUpdateEvent("refresh", null))
            }

            override fun onFail(errorCode: Int?, msg: String?) {
                // A null or empty server message falls back to a generic failure toast.
                if (TextUtils.isEmpty(msg)) {
                    FxToast.showToast(mContentView.context, "操作失败")
                } else {
                    FxToast.showToast(mContentView.context, msg)
                }
            }

            override fun onNetworkError() {
                // Network errors reuse onFail with -1 and an empty message, so they always show
                // the generic failure toast.
                onFail(-1, "")
            }
        }
    }

    /**
     * Mirror of RejectClickListener sending action 1, with the same endpoint choice by sub-type
     * and the same null checks.
     */
    inner class AcceptClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ext: GroupSysMsgBusinessExt? = businessExt
            if (ext != null) {
                if (ext.mRecordInfo != null) {
                    val callback: AcceptCallback = AcceptCallback(ext)
                    if (ext.groupNotifySubType == 1) {
                        GroupChatApi.handlerInviteRecord(
                            ext.notifyId.toString(),
                            1,
                            callback
                        )
                    } else if (ext.groupNotifySubType == 2) {
                        GroupChatApi.handleApplyRecord(
                            ext.notifyId.toString(),
                            1,
                            callback
                        )
                    }
                }
            }
        }

        inner class AcceptCallback(private val ext: GroupSysMsgBusinessExt) :
            NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(response: String?) {
                // Status 1 is rebound as accepted for invites and as approved for applications.
                ext.mRecordInfo?.status = 1
                adapter?.notifyDataSetChanged()
                EventBus2.getInstance().post(GroupInfoUpdateEvent("refresh", null))
            }

            override fun onFail(errorCode: Int?, msg: String?) {
                if (TextUtils.isEmpty(msg)) {
                    FxToast.showToast(mContentView.context, "操作失败")
                } else {
                    FxToast.showToast(mContentView.context, msg)
                }
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }
        }
    }

    /**
     * Nested rather than inner, so it reaches the holder only through the reference passed in; the
     * finished plate span is written into that holder's plateText whenever it arrives.
     */
    class NicknameSpanCallback(
        private val extBusinessData: MsgFollowInfo,
        private val holder: GroupInviteMsgHolder,
        private val entity: ChatMsgEntityForUI
    ) :
        FansPlateHelper.SpanCallback {
        override fun onSpanReady(spanBuilder: SpannableStringBuilder?) {
            holder.plateText?.setText(spanBuilder)
        }
    }
}
