/*
 * Wraps a context without keeping it alive: the ContextWrapper base is the application context,
 * while the given context is held only through a WeakReference. Each override reads the referent
 * first and uses it while it is still reachable. Once it has been collected, the call goes through
 * super to the base. replaceBase swaps the weak target and the wrapper's mBase field together.
 */
package com.zaltatro.dorvatia.allinone.common.view.inflate

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentSender
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import com.zaltatro.dorvatia.utils.ReflectUtils2
import java.lang.ref.WeakReference

/**
 * Forwards to a weakly held context and falls back to the application context
 * once that context is gone.
 */
class WeakContextWrapper(context: Context) : ContextWrapper(context.applicationContext) {

    /**
     * Only ever assigned a non-null reference, but its referent can be cleared by the garbage
     * collector at any time.
     */
    private var contextRef: WeakReference<Context>?

    init {
        contextRef = WeakReference(context)
    }

    fun replaceBase(context: Context) {
        contextRef = WeakReference(context)
        // Sets ContextWrapper's mBase by reflection, so the super fallbacks now go to this
        // context, and the wrapper holds it strongly rather than only weakly.
        ReflectUtils2.wrap(this).setField("mBase", context)
    }

    /**
     * Returns null once the referent has been collected.
     */
    fun getReferent(): Context? {
        return contextRef?.get()
    }

    /**
     * Reports the live context as the base, so code that unwraps base contexts reaches it rather
     * than the application context.
     */
    override fun getBaseContext(): Context {
        val context = getReferent()
        return if (context != null) context else super.getBaseContext()
    }

    /**
     * Resources, theme and assets follow the live context, so inflation through this wrapper uses
     * that context's styling until it is collected.
     */
    override fun getResources(): Resources {
        val context = getReferent()
        return if (context != null) context.resources else super.getResources()
    }

    override fun getTheme(): Resources.Theme {
        val context = getReferent()
        return if (context != null) context.getTheme() else super.getTheme()
    }

    override fun getAssets(): AssetManager {
        val context = getReferent()
        return if (context != null) context.assets else super.getAssets()
    }

    override fun startActivity(intent: Intent?) {
        // The referent is read once into a local, so the null check and the call use the same
        // object even if collection happens in between.
        val context = getReferent()
        if (context != null) context.startActivity(intent) else super.startActivity(intent)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        val context = getReferent()
        if (context != null) context.startActivity(intent, options) else super.startActivity(intent, options)
    }

    override fun startActivities(intents: Array<out Intent>?) {
        val context = getReferent()
        if (context != null) context.startActivities(intents) else super.startActivities(intents)
    }

    override fun startActivities(intents: Array<out Intent>?, options: Bundle?) {
        val context = getReferent()
        if (context != null) context.startActivities(intents, options)else super.startActivities(intents, options)
    }

    /**
     * Intent senders follow the same live-context-first rule as the activity starts above.
     */
    override fun startIntentSender(intent: IntentSender?, fillInIntent: Intent?, flagsMask: Int, flagsValues: Int, extraFlags: Int) {
        val context = getReferent()
        if (context != null) context.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags) else super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags)
    }

    override fun startIntentSender(intent: IntentSender?, fillInIntent: Intent?, flagsMask: Int, flagsValues: Int, extraFlags: Int, options: Bundle?) {
        val context = getReferent()
        if (context != null) context.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options) else super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options)
    }

}
