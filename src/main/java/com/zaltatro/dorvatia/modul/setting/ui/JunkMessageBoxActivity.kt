/*
 * Lists junk private messages page by page and lets the user clear all of them. The presenter
 * loads each page and answers through the View2 callbacks. showList fills the adapter and reports
 * back to RefreshDelegate, which tracks whether more pages exist and toggles the clear button.
 * Each onResume refreshes from the start, and the first resume also builds the lazily configured
 * delegate and its RecyclerView. Clearing goes through a confirmation dialog and a server call,
 * then empties and reloads the list.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgBoxUIEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.JunkMsgApi
import com.zaltatro.dorvatia.allinone.watch.privateChatSetting.adapter.JunkMsgBoxAdapter
import com.zaltatro.dorvatia.allinone.watch.privateChatSetting.presenter.PrivateChatSettingPresenter
import com.zaltatro.dorvatia.modul.setting.contract.JunkMessageContract

@PageInfoAnnotation(id = 289527517)
class JunkMessageBoxActivity : BaseUIActivity(), View.OnClickListener, JunkMessageContract.View2 {

    companion object {

    }

    /**
     * Resolved on first use, which happens in initViews after setContentView, so the view exists
     * by then.
     */
    private val tvClearView: ImageView by lazy {
        findViewById<ImageView>(R.id.img_clear)
    }

    private val messageAdapter : JunkMsgBoxAdapter by lazy {
        JunkMsgBoxAdapter(this)
    }

    /**
     * Created with this activity as both context and view, so its results arrive through showList,
     * clearList and showError; it is detached in onDestroy.
     */
    private val junkMessagePresenter: PrivateChatSettingPresenter by lazy {
        PrivateChatSettingPresenter(this, this)
    }
    /**
     * Built on first access, from reloadData in onResume. It attaches to contentLayout, disables
     * pull-to-refresh, sets the empty-state text and wires the RecyclerView to messageAdapter with
     * a linear layout.
     */
    private val refreshDelegate: RefreshDelegate by lazy {
        RefreshDelegate(this).also {
            it.setListViewId(R.id.recycler_view)
            it.attachView(contentLayout)
            it.setRefreshEnabled(false)
            it.statusHelper.setFirstText("暂无垃圾消息")
            val recyclerView = it.recyclerView as RecyclerView
            val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = messageAdapter
            recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                }

                override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                    // With no items, neither paging nor edit mode is touched.
                    if(messageAdapter.isEmpty()) {
                        return
                    }
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Load the next page once the last item becomes visible
                    if(totalItemCount > 1 && it.hasMore()) {
                        // With 20 items the positions run from 0 to 19, so position 19 becoming
                        // visible triggers loadMore; a list of a single item never pages.
                        if(lastVisibleItemPosition >= totalItemCount - 1) {
                            it.loadMore(true)
                        }
                    }
                    // The adapter stays in edit mode while the list is dragged or settling and
                    // leaves it once scrolling stops.
                    when(newState) {
                        RecyclerView.SCROLL_STATE_IDLE ->{
                            messageAdapter.setEditMode(false)
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING ->{
                            messageAdapter.setEditMode(true)
                        }

                        RecyclerView.SCROLL_STATE_SETTLING ->{
                            messageAdapter.setEditMode(true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Forwards page requests to the presenter and answers the base class's paging questions from
     * the adapter and the noMore flag.
     */
    inner class RefreshDelegate(activity: Activity) : ListPageBase(activity, 20, 1){

        private var noMore = false

        /**
         * Called by showList right after onLoadSuccess, so hasMore reflects the most recent page.
         */
        fun setNoMore(noMore: Boolean){
            this.noMore = noMore
        }

        override fun requestPage(page: ListPageBase.PageRequest) {
            // A refresh clears noMore first, so a reload can page again even after the previous
            // list reached its end.
            if(page.isRefresh()) {
                noMore = false
            }
            junkMessagePresenter.loadHistory(page.isRefresh())
        }

        /**
         * Besides reporting emptiness, this hides the clear button when the adapter is empty and
         * shows it otherwise.
         */
        override fun isDataEmpty(): Boolean {
            if (messageAdapter.isEmpty()){
                tvClearView.visibility = View.GONE
            }else{
                tvClearView.visibility = View.VISIBLE
            }
            return messageAdapter.isEmpty()
        }

        override fun hasMore(): Boolean {
            return !noMore
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_junk_message_layout)
        initViews()
    }

    /**
     * Reloads on every resume, so returning to the screen shows freshly loaded data.
     */
    override fun onResume() {
        super.onResume()
        reloadData()
    }

    private fun reloadData(){
        this.refreshDelegate.refresh(true)
    }

    override fun onClick(v: View?) {

    }

    private fun initViews() {
        hideTopBar()
        tvClearView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Confirming sends the presenter's maxMsgId to JunkMsgApi.clearJunkMsg. The
                // adapter is emptied and the list reloaded only on success, and the failure
                // callbacks leave the list as it was.
                DialogUtils2.showConfirmDialog(this@JunkMessageBoxActivity, "", "是否确认清空所有垃圾消息？", "确认", "取消", object :DialogUtils.DialogClickListener{
                    override fun onOKClick(di: DialogInterface?) {
                        di?.dismiss()
                        JunkMsgApi.clearJunkMsg(junkMessagePresenter.maxMsgId.toString(), object :NetworkCallbacks.BaseStringCallback() {
                            override fun onSuccess(data: String?) {
                                MsgCenterDataStore.getHelper()?.getLastMsgId("fxspam", GlobalUser.getUserId())
                                messageAdapter.replaceData(emptyList())
                                refreshDelegate.refresh(true)
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {

                            }

                            override fun onNetworkError() {

                            }

                        })
                    }

                    override fun onCancelClick(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                })
            }
        })
        findViewById<ImageView>(R.id.img_back).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                this@JunkMessageBoxActivity.finish()
            }
        })
    }

    /**
     * Posted to contentLayout so the adapter changes run on the UI thread's queue; a refresh
     * replaces the data and any other page appends to it. onLoadSuccess receives the page size
     * before setNoMore updates the paging flag.
     */
    override fun showList(entityList: List<JunkMsgBoxUIEntity>, noMore:Boolean, isRefresh: Boolean)  {
        contentLayout.post {
            if(isRefresh){
                messageAdapter.replaceData(entityList)
            }else{
                messageAdapter.appendData(entityList)
            }
            this@JunkMessageBoxActivity.refreshDelegate.onLoadSuccess(entityList.size, false, DisplayUtils.getCurrentTime())
            this@JunkMessageBoxActivity.refreshDelegate.setNoMore(noMore)
        }
    }

    /**
     * The passed list is ignored; only the adapter is asked to refresh, again on the UI queue.
     */
    override fun clearList(entityList: List<JunkMsgBoxUIEntity>) {
        contentLayout.post{
            messageAdapter.refresh()
        }
    }

    override fun showError(msg: String) {
        contentLayout.post(object : Runnable{
            override fun run() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        junkMessagePresenter.detach()
    }

    override fun setPresenter(presenter: JunkMessageContract.Presenter) {
    }
}
