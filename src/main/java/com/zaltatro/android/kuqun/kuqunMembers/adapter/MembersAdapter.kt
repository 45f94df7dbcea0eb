/*
 * Builds a multi-type list of up to five sections from TeamRankItem objects: a room header, a
 * member ranking, privileges, tasks and a room ranking. addTeamData keeps the latest item for each
 * item type and rebuilds the whole list in a fixed order. It also filters sections by the role
 * given to setRole. convert sends type 1 to bindRoomItem and types 2 to 5 to a ModuleHolder, which
 * fills the module title and attaches a fresh inner adapter to the module's RecyclerView. The
 * click and room-select listeners are read when rows are bound, so they should be set before data
 * is added.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.gift.widget.TimeCountDownView
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamPrivilegeData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.voicecard.widget.EdgeSpacingItemDecoration
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils

class MembersAdapter(private val fragment: DelegateFragment, data: List<TeamRankItem>) : BaseMultiItemQuickAdapter<TeamRankItem, BaseViewHolder>(data) {

    /**
     * Shared by the header's operation button and every module title; module titles carry their
     * view type as a tag so one listener can tell them apart.
     */
    private var clickListener: View.OnClickListener? = null

    private var roomSelectListener: RoomSelectListener? = null

    /**
     * Role code tested through KuQunRoles; it decides which sections addTeamData shows and which
     * button the header offers.
     */
    private var role = 0

    /**
     * One cached item per section; each addTeamData call replaces only the slot for its own type,
     * so sections received earlier stay in the list.
     */
    private var headerData: TeamRankItem? = null
    private var privilegeData: TeamRankItem? = null
    private var taskData: TeamRankItem? = null
    private var memberData: TeamRankItem? = null
    private var roomRankData: TeamRankItem? = null

    /**
     * Width in pixels subtracted from the screen width when bindRoomItem recomputes the room
     * name's maximum width.
     */
    private val reservedWidth = SystemUtils.dpToPx(132f)

    init {
        // Must run before any row is created so that every view type maps to a layout; types 2 to
        // 5 share the module layout.
        registerLayouts()
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setRoomSelectListener(listener: RoomSelectListener?) {
        roomSelectListener = listener
    }

    /**
     * View types outside 1 to 5 are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: TeamRankItem) {
        when (helper.itemViewType) {
            1 -> {
                bindRoomItem(helper, item)
            }
            2, 3, 4, 5 -> {
                bindModuleItem(helper, item)
            }
        }
    }

    /**
     * Only re-binds the existing rows; which sections are present changes with the role on the
     * next addTeamData call.
     */
    fun setRole(role: Int) {
        this.role = role
        notifyDataSetChanged()
    }

    fun addTeamData(teamData: TeamRankItem) {
        // Items without data are dropped before caching, so an empty result never clears a section
        // that was already shown.
        if (!teamData.hasData()) return
        when (teamData.itemType) {
            1 -> {
                headerData = teamData
            }
            2 -> {
                memberData = teamData
            }
            3 -> {
                privilegeData = teamData
            }
            4 -> {
                taskData = teamData
            }
            5 -> {
                roomRankData = teamData
            }
        }
        // Clears the list and re-adds the cached sections in a fixed order, whatever order they
        // arrived in. For example, if a room ranking (5) arrives and then a header (1), the list
        // becomes header, room ranking.
        setNewData(null)

        addItemIfNotNull(headerData)

        addItemIfNotNull(memberData)

        // Guests see privileges and members or admins see tasks; any other role, such as the owner
        // if it matches none of these checks, sees neither.
        if (KuQunRoles.isGuest(role)) {
            addItemIfNotNull(privilegeData)
        } else if (KuQunRoles.isMember(role) || KuQunRoles.isAdmin(role)) {
            addItemIfNotNull(taskData)
        }

        addItemIfNotNull(roomRankData)
    }

    private fun addItemIfNotNull(item: TeamRankItem?) {
        if (item != null) {
            addData(item)
        }
    }

    private fun bindRoomItem(helper: BaseViewHolder, item: TeamRankItem) {
        val roomLayout = helper.getView<View>(R.id.kuqun_list_layout)
        val ivRoomImg = helper.getView<ImageView>(R.id.kuqun_header_rival_img)
        val tvRoomName = helper.getView<TextView>(R.id.kuqun_header_rival_name)
        val nameplateView = helper.getView<KuqunNameplateView>(R.id.kuqun_header_nameplate_view)
        val tvIntimacy = helper.getView<TextView>(R.id.kuqun_header_rival_intimacy)
        val tvOperation = helper.getView<TextView>(R.id.kuqun_header_rival_join)
        (item as? TeamRoomRankData.TeamRoomData)?.apply {
            KuqunUtils.loadImage(ivRoomImg, img, R.dimen.kuqun_header_rival_img_size)
            tvRoomName.text = fragment.resources.getString(R.string.kuqun_header_rival_name, name)
            // Temporary 80dp cap that stays in place until the posted runnable below replaces it.
            tvRoomName.maxWidth = SystemUtils.dpToPx(80f)
            nameplateView.setTitle(namePlate)
            nameplateView.setStatusIcon(true)
            tvIntimacy.text = fragment.resources.getString(R.string.kuqun_header_rival_intimacy, KuqunUtils.formatCount(todayIntimacy.toLong()))
        }
        // Owners get a manage label and guests get a join label; both use the shared click
        // listener, and every other role has the button hidden.
        if (KuQunRoles.isOwner(role) || KuQunRoles.isGuest(role)) {
            tvOperation.text = if (KuQunRoles.isOwner(role)) "管理" else "加入鱼团"
            tvOperation.visibility = View.VISIBLE
            LevelStyleHelper.setBackgroundGradient(tvOperation, 3, intArrayOf(0xFFFF6CB8.toInt(), 0xFFFF3A82.toInt()), 15f)
            tvOperation.setOnClickListener(clickListener)
        } else {
            tvOperation.visibility = View.GONE
        }
        LevelStyleHelper.setBackgroundSolid(roomLayout, Color.WHITE, 10f)
        // Limit the name width once the nameplate has been measured
        roomLayout.post(Runnable {
            // Example on a 1080px-wide screen at density 3: 1080 minus 396 reserved minus a 150px
            // nameplate gives 534. A visible button subtracts a further 246, leaving 288.
            var maxWidth = SystemUtils.getScreenWidth() - reservedWidth - nameplateView.width
            if (tvOperation.visibility == View.VISIBLE) {
                maxWidth -= SystemUtils.dpToPx(82f)
            }
            tvRoomName.maxWidth = maxWidth
        })
    }

    private fun bindModuleItem(helper: BaseViewHolder, item: TeamRankItem) {
        // All binding happens in the ModuleHolder constructor; the instance is not kept after
        // that.
        ModuleHolder(fragment, helper, item, clickListener, roomSelectListener)
    }

    private fun registerLayouts() {
        addItemType(1, R.layout.kuqun_bottom_item_rank_header)
        addItemType(2, R.layout.kuqun_bottom_item_rank_module)
        addItemType(3, R.layout.kuqun_bottom_item_rank_module)
        addItemType(4, R.layout.kuqun_bottom_item_rank_module)
        addItemType(5, R.layout.kuqun_bottom_item_rank_module)
    }

    /**
     * Binds one module row in its constructor. It sets the title, then builds the inner list that
     * matches the row's view type.
     */
    private class ModuleHolder(private val fragment: DelegateFragment, private val helper: BaseViewHolder, private val item: TeamRankItem, private val clickListener: View.OnClickListener?, val roomSelectListener: RoomSelectListener?) {

        private val moduleView = helper.getView<View>(R.id.kuqun_rank_module_item_layout)
        private val recyclerView = helper.getView<KuqunRecyclerView>(R.id.kuqun_rank_module_rv)
        private val moduleTitleView = helper.getView<View>(R.id.kuqun_rank_module_item_title_layout)
        private val titleView = helper.getView<TextView>(R.id.kuqun_rank_module_item_title)
        private val timeView: TimeCountDownView = helper.getView(R.id.kuqun_rank_module_item_time)
        private val moreView = helper.getView<TextView>(R.id.kuqun_rank_module_item_more)

        init {
            // Runs before the type-specific binders, so bindMemberList can overwrite the "more"
            // text with the member count.
            bindTitle(helper.itemViewType)
            timeView.visibility = View.GONE
            when (helper.itemViewType) {
                2 -> bindMemberList()
                3 -> bindPrivilegeList()
                4 -> bindTaskList()
                5 -> bindRoomRankList()
            }
        }

        private fun bindMemberList() {
            setupGridLayout()
            timeView.visibility = View.GONE
            if (item is TeamMemberRankData) {
                // For example, 12 members with a top limit of 50 shows "12/50".
                val s = item.memberCount.toString()
                val info = GroupStatusManager.getInstance().groupInfo
                moreView.text = "$s/${info.memberTopLimit}"
                // Each bind attaches a new adapter, replacing whatever a recycled row held before.
                val rankAdapter = RankListAdapter(fragment)
                recyclerView.adapter = rankAdapter
                if (item is TeamMemberRankData && item.hasData()) {
                    val memberList = item.memberList!!
                    rankAdapter.addData(memberList)
                }
            }
        }

        private fun bindPrivilegeList() {
            setupGridLayout()
            if (item is TeamPrivilegeData) {
                val privilegeAdapter = PrivilegeAdapter(fragment)
                recyclerView.adapter = privilegeAdapter
                if (item is TeamPrivilegeData && item.hasData()) {
                    val list = item.data?.list!!
                    privilegeAdapter.addData(list)
                }
            }
        }

        private fun bindTaskList() {
            setupGridLayout()
            if (item is TeamTaskData) {
                val taskAdapter = TeamTaskAdapter(fragment)
                recyclerView.adapter = taskAdapter
                if (item is TeamTaskData && item.hasData()) {
                    val list = item.data?.list!!
                    taskAdapter.addData(list)
                }
            }
        }

        private fun bindRoomRankList() {
            // The room ranking is a vertical list with no edge-spacing decoration, unlike the
            // horizontal modules.
            recyclerView.layoutManager = LinearLayoutManager(fragment.getHostActivity(), RecyclerView.VERTICAL, false)
            LevelStyleHelper.setBackgroundSolid(moduleView, Color.WHITE, 10f)

            val roomRankAdapter = RoomRankAdapter(fragment)
            recyclerView.adapter = roomRankAdapter
            // The bounds check ignores a click position that no longer matches the adapter's data.
            roomRankAdapter.setOnItemClickListener { _, _, position ->
                if (position >= 0 && position < roomRankAdapter.data.size) {
                    roomSelectListener?.onRoomSelected(roomRankAdapter.data[position])
                }
            }
            (item as? TeamRoomRankData)?.apply {
                data?.apply {
                    // The countdown is shown whenever the ranking data exists, even when its list
                    // is null.
                    if (list != null) {
                        roomRankAdapter.addData(list!!)
                    }
                    timeView.visibility = View.VISIBLE
                    timeView.setSuffix("结榜")
                    timeView.setUnitLevel(0)
                    timeView.startCountDown(timeRemain.toLong())
                }
            }
        }

        private fun setupGridLayout() {
            try {
                // The layout and spacing only need to be set up once per view
                if (recyclerView.itemDecorationCount > 0 && recyclerView.getItemDecorationAt(0) != null) {
                    return
                }
                recyclerView.layoutManager = LinearLayoutManager(fragment.getHostActivity(), RecyclerView.HORIZONTAL, false)
                // The offset is half of the space left after 15dp side margins and three 100dp
                // items, halved again by shr 1. On a 1080px screen at density 3: (1080 - 90 - 900)
                // / 2 = 45, then 45 shr 1 = 22.
                val offset = (SystemUtils.getScreenWidthFromResources(fragment.getHostActivity()) - SystemUtils.dpToPx(15f) * 2 - SystemUtils.dpToPx(100f) * 3) / 2 shr 1
                recyclerView.addItemDecoration(EdgeSpacingItemDecoration(intArrayOf(0, offset, offset, offset, offset, 0), intArrayOf(0, 0, 0, 0, 0, 0)))
            } catch (e: Exception) {
                if (KgLog.isDebug) {
                    KgLog.logInfoDual("initGridRecyclerView", "e = $e")
                }
            }
        }

        private fun bindTitle(viewType: Int) {
            titleView.text = item.getTitle()
            moreView.text = item.getMoreLabel()
            // The view type tag lets the shared click listener know which module's title was
            // tapped.
            moduleTitleView.tag = viewType
            moduleTitleView.setOnClickListener(clickListener)
        }
    }

    /**
     * Called with the room the user tapped in the room ranking module.
     */
    interface RoomSelectListener {
        fun onRoomSelected(room: TeamRoomRankData.TeamRoomData)
    }

    companion object
}
