/*
 * Drives three horizontal lists of voice effects (natural, vocal and viper) in a KTV control
 * panel, keeping one selected item per list and forwarding changes to
 * ktvControlDelegate.updateEffect. initView must run first: it binds the views, gives each list
 * its own EffectAdapter filled from a lazy item list, and marks a default as selected. A tap on an
 * item goes through that adapter's listener into applyEffect, which picks the list by effect.type.
 * The select methods turn a ConsoleLiveSetting title into a list entry and apply it as a non-click
 * change, which also scrolls the list. updateVisibility shows or hides each label and list pair.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.delegate

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources.IdRes
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.adapter.EffectAdapter
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.EffectItem
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils
import com.zaltatro.android.kuqun.kuqunchat.widget.FixedLinearLayoutManager

/**
 * ktvControlDelegate may be null; selections then still update the adapters, but nothing is
 * forwarded, and the natural default is always NATURE.
 */
class EffectPanelDelegate(
    private val context: Context,
    val ktvControlDelegate: YsKtvControlDelegate?,
) {
    private var naturalLabel: View? = null
    private var vocalLabel: View? = null
    private var viperLabel: View? = null

    //自然调音
    private var naturalRecyclerView: RecyclerView? = null
    private var naturalAdapter: EffectAdapter? = null
    private var naturalEffect: EffectItem? = null
    /**
     * Stays -1 until selectNaturalEffect runs. applyEffect clamps it to 0 with coerceAtLeast
     * before scrolling.
     */
    private var naturalIndex: Int = -1

    //人声增强
    private var vocalRecyclerView: RecyclerView? = null
    private var vocalAdapter: EffectAdapter? = null
    private var vocalEffect: EffectItem? = null
    private var vocalIndex: Int = -1

    //蝰蛇音效
    private var viperRecyclerView: RecyclerView? = null
    private var viperAdapter: EffectAdapter? = null
    private var viperEffect: EffectItem? = null
    private var viperIndex: Int = -1

    /**
     * The order of this list sets the positions used by naturalIndex and by
     * getNaturalEffectPosition.
     */
    private val naturalEffects by lazy {
        mutableListOf<EffectItem>().apply {
            add(EffectItem.NATURE)
            add(EffectItem.RECORD_STUDIO)
            add(EffectItem.KTV)
            add(EffectItem.OPERA)
            add(EffectItem.CONCERT)
            add(EffectItem.HARMONY)
            add(EffectItem.FANTASTIC)
            add(EffectItem.RECORDPLAYER)
            add(EffectItem.MONSTER)
            add(EffectItem.NAUGHTY)
        }
    }

    private val viperEffects by lazy {
        mutableListOf<EffectItem>().apply {
            add(EffectItem.VIPERCLOSE)
            add(EffectItem.VIPERBASS)
            add(EffectItem.VIPERBEAUTIFUL)
            add(EffectItem.VIPERROTATE)
            add(EffectItem.VIPERHIFI)
            add(EffectItem.VIPERPURE)
        }
    }

    private val vocalEffects by lazy {
        mutableListOf<EffectItem>().apply {
            add(EffectItem.VOCALCLOSE)
            add(EffectItem.VOCALGENERIC)
            add(EffectItem.VOCALFEMALEGENERIC)
            add(EffectItem.VOCALFEMALESWEET)
            add(EffectItem.VOCALMALEGENERIC)
            add(EffectItem.VOCALMALEBASS)
        }
    }

    fun initView(view: View) {
        naturalLabel = view.findViewById(IdRes.naturalEffectLabel)
        viperLabel = view.findViewById(IdRes.viperEffectLabel)
        vocalLabel = view.findViewById(IdRes.vocalEffectLabel)

        //人声增强
        val vocalLayoutManager = FixedLinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL, false
        )
        // Tapping a different item applies it as a click. Tapping the item that is already
        // selected skips applyEffect and calls updateEffect with false instead of true as the
        // second argument.
        vocalAdapter = EffectAdapter(context, object : EffectAdapter.OnEffectClickListener {
            override fun onEffectSelected(item: EffectItem) {
                if (item != vocalEffect) {
                    applyEffect(item, true)
                } else {
                    ktvControlDelegate?.updateEffect(item, false, true)
                }
            }
        })
        vocalRecyclerView = view.findViewById(IdRes.vocalEffectList)
        vocalRecyclerView?.layoutManager = vocalLayoutManager
        vocalRecyclerView?.adapter = vocalAdapter
        vocalAdapter?.setItems(vocalEffects)

        // Defaults are stored and marked directly rather than through applyEffect, so initView
        // neither calls updateEffect nor scrolls.
        val defaultVocalEffect = getDefaultVocalEffect()
        vocalEffect = defaultVocalEffect
        vocalAdapter?.setSelectedItem(defaultVocalEffect)


        //自然调音
        naturalAdapter = EffectAdapter(context, object : EffectAdapter.OnEffectClickListener {
            override fun onEffectSelected(item: EffectItem) {
                if (item != naturalEffect) {
                    applyEffect(item, true)
                } else {
                    ktvControlDelegate?.updateEffect(item, false, true)
                }
            }
        })
        naturalRecyclerView = view.findViewById(IdRes.naturalEffectList)
        val naturalLayoutManager = FixedLinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL, false
        )
        naturalRecyclerView?.layoutManager = naturalLayoutManager
        naturalRecyclerView?.adapter = naturalAdapter
        naturalAdapter?.setItems(naturalEffects)

        // The mic state is read only once here, so a later change of mic state does not alter what
        // initView marked.
        val defaultNatureEffect = getDefaultNaturalEffect()
        naturalEffect = defaultNatureEffect
        naturalAdapter?.setSelectedItem(defaultNatureEffect)


        //蝰蛇音效
        viperAdapter = EffectAdapter(context, object : EffectAdapter.OnEffectClickListener {
            override fun onEffectSelected(item: EffectItem) {
                if (item != viperEffect) {
                    applyEffect(item, true)
                } else {
                    ktvControlDelegate?.updateEffect(item, false, true)
                }
            }
        })
        viperRecyclerView = view.findViewById(IdRes.viperEffectList)
        val viperLayoutManager = FixedLinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL, false
        )
        viperRecyclerView?.layoutManager = viperLayoutManager
        viperRecyclerView?.adapter = viperAdapter
        viperAdapter?.setItems(viperEffects)

        val defaultViperEffect = getDefaultViperEffect()
        viperEffect = defaultViperEffect
        viperAdapter?.setSelectedItem(defaultViperEffect)
    }

    private fun getDefaultVocalEffect(): EffectItem {
        return EffectItem.VOCALCLOSE
    }

    private fun getDefaultNaturalEffect(): EffectItem {
        // With mic state 3 the default comes from KtvRoomUtils, otherwise it is NATURE.
        // selectNaturalEffect uses this same value as its fallback.
        return if (ktvControlDelegate != null && ktvControlDelegate.getMicState() == 3) KtvRoomUtils.getKtvEffect() else EffectItem.NATURE
    }

    private fun getDefaultViperEffect(): EffectItem {
        return EffectItem.VIPERCLOSE
    }


    // 非点击触发时，列表滚动到选中的位置
    private fun applyEffect(effect: EffectItem?, fromClick: Boolean) {
        if (effect == null) return

        when (effect.type) {
            0 -> {
                naturalEffect = effect
                naturalAdapter?.setSelectedItem(effect)
                if (!fromClick) {
                    naturalRecyclerView?.scrollToPosition(naturalIndex.coerceAtLeast(0))
                }
                ktvControlDelegate?.updateEffect(effect, true, fromClick)
            }

            2 -> {
                viperEffect = effect
                viperAdapter?.setSelectedItem(effect)
                if (!fromClick) {
                    viperRecyclerView?.scrollToPosition(viperIndex.coerceAtLeast(0))
                }
                ktvControlDelegate?.updateEffect(effect, true, fromClick)
            }

            3 -> {
                vocalEffect = effect
                vocalAdapter?.setSelectedItem(effect)
                if (!fromClick) {
                    vocalRecyclerView?.scrollToPosition(vocalIndex.coerceAtLeast(0))
                }
                ktvControlDelegate?.updateEffect(effect, true, fromClick)
            }
        }
    }

    fun selectNaturalEffect(setting: ConsoleLiveSetting?) {
        // Begins from the default and scans naturalEffects for an item whose title equals
        // effectTitle. For example, a title equal to KTV's title gives KTV and index 2. If nothing
        // matches, the default is kept and naturalIndex keeps its earlier value. A null setting or
        // an empty title also gives the default, but it resets the index to 0.
        var effectItem = getDefaultNaturalEffect()
        val equalizer = setting?.effectTitle ?: ""
        if (equalizer.isNotEmpty()) {
            for (index in naturalEffects.indices) {
                if (equalizer == naturalEffects[index].title) {
                    effectItem = naturalEffects[index]
                    naturalIndex = index
                    break
                }
            }
        } else {
            naturalIndex = 0
        }

        // The let on naturalEffect means nothing is applied while it is null, which is the case
        // before initView runs. If the resolved item equals the current one, updateEffect is not
        // called.
        if (effectItem != naturalEffect) {
            naturalEffect?.let { applyEffect(effectItem, false) }
        }
    }

    fun selectViperEffect(setting: ConsoleLiveSetting?) {
        // Same lookup as selectNaturalEffect, but the fallback is always VIPERCLOSE, at index 0 of
        // viperEffects.
        var effectItem = getDefaultViperEffect()
        val equalizer = setting?.viperTitle ?: ""
        if (equalizer.isNotEmpty()) {
            for (index in viperEffects.indices) {
                if (equalizer == viperEffects[index].title) {
                    effectItem = viperEffects[index]
                    viperIndex = index
                    break
                }
            }
        } else {
            viperIndex = 0
        }

        // Because the fallback is VIPERCLOSE, an unmatched viperTitle switches a selected viper
        // effect back to VIPERCLOSE.
        if (effectItem != viperEffect) {
            viperEffect?.let { applyEffect(effectItem, false) }
        }
    }

    fun selectVocalEffect(setting: ConsoleLiveSetting?) {
        // Same lookup again, keyed on vocalTitle, with VOCALCLOSE as the fallback.
        var effectItem = getDefaultVocalEffect()
        val equalizer = setting?.vocalTitle ?: ""
        if (equalizer.isNotEmpty()) {
            for (index in vocalEffects.indices) {
                if (equalizer == vocalEffects[index].title) {
                    effectItem = vocalEffects[index]
                    vocalIndex = index
                    break
                }
            }
        } else {
            vocalIndex = 0
        }

        // An empty vocalTitle resets vocalIndex to 0. VOCALCLOSE sits at index 0, so the list
        // scrolls to the item being applied.
        if (effectItem != vocalEffect) {
            vocalEffect?.let { applyEffect(effectItem, false) }
        }
    }

    /**
     * Returns a 1-based position, matched by title rather than by identity. RECORD_STUDIO gives 2
     * and NAUGHTY gives 10. A null current effect, or a title not in the list, gives 1, the same
     * value as NATURE.
     */
    fun getNaturalEffectPosition(): Int {
        val effectItem = naturalEffect
        return if (effectItem == null) {
            1
        } else {
            for (index in naturalEffects.indices) {
                if (effectItem.title == naturalEffects[index].title) {
                    return index + 1
                }
            }
            1
        }
    }

    /**
     * Vocal and viper rows need isShowCatchSong true and isKickOutKtv false. For example, (true,
     * true) leaves only the natural row visible, and (false, any) hides all three rows.
     */
    fun updateVisibility(isShowCatchSong: Boolean, isKickOutKtv: Boolean) {
        vocalLabel?.visibility = if (isShowCatchSong && !isKickOutKtv) View.VISIBLE else View.GONE
        vocalRecyclerView?.visibility =
            if (isShowCatchSong && !isKickOutKtv) View.VISIBLE else View.GONE

        //自然调音只受 isShowCatchSong 控制
        naturalLabel?.visibility = if (isShowCatchSong) View.VISIBLE else View.GONE
        naturalRecyclerView?.visibility = if (isShowCatchSong) View.VISIBLE else View.GONE

        viperLabel?.visibility = if (isShowCatchSong && !isKickOutKtv) View.VISIBLE else View.GONE
        viperRecyclerView?.visibility =
            if (isShowCatchSong && !isKickOutKtv) View.VISIBLE else View.GONE
    }

    fun release() {

    }
}
