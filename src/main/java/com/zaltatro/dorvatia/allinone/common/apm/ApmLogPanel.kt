/*
 * Drives the floating log window. attachView loads the manager's history, subscribes to new
 * entries and shows them newest-last. Typing posts filterRunnable, which narrows the view to
 * entries whose bean type contains the text. Each list change goes through refreshList, which
 * hands a copy to the adapter on the UI thread. The buttons close the window, clear the lists,
 * release focus through the service listener, and copy the shown rows to the clipboard.
 */
package com.zaltatro.dorvatia.allinone.common.apm

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.apm.ApmLogManager.ApmLogListener
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingCallback
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class ApmLogPanel(private val context: Context, private val callback: FloatingCallback) :
  ApmLogListener {

  private lateinit var recyclerView: RecyclerView

  private lateinit var inputEditText: EditText

  private var inputMethodManager: InputMethodManager? = null

  private var listener: ApmDevFloatService.FloatServiceListener? = null

  private val adapter = LogAdapter(context)

  /**
   * Holds the list handed to the adapter. It is only changed inside refreshList's UI-thread block.
   */
  private val displayed = ArrayList<ApmLogEntry>()

  /**
   * Rebuilt from all on every filter run.
   */
  private val filtered = CopyOnWriteArrayList<ApmLogEntry>()

  /**
   * Holds every entry received since attach or the last clear, in arrival order. Copy-on-write
   * lets filterRunnable iterate a snapshot while onEntryAdded appends.
   */
  private val all = CopyOnWriteArrayList<ApmLogEntry>()

  /**
   * True while the input has text. While it is true, onEntryAdded stores entries without
   * redrawing, so they appear only on the next filter run.
   */
  private var filterActive = false

  /**
   * Must run before the other methods, because recyclerView and inputEditText are lateinit and
   * both refreshList and filterRunnable read them.
   */
  fun attachView(mLayout: View) {
    recyclerView = mLayout.findViewById(R.id.recycleView)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    // Takes a copy of the manager's current history, then subscribes for entries recorded later.
    all.addAll(ApmLogManager.getEntries())
    ApmLogManager.setListener(this)
    refreshList(all)

    mLayout.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
      callback.onEvent()
      ApmLogManager.floatVisible = false
    }

    mLayout.findViewById<TextView>(R.id.tv_clear).setOnClickListener {
      // Drops any queued filter run, then empties only this panel's lists. The manager's history
      // stays intact, so reattaching shows those entries again.
      TaskExecutor.removeCallbacks(filterRunnable)
      filtered.clear()
      all.clear()
      refreshList(all)
    }

    mLayout.findViewById<TextView>(R.id.tv_release_focus).setOnClickListener {
      hideFloatWindow()
      FxToast.show(context, "取消悬浮窗焦点,其他业务键盘可以拉起,可以手势退出业务界面")
    }

    mLayout.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
      // The adapter's items are exactly what is on screen, so a filtered view copies only the
      // matching entries.
      val items = adapter.getItems()
      val sb = StringBuilder()
      items.forEach {
        sb.append(Date(it.time).toString()).append("\n")
          .append(it.apmBean.toString()).append("\n")
      }
      val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      myClipboard.setPrimaryClip(ClipData.newPlainText(null, sb.toString()))
      FxToast.show(context, "已复制当前日志到剪贴板")
    }

    inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputEditText = mLayout.findViewById(R.id.et_input)
    inputEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        // Replaces any still-queued filter run with a fresh one, so the run that executes reads
        // the latest text.
        filterActive = s.toString().isNotEmpty()
        TaskExecutor.removeCallbacks(filterRunnable)
        TaskExecutor.post(filterRunnable)
      }
    })

    inputEditText.setOnClickListener {
      showFloatWindow()
    }
  }

  fun setListener(listener: ApmDevFloatService.FloatServiceListener) {
    this.listener = listener
  }

  private fun showFloatWindow() {
    listener?.onFloatVisibleChanged(true)
  }

  private fun hideFloatWindow() {
    listener?.onFloatVisibleChanged(false)
  }

  // Shows only the entries whose bean type contains the typed text
  val filterRunnable = Runnable {
    filtered.clear()
    val filterValue = inputEditText.text.toString()
    // The match is a case-sensitive substring test on type.toString(). For example, "net" matches
    // a type printed as "network" but not "Network".
    if (filterActive) {
      all.forEach {
        if (it.apmBean.type.toString().contains(filterValue)) {
          filtered.add(it)
        }
      }
      // Passes a copy because refreshList reads its argument later on the UI thread, and a
      // following run could clear filtered before then.
      refreshList(ArrayList(filtered))
    } else {
      // Emptied input restores the full list.
      refreshList(all)
    }
  }

  /**
   * The list is read when the posted block runs, not when refreshList is called. The scroll then
   * moves to the last, newest row.
   */
  private fun refreshList(list: MutableList<ApmLogEntry>) {
    ThreadUtils.runOnUiThread {
      displayed.clear()
      displayed.addAll(list)
      adapter.setItems(displayed)
      recyclerView.scrollToPosition(adapter.itemCount - 1)
    }
  }

  /**
   * Stops further onEntryAdded calls from the manager.
   */
  fun clearListener() {
    ApmLogManager.clearListener()
  }

  override fun onEntryAdded(entry: ApmLogEntry) {
    // The entry is always kept. Redrawing is skipped under an active filter so non-matching
    // entries don't appear.
    all.add(entry)
    if (filterActive) {
      return
    }
    ThreadUtils.runOnUiThread {
      refreshList(all)
    }
  }

  private class LogAdapter(private val context: Context) :
    RecyclerView.Adapter<LogAdapter.LogViewHolder>() {

    private val items = CopyOnWriteArrayList<ApmLogEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
      return LayoutInflater.from(parent.context)
        .inflate(R.layout.apm_float_item, parent, false)
        .let(::LogViewHolder)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
      val logItem = items[position]
      holder.textView?.text = "${Date(logItem.time)}\n${logItem.apmBean}"
    }

    override fun getItemCount(): Int = items.size

    fun getItems(): CopyOnWriteArrayList<ApmLogEntry> = items

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val textView = itemView.findViewById<TextView>(R.id.tv_log)

    }

    /**
     * Replaces the contents wholesale and redraws every row.
     */
    fun setItems(dataList: List<ApmLogEntry>) {
      items.clear()
      items.addAll(dataList)
      notifyDataSetChanged()
    }
  }
}
