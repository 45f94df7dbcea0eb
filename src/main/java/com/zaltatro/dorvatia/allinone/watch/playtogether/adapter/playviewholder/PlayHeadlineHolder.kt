package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery
import com.zaltatro.dorvatia.allinone.common.widget.CircleIndicator
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.InteractBannerAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayBroadcastEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayInteractHeadlineEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker

/**
 * 互动头条
 */
class PlayHeadlineHolder : RecyclerView.ViewHolder {

    private val focusBlock: () -> Boolean
    private val block: (PlayBroadcastEntity) -> Unit
    private val bannerGallery: BannerGallery
    private val circleIndicator: CircleIndicator
    private val bannerAdapter: InteractBannerAdapter by lazy { InteractBannerAdapter() }

    constructor(
        parentView: ViewGroup,
        itemView: View,
        focusBlock: () -> Boolean,
        block: (PlayBroadcastEntity) -> Unit
    ) : super(itemView) {
        this.focusBlock = focusBlock
        this.block = block


        bannerGallery = itemView.findViewById(R.id.banner_gallery)
        bannerGallery.setLongClickable(false)
        bannerGallery.setUnselectedAlpha(1.0f)
        bannerGallery.setAutoScrollInterval(3000)
        bannerGallery.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View,
                i: Int,
                l: Long
            ) {
                val entity = bannerAdapter.getItemEntity(i)
                entity?.let {
                    block(it)
                    PlayTogetherTracker.trackBannerClick(view.getContext(), it.bizType)
                }
            }
        })
        bannerGallery.setParentView(parentView)
        bannerGallery.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View,
                i: Int,
                l: Long
            ) {
                refreshIndicator()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        })
        bannerGallery.setAdapter(bannerAdapter)

        circleIndicator = itemView.findViewById(R.id.circle_indicator)
        circleIndicator.setSelectedColor(ColorUtils2.parseColorOrDefault("", -0x1))
        circleIndicator.setNormalColor(-0x1)
        circleIndicator.setSpacing(2)
    }

    fun bind(entity: PlayInteractHeadlineEntity?, i: Int) {
        val headlines: List<PlayBroadcastEntity> =
            entity?.headlines ?: ArrayList<PlayBroadcastEntity>()
        bannerAdapter.setData(headlines)
        bannerGallery?.refresh()
        setInitialSelection(bannerAdapter.getCount(), entity?.getSize() ?: 0)
        refreshIndicator()
    }

    fun refreshIndicator() {
        val index = bannerAdapter.getRealPosition(bannerGallery.getSelectedItemPosition())
        val count = bannerAdapter.getDataList().size
        if (count > 1) {
            circleIndicator.setVisibility(View.VISIBLE)
        } else {
            circleIndicator.setVisibility(View.GONE)
        }
        circleIndicator.update(count, index)
        val entity = bannerAdapter.getItemEntity(bannerGallery.getSelectedItemPosition())
            entity?.let {
                if (focusBlock()){
                    PlayTogetherTracker.trackBannerShow(
                        DorvatiaRouter.getApplication(),
                        it.bizType
                    )
                }
            }
    }

    private fun setInitialSelection(availableItemCount: Int, middleOffset: Int) {
        if (bannerGallery == null || bannerGallery.getSelectedItemPosition() > 0) {
            return
        }
        if (availableItemCount > 1000 && middleOffset > 0) {
            bannerGallery.setSelection(middleOffset * 1000)
        } else {
            bannerGallery.setSelection(0)
        }
    }

}
