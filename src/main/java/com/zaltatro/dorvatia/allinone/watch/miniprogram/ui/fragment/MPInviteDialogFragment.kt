/*
 * Shows a bottom sheet of share channels taken from the live base share templates. Tapping a
 * channel builds an invitation link from the parcelable argument and passes it to that channel
 * with a title, a description and an optional logo, then closes the sheet. The templates object is
 * kept so that activity results from a share reach it. Any dismissal finishes the host activity
 * when the finish flag argument is true.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler
import com.zaltatro.dorvatia.allinone.watch.miniprogram.constant.MPInviteShareParam
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.resource.ResourceIds

/**
 * The invite page of a mini program: the share channels, each sharing the invitation link (the
 * configured invitation address with the app, reward and room of KEY_INIT_PARAM). Closing it ends
 * the host page when KEY_FINISH_WHEN_DESTROY is set.
 */
class MPInviteDialogFragment : DialogFragment() {

    companion object {
        const val KEY_INIT_PARAM = "KEY_INIT_PARAM"
        const val KEY_FINISH_WHEN_DESTROY = "KEY_FINISH_WHEN_DESTROY"

        /**
         * Static for Java callers. A null bundle gives the empty share param and never finishes
         * the activity.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): MPInviteDialogFragment {
            val fragment = MPInviteDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and read in onActivityResult. It stays null when no templates were
     * returned.
     */
    private var shareTemplates: ThirdShareTemplates? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog uses the share dialog style, and an outside tap cancels it, which also runs
        // onDismiss.
        val dialog = Dialog(requireActivity(), ResourceIds.Style.shareDialog)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = requireActivity()
        val view = inflater.inflate(ResourceIds.Layout.shareDialog, container, false)
        // dismissAllowingStateLoss closes the sheet without throwing even after the fragment's
        // state has been saved.
        view.findViewById<View>(ResourceIds.ViewIds.cancelButton)?.setOnClickListener { dismissAllowingStateLoss() }
        val templates = LiveBaseManager.getInstance().getShareMessageTemplates(activity)
        shareTemplates = templates
        val grid = view.findViewById<GridLayout>(ResourceIds.ViewIds.shareGrid)
        // With no grid or no templates, the sheet shows no channels and only the cancel button
        // works.
        if (grid != null && templates != null) {
            // The items split the screen width evenly by integer division, so 1080 px over 4
            // columns gives 270 px each, with any remainder dropped.
            val itemWidth = DisplayUtils.getScreenWidth(activity) / grid.columnCount
            for (channel in templates.getChannels(3, 4, 1, 2, 5)) {
                addChannelItem(inflater, grid, itemWidth, channel)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // When there is no dialog window, the layout is left as the style sets it.
        val window = dialog?.window ?: return
        val params = window.attributes
        // The sheet sits at the bottom, spans the full screen width and takes its content's
        // height.
        params.gravity = Gravity.BOTTOM
        params.width = DisplayUtils.getScreenWidth(requireActivity())
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    private fun addChannelItem(inflater: LayoutInflater, grid: GridLayout, itemWidth: Int, channel: ActivityResultListener) {
        val item = inflater.inflate(ResourceIds.Layout.shareItem, grid, false)
        item.findViewById<ImageView>(ResourceIds.ViewIds.shareItemIcon)?.setImageResource(channel.iconRes)
        item.findViewById<TextView>(ResourceIds.ViewIds.shareItemLabel)?.text = channel.label
        item.setOnClickListener {
            // When tryAcquire returns false, the tap does nothing. Otherwise the share starts
            // first and the sheet closes after.
            if (ClickThrottle.tryAcquire()) {
                channel.share(buildShareParams())
                dismissAllowingStateLoss()
            }
        }
        // Each item takes the width computed for one column.
        grid.addView(item, ViewGroup.MarginLayoutParams(itemWidth, WindowManager.LayoutParams.WRAP_CONTENT))
    }

    private fun initParam(): MPInviteShareParam {
        // A missing or absent argument falls back to EMPTY_ITEM, so buildShareParams always has a
        // param to read.
        return arguments?.getParcelable(KEY_INIT_PARAM) ?: MPInviteShareParam.EmptyItemHolder.EMPTY_ITEM
    }

    /**
     * The invitation url is rebuilt on every tap from the current arguments and user.
     */
    private fun buildShareParams(): Bundle {
        val param = initParam()
        // appId and inviteKugouId are always appended. rewardId, roomId and callbackInfo are added
        // only when set, so an inviteRoomId of 0 leaves out roomId.
        var url = FAConstant.getMiniProgramShareInvitationUrl()
        url = GuardJumpHepler.appendParam(url, "appId", param.appId)
        // The inviter is the logged-in user read at tap time.
        url = GuardJumpHepler.appendParam(url, "inviteKugouId", GlobalUser.getKugouId().toString())
        if (!TextUtils.isEmpty(param.rewardId)) {
            url = GuardJumpHepler.appendParam(url, "rewardId", param.rewardId)
        }
        if (param.inviteRoomId > 0) {
            url = GuardJumpHepler.appendParam(url, "roomId", param.inviteRoomId.toString())
        }
        if (!TextUtils.isEmpty(param.callbackInfo)) {
            url = GuardJumpHepler.appendParam(url, "callbackInfo", param.callbackInfo)
        }
        val builder = ShareParamsBuilder.create()
            .setTitle(param.shareTitle)
            .setDesc(param.shareDesc)
            .setUrl(url)
        // With an empty logoUrl, no image url is given to the builder.
        if (!TextUtils.isEmpty(param.logoUrl)) {
            builder.setImgUrl(param.logoUrl)
        }
        return builder.build()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the kept templates so the channel that started an activity
        // receives it. Nothing happens when no templates were returned.
        shareTemplates?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also fires after a channel tap or the cancel button, so with the flag set every way
        // of closing finishes the host activity.
        if (arguments?.getBoolean(KEY_FINISH_WHEN_DESTROY, false) == true) {
            activity?.finish()
        }
    }
}
