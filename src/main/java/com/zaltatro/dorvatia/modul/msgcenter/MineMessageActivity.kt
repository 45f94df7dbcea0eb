/*
 * Hosts a tabbed chat fragment in a single container, excluded from the sliding gesture, with the
 * top bar hidden. showChatTabFragment reuses the fragment already registered under the tag, or
 * creates a ChatTabFragment. It then gives the fragment arguments that describe two tabs,
 * MessageCenterFragment and ChatContractFragment. Finally it replaces the container's content with
 * that fragment.
 */
package com.zaltatro.dorvatia.modul.msgcenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatContractFragment
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatTabFragment
import com.zaltatro.dorvatia.modul.msgcenter.ui.MessageCenterFragment

@PageInfoAnnotation(id = 322771556)
class MineMessageActivity : BaseUIActivity() {

    companion object {
        private const val MINE_MESSAGE_CENTER_FRAGMENT_TAG = "MINE_MESSAGE_CENTER_FRAGMENT_TAG"
    }

    /**
     * Set only by showChatTabFragment, and only when the installed fragment is a ChatTabFragment.
     */
    private var chatTabFragment: ChatTabFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_message)
        addSlidingIgnoredView(findViewById(R.id.fx_layout_mine_message))
        showChatTabFragment()
        hideTopBar()
    }

    private fun showChatTabFragment() {
        // commit() throws IllegalStateException once the manager's state is saved, so the method
        // does nothing in that case.
        if (supportFragmentManager.isStateSaved) return
        // The tag lookup finds a fragment that is still registered, for example after the activity
        // is recreated, so no second instance is added.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(MINE_MESSAGE_CENTER_FRAGMENT_TAG)
        if (fragment == null) {
            fragment = ChatTabFragment()
        }
        // This one bundle is passed to both tab items, so both tabs get need_show_title false and
        // jump_source 1.
        val bundle = Bundle()
        bundle.putBoolean("need_show_title", false)
        bundle.putInt("jump_source", 1)
        val array = arrayOf(
            ChatTabFragment.ChatItem(
                0,
                "消息",
                MessageCenterFragment::class.java.name,
                bundle
            ),
            ChatTabFragment.ChatItem(1, "朋友", ChatContractFragment::class.java.name, bundle)
        )
        // The tag key set to true and the tab array are the arguments the tab fragment reads to
        // build its tabs.
        Bundle().apply {
            putBoolean(MINE_MESSAGE_CENTER_FRAGMENT_TAG, true)
            putParcelableArray("fragment_tab_fragment_array", array)
            fragment!!.arguments = this
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fx_layout_mine_message, fragment!!, MINE_MESSAGE_CENTER_FRAGMENT_TAG)
            .commit()
        if (fragment is ChatTabFragment) {
            chatTabFragment = fragment
        }
    }
}
