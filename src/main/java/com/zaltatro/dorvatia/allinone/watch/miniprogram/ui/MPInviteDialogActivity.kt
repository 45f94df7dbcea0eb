/*
 * Hosts an invite dialog fragment in an otherwise blank activity with a transparent status bar and
 * no enter or exit animation. onCreate builds the fragment from the launch intent's extras once
 * the empty host view has been laid out. It closes the activity instead when extras are missing or
 * the activity is being recreated. The fragment reference is shared between creation and
 * onDestroy, which dismisses it, and an InviteCloseEvent also ends the activity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.fragment.MPInviteDialogFragment

@PageInfoAnnotation(id = 552730293)
public class MPInviteDialogActivity : BaseActivity() {

    var inviteFragment: MPInviteDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusBar()
        val extras = intent.extras
        // A recreated instance always has a non-null bundle, so it finishes rather than rebuilding
        // the dialog.
        if (extras == null || savedInstanceState != null) {
            finish()
            return
        }
        // Zero for both animations suppresses the enter transition; finish() does the same on
        // exit.
        overridePendingTransition(0, 0)

        // Empty full-size host view; the invite dialog is shown once it has been laid out.
        val view = View(this)
        view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(view)

        // Posting defers creating and showing the fragment until after the host view's first
        // layout pass.
        view.post {
            inviteFragment =  MPInviteDialogFragment.newInstance(extras)
            inviteFragment!!.show(supportFragmentManager, "inviteTag")
        }
    }

    override fun onResume() {
        super.onResume()
        // Notch adaptation runs on every resume, but only when the screen is not in portrait.
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            NotchUtils.adaptNotch(this)
        }
    }

    override fun onDestroy() {
        dismissInviteFragment()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Adds a flag to the saved bundle, which becomes the non-null savedInstanceState that
        // makes a recreated instance finish in onCreate.
        outState.putBoolean("KEY_IS_RECYCLE", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to each attached fragment, so the dialog fragment also receives
        // results delivered to this activity.
        if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.isNotEmpty()) {
            for (fragment in supportFragmentManager.fragments) {
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    private fun dismissInviteFragment() {
        try {
            inviteFragment?.apply {
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can
                // throw after state has been saved, which may already have happened by onDestroy.
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }
        } catch (e :Exception) {}
        inviteFragment = null
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the exit animation is suppressed as well.
        overridePendingTransition(0, 0)
    }

    private fun setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            val decorView = window.decorView
            // Lets the layout extend under the status bar, which the next steps make transparent.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * Any non-null InviteCloseEvent finishes the activity, and onDestroy then dismisses the
     * dialog.
     */
    fun onEventMainThread(event: InviteCloseEvent?) {
        if (event != null) {
            this.finish()
        }
    }
}
