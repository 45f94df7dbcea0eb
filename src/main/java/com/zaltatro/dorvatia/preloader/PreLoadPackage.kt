/*
 * Defines the preload tasks as enum constants that implement PreLoadTask. Each constant gives a
 * module name, the package entries to scan, a comma-separated blacklist and its loading limits.
 * The module name also serves as taskName, the key ClassPreLoader uses to start a task only once.
 */
package com.zaltatro.dorvatia.preloader

enum class PreLoadPackage(
    private val module: String,
    override val packageArray: Array<String>,
    override val blackClasses: String,

    /**
     * 单个线程加载类的数量
     */
    override val maxClassSize: Int,

    /**
     * 最大线程数
     */
    override val maxThreadSize: Int,
) : PreLoadTask {
    /**
     * maxThreadSize 3 matches ClassPreLoader's default cap, so this task uses at most 3 loader
     * threads, and fewer on devices with under 5 processors.
     */
    KanMainOld(
        module = "fxRoomOld",
        packageArray = arrayOf(
            "com.zaltatro.dorvatia.allinone.watch",
            "com.zaltatro.dorvatia.media.mobilelive",
            "com.zaltatro.dorvatia.allinone.common"
        ),
        blackClasses = "com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga.core,com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXFragment,com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.starInfo,com.zaltatro.dorvatia.allinone.common.widget.CircleProgress,com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.LoyalFansLayout",
        8100,
        3
    ),

    /**
     * Uses the same blacklist as KanMainOld, but has narrower package entries, each ending in a
     * dot, and a smaller maxClassSize.
     */
    KanMain(
        module = "fxRoom",
        packageArray = arrayOf(
            "com.zaltatro.dorvatia.allinone.watch.liveroominone.",
            "com.zaltatro.dorvatia.allinone.watch.mobilelive.",
            "com.zaltatro.dorvatia.allinone.watch.liveroom.",
            "com.zaltatro.dorvatia.allinone.watch.common.",
            "com.zaltatro.dorvatia.allinone.watch.miniprogram.",
            "com.zaltatro.dorvatia.allinone.watch.gift.",
            "com.zaltatro.dorvatia.allinone.common.widget.",
            "com.zaltatro.dorvatia.allinone.common.utils.",
        ),
        blackClasses = "com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga.core,com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXFragment,com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.starInfo,com.zaltatro.dorvatia.allinone.common.widget.CircleProgress,com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.LoyalFansLayout",
        5000,
        3
    ),
    ;
    override val taskName: String
        get() = module
    /**
     * This is the text startPreload logs. It prints the contents of the package array, not the
     * array reference.
     */
    override fun toString(): String {
        return "PreLoadPackage:{name: $name, module: $module, packageArray:${packageArray.contentToString()}}"
    }
}
