/*
 * Shows one row of text split around a "%d1" placeholder, with a remote image loaded between the
 * two halves and a trailing image that starts hidden. Child views are looked up by id on first
 * use, so the layout must already contain them. onFinishInflate marks that point, and the
 * end-image and color methods do nothing before it. setTextWithImage fills the whole row: it hides
 * the view for empty text, writes both halves through ArtPkNameFormatter, and shows the middle
 * image only when the text has the placeholder and a URL is given.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter

class TextWithImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftTxv by lazy { findViewById<TextView>(R.id.aka) }
    private val centerImv by lazy { findViewById<ImageView>(R.id.aAc) }
    private val rightTxv by lazy { findViewById<TextView>(R.id.biV) }
    private val endImv by lazy { findViewById<ImageView>(R.id.yG) }
    private var inflated = false

    /**
     * Length limit passed to ArtPkNameFormatter for the left half; the right half always gets 12.
     */
    private var textLimit = 24

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflated = true
        // The trailing image stays hidden until showEndImv is called.
        endImv.visibility = View.GONE
    }

    fun getEndImvIfReady(): ImageView? = if (!inflated) null else endImv

    fun hideEndImv() {
        getEndImvIfReady()?.visibility = View.GONE
    }

    fun showEndImv() {
        getEndImvIfReady()?.visibility = View.VISIBLE
    }

    fun setTextColor2(color: Int) {
        if (!inflated) return
        leftTxv.setTextColor(color)
        rightTxv.setTextColor(color)
    }

    /**
     * Last URL sent to ImageLoader; it decides whether the old drawable is cleared, and it is left
     * unchanged when the image is hidden.
     */
    private var lastImageUrl: String? = null

    fun setTextWithImage(text: String?, imageUrl: String?) {
        if (text.isNullOrEmpty()) {
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            visibility = View.INVISIBLE
            return
        }
        visibility = View.VISIBLE
        // Text before the "%d1" placeholder goes left of the image, the rest to its right
        val leftText: String? = text.substringBefore("%d1", text)
        // Example: "Win %d1 now" gives "Win " and " now"; text without the placeholder goes wholly
        // to the left and the right half is empty.
        val rightText: String? = text.substringAfter("%d1", "")
        leftTxv.text = ArtPkNameFormatter.format(leftText, this.textLimit)
        rightTxv.text = ArtPkNameFormatter.format(rightText,12)
        if (imageUrl.isNullOrEmpty()) {
            centerImv.visibility = View.GONE
            return
        }
        if (text.contains("%d1") && !imageUrl.isNullOrEmpty()) {
            // Clears only when switching to a different URL; a repeat of the same URL loads over
            // the current drawable.
            if (!lastImageUrl.isNullOrEmpty() && imageUrl != this.lastImageUrl) {
                centerImv.setImageDrawable(null)
            }
            ImageLoader.with2(context)
                    .buildRequest(imageUrl)
                    .setPlaceholder(R.drawable.gB)
                    .into(centerImv)
            centerImv.visibility = View.VISIBLE
            lastImageUrl = imageUrl
        } else {
            centerImv.visibility = View.GONE
        }
    }

}
