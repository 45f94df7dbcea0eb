package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView

class BigCardStreamListener : FALiveStreamTextureView.OnVideoSizeChangedListener {

    override fun onVideoSizeChanged(w: Int, h: Int) {
    }

}
