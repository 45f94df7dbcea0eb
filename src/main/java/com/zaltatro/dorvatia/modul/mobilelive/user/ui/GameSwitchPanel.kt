/*
 * Shows a dialog listing the room's probability games, each with a switch, fetched from the server
 * and fetched again after every toggle. showDialog builds the dialog once, switches the panel to
 * its loading view and calls loadGameSettings. On success, that callback moves the open games to
 * the front and hands the list to GameSwitchAdapter; on failure it shows the failure view. The
 * adapter gives open entries and position 0 the open type, so the first row carries the "open
 * count / total" header. A switch the user touches reaches the panel's listener, which sends the
 * new state with GameEntranceOpener and then reloads the whole list whatever the outcome.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.modul.mobilelive.gamesetting.GameEntranceOpener
import com.zaltatro.dorvatia.modul.mobilelive.gamesetting.GamesSettingEntity
import com.zaltatro.dorvatia.modul.mobilelive.gamesetting.ProbabilityGamesRequest
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class GameSwitchPanel(activity: Activity, helper: LiveViewerHelper) : BaseViewerPanel(activity, helper) {

    /**
     * Inflates the layout only on the first call and returns the same cached view after that, so
     * initViews and its listeners are set up once.
     */
    override fun createView(): View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fx_star_live_room_game_switch_layout, null)
            initViews(rootView)
        }
        return rootView
    }

    private var rootView: View? = null
    private var gameListView: RecyclerView? = null
    private var adapter: GameSwitchAdapter? = null
    private var dialog: Dialog? = null

    /**
     * Takes the list, the loading view and the failure view from the inflated layout and attaches
     * the adapter; tapping the failure view retries the load.
     */
    private fun initViews(view: View?) {
        gameListView = view?.findViewById(R.id.fa_star_game_list)
        adapter = GameSwitchAdapter(activity)
        gameListView?.layoutManager = LinearLayoutManager(activity)
        gameListView?.adapter = adapter
        loadingView = view?.findViewById(R.id.fa_common_loading_layout)
        failureView = view?.findViewById(R.id.fa_common_load_failure_view)
        failureView?.setOnClickListener {
            showLoadingState()
            loadGameSettings()
        }

        // Each user toggle hides the list behind the loading view and sends the new state for the
        // game's key in the current room. The settings are reloaded on success, failure and
        // network error alike, so every switch ends up showing what the server returns; failures
        // also show a toast.
        adapter?.listener = object : GameSwitchAdapter.OnGameSwitchListener {
            override fun onSwitchChanged(gamesSettingEntity: GamesSettingEntity, checked: Boolean): Boolean {
                showLoadingState()
                GameEntranceOpener.openGameKey(MobileLiveStaticCache.getRoomId5(), gamesSettingEntity.key, checked,
                        object : JsonObjectCallback() {

                            override fun onSuccess(jsonObject: JSONObject?) {
                                loadGameSettings()
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                FxToast.showMessage(activity, errorMessage)
                                loadGameSettings()
                            }

                            override fun onNetworkError() {
                                FxToast.showMessage(activity, "网络超时")
                                loadGameSettings()
                            }
                        })
                return true
            }
        }
    }

    private var loadingView: View? = null
    private var failureView: View? = null

    /**
     * Each of the three state methods leaves exactly one of the list, loading and failure views
     * visible; the loadGameSettings callbacks decide which one ends a request.
     */
    private fun showLoadingState() {
        gameListView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        failureView?.visibility = View.GONE
    }

    private fun showListState() {
        gameListView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        failureView?.visibility = View.GONE
    }

    private fun showFailureState() {
        gameListView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        failureView?.visibility = View.VISIBLE
    }

    /**
     * The dialog is built once, screen-wide and 440dp tall; every call still resets to the loading
     * view and fetches fresh settings before showing it.
     */
    fun showDialog() {
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(mActivity), DisplayUtils.dip2px(mActivity, 440f))
        }
        showLoadingState()
        loadGameSettings()
        dialog?.show()
    }

    /**
     * Fetches the room's game settings. Failures show the error in a toast and switch to the
     * failure view, while success always switches to the list and replaces the adapter's items.
     */
    private fun loadGameSettings() {
        ProbabilityGamesRequest().requestProbabilityGames(
                MobileLiveStaticCache.getRoomId5(),
                object : JsonObjectCallback() {
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        FxToast.showMessage(activity, errorMessage)
                        showFailureState()
                    }

                    override fun onNetworkError() {
                        FxToast.showMessage(activity, "网络错误")
                        showFailureState()
                    }

                    override fun onSuccess(jsonObject: JSONObject?) {
                        showListState()
                        val list = CopyOnWriteArrayList<GamesSettingEntity>()
                        // With no body, a single placeholder that is not open is shown; position 0
                        // always gets the open type, so it renders the header and the empty
                        // notice.
                        if (jsonObject == null) {
                            list.add(0, GamesSettingEntity("", "", "", "", false))
                            adapter?.setItems(list)
                            return
                        }
                        val gameArray = jsonObject.getJSONArray("probabilityGames")
                        // Number of games that may be open, shown as the header's denominator, or
                        // 1 when the field is absent. It is set before the empty-array check, so
                        // an empty array still updates it.
                        val openCount = jsonObject.optInt("openCfgCnt", 1)
                        adapter?.totalCount = openCount
                        if (gameArray.length() == 0) {
                            list.add(0, GamesSettingEntity("", "", "", "", false))
                            adapter?.setItems(list)
                            return
                        }
                        list.addAll(
                                Gson().fromJson<List<GamesSettingEntity>>(gameArray.toString(), GameSettingTypeToken().type))
                        // Open entries are moved to the front in their server order, e.g. [A,
                        // B(open), C(open)] becomes [B, C, A]. This forms the contiguous block
                        // that the adapter's header and divider logic counts on.
                        val openSettings = arrayListOf<GamesSettingEntity>()
                        for (item in list) {
                            if (item.opening) {
                                openSettings.add(item)
                            }
                        }
                        // If nothing is open, the placeholder takes position 0 so the header row
                        // and the empty notice appear above the closed games.
                        if (openSettings.isEmpty()) {
                            list.add(0, GamesSettingEntity("", "", "", "", false))
                        } else {
                            list.removeAll(openSettings)
                            list.addAll(0, openSettings)
                        }
                        adapter?.setItems(list)
                    }
                })
    }

    /**
     * Renders the open block first and the closed games after it; it relies on loadGameSettings
     * having placed the open entries, or the placeholder, at the start.
     */
    private class GameSwitchAdapter(private val context: Context) : RecyclerView.Adapter<GameSwitchAdapter.GameItemHolder>() {

        private val typeOpen = 0

        private val typeClosed = 1

        /**
         * Number of open entries in the current items, recounted by setItems; it drives the header
         * text, the empty notice and where the divider goes.
         */
        private var openCount = 0

        /**
         * Allowed open count from the server, used only in the header text.
         */
        var totalCount = 1

        private val items: CopyOnWriteArrayList<GamesSettingEntity> = CopyOnWriteArrayList()

        /**
         * Open entries, and position 0 even when it is not open, use the open type; every other
         * row is closed.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                items[position].opening -> typeOpen
                position == 0 -> typeOpen
                else -> typeClosed
            }
        }

        fun setItems(list: List<GamesSettingEntity>) {
            items.clear()
            items.addAll(list)
            openCount = 0
            items.forEach {
                if (it.opening) {
                    openCount++
                }
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameItemHolder {
            return GameItemHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_item_star_game_setting, parent, false))
        }

        override fun onBindViewHolder(holder: GameItemHolder, position: Int) {
            val item = items[position]
            // Open-type rows show the header only at position 0, the empty notice only when
            // nothing is open, the switch body only for an entry that is open, and a divider under
            // the last open row. With [B, C, A] and openCount 2, position 0 shows the header
            // "(2/total)", position 1 shows the divider and position 2 is a closed row.
            if (holder.itemViewType == typeOpen) {
                if (position == 0) {
                    holder.titleView.visibility = View.VISIBLE
                    holder.titleView.text = "当前开启（$openCount/$totalCount）"
                } else {
                    holder.titleView.visibility = View.GONE
                }
                if (openCount == 0) {
                    holder.emptyView.visibility = View.VISIBLE
                } else {
                    holder.emptyView.visibility = View.GONE
                }
                if (item.opening) {
                    holder.containerView.visibility = View.VISIBLE
                    bindSwitch(holder, item)
                } else {
                    holder.containerView.visibility = View.GONE
                }
                // With openCount 0, the only open-type row is the placeholder at position 0, and
                // it takes the divider.
                if (openCount == 0 || position == openCount - 1) {
                    holder.dividerView.visibility = View.VISIBLE
                } else {
                    holder.dividerView.visibility = View.GONE
                }
            } else {
                // Closed rows hide every extra of the open block and show just the switch body.
                holder.containerView.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE
                holder.titleView.visibility = View.GONE
                holder.dividerView.visibility = View.GONE
                bindSwitch(holder, item)
            }
        }

        /**
         * Fills the text, switch state and icon. isChecked is assigned while the previous
         * binding's listener is still attached, which the pressed check below filters out.
         */
        private fun bindSwitch(holder: GameItemHolder, item: GamesSettingEntity) {
            holder.itemTitleView.text = item.title
            holder.descView.text = item.desc
            holder.switchView.isChecked = item.opening
            holder.switchView.setOnCheckedChangeListener { compoundButton, isChecked ->
                // Only changes made by the user's touch are reported, not those from rebinding
                if (compoundButton.isPressed) {
                    listener?.onSwitchChanged(item, isChecked)
                }
            }
            // Loads the icon cropped to a circle, with a default placeholder until it arrives.
            ImageLoader.with2(context).buildRequest(item.icon)
                    .placeholder(R.drawable.fa_default_user_circle)
                    .circle()
                    .into(holder.iconView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class GameItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_title)
            val itemTitleView: TextView = itemView.findViewById(R.id.tv_item_title)
            val descView: TextView = itemView.findViewById(R.id.tv_item_decs)
            val switchView: com.zaltatro.common.widget.Switch = itemView.findViewById(R.id.btn_switch)
            val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
            val emptyView: TextView = itemView.findViewById(R.id.tv_not_data)
            val containerView: View = itemView.findViewById(R.id.fa_layout_container)
            val dividerView: View = itemView.findViewById(R.id.divider)
        }

        interface OnGameSwitchListener {
            fun onSwitchChanged(gamesSettingEntity: GamesSettingEntity, checked: Boolean): Boolean
        }

        /**
         * Set by the panel in initViews; while it is null, user toggles are dropped.
         */
        var listener: OnGameSwitchListener? = null

    }
}
