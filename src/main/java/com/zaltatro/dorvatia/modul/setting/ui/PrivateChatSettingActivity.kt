/*
 * Shows and edits private-chat settings: who may send private messages, an automatic-limit switch
 * and a custom blocked-word list. onCreate wires click handlers, forces both lazy switches to
 * exist so their change listeners are attached, then fires three independent queries whose
 * callbacks fill the UI in whatever order they return. User actions call the matching update API,
 * and the UI changes only in that API's callbacks: a switch is flipped back on failure, the
 * selection mark moves on success, and word chips are added or removed. The revertingSwitch flag
 * is shared by both switches so a programmatic flip-back does not send another update.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.widget.Switch
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi
import com.zaltatro.dorvatia.allinone.watch.privateChatSetting.api.PrivateChatSettingApi
import com.zaltatro.dorvatia.allinone.watch.privateChatSetting.entity.PrivateChatSettingEntity
import com.zaltatro.dorvatia.allinone.widget.FlowLayout
import com.zaltatro.dorvatia.utils.expandClick
import org.json.JSONObject

@PageInfoAnnotation(id = 895152815)
class PrivateChatSettingActivity : BaseUIActivity(), View.OnClickListener {

    /**
     * Built on first access, which is the first tap on the add-word button or onDestroy, whichever
     * comes first.
     */
    private val shieldDialog by lazy {
        buildShieldDialog()
    }

    private val svRoot by lazy { findViewById<ScrollView>(R.id.sv_root) }
    /**
     * Setting max lines to Int.MAX_VALUE removes the row limit, so a long word list wraps instead
     * of being cut off.
     */
    private val shieldWordFlowLayout by lazy {
        val layout = findViewById<FlowLayout>(R.id.shield_word_flow_layout)
        layout.setMaxLines(Int.MAX_VALUE)
        layout
    }
    private val imgAllPerson by lazy { findViewById<ImageView>(R.id.img_all_person) }
    private val imgFollowingPerson by lazy { findViewById<ImageView>(R.id.img_following_person) }
    private val imgJustStar by lazy { findViewById<ImageView>(R.id.img_just_star) }
    private val imgNoPrivateChat by lazy { findViewById<ImageView>(R.id.img_no_private_chat) }
    /**
     * True only while a failure callback flips a switch back. Both switch listeners return early
     * while it is set, so undoing a failed change does not send a second update request.
     */
    private var revertingSwitch = false
    /**
     * Toggling sends updateCustomText with a null id and empty text, so only the 1/0 switch state
     * is sent. If the request fails, the switch is set back to its previous value with
     * revertingSwitch raised.
     */
    private val switchCustomTextShield by lazy {
        findViewById<Switch>(R.id.fx_custom_shield_word_switch).apply {
            setOnCheckedChangeListener { _, isChecked ->
                if (revertingSwitch) return@setOnCheckedChangeListener
                PrivateChatSettingApi.updateCustomText(if (isChecked) 1 else 0,
                    null, "", object : ObjectCallback<PrivateChatSettingEntity.CustomTextEntity>() {
                    override fun onSuccess(result: PrivateChatSettingEntity.CustomTextEntity?) {
                        onCustomTextAdded(result)
                    }

                    private fun onCustomTextAdded(entity: PrivateChatSettingEntity.CustomTextEntity?) {
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (DisplayUtils.isActivityFinishing(this@PrivateChatSettingActivity)) {
                            return
                        }
                        revertingSwitch = true
                        this@apply.isChecked = !isChecked
                        revertingSwitch = false
                    }

                    override fun onNetworkError() {
                    }
                })
            }
        }
    }
    /**
     * Sends updateAutoLimit with 1 when checked and 0 when unchecked. A failure flips the switch
     * back under the same revertingSwitch guard, and a network error leaves it as the user set it.
     */
    private val switchAutoLimit by lazy {
        findViewById<Switch>(R.id.fx_intelligence_shield_switch).apply {
            setOnCheckedChangeListener { _, isChecked ->
                if (revertingSwitch) return@setOnCheckedChangeListener
                PrivateChatSettingApi.updateAutoLimit(if (isChecked) 1 else 0, object : BaseStringCallback() {
                    override fun onSuccess(data: String?) {
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (DisplayUtils.isActivityFinishing(this@PrivateChatSettingActivity)) {
                            return
                        }
                        revertingSwitch = true
                        this@apply.isChecked = !isChecked
                        revertingSwitch = false
                    }

                    override fun onNetworkError() {
                    }
                })
            }
        }
    }

    /**
     * Index order matters: loadPrivateChatSettings maps server limitType 0..3 straight to these
     * positions. For example, limitType 2 marks imgJustStar. The order also matches the codes
     * onClick passes to saveLimitType.
     */
    private val selectItemViewList by lazy {
        arrayListOf<View>().apply {
            add(imgAllPerson)
            add(imgFollowingPerson)
            add(imgJustStar)
            add(imgNoPrivateChat)
        }
    }

    private val shieldWordDeleteColor by lazy {
        resources.getColor(R.color.fa_c_00d2bb)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.fx_private_chat_setting_activity)
        bindClickListeners()
        // Touching the switches here attaches their listeners before any query returns.
        switchCustomTextShield
        switchAutoLimit
        loadPrivateChatSettings()
    }

    /**
     * The three queries are not ordered against each other. Each callback updates only its own
     * part of the screen.
     */
    private fun loadPrivateChatSettings() {
        ContractApi.queryLimitType(object : JsonObjectCallback() {
            override fun onSuccess(jsonObject: JSONObject?) {
                if (DisplayUtils.isActivityFinishing(this@PrivateChatSettingActivity) || jsonObject == null) {
                    return
                }
                // The -1 default falls through every branch, so a missing limitType leaves all
                // four marks as the layout set them. Only the matching mark is made visible, and
                // the others are not hidden here.
                when (jsonObject.optInt("limitType", -1)) {
                    0 -> {
                        selectItemViewList[0].visibility = View.VISIBLE
                    }
                    1 -> {
                        selectItemViewList[1].visibility = View.VISIBLE
                    }
                    2 -> {
                        selectItemViewList[2].visibility = View.VISIBLE
                    }
                    3 -> {
                        selectItemViewList[3].visibility = View.VISIBLE
                    }
                }
            }

            override fun onNetworkError() {
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }
        })
        PrivateChatSettingApi.queryAutoLimit(object : JsonObjectCallback() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // A null response or a missing key both become 0, which leaves the switch
                // unchecked. Only a value of exactly 1 checks it.
                val type = jsonObject?.optInt("limitType", 0) ?: 0
                switchAutoLimit.isChecked = type == 1
            }

            override fun onNetworkError() {
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }
        })
        PrivateChatSettingApi.queryCustomText(object : ObjectCallback<PrivateChatSettingEntity>() {
            override fun onSuccess(result: PrivateChatSettingEntity?) {
                onEntityLoaded(result)
            }

            private fun onEntityLoaded(entity: PrivateChatSettingEntity?) {
                entity ?: return
               // Any limitType other than 1 unchecks the switch. One chip is then appended per
               // returned word, in list order.
               switchCustomTextShield.isChecked = entity.limitType == 1
                entity.customTextList.forEach {
                    addCustomTextView(it)
                }
            }

            override fun onNetworkError() {

            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }
        })
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_add_shield_word).setOnClickListener(this)
        findViewById<View>(R.id.rl_all_person).setOnClickListener(this)
        findViewById<View>(R.id.rl_following_person).setOnClickListener(this)
        findViewById<View>(R.id.rl_just_star).setOnClickListener(this)
        findViewById<View>(R.id.rl_no_private_chat).setOnClickListener(this)
        findViewById<View>(R.id.clt_junk_mailbox).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks rejected by ClickThrottle's 500 ms check are dropped before any branch runs. This
        // covers all six views, including the junk mailbox entry.
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        when(v?.id) {
            R.id.tv_add_shield_word -> {
                shieldDialog.show()
            }
            R.id.rl_all_person -> {
                // The numeric codes 0 to 3 must match the limitType values read in
                // loadPrivateChatSettings and the order of selectItemViewList.
                saveLimitType(0, imgAllPerson)
            }
            R.id.rl_following_person -> {
                saveLimitType(1, imgFollowingPerson)
            }
            R.id.rl_just_star -> {
                saveLimitType(2, imgJustStar)
            }
            R.id.rl_no_private_chat -> {
                saveLimitType(3, imgNoPrivateChat)
            }
            R.id.clt_junk_mailbox->{
                AppFacade.gotoJunkMessageBox(activity)
            }
        }
    }

    /**
     * Builds a full-width sheet anchored to the bottom of the screen with a single-line input.
     * Save sends the typed word and closes the sheet. Opening the sheet focuses the input and
     * shows the keyboard, and closing it clears the text and hides the keyboard.
     */
    private fun buildShieldDialog(): Dialog {
        val dialog = Dialog(this)
        val root = View.inflate(dialog.context,
            R.layout.fx_private_chat_setting_shield_word_dialog, null)
        val etInput = root.findViewById<EditText>(R.id.et_input)
        etInput.setSingleLine()
        val tvSave = root.findViewById<TextView>(R.id.tv_save_setting)
        tvSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire800ms()) {
                    return
                }
                // The current switch state is sent along with the new word, so adding a word does
                // not change whether custom shielding is on.
                val limitType = if (switchCustomTextShield.isChecked) {
                    1
                } else {
                    0
                }
                val content = etInput.text?.toString() ?: ""
                // Empty input shows a toast and keeps the dialog open. Whitespace-only input is
                // not empty, so it is sent as is.
                if (content.isEmpty()) {
                    FxToast.show(this@PrivateChatSettingActivity, "请填写屏蔽词")
                    return
                }

                PrivateChatSettingApi.updateCustomText(limitType, null,
                    content, object : ObjectCallback<PrivateChatSettingEntity.CustomTextEntity>() {
                    override fun onSuccess(result: PrivateChatSettingEntity.CustomTextEntity?) {
                        onItemAdded(result)
                    }

                    // The chip shows the text the user typed, passed as defaultText, rather than
                    // the returned entity's text. The scroll to the bottom brings the new chip
                    // into view.
                    private fun onItemAdded(entity: PrivateChatSettingEntity.CustomTextEntity?) {
                        entity ?: return
                        addCustomTextView(entity, content)
                        this@PrivateChatSettingActivity.svRoot.fullScroll(View.FOCUS_DOWN)
                    }

                    override fun onNetworkError() {
                        FxToast.show(this@PrivateChatSettingActivity, "添加屏蔽词失败")
                        
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        FxToast.show(this@PrivateChatSettingActivity, "添加屏蔽词失败")
                    }
                })
                // The dialog closes as soon as the request is sent, without waiting for the
                // result. Its dismiss listener then clears the input.
                dialog.dismiss()
            }

        })

        dialog.setOnShowListener {
            // Focus and the keyboard request are posted rather than run inline, so they happen
            // after the show has been handled and the input can take focus.
            window?.decorView?.post(Runnable
            {
                etInput.isFocusable = true
                etInput.requestFocus()
                DisplayUtils.showSoftInput(dialog.context, etInput)
            })
        }
        dialog.setOnDismissListener {
            // Clearing the text on every dismiss means the next open starts empty, whether the
            // dialog was saved or cancelled by an outside touch.
            etInput.setText("", TextView.BufferType.EDITABLE)
            window?.decorView?.post(Runnable {
                DisplayUtils.hideSoftInput(dialog.context, etInput)
                etInput.clearFocus()
            })
        }

        dialog.setContentView(root)

        dialog.window?.let {
            it.setWindowAnimations(R.style.fa_dialog_show_fade)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
            val topLayout = root.layoutParams
            // The root's height is set to 110 dp. For example, at a density of 3 this is about 330
            // px. Gravity BOTTOM with MATCH_PARENT width makes the dialog a bottom strip.
            topLayout.height = DisplayUtils.dip2px(it.context, 110f)
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp

            // A fully transparent background, combined with zero decor padding, lets the inflated
            // layout draw its own edges.
            it.setBackgroundDrawable(ColorDrawable(0))
        }

        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Appends one removable chip for a word. A non-empty defaultText takes priority over
     * entity.text, and if both are empty or null the chip shows an empty string.
     */
    private fun addCustomTextView(entity: PrivateChatSettingEntity.CustomTextEntity,
                                  defaultText:String = "") {
        val itemView = View.inflate(this, R.layout.fx_chat_shield_word_item, null)
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils.dip2px(applicationContext, 30f)
        )
        layoutParams.marginEnd = DisplayUtils.dip2px(applicationContext, 12f)
        layoutParams.bottomMargin = DisplayUtils.dip2px(applicationContext, 10f)
        itemView.layoutParams = layoutParams

        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        val img = itemView.findViewById<ImageView>(R.id.img_delete)

        // The delete icon's touch area is widened by 3 dp in both directions through expandClick,
        // so the small icon is easier to hit.
        var adjustAreaWidth = DisplayUtils.dip2px(applicationContext, 3F)
        img.setColorFilter(shieldWordDeleteColor)
        expandClick(img, adjustAreaWidth, adjustAreaWidth)

        // The word's id is kept on the icon's tag and read back on click. If the tag is not a
        // String, the cast yields null and null is sent as the id.
        img.tag = entity.id
        img.setOnClickListener { imageView ->
            val limitType = if (switchCustomTextShield.isChecked) {
                1
            } else {
                0
            }

            val id = imageView.tag as? String
            // Deletion reuses updateCustomText, sending the word's id with empty text and the
            // current switch state.
            PrivateChatSettingApi.updateCustomText(limitType, id, "", object : ObjectCallback<PrivateChatSettingEntity.CustomTextEntity>() {
                override fun onSuccess(result: PrivateChatSettingEntity.CustomTextEntity?) {
                    onItemDeleted(result)
                }

                override fun onNetworkError() {
                    
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    
                }

                private fun onItemDeleted(entity: PrivateChatSettingEntity.CustomTextEntity?) {
                    entity ?: return
                    // The chip is removed only when the server returns a non-null entity. On
                    // failure or network error the chip stays on screen.
                    shieldWordFlowLayout.removeView(itemView)
                }
            })
        }
        tvContent.text = defaultText.ifEmpty { entity.text ?: "" }
        shieldWordFlowLayout.addView(itemView)
    }

    /**
     * Moves the visible check mark to imageView only after the server accepts the new type. All
     * four marks are hidden first so exactly one remains visible.
     */
    private fun saveLimitType(type: Int,imageView: ImageView) {
        ContractApi.updateLimitType(type, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                if (DisplayUtils.isActivityFinishing(this@PrivateChatSettingActivity)) {
                    return
                }
                selectItemViewList.forEach {
                    it.visibility = View.GONE
                }
                imageView.visibility = View.VISIBLE
                FxToast.showWithDuration(applicationContext, "设置成功", 1)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (DisplayUtils.isActivityFinishing(this@PrivateChatSettingActivity)) {
                    return
                }
                // Shows the server's message when there is one, and otherwise a generic failure
                // toast.
                val message = if (TextUtils.isEmpty(errorMessage)) "设置失败" else errorMessage
                FxToast.showWithDuration(applicationContext, message, 1)
            }
            override fun onNetworkError() {
                // Network errors reuse onFail with a fixed code and a non-empty message, so that
                // message is always shown instead of the generic one.
                onFail(100000, "当前没有网络,请检查网络设置")
            }
        })
    }

    companion object {
        private val TAG = PrivateChatSettingActivity::class.java.simpleName
    }
    override fun onDestroy() {
        super.onDestroy()
        // Reading shieldDialog here builds the dialog if it was never opened, then dismisses it so
        // no dialog window is left attached to the finished activity.
        shieldDialog.dismiss()
    }
}
