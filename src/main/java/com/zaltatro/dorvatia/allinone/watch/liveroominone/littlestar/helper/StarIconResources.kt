/*
 * Maps a star type to the resource names for its face icons and forehead description. Ring stars
 * use the ring face set and every other type uses the normal set. Spread and Ring take the second
 * and third forehead entries, and the remaining types share the first.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type

// 资源名
private val normalFaceIcons = arrayListOf(
        "fa_little_star_normal_face_icon",
        "fa_little_star_smile_face_icon")
private val ringFaceIcons = arrayListOf(
        "fa_little_star_normal_face_ring_icon",
        "fa_little_star_smile_face_ring_icon")

private val foreheadDescribes = arrayListOf(
        "",
        "fa_little_star_spread_one_icon",
        "fa_little_star_spread_two_icon"
)

/**
 * The when has no else branch and must cover every Type, so a new Type value fails to compile
 * until it is mapped here and in getForeheadDescribe. The returned list is the shared private
 * instance, not a copy.
 */
fun getIcons(starType:Type):ArrayList<String>{
    return when(starType){
        Type.Guide -> normalFaceIcons
        Type.KGGuide -> normalFaceIcons
        Type.Normal -> normalFaceIcons
        Type.Ring -> ringFaceIcons
        Type.Spread -> normalFaceIcons
    }
}
fun getForeheadDescribe(starType:Type):String{
    return when(starType){
        Type.Guide -> foreheadDescribes[0]
        Type.KGGuide -> foreheadDescribes[0]
        Type.Normal -> foreheadDescribes[0]
        Type.Spread -> foreheadDescribes[1]
        Type.Ring -> foreheadDescribes[2]
    }
}
