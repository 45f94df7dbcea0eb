/*
 * Hosts one RadioTabFragment in a container layout under a visible top bar. The fragment gets
 * pull-to-refresh enabled and the id from the launching intent, which defaults to 0 when the
 * intent has no such extra.
 */
package com.zaltatro.dorvatia.modul.information.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity

@PageInfoAnnotation(id = 770143937)
class RadioListActivity : BaseUIActivity() {
    companion object {
        /**
         * The same key names the incoming intent extra and the fragment argument, so the caller
         * and RadioTabFragment must agree on it.
         */
        const val KEY_RADIO_KUGOU_ID = "KEY_RADIO_KUGOU_ID"
        const val KEY_RADIO_PULL_ENABLE = "KEY_RADIO_PULL_ENABLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initFragment, because the fragment container id is inside this
        // layout.
        setContentView(R.layout.fx_container_activity)
        initTitle()
        initFragment()
    }

    private fun initTitle() {
        setTopBarVisible(true)
        setTitle("音频")
    }

    private fun initFragment() {
        val args = Bundle()
        args.putBoolean(KEY_RADIO_PULL_ENABLE, true)
        intent?.let { intent ->
            args.putLong(KEY_RADIO_KUGOU_ID, intent.getLongExtra(KEY_RADIO_KUGOU_ID, 0))
        }
        val fragment = Fragment.instantiate(
            asBaseActivity(),
            RadioTabFragment::class.java.getName(),
            args
        ) as RadioTabFragment

        // This runs on every onCreate, including recreation, so each time a new fragment replaces
        // whatever the container held.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fa_id_fragment_container, fragment)
            .commit()
    }
}
