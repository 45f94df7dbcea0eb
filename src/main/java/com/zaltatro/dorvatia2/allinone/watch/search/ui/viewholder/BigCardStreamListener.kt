package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView

class BigCardStreamListener : FALiveStreamTextureView.SizeChangeListener {

    override fun onSizeChanged2(width: Int, height: Int) {
    }

}
