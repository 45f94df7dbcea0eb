/*
 * Dialog that lists coupons in a RecyclerView, with a page view that switches between loading,
 * empty, error and content states. The owner pushes data in through setCoupons and onLoadFailed.
 * Item taps keep one selectedIndex in step with each entity's isSelected flag and pass status-1
 * and status-2 taps to the SelectionCallback, while retry taps call onClear to request a reload.
 * Every show resets the dialog to loading, so a later setCoupons or onLoadFailed is needed to
 * leave that state.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunBaseDialog
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.voicecard.widget.EdgeSpacingItemDecoration
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView
import com.zaltatro.common.utils.NetworkUtils

class CouponListDialog(
    fragment: DelegateFragment,
    val callback: CouponSelectionListener.SelectionCallback
) : KuqunBaseDialog(fragment), View.OnClickListener {

    /**
     * Position of the entity flagged as selected, or -1 for none; it is rebuilt from the
     * isSelected flags on each non-empty setCoupons.
     */
    private var selectedIndex = -1
    private lateinit var completeView: View
    private lateinit var recycleView: KuqunRecyclerView
    private lateinit var commonPageView: KuqunCommonPageView
    private var adapter: CouponAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.kuqun_coupon_dialog
    }

    override fun setupViews() {
        val contentView = findViewById<View>(R.id.kuqun_coupon_content)
        completeView = findViewById(R.id.kuqun_coupon_complete_view)
        recycleView = findViewById(R.id.kuqun_coupon_List)
        commonPageView = findViewById(R.id.kuqun_common_page_view)

        recycleView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val space = LevelStyleHelper.getSpacing10()
        recycleView.addItemDecoration(
            EdgeSpacingItemDecoration(
                intArrayOf(space, space, space, space, space, space),
                intArrayOf(space, space, 0, space, 0, space)
            )
        )

        val radius = space * 1.0f
        LevelStyleHelper.setBackgroundSolidRadii(
            contentView,
            Color.WHITE,
            floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        )
        val bgColor = fragment.resources.getColor(R.color.CL12)
        recycleView.setBackgroundColor(bgColor)
        commonPageView.setBackgroundColor(bgColor)
        commonPageView.setRetryListener(this)
        commonPageView.showLoading()
        commonPageView.setEmptyText(fragment.resources.getString(R.string.kuqun_coupon_none_desc))
        completeView.setOnClickListener(this)
        val fakeView = findViewById<View>(R.id.kuqun_coupon_dialog_list_temp)
        fakeView.layoutParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_coupon_dialog_height)
        initAdapter()
    }

    override fun show() {
        super.show()
        // Each show starts on the loading page and hides the list and the complete view, even if
        // data was set earlier.
        showLoading()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.kuqun_coupon_complete_view) {
            dismiss()
        } else if (id == R.id.kuqun_common_net_error_retry ||
            id == R.id.kuqun_common_net_empty_retry
        ) {
            // Retry first checks the network, then shows loading and calls onClear; in
            // CouponEntryController, onClear reloads the coupons.
            if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                return
            }
            showLoading()
            callback.onClear()
        }
    }

    fun setCoupons(couponList: List<KuqunCouponEntity>) {
        // An empty list shows the empty page and leaves selectedIndex and the adapter data as they
        // were.
        if (couponList.isEmpty()) {
            showEmpty()
        } else {
            selectedIndex = -1
            // The loop does not break, so the last flagged entity wins; with flags at positions 1
            // and 3, selectedIndex becomes 3.
            for (i in 0 until couponList.size) {
                if (couponList[i].isSelected) {
                    selectedIndex = i
                }
            }
            showContent()
            adapter?.setNewData(couponList)
        }
    }

    fun onLoadFailed() {
        showError()
    }

    private fun initAdapter() {
        val adapter = CouponAdapter(fragment.context!!)
        this.adapter = adapter

        recycleView.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bounds check ignores positions that fall outside the current data.
                if (position < 0 || position >= adapter.data.size) {
                    return
                }
                val bean = adapter.data[position] ?: return
                val status: Int = bean.couponStatus
                // Statuses 3, 4 and 5 each show their own toast, and any other status outside 1
                // and 2 does nothing. Status 2 changes no flags but still reaches the callback,
                // where the controller shows the lower-limit toast.
                if (status != 1 && status != 2) {
                    if (status == 3) {
                        fragment.showToast(R.string.kuqun_coupon_dialog_expired)
                    } else if (status == 4) {
                        fragment.showToast(R.string.kuqun_coupon_dialog_used)
                    } else if (status == 5) {
                        fragment.showToast(R.string.kuqun_coupon_dialog_invalid)
                    }
                } else {
                    if (status == 1) { //可使用
                        // Tapping the selected row unflags it. Otherwise the previous row is
                        // unflagged and redrawn, and the tapped row is flagged. Either way the
                        // tapped row is redrawn and the callback then toggles the controller's own
                        // selection by couponId.
                        if (selectedIndex == position) {
                            selectedIndex = -1
                            bean.isSelected = false
                        } else {
                            if (selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < adapter.data.size) {
                                val oldBean = adapter.data[selectedIndex] as KuqunCouponEntity
                                oldBean.isSelected = false
                                adapter.notifyItemChanged(selectedIndex)
                            }
                            selectedIndex = position
                            bean.isSelected = true
                        }
                        adapter.notifyItemChanged(position)
                    }
                    callback.onCouponSelected(bean)
                }
            }
        })
    }

    /**
     * Only the content state shows the list and the complete view; the other three states hide
     * them and let commonPageView show its page.
     */
    private fun showContent() {
        LevelStyleHelper.showViews(recycleView, completeView)
        LevelStyleHelper.hideViews(commonPageView)
    }

    private fun showLoading() {
        LevelStyleHelper.hideViews(recycleView, completeView)
        commonPageView.showLoadingView()
    }

    private fun showEmpty() {
        LevelStyleHelper.hideViews(recycleView, completeView)
        commonPageView.showEmptyWithoutImage()
    }

    private fun showError() {
        LevelStyleHelper.hideViews(recycleView, completeView)
        commonPageView.showFailure()
    }
}
