/*
 * Shows a MaskGuideView supplied by the caller as a full-screen dialog with no dimming and no
 * animation. The caller must set maskView before the fragment is created; otherwise onCreate
 * dismisses the dialog at once and onCreateView returns no view. onCreateDialog and
 * onActivityCreated adjust the window so the view also covers the status bar and the display
 * cutout. Show and dismiss events are passed on to onShowListener and dismissCallback.
 */
package com.zaltatro.dorvatia.allinone.common.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment

class MaskGuideDialog: BaseFoldableDialogFragment(){


    var maskView:MaskGuideView? = null
    var dismissCallback:(()->Unit)? = null
    var onShowListener: DialogInterface.OnShowListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, AppResources.ResourceIds.ResStyle.maskGuideDialogStyle)
        // A fragment that the system rebuilds is a new instance with maskView set to null, so it
        // closes itself here.
        if(maskView == null){
            dismiss()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return maskView?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialog.window?.attributes?.run {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Assigning the attributes back to the window applies the cutout mode that was changed
            // in place above.
            dialog.window?.attributes = dialog.window?.attributes
            dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // The wrapper reads onShowListener only when the dialog shows, so the listener can still
        // be set after the dialog has been created.
        dialog.setOnShowListener(object :DialogInterface.OnShowListener{
            override fun onShow(di: DialogInterface?) {
                onShowListener?.onShow(di)
            }

        })
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.run {
            dimAmount = 0f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            windowAnimations = 0
        }
        // This is the same reassignment, and it applies the zero dim, the full size and the
        // removed animations.
        dialog?.window?.attributes = dialog?.window?.attributes
    }

    override fun dismiss() {
        // Any exception thrown while dismissing is silently dropped.
        try {
            super.dismiss()
        }catch (e:Exception){

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // dismissCallback runs after the base class has handled the dismissal.
        dismissCallback?.invoke()
    }
}
