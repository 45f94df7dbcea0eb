/*
 * Runs a two-screen entry flow for an AI photo feature in one fragment. A guide view and an enter
 * view come from the same layout, and only one is meant to be visible at a time. The starting
 * screen comes from the fragment arguments, and later from new intents. Clicks go through onClick
 * to switch screens, toggle a persisted privacy agreement, or hand off to FaceDynamicLauncher for
 * the photo or camera path. Moving to the enter view requires the privacy checkbox to be selected;
 * back clicks go through reload.
 */
package com.zaltatro.dorvatia.facedynamic.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable
import com.zaltatro.dorvatia.core.widget.LoginPolicyLayout
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher

@PageInfoAnnotation(id = 759314582)
class AiPhotoGuideFragment : BaseFragment2(),
        Handler.Callback,
        View.OnClickListener,
        Reloadable {

    companion object {
        /**
         * Key read both from fragment arguments and from new intent extras; the expected values
         * are the two constants below.
         */
        const val EXTRA_GUIDE_TYPE = "EXTRA_GUIDE_TYPE"

        const val EXTRA_GUIDE_TYPE_GUIDE = 0
        const val EXTRA_GUIDE_TYPE_ENTER = 1

        /**
         * AppPrefs key that stores the privacy agreement, so the checkbox keeps its state across
         * visits.
         */
        private const val KEY_PRIVACY = "SP_KEY_AGREE_AI_PRIVACY"
    }

    /**
     * Sibling screens in one layout; showGuideView and proceedToEnter set opposite visibilities on
     * them.
     */
    private var guideView: View? = null
    private var enterView: View? = null

    /**
     * Its selected state is what proceedToEnter checks to decide whether the user agreed.
     */
    private var privacyCheck: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.fx_dynamic_ai_photo_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        guideView = view.findViewById(R.id.fx_dynamic_ai_photo_guide_view)
        enterView = view.findViewById(R.id.fx_dynamic_ai_photo_enter_view)
        // Setup must run before dispatch, because proceedToEnter dereferences privacyCheck, which
        // setupGuideView assigns.
        setupGuideView(guideView)
        setupEnterView(enterView)

        // If arguments exist without the key, getInt gives 0, which is EXTRA_GUIDE_TYPE_GUIDE, so
        // the guide shows. With no arguments the value is null and neither branch runs.
        dispatchGuideType(arguments?.getInt(EXTRA_GUIDE_TYPE))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The default -1 matches no branch, so an intent without the extra keeps the current
        // screen.
        dispatchGuideType(intent?.getIntExtra(EXTRA_GUIDE_TYPE, -1))
    }

    private fun dispatchGuideType(guideType: Int?) {
        // Any other value falls through and leaves visibility as the layout declared it.
        when (guideType) {
            EXTRA_GUIDE_TYPE_GUIDE -> showGuideView()
            EXTRA_GUIDE_TYPE_ENTER -> proceedToEnter()
        }
    }

    private fun setupGuideView(view: View?) {
        view ?: return
        val guideImg: DynamicResImageView = findViewIn(view, R.id.fx_ai_photo_guide_img)
        // Solid background as a fallback while the dynamic image is not loaded.
        if (!guideImg.isDynamicResLoaded()) {
            guideImg.setBackgroundResource(R.color.fa_ff101010)
        }
        val guideStepImg: DynamicResImageView = findViewIn(view, R.id.fx_ai_photo_guide_step_img)
        val guideTextLl = view.findViewById<View>(R.id.fx_ai_photo_guide_guide_text_ll)
        // Text instructions appear only when the step image is not loaded.
        guideTextLl.visibility = if (guideStepImg.isDynamicResLoaded()) View.GONE else View.VISIBLE
        val guideBackImg: ImageView? = findViewInAndBindClick(view, R.id.fx_ai_photo_guide_back_img, this)
        findViewInAndBindClick<View>(view, R.id.fx_ai_photo_enter_ll, this)
        DisplayUtils.fitStatusBar(guideBackImg, baseActivity)

        val spannableString: SpannableString = SpannableString("\u60A8\u5DF2\u9605\u8BFB\u5E76\u540C\u610F\u300A\u9690\u79C1\u534F\u8BAE\u300B")
        val clickableSpan: ClickableSpan = LoginPolicyLayout.PolicyLinkSpan(
                "https://privacy.example/ai-photo-policy.html",
                resources.getColor(R.color.fa_white)
        )
        // The link span runs from index 7 to the end of the string, so only that trailing part is
        // clickable.
        spannableString.setSpan(clickableSpan, 7, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val privacyTv: TextView = findViewIn(view, R.id.fx_ai_photo_enter_privacy_tv)
        privacyTv.apply {
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
            // highlight removes the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            setHighlightColor(Color.TRANSPARENT)
            text = spannableString
        }


        // The value is reset here, then immediately replaced by the stored agreement below.
        privacyCheck = findViewInAndBindClick<ImageView>(view, R.id.fx_ai_photo_enter_privacy_check, this).apply {
            isSelected = false
        }

        // Defaults to false, so a first visit starts unchecked.
        setPrivacyChecked(AppPrefs.getBoolean(KEY_PRIVACY, false))
    }

    private fun setupEnterView(view: View?) {
        view ?: return

        val titleBgImg: DynamicResImageView = findViewIn(view, R.id.fx_ai_photo_enter_title_bg_img)
        if (!titleBgImg.isDynamicResLoaded()) {
            // The orientation passed here is replaced two lines later, so the two colors end up
            // running top to bottom.
            val gd: GradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            gd.colors = arrayOf("#D7FFEA", "#FFFFFF").map { DisplayUtil.parseColor(it) }.toIntArray()
            gd.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            titleBgImg.background = gd
        }
        val guideImg: DynamicResImageView = findViewIn(view, R.id.fx_ai_photo_require_guide_img)
        val guideImgLl = view.findViewById<View>(R.id.fx_ai_photo_enter_guide_img_ll)
        val guideTextLl = view.findViewById<View>(R.id.fx_ai_photo_enter_guide_text_ll)
        // Shows exactly one of the image block or the text fallback, depending on whether the
        // dynamic image loaded.
        if (guideImg.isDynamicResLoaded()) {
            guideImgLl.visibility = View.VISIBLE
            guideTextLl.visibility = View.GONE
        } else {
            guideImgLl.visibility = View.GONE
            guideTextLl.visibility = View.VISIBLE
        }
        val enterBackImg: ImageView? = findViewInAndBindClick(view, R.id.fx_ai_photo_enter_back_img, this)

        findViewInAndBindClick<View>(view, R.id.fx_ai_photo_enter_photo_tv, this)
        findViewInAndBindClick<View>(view, R.id.fx_ai_photo_enter_camera_tv, this)
        DisplayUtils.fitStatusBar(enterBackImg, baseActivity)
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        v ?: return

        when (v.id) {
            R.id.fx_ai_photo_enter_ll -> {
                BiStatistics.onEvent("fx_ai_aibegin_click")
                proceedToEnter()
            }

            R.id.fx_ai_photo_guide_back_img,
            R.id.fx_ai_photo_enter_back_img -> {
                reload()
            }

            R.id.fx_ai_photo_enter_photo_tv -> {
                selectPhoto()
            }

            R.id.fx_ai_photo_enter_camera_tv -> {
                openCamera()
            }

            R.id.fx_ai_photo_enter_privacy_check -> {
                // Inverts the current state and persists it before updating the view. For example,
                // a selected box becomes unselected and false is stored.
                val privacyCheck = !v.isSelected
                AppPrefs.putBoolean(KEY_PRIVACY, privacyCheck)
                setPrivacyChecked(privacyCheck)
            }
        }
    }

    private fun setPrivacyChecked(privacyCheck: Boolean) {
        this.privacyCheck?.isSelected = privacyCheck
    }

    private fun proceedToEnter() {
        // If the user has not agreed, a dialog shows and the screen stays as it is.
        if (!privacyCheck!!.isSelected) {
            showPrivacyDialog()
            return
        }
        guideView?.visibility = View.GONE
        enterView?.visibility = View.VISIBLE
    }

    private fun showGuideView() {
        guideView?.visibility = View.VISIBLE
        enterView?.visibility = View.GONE
    }

    private fun showPrivacyDialog() {
        // The listener only dismisses the dialog on OK, so the user stays on the guide screen.
        DialogUtils2.showDialog(context, "", "使用前请充分阅读《隐私协议》并勾选同意", "知道了", true, PrivacyDialogListener())
    }

    private fun selectPhoto() {
        // The second argument tells the photo path ("1") from the camera path ("2") in the same
        // event.
        BiStatistics.onEvent("fx_ai_aibegin_select", "1")
        // The trailing lambda is empty, so this fragment does nothing further after the launch
        // call.
        FaceDynamicLauncher.launchAiWithPermission(baseActivity) {}
    }

    private fun openCamera() {
        BiStatistics.onEvent("fx_ai_aibegin_select", "2")
        FaceDynamicLauncher.launchWithPermission(baseActivity) {}
    }

    // Back action: leave the enter view for the guide view, otherwise close the page.
    override fun reload() {
        if (enterView!!.getVisibility() == View.VISIBLE)
            showGuideView()
        else
            baseActivity?.finish()
    }

    /**
     * OK dismisses the dialog; cancel has no action.
     */
    class PrivacyDialogListener : DialogUtils.DialogClickListener {
        override fun onOKClick(dialog: DialogInterface) {
            dialog.dismiss()
        }

        override fun onCancelClick(dialog: DialogInterface) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
