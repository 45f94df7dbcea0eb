/*
 * Builds a bottom share dialog for a reward task whose share content comes from a JSON string in
 * the share data's extraData. Construction parses that string once into extraJson and its nested
 * shareParams object. createContentView reads shareParams to fill the task card and wire the
 * channel grid. doShare later reads the chosen channel's object from extraJson to overwrite the
 * share data and the inherited share fields. ShareItemAdapter renders the grid cells, with
 * ViewHolder caching each cell's views.
 */
package com.zaltatro.android.kuqun.share2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.common.dialog8.blur.BlurSizeBottomDialog
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.share.model.ShareCustomContent
import com.zaltatro.common.share.ui.ShareGridAdapter
import com.zaltatro.common.share.ui.ShareItem
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.KGPressedInnerLinearLayout
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.transform.RoundRectTransform
import org.json.JSONObject

/**
 * Passes fixed zero, empty and false arguments to ShareDialog; the shown and shared content comes
 * from mShareData.
 */
class PatronRewardShareDelegate
constructor(
    activity: Activity,
    private val mShareData: ShareCustomContent,
    paramsMap: HashMap<String, Any>?
) : ShareDialog(
    activity,
    0,
    0,
    "",
    "",
    "",
    "",
    0,
    false
) {
    // Tag built from the runtime class name, used by the init and content-view logs; doShare logs
    // under its own fixed tag.
    private val logTag = this.javaClass.simpleName
    // Root object parsed from mShareData.extraData; it stays null when extraData is null or empty,
    // and both doShare and createContentView then fall back early.
    private var extraJson: JSONObject? = null
    // The "shareParams" child of extraJson, read for the task card; it is null when extraJson is
    // null or has no such object.
    private var shareParams: JSONObject? = null

    companion object PatronRewardCompanion {
        /**
         * Stores the bundle under the key "bundle" in a new map, builds the delegate and shows its
         * dialog at once.
         */
        fun showShareDialog(
            activity: Activity,
            invoker: Initiator?,
            shareCustomContent: ShareCustomContent,
            bundle: Bundle
        ) {
            val map = HashMap<String, Any>()
            map["bundle"] = bundle
            val patronRewardShareDialog = PatronRewardShareDelegate(activity, shareCustomContent, map)
            patronRewardShareDialog.createDialog().show()

        }
    }

    // Runs during construction, so both JSON fields are set before createDialog or doShare read
    // them; a malformed extraData makes JSONObject throw JSONException here.
    init {
        if (KgLog.isLogEnabled()) KgLog.logErrorWithTag(logTag, "init: ${mShareData.extraData}")
        mShareData.extraData.run {
            if (!this.isNullOrEmpty()) {
                extraJson = JSONObject(this)
                shareParams = extraJson?.optJSONObject("shareParams")
            }
        }
    }

    // Wraps createContentView's view in a blurred bottom dialog, registers this delegate as the
    // dismiss listener and uses the inherited spacing as blur radius; the later
    // setCanceledOnTouchOutside(true) is the setting left in effect.
    override fun createDialog(): BlurSizeBottomDialog {
        val dialog = BlurSizeBottomDialog(activity)
        dialog.addNavigationBarPadding()
        dialog.addContentItem(createContentView())
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener(this)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setBlurRadius(spacing)
        return dialog
    }

    // Returns true after a toast when the item or either JSON object is missing, when the type has
    // no mapping, or when extraJson lacks that channel's object; returns false only after
    // mShareData and the inherited fields are filled.
    override fun doShare(shareItem: ShareItem?): Boolean {
        val jo = extraJson
        val sp = shareParams
        if (shareItem == null || jo == null || sp == null) {
            showToast("未知异常")
            return true
        }
        // Maps the item type to both a shareChannel code and the extraJson key holding that
        // channel's content; for example, type 3 sets shareChannel to 1 and reads "onShareQQ". Any
        // type other than 0, 1, 3, 4 or 5 yields an empty key.
        val jsonKey = when (shareItem.type) {

            1 -> {
                shareChannel = 3
                "onShareWechat"
            }
            0 -> {
                shareChannel = 4
                "onShareTimeline"
            }
            3 -> {
                shareChannel = 1
                "onShareQQ"
            }
            4 -> {
                shareChannel = 2
                "onShareQzone"
            }
            5 -> {
                shareChannel = 5
                "onShareSina"
            }
            else -> ""
        }
        if (jsonKey.isEmpty()) {
            showToast("分享参数为空")
            return true
        }
        val finalShareData = jo.optJSONObject(jsonKey)
        if (finalShareData == null) {
            showToast("分享参数为空")
            return true
        }

        if (KgLog.isLogEnabled()) KgLog.logErrorWithTag("YSPatronRewardShareDelegate", "final share content pre share: $finalShareData")

        // Missing fields become empty strings rather than null, so nothing assigned below is null.
        val finalShareTitle = finalShareData.optString("title", "")

        val finalShareImage = finalShareData.optString("image", "")
        val finalShareUrl = finalShareData.optString("link", "")
        val finalShareContent = finalShareData.optString("desc", "")

        // The same four values go to mShareData and to the inherited fields; the JSON title
        // becomes roomName and the "desc" text becomes shareTitle.
        mShareData.title = finalShareTitle
        mShareData.picUrl = finalShareImage
        mShareData.linkUrl = finalShareUrl
        mShareData.content = finalShareContent
        //通用参数
        roomName = finalShareTitle
        this.finalShareUrl = finalShareUrl
        coverUrl = finalShareImage
        shareTitle = finalShareContent


        if (KgLog.isLogEnabled()) KgLog.logErrorWithTag("YSPatronRewardShareDelegate", "final share data pre share: $mShareData")

        return false
    }

    // Returns the superclass list unchanged.
    override fun buildShareItems(): MutableList<ShareItem> {
        var shareItemList = super.buildShareItems()


        return shareItemList
    }

    // Inflates the reward layout and, when shareParams exists, fills the task card and wires the
    // grid; without shareParams or extraJson the bare layout is returned with no adapter on the
    // grid.
    override fun createContentView(): View? {
        val inflater = LayoutInflater.from(activity)
        val content = inflater.inflate(KuqunResources.LayoutRes.reward_share_layout, null)
        val jo = extraJson
        val sp = shareParams ?: return content
        if (jo == null) return content

        // Absent keys default to 0 or empty; taskType 1 selects the type-one icon and the first
        // price colour, and every other value selects the default icon and the second colour.
        val taskType = sp.optInt("taskType", 0)
        val taskPrice = sp.optInt("price", 0)
        val showTitle = sp.optString("showName", "")
        val timbreName = sp.optString("timbreName", "")
        val showImg = sp.optString("showImage", "")

        if (KgLog.isLogEnabled()) KgLog.logErrorWithTag(logTag, "createPhoneView: share params: $shareParams")

        val mGridView = content.findViewById<View>(KuqunResources.IdRes.share_grid) as GridView
        val list = buildShareItems()

        // Each grid click forwards the cell position to the inherited onShareSelected; the adapter
        // is attached to the grid only at the end of this method.
        shareAdapter = ShareItemAdapter(activity, list, object : ShareGridAdapter.OnShareItemClickListener {
            override fun onItemClick(position: Int) {
                onShareSelected(position)
            }
        })

        val ivTaskImage = content.findViewById<View>(KuqunResources.IdRes.task_image) as? ImageView
        // The same corner size in pixels is used for both radii of the rounded task image.
        val corner = activity.resources.getDimensionPixelSize(KuqunResources.DimenRes.task_image_corner).toFloat()
        ivTaskImage?.let {
            ImageLoader.with2(activity).buildRequest(showImg).transform(RoundRectTransform(activity, corner, corner))
                    .loadRequest(it)
        }

        val ivTaskIcon = content.findViewById<View>(KuqunResources.IdRes.task_type_icon) as? ImageView
        ivTaskIcon?.let {
            ImageLoader.with2(activity)
                    .load(if (taskType == 1) KuqunResources.DrawableRes.task_icon_type_one else KuqunResources.DrawableRes.task_icon_default)
                    .loadRequest(it)
        }

        (content.findViewById<View>(KuqunResources.IdRes.show_name) as? TextView)?.text = showTitle
        val tvTimbreName = content.findViewById<View>(KuqunResources.IdRes.timbre_name) as? TextView
        val ivTimbreFlag = content.findViewById<View>(KuqunResources.IdRes.timbre_flag)
        // An empty timbre name hides both the name and its flag view; otherwise both are shown and
        // the name is set.
        if (TextUtils.isEmpty(timbreName)) {
            tvTimbreName?.visibility = View.GONE
            ivTimbreFlag?.visibility = View.GONE
        } else {
            tvTimbreName?.visibility = View.VISIBLE
            ivTimbreFlag?.visibility = View.VISIBLE
            tvTimbreName?.text = timbreName
        }

        val tvPrice = content.findViewById<View>(KuqunResources.IdRes.task_price) as? TextView
        tvPrice?.setTextColor(ColorUtils2.parseColorOr(if (taskType == 1) "#FF6BEB" else "#56D3F4", Color.BLACK))
        // The price is shown as the plain integer, so an absent "price" key shows 0.
        tvPrice?.text = taskPrice.toString()

        mGridView.adapter = shareAdapter


        return content
    }

    // Grid adapter that inflates its own cell layout and forces the icon to 43dp square.
    class ShareItemAdapter(
        context: Context,
        shareList: List<ShareItem>,
        containerClickListener: ShareGridAdapter.OnShareItemClickListener
    ) :
            ShareGridAdapter(context, shareList, containerClickListener) {

        private val iconSize = SystemUtils.dpToPx(43f)
        /**
         * Reuses convertView through the ViewHolder in its tag. Icon size and the configured text
         * colour are applied only when a cell is first inflated. Icon, title, the fixed grey
         * colour, 12sp size and click listener are rebound on every call, so a recycled cell
         * reports its current position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: ViewHolder
            var view: View?
            if (null == convertView) {
                view = inflater.inflate(KuqunResources.LayoutRes.share_grid_item, null)
                holder = ViewHolder()
                holder.iconButton = view.findViewById(KuqunResources.IdRes.share_item_icon)
                holder.iconButton?.let { iconButton ->
                    val layoutParams = iconButton.layoutParams
                    layoutParams.width = iconSize
                    layoutParams.height = iconSize
                    iconButton.layoutParams = layoutParams
                }
                holder.titleView = view.findViewById(KuqunResources.IdRes.share_item_title)
                holder.container = view.findViewById(KuqunResources.IdRes.share_item_container)
                if (textColor != 0) {
                    holder.titleView?.setTextColor(textColor)
                } else if (textColorStateList != null) {
                    holder.titleView?.setTextColor(textColorStateList)
                }
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val item = this.shareItems[position]
            holder.iconButton?.setImageResource(item.iconId)
            holder.container?.contentDescription = item.title
            holder.titleView?.setTextColor(ColorUtils2.parseColorOr("#FF888888", Color.BLACK))
            holder.titleView?.text = item.title
            holder.titleView?.textSize = 12f
            holder.container?.setOnClickListener { this.listener?.onItemClick(position) }
            return view!!


        }
    }

    // Caches a grid cell's three views; each is nullable because the lookup by id may find
    // nothing.
    class ViewHolder {
        var iconButton: ImageButton? = null
        var titleView: TextView? = null
        var container: KGPressedInnerLinearLayout? = null
    }

}
