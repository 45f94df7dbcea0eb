package com.zaltatro.dorvatia.allinone.common.apm

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingCallback

/**
 * Shows the APM log panel in a floating window while ApmLogManager.floatVisible is on. The
 * window takes the keyboard focus only while the panel asks for it (filter input).
 */
class ApmDevFloatService : Service() {

  interface FloatServiceListener {
    fun onFloatVisibleChanged(visible: Boolean)
  }

  private var windowManager: WindowManager? = null
  private var floatView: View? = null
  private var panel: ApmLogPanel? = null
  private var layoutParams: WindowManager.LayoutParams? = null

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onCreate() {
    super.onCreate()
    windowManager = getSystemService(WINDOW_SERVICE) as WindowManager?
    val params = WindowManager.LayoutParams(
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
      else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSLUCENT
    )
    params.gravity = Gravity.TOP or Gravity.START
    layoutParams = params
    val view = LayoutInflater.from(this).inflate(R.layout.start_apm_float_panel, null)
    val logPanel = ApmLogPanel(this, FloatingCallback { stopSelf() })
    logPanel.attachView(view)
    logPanel.setListener(object : FloatServiceListener {
      override fun onFloatVisibleChanged(visible: Boolean) {
        updateFocus(visible)
      }
    })
    panel = logPanel
    try {
      windowManager?.addView(view, params)
      floatView = view
    } catch (e: Exception) {
      // Without the overlay permission there is no window; the service ends at once.
      ApmLogManager.floatVisible = false
      stopSelf()
    }
  }

  /** focused: the window takes key input (the filter box); otherwise it lets it through. */
  private fun updateFocus(focused: Boolean) {
    val params = layoutParams ?: return
    val view = floatView ?: return
    params.flags = if (focused) {
      params.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
    } else {
      params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    }
    windowManager?.updateViewLayout(view, params)
  }

  override fun onDestroy() {
    panel?.clearListener()
    floatView?.let { windowManager?.removeView(it) }
    floatView = null
    panel = null
    super.onDestroy()
  }
}
