package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

/**
 * Branch indices for switching on [PageType]; a value of 0 means the page type has no branch.
 */
object PageTypeSwitchMap {

    @JvmField
    val `$SwitchMap$com$kugou$dorvatia$allinone$watch$liveroominone$artpk$delegate$PageType`: IntArray =
        IntArray(PageType.values().size).also {
            it[PageType.RESULT_PORTRAIT.ordinal] = 1
            it[PageType.RESULT_LAND.ordinal] = 2
            it[PageType.BOX.ordinal] = 3
            it[PageType.MVP.ordinal] = 4
        }

    @JvmField
    val `$SwitchMap$com$kugou$dorvatia$allinone$watch$liveroominone$artpk$delegate$PageType$`: IntArray =
        IntArray(PageType.values().size).also {
            it[PageType.RESULT_PORTRAIT.ordinal] = 1
            it[PageType.RESULT_LAND.ordinal] = 2
        }
}
