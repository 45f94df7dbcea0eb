/*
 * Binds one menu group into a RecyclerView row: a header with title and arrow, a rounded card
 * holding a grid of entries, and a control that expands or collapses the grid. bindData rebuilds
 * the entry list from the group entity, sizes the grid and installs the click handlers, and
 * ConfigMenuAdapter reports entry clicks back through onItemClick. Clicks take one of two paths
 * chosen by moduleKey: the special key goes through handleMenuClick and JoyMenuActionHandler, and
 * any other key goes through requestData and RoomJumpHelper, whose actions are forwarded to
 * mediaHandler as messages. The holder keeps expanded and moduleKey across binds.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreTabShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomJumpHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideModuleStateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.ConfigMenuAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.RoomDanceStatusEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuActionHandler
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import kotlin.math.min

class JoyMenuViewHolder(itemView: View, mediaHandler: LiveRoomHost?) : RecyclerView.ViewHolder(itemView), ConfigMenuAdapter.OnConfigItemClickListener {
  private var adapter: ConfigMenuAdapter? = null
  private var containerLayout: LinearLayout?
  private var contentLayout: LinearLayout? = null
  private var danceStatus: RoomDanceStatusEntity? = null
  /**
   * Whether the grid shows all entries. Only the more control toggles it, and bindData never
   * resets it, so a recycled holder carries the previous group's state.
   */
  private var expanded = false
  private var gridLayoutManager: FixGridLayoutManager? = null
  private var mediaHandler: LiveRoomHost?
  private var menuItems = ArrayList<JoyMenuConfigEntity>()
  /**
   * Key of the bound group. Both click paths compare it with the special key, and it is also
   * passed to RoomJumpHelper and to statistics.
   */
  private var moduleKey = ""
  private var moreLayout: LinearLayout?
  private var moreText: TextView? = null
  private var recyclerView: RecyclerView? = null
  private var titleView: TextView? = null
  private var arrowIcon: ImageView?

  init {
    this.mediaHandler = mediaHandler
    this.containerLayout = itemView.findViewById<LinearLayout>(R.id.joy_menu_header_container)
    // The header is inflated without a parent, so once added to the container it takes the
    // container's default layout params rather than those of its XML root.
    val headView: View? = LayoutInflater.from(itemView.context).inflate(R.layout.joy_menu_group_header, null, false)
    this.titleView = headView?.findViewById<TextView>(R.id.joy_menu_group_title)
    this.arrowIcon = headView?.findViewById<ImageView>(R.id.joy_menu_group_arrow)
    this.containerLayout?.addView(headView)
    this.contentLayout = itemView.findViewById<LinearLayout>(R.id.joy_menu_group_content)
    this.moreLayout = itemView.findViewById<LinearLayout>(R.id.joy_menu_group_more)
    this.moreText = itemView.findViewById<TextView>(R.id.joy_menu_group_more_text)
    this.recyclerView = itemView.findViewById<RecyclerView>(R.id.joy_menu_group_list)
    if (FAConstant.isDisableNestedScroll()) {
      this.recyclerView?.setNestedScrollingEnabled(false)
    }
    // The adapter is created once per holder, and bindData only feeds it new data. The holder
    // registers itself so entry clicks arrive in onItemClick.
    this.adapter = ConfigMenuAdapter(itemView.context)
    this.adapter?.setListener(this)
    this.recyclerView?.setAdapter(this.adapter)
    this.moreText?.setText("查看更多")
  }

  /**
   * A null group or an empty content list returns at once, leaving the previous group's items and
   * handlers in place.
   */
  fun bindData(groupEntity: JoyMenuGroupNewEntity?) {
    if (groupEntity != null && groupEntity.playContentList != null && !groupEntity.playContentList!!.isEmpty()) {
      this.moduleKey = groupEntity.moduleKey.toString()
      this.menuItems.clear()
      // Entries are numbered from 1, and the number advances only when buildMenuConfig returns
      // non-null, so rejected items leave no gaps: with three items and the middle one rejected,
      // the result is 1 and 2.
      var index = 1
      // The special key ignores playContentList and takes its entries from
      // JoyMenuHelper2.getMenuConfigs instead.
      if ("play_menu_00000003" == this.moduleKey) {
        this.menuItems.addAll(JoyMenuHelper2.getMenuConfigs(itemView.context))
      } else if (groupEntity.playContentList != null) {
        for (itemEntity in groupEntity.playContentList!!) {
          val entity = JoyMenuHelper2.buildMenuConfig(index, groupEntity.title, itemEntity)
          if (entity != null) {
            this.menuItems.add(entity)
            ++index
          }
        }
      }

      val totalSize: Int = this.menuItems.size
      // A positive maxFunctions caps the column count at the entry count, with a floor of 1. For
      // example, 4 with 7 entries gives 4, 6 with 3 entries gives 3, and 3 with 0 entries gives 1.
      // A zero or negative value always gives 5.
      val column = if ((groupEntity.maxFunctions > 0)) min(groupEntity.maxFunctions, totalSize).coerceAtLeast(1) else 5
      val row: Int = groupEntity.contentRows
      this.titleView?.setText(if (TextUtils.isEmpty(groupEntity.title)) "其他" else groupEntity.title)
      if (this.titleView != null) {
        this.titleView!!.setTextColor(if (NightModeManager.getInstance().isNightMode()) itemView.context.getResources().getColor(R.color.joy_menu_title_night_card_day) else itemView.context.getResources().getColor(R.color.joy_menu_title_day))
      }
      // 8 and 0 are View.GONE and View.VISIBLE, so gotoType 99 hides the arrow.
      this.arrowIcon?.visibility = if ((groupEntity.gotoType == 99)) 8 else 0
      this.arrowIcon?.setImageResource(if (NightModeManager.getInstance().isNightMode()) R.drawable.joy_menu_arrow_night else R.drawable.joy_menu_arrow_day)
      if (this.contentLayout != null) {
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null as IntArray?)
        gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(8.0f).toFloat())
        val color: Int = if (NightModeManager.getInstance().isNightMode()) R.color.joy_menu_card_night else R.color.joy_menu_title_night_card_day
        gradientDrawable.setColor(AppFacade.getApplication().getResources().getColor(color))
        this.contentLayout!!.setBackground(gradientDrawable)
        // Grids with more than two columns get only 16dp bottom padding. Narrower grids get 12dp
        // on the sides and 10dp at top and bottom.
        if (column > 2) {
          this.contentLayout!!.setPadding(0, 0, 0, DisplayUtils.dip2px(itemView.context, 16.0f))
        } else {
          this.contentLayout!!.setPadding(DisplayUtils.dip2px(itemView.context, 12.0f), DisplayUtils.dip2px(itemView.context, 10.0f), DisplayUtils.dip2px(itemView.context, 12.0f), DisplayUtils.dip2px(itemView.context, 10.0f))
        }
      }
      if (this.moreLayout != null) {
        // The more control appears only when the entries exceed column times row. With 5 columns
        // and 2 rows, 12 entries show it and 10 hide it. If contentRows is 0, any non-empty list
        // shows it.
        this.moreLayout!!.setVisibility(if ((totalSize <= column * row)) View.GONE else View.VISIBLE)
        // Each bind replaces this listener. A click flips expanded, pushes it to the adapter with
        // a full refresh, and swaps the label.
        this.moreLayout!!.setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {
            this@JoyMenuViewHolder.expanded = !this@JoyMenuViewHolder.expanded
            if (this@JoyMenuViewHolder.adapter != null) {
              this@JoyMenuViewHolder.adapter!!.setShowAll(this@JoyMenuViewHolder.expanded)
              this@JoyMenuViewHolder.adapter!!.notifyDataSetChanged()
            }
            this@JoyMenuViewHolder.moreText?.setText(if (this@JoyMenuViewHolder.expanded) "收起" else "查看更多")
          }
        })
      }
      if (this.moreText != null) {
        this.moreText!!.setTextColor(if (NightModeManager.getInstance().isNightMode()) itemView.context.getResources().getColor(R.color.joy_menu_more_night) else itemView.context.getResources().getColor(R.color.joy_menu_more_day))
      }
      // A new layout manager is built on every bind because the column count can differ from group
      // to group.
      this.gridLayoutManager = FixGridLayoutManager(itemView.context, column)
      this.recyclerView?.setLayoutManager(this.gridLayoutManager)
      this.adapter?.setShowAll(this.expanded)
      this.adapter?.setColumnCount(column)
      this.adapter?.setRowCount(row)
      this.adapter?.setData(this.menuItems)
      // Header click. For the special key, it opens the sidebar module when SlideModuleStateHelper
      // is enabled and otherwise shows a toast. Any other group jumps using its gotoType and
      // gotoLink. In every case that passes the throttle, message 205359 is sent afterwards.
      this.containerLayout?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          // A throttled click returns before both the jump and the trailing message.
          if (!ClickThrottle.tryAcquire()) {
            return
          }
          if ("play_menu_00000003" == this@JoyMenuViewHolder.moduleKey) {
            if (SlideModuleStateHelper.isEnabled()) {
              SlideModuleStateHelper.setModuleShown("room_sidebar_00000006", true)
              if (this@JoyMenuViewHolder.mediaHandler != null) {
                this@JoyMenuViewHolder.mediaHandler!!.handleMessage(MessageUtils.obtainMessage(26, MoreTabShowEvent(false, true)))
              }
            } else {
              FxToast.show(itemView.context, "暂时没有更多活动了")
            }
          } else {
            this@JoyMenuViewHolder.requestData(groupEntity.gotoType, groupEntity.gotoLink, 0, "")
          }
          if (this@JoyMenuViewHolder.mediaHandler != null) {
            this@JoyMenuViewHolder.mediaHandler!!.handleMessage(MessageUtils.obtainEmptyMessage(205359))
          }
        }
      })
    }
  }

  /**
   * A null bean is ignored. Other groups parse the entry type to an int for RoomJumpHelper. The
   * statistics event fires only when the entry has an itemEntity.
   */
  override fun onItemClick(bean: JoyMenuConfigEntity?, position: Int) {
    val entity = bean ?: return
    if ("play_menu_00000003" == this.moduleKey) {
      this.handleMenuClick(entity, position)
    } else {
      this.requestData(NumberFormatUtils.parseInt(entity.type), entity.url, entity.extParamsType, entity.extParams)
    }
    if (this.mediaHandler != null) {
      this.mediaHandler!!.handleMessage(MessageUtils.obtainEmptyMessage(205359))
    }
    if (entity.itemEntity != null) {
      val itemEntity = entity.itemEntity
      JoyMenuStatHelper.onConfigEntryClickEvent(itemView.context, itemEntity.id, moduleKey, "default_content")
    }
  }

  /**
   * Maps the entry type to a link type and target: "native" gives 1 with code, "MP" gives 2 with
   * url, and any other type gives 0 with an empty target. "h5" gives 2 when extParamsType is 2 and
   * extParams is "LiveMiniprogram", and otherwise 0, both with url. The page-click log runs even
   * without mediaHandler, but the action does not.
   */
  private fun handleMenuClick(entity: JoyMenuConfigEntity?, position: Int) {
    var url : String? = null
    var linkType = 0
    if (entity == null) {
      return
    } else {
      if (!this.menuItems.isEmpty()) {
        JoyMenuStatHelper.onMenuClickEvent(itemView.context, this.menuItems.size, entity)
      }
      if ("native" == entity.type) {
        linkType = 1
        url = entity.code
      } else if ("h5" == entity.type) {
        linkType = if ((entity.extParamsType == 2) && ("LiveMiniprogram" == entity.extParams)) 2 else 0
        url = entity.url
      } else {
        if ("MP" == entity.type) {
          linkType = 2
          url = entity.url
        } else {
          url = ""
        }
      }
      LuckyGiftManager.logWanPageClick(this.itemView.context, url)
      val handler = this.mediaHandler
      if (handler != null) {
        JoyMenuActionHandler.handleJoyMenuClick(itemView.context, linkType, url ?: "", handler, "1" == entity.mustLogin, this.danceStatus)
      }
    }
  }

  /**
   * Builds a new RoomJumpHelper on each call. Its clean-screen and recharge callbacks do nothing,
   * and onAction forwards what and data to mediaHandler as a message while ignoring roomId and
   * kugouId.
   */
  private fun requestData(type: Int, link: String?, flag: Int, text: String?) {
    val helper: RoomJumpHelper = RoomJumpHelper(false, object : RoomJumpHelper.RoomActionListener {
      override fun onCleanScreen() {
      }

      override fun onRecharge() {
      }

      override fun onAction(what: Int, data: Any?, roomId: Int, kugouId: Int) {
        if (this@JoyMenuViewHolder.mediaHandler != null) {
          this@JoyMenuViewHolder.mediaHandler!!.handleMessage(MessageUtils.obtainMessage(what, data))
        }
      }
    }, itemView.context)
    helper.jumpTo(itemView.getContext(), this.moduleKey, 0, type, link ,flag, text)
  }
}
