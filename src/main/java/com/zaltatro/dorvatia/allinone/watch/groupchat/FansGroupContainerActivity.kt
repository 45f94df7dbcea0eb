/*
 * Hosts a fragment named by the launching intent's extras. On first creation it sets the title
 * from "extra_title", checks that the "extra_fragment" class loads, builds it by reflection,
 * passes it the whole extras bundle as arguments and adds it to the container under a fixed tag.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity

@PageInfoAnnotation(id = 227907184)
class FansGroupContainerActivity : BaseUIActivity() {
    private val fragmentTag = "container"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.ResourceIds.LayoutRes.containerActivity)

        val bundle = intent.extras ?: return
        // On recreation the fragment manager brings back the earlier fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState != null) return

        setTitle(bundle.getString("extra_title"))

        val className = bundle.getString("extra_fragment")
        if (!showPasswordDialog(className)) return

        try {
            // A class that is not a Fragment, or has no usable no-argument constructor, throws
            // into the catch and leaves the container empty.
            val fragment = Class.forName(className!!).newInstance() as Fragment
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .add(AppResources.ResourceIds.IdRes.fragmentContainer, fragment, fragmentTag)
                .commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 校验类名非空且该类可以加载
    private fun showPasswordDialog(className: String?): Boolean = if (TextUtils.isEmpty(className)) {
        false
    } else {
        try {
            Class.forName(className!!)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
