package com.zaltatro.dorvatia.allinone.watch.specialfollow.list

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowSource
import java.lang.ref.WeakReference

class SpecialFollowDelegate(context: Activity) : Delegate(context) {

    private var fragmentRef: WeakReference<SpecialFollowDialog>? = null

    /**
     * 显示特别关注管理Dialog
     */
    fun show(manager: FragmentManager, @SpecialFollowSource source: String) {
        fragmentRef = WeakReference(SpecialFollowDialog())
        fragmentRef?.get()?.showWithSource(manager, "SpecialFollowManageDelegate", source)
    }
}
