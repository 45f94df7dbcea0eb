/*
 * Shows a rotating card of game items that can shrink into a small corner tab and grow back. Three
 * children are stacked in this order: a background view, the small fold view, and a single-item
 * flipper on top. expand() fades the layout out and swaps the flipper for the fold view. When that
 * fade ends, updatePosition() moves the tab to a bottom corner and scales the background down to
 * the tab's size. collapse() resets the position when its fade starts, and flipping restarts.
 * updatePosition() reads anchorLeft and expanded only when it runs, so call setAnchorLeft() before
 * the animation reaches that point.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameHelpConfig
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.adapter.GameItemAdapter
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity.FoldEvent
import com.zaltatro.dorvatia.modul.mobilelive.widget.ViewsFlipper

class GameAideFlipperLayout : FrameLayout {

    companion object {
    }

    //扩展出来的游戏卡片，变大动画，先隐藏尺寸小的，显示尺寸大的
    private val unfoldAnim by lazy {
        AlphaAnimation(0f, 1f).apply {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {
                    updatePosition()
                    foldView.visibility = View.GONE
                    viewsFlipper.visibility = View.VISIBLE
                }
            })
        }
    }

    //缩小游戏卡片动画，先现实尺寸小的，移动到左下角或右下角
    private val foldAnim by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    updatePosition()
                }

                override fun onAnimationStart(animation: Animation?) {
                    foldView.visibility = View.VISIBLE
                    viewsFlipper.visibility = View.GONE
                }
            })
        }
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private val foldView by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.fx_game_aide_fold_view, this, false)
    }

    /**
     * Picks which bottom corner the tab and the shrink pivot use.
     */
    private var anchorLeft = true
    /**
     * True after expand(). While it is true, updatePosition() shrinks the layout and item updates
     * are dropped.
     */
    private var expanded = false
    /**
     * Stays false until initViews() has added backgroundView, so any earlier setBackground call is
     * applied to the frame itself.
     */
    private var backgroundReady = false

    private val viewsFlipper by lazy {
        ViewsFlipper(context).apply {
            // Shows one item at a time and flips with an interval of 5000.
            setDisplayCount(1)
            setFlipInterval(5000)
            setAdapter(gameAideFlipperAdapter)
        }
    }

    private val backgroundView by lazy {
        View(context)
    }

    private val gameAideFlipperAdapter by lazy {
        GameItemAdapter()
    }

    private fun initViews() {
        var layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Added first, so it sits under the tab and the flipper.
        addView(backgroundView, layoutParams)
        backgroundReady = true
        // Moves any background already set on the frame onto backgroundView, so the drawable
        // shrinks with it instead of staying full size.
        val inflatedBackground = background
        if (inflatedBackground != null) {
            super.setBackground(null)
            backgroundView.background = inflatedBackground
        }
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(foldView, layoutParams)

        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(viewsFlipper, layoutParams)

        val titleTv = foldView.findViewById<TextView>(R.id.fx_game_aide_fold_tv)
        titleTv.text = GameHelpConfig.getShrinkTitle()
        // Only posts the opposite of the current state. The state itself changes only when
        // expand() or collapse() is called.
        foldView.setOnClickListener {
            EventBus2.getInstance().post(FoldEvent(!expanded))
        }
        // Hidden until expand() starts its fade.
        foldView.visibility = View.GONE
    }


    override fun setBackground(background: Drawable?) {
        if (!backgroundReady) {
            super.setBackground(background)
            return
        }
        // After setup the drawable goes to backgroundView, so the scaling in updatePosition()
        // applies to it.
        backgroundView.background = background
    }

    fun startFlipping() {
        viewsFlipper.startFlipping()
    }

    fun stopFlipping() {
        viewsFlipper.stopFlipping()
    }

    fun updateGameItems(list: List<GameAideProtocolManager.GameItem>) {

        // Lists that arrive while the card is shrunk are discarded, not kept for later.
        if (expanded) {
            return
        }

        viewsFlipper.let {
            gameAideFlipperAdapter.setItems(list)
        }
    }

    fun setAnchorLeft(anchorLeft: Boolean) {
        this.anchorLeft = anchorLeft
    }

    /**
     * Applies the layout for the current expanded flag. Note that layoutWidth holds the height and
     * layoutHeight holds the width.
     */
    fun updatePosition() {
        if (expanded) {
            val layoutWidth = height
            val layoutHeight = width
            // Example: the layout is 400 wide and 300 high, the tab is 120 by 60, and it is
            // anchored right. This gives x = 280 and y = 240.
            val x = if (anchorLeft) {
                0f
            } else {
                (layoutHeight - foldView.width).toFloat()
            }
            val y = (layoutWidth - foldView.height).toFloat()
            foldView.apply {
                translationX = x
                translationY = y
            }

            // Same example: the scale is 120/400 = 0.3 horizontally and 60/300 = 0.2 vertically,
            // about pivot (400, 300). The full-size background then covers exactly the tab's area
            // in the bottom-right corner.
            val scaleX = foldView.width * 1f / backgroundView.width
            val scaleY = foldView.height * 1f / backgroundView.height
            val pivotX = if (anchorLeft) {
                0f
            } else {
                backgroundView.width.toFloat()
            }
            val pivotY = backgroundView.height.toFloat()
            backgroundView.apply {
                this.scaleX = scaleX
                this.scaleY = scaleY
                this.pivotX = pivotX
                this.pivotY = pivotY
            }

            stopFlipping()
        } else {
            // Undoes the shrink: the tab goes back to the origin and the background returns to
            // full scale.
            foldView.apply {
                translationX = 0f
                translationY = 0f
            }

            val scaleX = 1f
            val scaleY = 1f
            val pivotX = if (anchorLeft) {
                0f
            } else {
                backgroundView.width.toFloat()
            }
            val pivotY = backgroundView.height.toFloat()
            backgroundView.apply {
                this.scaleX = scaleX
                this.scaleY = scaleY
                this.pivotX = pivotX
                this.pivotY = pivotY
            }

            startFlipping()
        }
    }

    /**
     * Set before the fade so that updatePosition() at the fade's end takes the shrink branch.
     */
    fun expand() {
        expanded = true
        startAnimation(foldAnim)
    }

    /**
     * Cleared before the fade so that updatePosition() at the fade's start restores the full
     * layout and restarts flipping.
     */
    fun collapse() {
        expanded = false
        startAnimation(unfoldAnim)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reading the lazy properties creates the animations if they were never used.
        foldAnim?.cancel()
        unfoldAnim?.cancel()
    }
}
