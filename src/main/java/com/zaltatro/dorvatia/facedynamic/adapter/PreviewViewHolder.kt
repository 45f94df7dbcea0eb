/*
 * Shows one picture cell with a numbered select button and turns taps into Handler messages. bind
 * loads the image asynchronously and sets the button from the item's num, where a positive value
 * means selected. It also records selected holders in a map keyed by position that all holders
 * share. Taps send SELECT, UNSELECT, EXCEED_PIC_LIMIT or GO_DETAIL_MODE messages. For SELECT and
 * UNSELECT a Runnable is then posted to the same Handler, so it runs after the message is handled
 * and redraws the button from the item's num at that point.
 */
package com.zaltatro.dorvatia.facedynamic.adapter

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager
import com.zaltatro.dorvatia.facedynamic.ui.PreviewMsg

class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val picImage: RoundedImageView? = itemView.findViewById<RoundedImageView?>(R.id.fa_fd_item_pic)
    private val selectBtn: TextView? = itemView.findViewById<TextView?>(R.id.fa_fd_item_btn_select)
    /**
     * Item last bound to this holder; the image callback compares against it so a recycled holder
     * does not show a bitmap for its previous item.
     */
    var picModel: PicModelDto? = null
        private set

    fun bind(
        position: Int,
        picModel: PicModelDto?,
        handler: Handler,
        selectedVHSet: HashMap<Int, PreviewViewHolder>
    ) {
        this.picModel = picModel
        val c = itemView.context
        // Defaults are an empty URL when the item or its URL is missing or blank, and -1 for not
        // selected; for example num 3 gives number 3, while num 0 or null keeps -1.
        var url = ""
        var number = -1
        if (picModel != null) {
            val tmp: String? = picModel.generatorFileUrl
            if (!(tmp == null || tmp.isBlank())) {
                url = UrlUtils.fixImageUrl(tmp)
            }
            val i: Int? = picModel.num
            if (i !== null && i!! > 0) {
                number = i
            }
        }

        if (picImage != null) {
            ImageLoader.with2(c).buildRequest(url)
                .listener(object : ImageLoadCallback<Any>() {
                    override fun onResult(o: Any) {
                        val bitmap = o as Bitmap
                        showBitmap(bitmap)
                    }

                    fun showBitmap(bitmap: Bitmap) {
                        // Identity check: once the holder is rebound, picModel is a different
                        // object, so a late bitmap for the old item is dropped.
                        if (this@PreviewViewHolder.picModel === picModel) {
                            picImage?.setImageBitmap(bitmap)
                        }
                    }

                    override fun onError(canceled: Boolean) {
                        super.onError(canceled)
                    }
                }).start()
        }
        if (picImage != null) {
            picImage.setOnClickListener(DetailClickListener(position, handler))
        }
        // Keeps the shared map in step with the item: selected positions point at this holder and
        // others are removed, because a recycled holder may have shown a selected item before.
        if (number > 0) {
            selectBtn?.setSelected(true)
            selectBtn?.setText(number.toString() + "") // 显示选中编号
            selectedVHSet[position] = this
        } else {
            selectBtn?.setSelected(false)
            selectBtn?.setText("")
            selectedVHSet.remove(position)
        }

        // 点击事件 选中或取消选中
        selectBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps rejected by the throttle do nothing.
                if (ClickThrottle.tryAcquire500ms()) {
                    // Reads num from the item captured at bind time, not from the label text, so
                    // the state checked is the item's current number.
                    val txt: Int = picModel?.num ?: -1
                    if (txt > 0) { // 当前为选中状态，点击取消选中
                        // arg1 carries the position and arg2 the number being released.
                        val m = Message.obtain()
                        m.what = PreviewMsg.UNSELECT.ordinal
                        m.arg1 = position
                        m.arg2 = txt
                        handler.sendMessage(m)
                        // Runs after UNSELECT is handled, clears this button, then relabels every
                        // other selected button from its item's current num instead of computing
                        // new numbers here.
                        handler.post(Runnable {
                            selectBtn?.setSelected(false) // 取消选中
                            selectBtn?.text = ""
                            selectedVHSet.remove(position)
                            // 遍历其它选中的照片，刷新显示的编号
                            val itr = selectedVHSet.entries.iterator()
                            while (itr.hasNext()) {
                                val entry: MutableMap.MutableEntry<Int, PreviewViewHolder> = itr.next()
                                val v = entry.value.selectBtn
                                if (v != null && v.isSelected()) {
                                    val index: Int? = entry.value.picModel?.num
                                    if (index != null && index >= 1) {
                                        entry.value.selectBtn?.text = index.toString() + ""
                                    }
                                }
                            }
                        })
                    } else { // 当前为未选中状态，点击添加选中
                        // The map size counts the selected cells; when the limit is exceeded only
                        // EXCEED_PIC_LIMIT is sent and no local state changes.
                        if (FaceDynamicPhotoManager.exceedsLimit(selectedVHSet.size)) {
                            handler.sendEmptyMessage(PreviewMsg.EXCEED_PIC_LIMIT.ordinal)
                            return
                        }
                        val mp = Message.obtain()
                        mp.what = PreviewMsg.SELECT.ordinal
                        mp.arg1 = position
                        handler.sendMessage(mp)
                        // Marks the button selected only if num is at least 1 once SELECT has been
                        // handled; otherwise the cell stays unselected.
                        handler.post(Runnable {
                            val index: Int? = this@PreviewViewHolder.picModel?.num
                            if (index != null && index >= 1) {
                                selectBtn?.setSelected(true)
                                selectBtn?.text = index.toString() + ""
                                selectedVHSet[position] = this@PreviewViewHolder
                            }
                        })
                    }
                }
            }


        })
    }

    /**
     * Detail tap, throttled like the select button, sends GO_DETAIL_MODE with the position in
     * arg1.
     */
    internal class DetailClickListener(private val position: Int, private val handler: Handler) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickThrottle.tryAcquire500ms()) {
                val m = Message.obtain()
                m.what = PreviewMsg.GO_DETAIL_MODE.ordinal
                m.arg1 = position
                handler.sendMessage(m)
            }
        }
    }

}
