/*
 * Picks which visible search card plays one shared live stream. A scroll that comes to rest or an
 * adapter change posts a callback that scans the visible rows. The first playable card that is
 * fully visible wins; if there is none, the first playable card whose stream container is in sight
 * wins. The winner has the stream bound and its sound checkbox wired to audio focus, and the
 * previous card is unbound first. release() detaches every listener and frees the stream.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.SearchBigCardViewHolder

class SearchBigCardPlayer(private val recyclerView: RecyclerView, private val layoutManager: LinearLayoutManager) {
    private var currentHolder: SearchBigCardViewHolder? = null

    /**
     * One stored instance, so the removeCallbacks calls receive the same object that
     * postPlayCallback posts.
     */
    private val playStreamAction: () -> Unit = { startPlayStream() }
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reacts only when scrolling stops, not during drags or flings.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postPlayCallback()
            }
        }
    }
    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            postPlayCallback()
        }
    }

    private fun postPlayCallback() {
        ThreadUtils.post(playStreamAction)
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        // Only an adapter already set when the player is built gets observed.
        recyclerView.adapter?.registerAdapterDataObserver(adapterObserver)
    }

    /**
     * Created on first access and shared by every card; the one instance moves between holders.
     */
    val faStream: LiveStream by lazy {
        AppLifeCycleAgent.getInstance().newStreamBuilder()
            .setAutoPlay(false).setRoomSource(0).setLoop(false).setReuse(true).setClientSource(2)
            .build()
    }

    /**
     * Only written and logged, never read for a decision.
     */
    private var playingPosition = RecyclerView.NO_POSITION
    val volumeListener: AudioFocusManager.AudioFocusListener = object : AudioFocusManager.AudioFocusListener() {
        override fun onFocusChange(hasFocus: Boolean) {
            // Losing focus checks the box, which runs checkedChangeListener and abandons focus.
            // The button is not pressed, so the remembered checkedState stays as it was.
            setCheckBoxChecked(!hasFocus)
        }

    }

    /**
     * Remembers the user's last choice and is reapplied to each newly chosen card; it starts as
     * checked.
     */
    private var checkedState = true

    fun setCheckedState(checked: Boolean) {
        this.checkedState = checked
    }

    private fun setCheckBoxChecked(checked: Boolean) {
        currentHolder?.soundCheckBox?.isChecked = checked
    }

    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            AppLog.debug("SearchBigCard", "OnCheckedChange: $isChecked  ${button.isPressed}")
            // Only a real user press updates the remembered choice; changes made in code do not.
            if (button.isPressed) {
                setCheckedState(isChecked)
            }
            if (isChecked) {
                AudioFocusManager.getInstance().abandonFocus(volumeListener)
            } else {
                AudioFocusManager.getInstance().requestFocus(volumeListener)
            }
            faStream.setSoundMode(if (isChecked) 2 else 3)
        }
    }

    private fun startPlayStream() {
        TimeTracker.startTiming("startPlayStream")
        // Cancels any queued post, so a direct call and a pending post do not both run.
        ThreadUtils.removeCallbacks(playStreamAction)
        var targetPosition = RecyclerView.NO_POSITION
        var targetHolder: RecyclerView.ViewHolder? = null
        val completeStartIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
        val completeEndIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        // With no fully visible item both bounds are NO_POSITION (-1), and the range check skips
        // the loop. Example: if items 2..4 are fully visible and only 3 canPlay, target is 3.
        if (completeStartIndex in 0..completeEndIndex) {
            for (i in completeStartIndex..completeEndIndex) {
                val holder = recyclerView.findViewHolderForAdapterPosition(i)
                if (holder is SearchBigCardViewHolder && holder.canPlay()) {
                    targetPosition = i
                    targetHolder = holder
                    break
                }
            }
        }

        // Fallback pass: it also accepts partly visible rows, but only if the stream container is
        // in sight.
        if (targetPosition < 0) {
            val startIndex = layoutManager.findFirstVisibleItemPosition()
            val endIndex = layoutManager.findLastVisibleItemPosition()
            AppLog.debug("SearchBigCard", "startPlayStream playing: $playingPosition, visible: $startIndex ~ $endIndex")

            if (startIndex <= endIndex) {
                for (i in startIndex..endIndex) {
                    val holder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(i)
                    if (holder is SearchBigCardViewHolder && holder.canPlay()) {
                        val inSight = ResourceUtils.isViewVisible(holder.liveStreamContainer.context, holder.liveStreamContainer)
                        AppLog.debug("SearchBigCard", "canPlayStream $i, isInSight = $inSight")
                        if (inSight) {
                            targetPosition = i
                            targetHolder = holder
                            break
                        }
                    }
                }
            }

        }
        if (targetPosition >= 0 && targetHolder is SearchBigCardViewHolder) {
            // An already playing target is left alone, so the stream is not rebound to the same
            // card.
            if (!targetHolder.isRealPlaying()) {
                AppLog.debug("SearchBigCard", "startPlayStream targetPosition: $targetPosition")
                // Unbinds the previous card before the shared stream is bound to the new one.
                stopPlayStream()
                targetHolder.bindStream(faStream)
                targetHolder.soundCheckBox.setOnCheckedChangeListener(checkedChangeListener)
                currentHolder = targetHolder

                // Done after the listener is attached, so a change in box state goes through it
                // and updates focus and sound mode.
                setCheckBoxChecked(checkedState)
                playingPosition = targetPosition
            }
        }
        TimeTracker.finishTiming("startPlayStream")
    }

    private fun stopPlayStream() {
        ThreadUtils.removeCallbacks(playStreamAction)
        currentHolder?.unbindStream()
        currentHolder = null
    }

    fun release() {
        // Triggers are removed first so no new play callback is posted while the stream is torn
        // down.
        recyclerView.adapter?.unregisterAdapterDataObserver(adapterObserver)
        recyclerView.removeOnScrollListener(scrollListener)
        AudioFocusManager.getInstance().abandonFocus(volumeListener)
        stopPlayStream()
        faStream.release()
    }

    /**
     * Runs at once rather than through a posted callback.
     */
    fun setPlaying(playing: Boolean) {
        if (playing) {
            startPlayStream()
        } else {
            stopPlayStream()
        }
    }

    companion object
}
