/*
 * Shows a dialog anchored to the bottom of the screen that hosts one child page in its container.
 * When the arguments flag is set, the child is the privilege intro page; otherwise it is the fans
 * group list. onCreate reads the flag so that onViewCreated can choose the child, and the child is
 * given this dialog's arguments with a title added. onStart then sets the window to full screen
 * width and a height from the helper, at the bottom of the screen.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDialogFragment
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.FansGroupListFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.GroupPrivilegeFragment

class FansGroupDialogFragment : BaseDialogFragment() {
    companion object {}

    private var viewCache: HashMap<Any, View>? = null
    /**
     * Read from arguments in onCreate. It stays false when there are no arguments or the key is
     * absent, and false selects the list page.
     */
    private var showCreateIntro: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showCreateIntro = it.getBoolean("key_show_create_intro", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fans_group_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Host either the create intro page or the fans group list
        val fragment: BaseFragment
        if (showCreateIntro) {
            fragment = GroupPrivilegeFragment()
            // The child is handed this dialog's own arguments bundle after the title string is put
            // into it. With no arguments, the child gets no arguments and no title.
            arguments?.let {
                arguments?.putString("extra_title", "粉丝群")
                fragment.arguments = it
            }
        } else {
            fragment = FansGroupListFragment()
            arguments?.let {
                arguments?.putString("extra_title", "粉丝群")
                fragment.arguments = it
            }
        }

        // Replace, tagged with the child's simple class name, keeps at most one child in the
        // container each time the view is created. commitAllowingStateLoss lets the commit proceed
        // even after state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.fans_group_container, fragment, fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Returns before touching the window when the fragment is not attached to an activity,
        // because the screen width is measured from the activity.
        if (activity == null) {
            return
        }
        var params = null as WindowManager.LayoutParams?
        val window = dialog?.window
        if (window != null) {
            params = window.attributes
        }
        // Runs only when the dialog has a window. The edited attributes are written back through
        // attributes = it so that the gravity, width and height take effect.
        params?.let {
            window?.apply {
                it.gravity = Gravity.BOTTOM
                it.width = DisplayUtils.getScreenWidth(activity)
                it.height = DialogSizeHelper.getDialogHeight()
                attributes = it
                setWindowAnimations(R.style.dialog_bottom_animation)
                setBackgroundDrawableResource(R.color.default_background)
            }
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
