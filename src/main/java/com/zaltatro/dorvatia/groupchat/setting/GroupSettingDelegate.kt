/*
 * Wraps a settings row made of a logo, a title and an action text view, and exposes setters that
 * change those views. bindView must run first to look up the three views by id. Before that, or
 * when the view is null, every setter silently does nothing.
 */
package com.zaltatro.dorvatia.groupchat.setting

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.AppResources

class GroupSettingDelegate(activity: Activity) : Delegate(activity) {

    private var titleView : TextView? = null
    private var textView : TextView? = null
    private var logoView : ImageView? = null

    /**
     * The base binding runs first, and then the row's own views are looked up; a null view leaves
     * all three references null.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        bindViews(view)
    }

    private fun bindViews(view: View?) {
        view?.let {
            logoView = it.findViewById(AppResources.IdRes.groupSettingLogo)
            titleView = it.findViewById(AppResources.IdRes.groupSettingTitle)
            textView = it.findViewById(AppResources.IdRes.groupSettingText)
        }
    }

    /**
     * The same listener is set on both the logo and the text view, so a tap on either one runs one
     * action.
     */
    fun setActionClickListener(onclickListener : View.OnClickListener){
        logoView?.apply {
            setOnClickListener(onclickListener)
        }
        textView?.apply {
            setOnClickListener(onclickListener)
        }
    }

    fun setTitle(title :String){
        titleView?.setText(title)
    }

    fun setTextVisible(visible : Boolean){
        textView?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setText(text :String){
        textView?.setText(text)
    }

    fun setTextColor(color : Int){
        textView?.setTextColor(color)
    }

    fun setBackground(drawable: Drawable?){
        textView?.background = drawable
    }

    /**
     * Turning the text off clears both enabled and clickable and dims it to half opacity, so it
     * looks and acts inert. Turning it on restores full opacity.
     */
    fun setTextEnabled(enabled: Boolean) {
        textView?.isEnabled = enabled
        textView?.isClickable = enabled
        if (enabled) {
            textView?.alpha = 1f
        } else {
            textView?.alpha = 0.5f
        }
    }
}
