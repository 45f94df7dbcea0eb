/*
 * Drives a bottom-sheet dialog for choosing a song-request price. show() builds the dialog and
 * looks up views once, then on every call makes a fresh PriceOptionAdapter, applies theme colours
 * and opens the dialog. The new adapter triggers loadPriceConfig, whose callbacks hide the loading
 * view and then fill the current-price row and option grid, or show a tappable error text that
 * reloads. Picking an option enables the confirm button, and confirming sends the chosen cost
 * through submitPrice, which on success posts a TypeEvent and dismisses. selectedCost, set from
 * outside through setSelectedCost, replaces any option cost that is below zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.PriceOptionAdapter
import com.zaltatro.android.kuqun.kuqunchat.song.entity.SetPriceResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongPriceOptionsEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStarPriceConfigEntity
import com.zaltatro.android.kuqun.kuqunchat.song.event.TypeEvent
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi
import com.zaltatro.android.kuqun.widget.KuqunTransTextView
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.yusheng.pr.delegate.MessageCallback
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate
import de.greenrobot.event.EventBus

/**
 * 设置歌曲点播价格对话框
 *
 * 从接口拉取价格配置，用户选择价格后调用设置价格接口
 */
class YsSetPriceDlgDelegate(
    fragment: KuQunChatFragment,
    contentView: View,
    component: MessageCallback
) : YSAbsDialogBaseDelegate(fragment, contentView, component), View.OnClickListener {

    /**
     * View references stay null until initViews runs on the first show, so every later use goes
     * through safe calls.
     */
    private var closeButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var errorText: TextView? = null
    private var contentBackground: View? = null

    // Price display views
    private var priceLayout: LinearLayout? = null
    private var starCountText: KuqunTransTextView? = null
    private var unitText: KuqunTransTextView? = null
    private var confirmButton: TextView? = null

    private var optionAdapter: PriceOptionAdapter? = null

    /**
     * Cost supplied by setSelectedCost. It is used instead of an option's own cost whenever that
     * cost is below zero.
     */
    private var selectedCost: Int = -1 // -1 表示未选择

    override fun getLogTag(): String = "YsSetPriceDlgDelegate"

    override fun getLayoutId(): Int = 104

    /**
     * Inflates the layout only once and caches it in view, so repeated calls return the same tree
     * that findView2 searches.
     */
    override fun createContentView(): View {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.ys_set_price_dialog, null, false)
        }
        return view
    }

    /**
     * The dialog and views are created only on the first call, but the adapter is rebuilt and the
     * price list reloaded on every call. refreshTheme has to come after initViews because it
     * returns early while dialog is null.
     */
    fun show() {
        if (dialog == null) {
            initViews()
        }
        initAdapter()
        refreshTheme()
        open()
    }

    private fun initViews() {
        // Dialog height is 60% of the screen and it is anchored to the bottom. For example, a 2000
        // px screen gives a 1200 px dialog.
        val screenHeight = SystemUtils.getScreenHeight(context)
        dialog = showDialog(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (screenHeight * 0.6).toInt(),
            Gravity.BOTTOM,
            true,
            0.4f,
            false,
            KuqunResources.StyleRes.kuqun_bottom_dialog
        )

        closeButton = findView2(KuqunResources.IdRes.close_button) as ImageView?
        recyclerView = findView2(KuqunResources.IdRes.price_list) as RecyclerView?
        loadingView = findView2(KuqunResources.IdRes.loading_view)
        errorText = findView2(KuqunResources.IdRes.error_text) as TextView?
        priceLayout = findView2(KuqunResources.IdRes.price_layout) as LinearLayout?
        starCountText = findView2(KuqunResources.IdRes.star_count_text) as KuqunTransTextView?
        unitText = findView2(KuqunResources.IdRes.unit_text) as KuqunTransTextView?
        confirmButton = findView2(KuqunResources.IdRes.confirm_button) as TextView?
        contentBackground = findView2(KuqunResources.IdRes.content_background)

        closeButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        // 设置 RecyclerView 为 3 列网格
        recyclerView?.layoutManager = GridLayoutManager(context, 3)

        // The radii array holds x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners get the 10dp rounding.
        val radius = SystemUtils.dpToPx(10f).toFloat()
        LevelStyleHelper.setBackgroundCompat(
            contentBackground,
            LevelStyleHelper.createSolidRadiiDrawable(
                0x19000000,
                floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            )
        )
    }

    private fun initAdapter() {
        optionAdapter = PriceOptionAdapter().apply {
            setOnPriceSelectedListener(object : PriceOptionAdapter.OnPriceSelectedListener {
                override fun onPriceSelected(entity: YsOrderSongPriceOptionsEntity) {
                    // A non-negative option cost is used directly; otherwise selectedCost decides.
                    // So while selectedCost is still -1, a negative-cost option leaves confirm
                    // disabled.
                    val cost = if (entity.cost >= 0) entity.cost else selectedCost
                    if (cost < 0) {
                        // 未选择有效价格，禁用按钮
                        confirmButton?.alpha = 0.3f
                        confirmButton?.isEnabled = false
                    } else {
                        // 已选择有效价格，启用按钮
                        confirmButton?.alpha = 1f
                        confirmButton?.isEnabled = true
                    }
                }
            })
        }
        recyclerView?.adapter = optionAdapter

        // 设置重试点击事件
        errorText?.setOnClickListener(this)

        // 初始显示 loading
        loadingView?.visibility = View.VISIBLE
        errorText?.visibility = View.GONE
        priceLayout?.visibility = View.GONE
        // Confirm stays dimmed and disabled until the adapter reports a selection with a usable
        // cost.
        confirmButton?.alpha = 0.3f
        confirmButton?.isEnabled = false
        loadPriceConfig()
    }

    /**
     * Builds a theme-coloured solid drawable with a uniform corner radius, used for the confirm
     * button.
     */
    private fun buildBackground(radius: Float): Drawable? {
        return LevelStyleHelper.createSolidDrawable(KuQunThemeColors.getThemeColor(), radius)
    }

    /**
     * 按主题色刷新弹窗背景、价格文字和确认按钮。
     */
    fun refreshTheme() {
        // Skips theming until initViews has created the dialog and looked up the views.
        if (dialog == null) {
            return
        }
        if (view != null) {
            view.background = KuQunThemeColors.createTopRoundedBackground()
        }
        starCountText?.applyStyleColor(KuqunResources.ColorIds.theme_text_color)
        unitText?.applyStyleColor(KuqunResources.ColorIds.theme_text_color)
        LevelStyleHelper.setBackgroundCompat(confirmButton, buildBackground(22f))
        // Rebinds the option items so they redraw with the current theme colour.
        optionAdapter?.notifyDataSetChanged()
    }

    private fun loadPriceConfig() {
        // Nothing is requested when the fragment has no host activity. The activity class is
        // passed to the API together with the callback.
        val activity = fragment.activity ?: return
        OrderSongApi.loadPriceConfig(
            object : NetworkCallbacks.ResponseCallback<YsOrderSongStarPriceConfigEntity>() {
                override fun onSuccess(entity: YsOrderSongStarPriceConfigEntity?) {
                    // Each callback ignores the result once the activity or fragment is no longer
                    // usable, so views of a closed screen are not touched.
                    if (isActivityUnusable() || isFragmentUnusable()) return
                    loadingView?.visibility = View.GONE
                    // Only a non-empty option list counts as success. A null entity, null options
                    // or an empty list all fall through to the empty-list message, and current
                    // defaults to 0 for the adapter when it is absent.
                    if (entity?.options != null && entity.options.isNotEmpty()) {
                        errorText?.visibility = View.GONE
                        updateCostText(entity.current)
                        optionAdapter?.updateData(entity.options, entity.current ?: 0)
                        return
                    }
                    errorText?.visibility = View.VISIBLE
                    errorText?.text = "价格配置列表为空"
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnusable() || isFragmentUnusable()) return
                    loadingView?.visibility = View.GONE
                    errorText?.visibility = View.VISIBLE
                    errorText?.text = "加载失败，请点击重试"
                }

                override fun onNetworkError() {
                    if (isActivityUnusable() || isFragmentUnusable()) return
                    loadingView?.visibility = View.GONE
                    errorText?.visibility = View.VISIBLE
                    errorText?.text = "加载失败，请点击重试"
                }
            },
            activity.javaClass
        )
    }

    /**
     * With a null current cost the price row stays hidden. A positive value such as 5 shows "5"
     * with the per-song star-coin unit, while 0 or a negative value hides the number and shows the
     * free label.
     */
    private fun updateCostText(currentCost: Int?) {
        if (currentCost != null) {
            if (currentCost > 0) {
                // 显示价格
                starCountText?.text = "$currentCost"
                unitText?.visibility = View.VISIBLE
                starCountText?.visibility = View.VISIBLE
                unitText?.text = "星币/首"
            } else {
                // 价格不大于 0 时不显示星币，显示"免费/首"
                starCountText?.visibility = View.GONE
                unitText?.visibility = View.VISIBLE
                unitText?.text = "免费/首"
            }
            priceLayout?.visibility = View.VISIBLE
        }
    }

    private fun submitPrice(cost: Int) {
        // Stops with a toast when offline, and silently when the fragment has no activity.
        if (!NetworkUtils.checkNetworkWithToast(context)) return
        val activity = fragment.activity ?: return
        OrderSongApi.setPrice(
            cost,
            object : NetworkCallbacks.ResponseCallback<SetPriceResultEntity>() {
                // Success needs both a non-null entity and result set to true; anything else shows
                // the generic failure toast.
                override fun onSuccess(entity: SetPriceResultEntity?) {
                    if (isActivityUnusable()) return
                    if (entity != null && entity.result) {
                        ToastUtils.showToast(context, "修改成功")
                        // Posted before dismiss so that other subscribers learn of the new price.
                        EventBus.getDefault().post(TypeEvent(2))

                        // 关闭设置价格弹窗
                        dismiss()
                    } else {
                        ToastUtils.showToast(context, "修改失败")
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnusable()) return
                    // The server's message is shown when present, otherwise the generic failure
                    // text.
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast(context, "修改失败")
                    } else {
                        ToastUtils.showToast(context, errorMessage)
                    }
                }

                override fun onNetworkError() {
                    if (isActivityUnusable()) return
                    ToastUtils.showToast(context, "修改失败")
                }
            },
            activity.javaClass
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            KuqunResources.IdRes.close_button -> dismiss()
            KuqunResources.IdRes.error_text -> {
                // On retry while offline, a toast is shown and the error text stays visible.
                // Otherwise the dialog switches back to the loading view and fetches again.
                if (!NetworkUtils.checkNetworkWithToast(context)) return
                loadingView?.visibility = View.VISIBLE
                errorText?.visibility = View.GONE
                loadPriceConfig()
            }
            KuqunResources.IdRes.confirm_button -> {
                // 确认按钮
                optionAdapter?.getSelectedEntity()?.let { entity ->
                    val cost = if (entity.cost >= 0) {
                        entity.cost
                    } else {
                        selectedCost
                    }
                    submitPrice(cost)
                }
            }
        }
    }

    /**
     * 设置当前选中的价格
     * @param price 当前价格
     */
    fun setSelectedCost(price: Int) {
        // If this is called before show(), no adapter exists yet, so only selectedCost is stored.
        selectedCost = price
        optionAdapter?.setCustomPrice(price)
    }

    companion object
}
