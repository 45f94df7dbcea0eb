/*
 * Renders a chat row announcing that a member ordered a song, with an inline button drawn as an
 * image inside the text. bindView builds the sentence and covers a "[button]" marker with a
 * clickable span and an image span. One bitmap is shared by all rows this delegate binds. It is
 * made by laying out an off-screen TextView and drawing it to a canvas, and rebuilt only when the
 * theme background color no longer matches the color recorded at the last build, or the bitmap is
 * missing or recycled.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback
import com.zaltatro.android.kuqun.kuqunchat.song.message.SongOrderMessage
import com.zaltatro.android.kuqun.widget.PaddedImageSpan
import com.zaltatro.common.utils.SystemUtils

class KuqunSongMsgDelegate(
    mFragment: DelegateFragment,
    chatAdapter: MsgListCallback<KuqunMsgEntityForUI>,
    iHeadClick: MemberOpDialogHelper.MemberActionCallback
) :
    BaseMsgItem(mFragment, chatAdapter, iHeadClick) {
    /**
     * 点歌小按钮的bitmap缓存，一批imagespan共用一个bitmap
     */
    private var cachedBitmap: Bitmap? = null

    /**
     * 记录上一条消息的点歌按钮的文字颜色,用于判断皮肤是否有切换
     */
    private var textColor = -1


    val fragment: DelegateFragment = mFragment
    override fun getLayoutRes(): Int {
        return KuqunResources.LayoutRes.kuqun_song_msg_item
    }

    override fun createHolder(view: View?): MsgDelegate.MsgHolder {
        var holder = view?.tag as? SongMsgViewHolder
        if (holder == null) {
            holder = SongMsgViewHolder(view)
            view?.tag = holder
        }
        return holder
    }

    override fun bindView(holder: MsgDelegate.MsgHolder?, ui: KuqunMsgEntityForUI?, position: Int) {
        super.bindView(holder, ui, position)
        val msgContent = ui?.msgContent
        val songMessage = msgContent as? SongOrderMessage
        val songViewHolder = holder as? SongMsgViewHolder
        if (songViewHolder != null) {
            if (songMessage != null) {
                val needBtn = songMessage.isNeedBtn

                // For songName "ABC" with a button, the text is 点了首《ABC》 [button]; the marker
                // starts at index 9 and ends at 17, since "[button]" is 8 characters.
                val text = "点了首《" + songMessage.songName + "》" + if (needBtn) " [button]" else ""

                val s = text as CharSequence
                val spannable = SpannableString(s)

                if (needBtn) {
                    val buttonStart = s.indexOf("[button]")
                    val buttonEnd = buttonStart + 8
                    // A tap on the marker calls showSongOrder(0, 3) only when the fragment is a
                    // KuQunChatFragment; for any other fragment the tap does nothing.
                    spannable.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            (fragment as? KuQunChatFragment)?.showSongOrder(0, 3)
                        }
                    }, buttonStart, buttonEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val bitmap = cachedBitmap
                    //皮肤切换时 bitmap重新生成
                    if (KuQunThemeColors.getBackgroundColor(context) != textColor || bitmap == null || bitmap.isRecycled) {
                        cachedBitmap = createSongButtonBitmap(context)
                    }
                    // The image span covers the same range as the clickable span, so the marker is
                    // drawn as the button bitmap while taps still reach the ClickableSpan.
                    if (cachedBitmap != null) spannable.setSpan(
                        PaddedImageSpan(context, cachedBitmap),
                        buttonStart, buttonEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without
                // it the inline button would not respond.
                songViewHolder.textView?.movementMethod = LinkMovementMethod.getInstance()
                songViewHolder.textView?.text = spannable


                // The layout background is redrawn on every bind so it follows the current
                // darkened theme color.
                songViewHolder.buttonView?.let { view ->
                    LevelStyleHelper.setBackgroundSolid(view, KuQunThemeColors.getDarkenedThemeColor(), 10f)
                }
            }
        }
    }

    /**
     * Builds the button off-screen as a small centered label on a white rounded background, with
     * its text in the theme background color.
     */
    private fun createSongButton(context: Context): View {
        val view: TextView = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                SystemUtils.dpToPx(50f),
                SystemUtils.dpToPx(18f)
            )
            val padding = SystemUtils.dpToPx(5f)
            val paddingTB = SystemUtils.dpToPx(2f)
            setPadding(padding, paddingTB, padding, paddingTB)
            gravity = Gravity.CENTER
            textSize = 10f
            // This assignment writes the delegate's textColor field, which is how the rebuild
            // check in bindView learns the color the bitmap was drawn with.
            textColor = KuQunThemeColors.getBackgroundColor(context)
            setTextColor(textColor)
            text = "我也点歌"
        }

        LevelStyleHelper.setBackgroundSolid(
            view, Color.WHITE,
            10f
        )
        return view
    }

    private fun createSongButtonBitmap(context: Context): Bitmap {
        val view = createSongButton(context)
        // Measuring with UNSPECIFIED lets the view take its natural size from text and padding.
        // layout then places it at the origin so draw fills a bitmap of exactly that size.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bit = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)

        view.draw(canvas)
        // Detaching the bitmap from the canvas leaves the returned bitmap as the only holder of
        // the drawn button.
        canvas.setBitmap(null)
        return bit
    }

    /**
     * Adds the text and layout views to the base holder; both are nullable and used with safe
     * calls in bindView.
     */
    private class SongMsgViewHolder(itemView: View?) : BaseMsgItem.BaseMsgHolder(itemView) {
        val textView: TextView? = itemView?.findViewById(KuqunResources.IdRes.kuqun_song_msg_text)
        val buttonView: View? = itemView?.findViewById(KuqunResources.IdRes.kuqun_song_msg_layout)
    }

}
