package com.zaltatro.common.app.monitor.component.metrics;

import android.app.Activity;
import android.util.Pair;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.common.app.monitor.MonitorUtil;
import com.zaltatro.modulemonitor.FrameMetricsAggregator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds upon {@link FrameMetricsAggregator}, adding support for associating windows
 * with names and tracking named sections within multiple windows simultaneously.
 */
public class WindowFrameMetrics {

  /**
   * Offsets captured when a section begins. endSection subtracts them from the live metrics; for
   * example, counts 40/38 at begin and 55/52 at end give 15 started and 14 completed, plus the
   * frames from frameIndex onward.
   */
  public class WindowSnapshot {
    public final int frameIndex;
    public final FrameStats stats;

    WindowSnapshot(int frameIndex, FrameStats stats) {
      this.frameIndex = frameIndex;
      this.stats = stats;
    }
  }

  /**
   * Names stay after a window's last section ends. They are removed only by event 1073741826 or
   * clear().
   */
  private Map<Window, String> windowNames = new HashMap<>();
  /**
   * Per-window map from section name to its begin snapshot. endSection drops a window's entry once
   * its map becomes empty.
   */
  private Map<Window, Map<String, WindowSnapshot>> windowSnapshots = new HashMap<>();
  private FrameMetricsAggregator aggregator = new FrameMetricsAggregator(511);

  /**
   * Clears all records.
   */
  public void clear() {
    windowSnapshots.clear();
    windowNames.clear();
  }

  /**
   * Returns true for both handled codes even when the sender is not an Activity, and false for any
   * other code.
   */
  public boolean onWindowEvent(Object sender, int what) {
    // registers the name of the activity's window
    if (what == 2) {
      if (sender instanceof Activity) {
        Activity activity = (Activity) sender;
        // Names are runtime simple class names, so two windows can share one.
        String name = sender.getClass().getSimpleName();
        windowNames.put(activity.getWindow(), name);
      }
      return true;
    }
    // forgets everything tracked for the activity's window
    if (what == 1073741826) {
      if (sender instanceof Activity) {
        Activity activity = (Activity) sender;
        Window window = activity.getWindow();
        // Drops every open section of the window, so a later endSection for it returns null.
        aggregator.remove(window);
        windowSnapshots.remove(window);
        windowNames.remove(window);
      }
      return true;
    }
    return false;
  }

  public List<String> getWindowNames() {
    // A copy, so callers cannot change the map. It may hold duplicates.
    return new ArrayList<>(windowNames.values());
  }

  public Window findWindowByName(String name) {
    for (Map.Entry<Window, String> entry : windowNames.entrySet()) {
      // Case-insensitive. With duplicate names, which window matches depends on HashMap iteration
      // order. A null name matches nothing.
      if (entry.getValue().equalsIgnoreCase(name)) {
        return entry.getKey();
      }
    }
    return null;
  }

  public void execute(Runnable runnable) {
    aggregator.exec(runnable);
  }

  /**
   * Begins a section. Starts tracking the window if needed and records a snapshot
   * of its current metrics under the section name.
   *
   * @param sender      The activity, window or fragment of the section.
   * @param sectionName The section name, used in {@link #endSection(Object, String)}.
   */
  public void beginSection(Object sender, String sectionName) {
    // The maps are plain HashMaps, so begin and end must stay on the main thread.
    MonitorUtil.checkMainThread();
    Window window = resolveWindow(sender);
    if (window == null) {
      return;
    }

    // The name is set once, and the first sender wins. A fragment is named after its activity's
    // class; a Window sender falls back to its own class name.
    if (!windowNames.containsKey(window)) {
      String windowName = null;
      if (sender instanceof Fragment) {
        FragmentActivity fragmentActivity = ((Fragment) sender).getActivity();
        if (fragmentActivity != null) {
          windowName = fragmentActivity.getClass().getSimpleName();
        }
      }
      windowName = windowName != null ? windowName : sender.getClass().getSimpleName();
      windowNames.put(window, windowName);
    }
    if (!aggregator.isWindowAdded(window)) {
      aggregator.add(window);
    }

    Map<String, WindowSnapshot> snapshots = windowSnapshots.get(window);
    if (snapshots == null) {
      snapshots = new HashMap<>();
      windowSnapshots.put(window, snapshots);
    }

    FrameMetricsAggregator.WindowMetrics metrics = aggregator.getMetrics(window);
    // Beginning an open section again keeps the first snapshot. With no metrics yet, no snapshot
    // is stored and endSection returns null.
    if (!snapshots.containsKey(sectionName) && metrics != null) {
      snapshots.put(sectionName, new WindowSnapshot(metrics.frames.size(),
              new FrameStats(metrics.startedCount, metrics.completedCount)));
    }
  }

  /**
   * Ends a section.
   *
   * @param sender  The activity, window or fragment of the section.
   * @param section The section name.
   * @return A pair containing the stats and window metrics associated with the section. This may
   * return null if the section does not exist or if endSection has already been called.
   */
  public Pair<FrameStats, List<FrameMetricsAggregator.FrameRecord>> endSection(Object sender, String section) {
    MonitorUtil.checkMainThread();
    Window window = resolveWindow(sender);
    if (window == null) {
      return null;
    }

    Map<String, WindowSnapshot> snapshots = windowSnapshots.get(window);
    if (snapshots == null) {
      return null;
    }

    FrameMetricsAggregator.WindowMetrics metrics = aggregator.getMetrics(window);
    WindowSnapshot snapshot = snapshots.get(section);
    if (snapshot == null || metrics == null) {
      return null;
    }

    // Both counters are cumulative, so the difference covers only this section.
    int started = metrics.startedCount - snapshot.stats.startedCount;
    int completed = metrics.completedCount - snapshot.stats.completedCount;
    // Removed before the result is built, so a second endSection for the same name returns null.
    snapshots.remove(section);

    Pair<FrameStats, List<FrameMetricsAggregator.FrameRecord>> result =
            new Pair<>(
                    new FrameStats(started, completed),
                    new ArrayList<>(metrics.frames.subList(snapshot.frameIndex, metrics.frames.size())));

    // When the last open section ends, the window is no longer tracked. The next beginSection adds
    // it again, and frame indexes start over.
    if (snapshots.size() == 0) {
      aggregator.remove(window);
      windowSnapshots.remove(window);
    }

    return result;
  }

  /**
   * Returns null for a fragment with no activity or an unsupported type. Begin and end then do
   * nothing.
   */
  private Window resolveWindow(Object obj) {
    Window window = null;
    if (obj instanceof Activity) {
      window = ((Activity) obj).getWindow();
    } else if (obj instanceof Fragment) {
      Activity fragmentActivity = ((Fragment) obj).getActivity();
      if (fragmentActivity != null) {
        window = fragmentActivity.getWindow();
      }
    } else if (obj instanceof Window) {
      window = (Window) obj;
    }
    return window;
  }
}
