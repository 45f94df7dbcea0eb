package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.CommandHandler
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1
import org.json.JSONObject

@PageInfoAnnotation(id = 538953974)
class StarTagFragment : BaseTabFragment() {

    private var tagEntity: StarTagEntity? = null
    private var webDelegate: BrowserController? = null
    private var hintView: View? = null
    private var statusHelper: LoadingStatusHelper? = null
    private var errorView: FACommonErrorViewStyle1? = null

    private var stateLoading = 0
    private val stateContent = 1
    private val stateError = 2
    private var currentState = -1

    private var paramCache: HashMap<String, String?>? = null

    private var webCallback: CommandHandler? = object : CommandHandler() {
        override fun onBack() {
            super.onBack()
            updateState(stateLoading)
        }

        override fun onClose() {
            super.onClose()
        }

        override fun onCode(code: Int) {
            super.onCode(code)
            if (currentState == stateLoading) {
                updateState(stateError)
            }
        }

        override fun onCodeWithJson(code: Int, result: JSONObject?) {
            super.onCodeWithJson(code, result)
            if (code == 1) {
                updateState(stateContent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        tagEntity = bundle?.getParcelable<StarTagEntity>("STAR_TAG")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(AppResources.LayoutRes.star_tag_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadTagUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webDelegate?.let {
            it.setDefaultHandler(null)
            it.onDestroy()
            it.goBack()
            webDelegate = null
        }
        clearCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        webCallback = null
    }

    private fun initViews(view: View) {
        hintView = view.findViewById(AppResources.IdRes.star_tag_hint_view)
        errorView = view.findViewById(AppResources.IdRes.common_error_view)

        val webPage = AdapterRegistry.getInstance().createWebPage(hostActivity, null)
        webPage.setDefaultHandler(webCallback)
        webPage.attachView(view)
        webDelegate = webPage

        val helper = object : LoadingStatusHelper(hostActivity) {
            override fun setContentVisible(visible: Boolean) {
                if (visible) {
                    if (hintView != null) hintView?.visibility = View.VISIBLE
                } else {
                    if (hintView != null) hintView?.visibility = View.GONE
                }
            }
        }

        helper.setEmptyId(AppResources.IdRes.star_tag_empty)
        helper.setContainerId(AppResources.IdRes.star_tag_container)
        helper.bind(view)
        helper.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FxToast.checkNetwork(activity)) {
                    loadTagUrl()
                }
            }
        })

        val loading = helper.getLoadingView()
        if (loading != null) {
            loading.setAutoStart(false)
            helper.setLoadingProgress(538953974)
        }

        statusHelper = helper
        if (errorView != null) {
            errorView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (errorView != null) errorView?.reset()
                    loadTagUrl()
                }
            })
        }
    }

    private fun loadTagUrl() {
        val entity = tagEntity
        if (entity == null || webDelegate == null) {
            return
        }
        webDelegate?.loadUrl(entity.h5Link)
    }

    private fun updateState(state: Int) {
        if (!isFragmentVisible) return
        val helper = statusHelper ?: return
        currentState = state
        if (state == stateError) {
            helper.setContainerVisible(false)
            helper.setEmptyVisible(false)
            helper.setContentVisible(false)
            errorView?.show()
        } else if (state == stateContent) {
            helper.showBlankContent()
            errorView?.hide()
        } else if (state == stateLoading) {
            helper.showContainer()
            val loading = helper.getLoadingView()
            if (loading != null) loading.start()
        }
    }

    fun clearCache() {
        paramCache?.clear()
    }
}
