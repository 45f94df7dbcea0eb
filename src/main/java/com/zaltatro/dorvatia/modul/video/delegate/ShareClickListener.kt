/*
 * Declares one no-argument callback for a share click; implementers decide what sharing does.
 */
package com.zaltatro.dorvatia.modul.video.delegate

interface ShareClickListener{
    //分享点击事件
    fun onClickShare()
}
