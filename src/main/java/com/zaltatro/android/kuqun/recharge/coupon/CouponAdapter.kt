/*
 * Binds each KuqunCouponEntity to a coupon list row. The two logo gradients and the corner radius
 * are built once per adapter and shared across all rows. On every bind, convert fills the amount,
 * description and expiry text, then picks the row's look from couponStatus. Selectable statuses
 * show a check mark or an outline depending on isSelected. Finished statuses dim the logo and show
 * a status label from getStatusText instead.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter

class CouponAdapter(private val context: Context) :
    BaseQuickAdapter<KuqunCouponEntity, BaseViewHolder>(KuqunResources.LayoutRes.kuqun_coupon_list_item) {

    /**
     * Corner radius of 6dp converted to pixels, used by both logo gradients and the content
     * background.
     */
    private val radius = SystemUtils.dpToPx(6F)
    /**
     * Logo drawable for selectable coupons; the eight radii round only the first and last pair and
     * leave the middle two pairs at zero.
     */
    private val validBackground: Drawable = LevelStyleHelper.createGradientRadii(
        5, intArrayOf(-0xb409, -0xb72601),
        floatArrayOf(
            radius.toFloat(), radius.toFloat(), 0F, 0F,
            0F, 0F, radius.toFloat(), radius.toFloat()
        )
    )
    /**
     * Same shape as validBackground but with a different color pair, used for expired, used or
     * frozen coupons.
     */
    private val invalidBackground: Drawable = LevelStyleHelper.createGradientRadii(
        5, intArrayOf(-0x4e4435, -0x95866e),
        floatArrayOf(
            radius.toFloat(), radius.toFloat(), 0F, 0F,
            0F, 0F, radius.toFloat(), radius.toFloat()
        )
    )

    override fun convert(helper: BaseViewHolder, item: KuqunCouponEntity) {
        val logo = helper.getView<ImageView>(KuqunResources.IdRes.kuqun_coupon_logo)
        val amount = helper.getView<TextView>(KuqunResources.IdRes.kuqun_coupon_amount)
        val desc = helper.getView<TextView>(KuqunResources.IdRes.kuqun_coupon_desc)
        val time = helper.getView<TextView>(KuqunResources.IdRes.kuqun_coupon_time)
        val checked = helper.getView<View>(KuqunResources.IdRes.kuqun_coupon_check)
        val status = helper.getView<TextView>(KuqunResources.IdRes.kuqun_coupon_status)
        val bg = helper.getView<View>(KuqunResources.IdRes.kuqun_coupon_content)

        // The content background rounds the middle two radius pairs, the mirror of the logo's
        // pattern, so the two pieces read as one rounded card.
        LevelStyleHelper.setBackgroundSolidRadii(
            bg, Color.WHITE, floatArrayOf(
                0F, 0F, radius.toFloat(), radius.toFloat(),
                radius.toFloat(), radius.toFloat(), 0F, 0F
            )
        )

        // The value is formatted by NumberFormatter.formatDecimalChina and suffixed with 元.
        amount.text = String.format("%s元", NumberFormatter.formatDecimalChina(item.value))
        desc.text = item.couponDoc
        time.text = String.format("有效期至: %s", item.expireDate)

        // A status outside the five constants, such as the default 0, matches neither branch, so
        // the logo, check and status views keep whatever they last showed.
        when (item.couponStatus) {
            KuqunCouponEntity.VALID, KuqunCouponEntity.UN_VALID -> {
                logo.setImageDrawable(validBackground)
                logo.alpha = 1F
                // A selected coupon gets the checked drawable; an unselected one gets a stroked
                // outline.
                if (item.isSelected) {
                    checked.setBackgroundResource(KuqunResources.DrawableRes.kuqun_coupon_checked)
                } else {
                    LevelStyleHelper.setBackgroundStroked(checked, 0, 10F, 0xffe5e5e5.toInt(), 1.5F)
                }
                checked.visibility = View.VISIBLE
                status.visibility = View.GONE
            }
            KuqunCouponEntity.EXPIRE, KuqunCouponEntity.USED, KuqunCouponEntity.FREEZE -> {
                logo.setImageDrawable(invalidBackground)
                // The alpha drops to 0.5 on top of the muted gradient to mark the coupon as
                // unusable.
                logo.alpha = 0.5F
                status.text = getStatusText(item.couponStatus)
                checked.visibility = View.GONE
                status.visibility = View.VISIBLE
                LevelStyleHelper.setBackgroundSolid(status, 0xfff5f7fa.toInt(), 20F)
            }
        }
    }

    /**
     * Maps the three finished statuses to their labels and returns an empty string for any other
     * code; convert only calls it from the finished-status branch.
     */
    private fun getStatusText(status: Int): String {
        return when (status) {
            KuqunCouponEntity.EXPIRE -> "已过期"
            KuqunCouponEntity.USED -> "已使用"
            KuqunCouponEntity.FREEZE -> "已冻结"
            else -> ""
        }
    }
}
