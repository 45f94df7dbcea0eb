/*
 * Shows a dialog anchored to the bottom with two linked wheels: the first lists top-level options
 * and the second lists the options under whichever first-level entry is current. show builds the
 * view once through createDialog, loads the data and selects the first entries. Moving the first
 * wheel reloads the second. Confirm dismisses the dialog and passes the chosen labels and values
 * to the listener. Selections are read through the adapters' getItemIndex, which maps a wheel
 * position to a data index.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelChangedListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelScrollListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;
import com.zaltatro.dorvatia.core.modul.user.adapter.GuessResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class TwoLevelWheelDialog {
    private Activity activity;
    private Dialog dialog;

    /**
     * This does nothing before the dialog is created or while it is hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public TwoLevelWheelDialog(Activity activity) {
        this.activity = activity;
    }

    private Activity getActivity() {
        return activity;
    }

    private TextView titleView;
    private WheelView levelOneWheel;
    private GuessResultAdapter levelOneAdapter;
    private WheelView levelTwoWheel;
    private GuessResultAdapter levelTwoAdapter;

    private Button cancelButton, confirmButton;

    /**
     * labelTwo and valueTwo are null when the chosen first-level entry has no second-level
     * options.
     */
    public static interface SelectionListener {
        void onSelected(String labelOne, Object valueOne, String labelTwo, Object valueTwo);
    }

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * labels and values are parallel lists, so the entry at each index pairs a shown label with
     * the value reported for it.
     */
    public static class OptionData {
        protected List<String> labels = new ArrayList<String>();
        protected List<Object> values = new ArrayList<Object>();

        public void addOption(String label, Object value) {
            this.labels.add(label);
            this.values.add(value);
        }

        public boolean isEmpty() {
            return this.labels.isEmpty();
        }
    }

    /**
     * groups is read by the same index as labels, and addGroup keeps all three lists aligned; a
     * null group, or an index past the end of groups, gives an empty second wheel.
     */
    public static class CascadeData extends OptionData {
        private List<OptionData> groups = new ArrayList<OptionData>();

        public void addGroup(String label, Object value, OptionData group) {
            this.labels.add(label);
            this.values.add(value);
            this.groups.add(group);
        }

        @Override
        public boolean isEmpty() {
            return this.labels.isEmpty();
        }
    }

    private void createDialog() {
        // The view, listeners and adapters are built only once; later show calls reuse them and
        // reload only the data.
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(getActivity(), R.style.Dorvatia_Custom_Dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_wheel_dialog, null);
        titleView = (TextView) view.findViewById(R.id.common_dialog_title_text);
        cancelButton = (Button) view.findViewById(android.R.id.button3);
        confirmButton = (Button) view.findViewById(android.R.id.button1);
        levelOneWheel = (WheelView) view.findViewById(R.id.fx_one_level_list);
        levelTwoWheel = (WheelView) view.findViewById(R.id.fx_second_level_list);

        levelOneWheel.setVisibleItems(visibleItemCount);
        levelOneWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheel(wheel);
                // While the user drags, scrolling is true and second-wheel reloads wait for
                // onScrollingFinished, so the list is rebuilt once per drag instead of at every
                // step.
                if (!scrolling) {
                    // getItemIndex maps a wheel position to an index in the data list.
                    int index = ((GuessResultAdapter) wheel.getViewAdapter()).getItemIndex(newValue);
                    updateLevelTwo(index);
                }
            }
        });
        levelOneWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                refreshWheel(wheel);
                // The settled position is read from the wheel itself, because change events may
                // have been skipped while scrolling.
                int index = levelOneAdapter.getItemIndex(levelOneWheel.getCurrentItem());
                updateLevelTwo(index);
            }
        });

        levelTwoWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheel(wheel);
            }
        });

        levelTwoWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                refreshWheel(wheel);
            }
        });

        levelOneAdapter = new GuessResultAdapter(activity);
        levelTwoAdapter = new GuessResultAdapter(activity);
        levelOneWheel.setViewAdapter(levelOneAdapter);
        levelTwoWheel.setViewAdapter(levelTwoAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes first, and confirmSelection still reads the wheels' current
                // items afterwards.
                if (dialog != null) {
                    dialog.dismiss();
                }
                confirmSelection();
            }
        });
        dialog.setContentView(view);
        // The dialog is cancelable, so back closes it without calling the listener; show hides the
        // cancel button.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width and bottom gravity make the dialog a sheet along the bottom edge.
        params.width = DisplayUtils.getScreenWidth((Context) getActivity());
        window.setWindowAnimations(R.style.fx_dialog_show_from_bottom);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    private void refreshWheel(WheelView wheel) {
        // Marks the data index under the wheel's current position as selected in its adapter, then
        // redraws the wheel.
        GuessResultAdapter adapter = (GuessResultAdapter) wheel.getViewAdapter();
        adapter.setSelectedIndex(adapter.getItemIndex(wheel.getCurrentItem()));
        wheel.invalidateWheel(false);
    }

    /**
     * Replaces the second wheel's items with those of first-level index levelOne and moves it back
     * to its first entry.
     */
    private void updateLevelTwo(int levelOne) {
        levelTwoWheel.invalidateWheel(true);
        levelTwoAdapter.setTextSize(18);
        levelTwoAdapter.setSelectedIndex(0);
        levelTwoAdapter.setItems(getLevelTwoItems(levelOne));
        levelTwoWheel.setCurrentItem(0, true);
    }

    private List<String> getLevelTwoItems(int levelOne) {
        // This always returns a new list, which is empty when levelOne is out of range or its
        // group is null.
        List<String> items = new ArrayList<String>(0);
        int total = this.cascadeData.groups.size();
        if (levelOne >= 0 && levelOne < total) {
            OptionData group = this.cascadeData.groups.get(levelOne);
            if (group != null) {
                items.addAll(group.labels);
            }

        }
        return items;
    }

    /**
     * show must have run first, since this reads cascadeData and the adapters.
     */
    public List<String> getCurrentLevelTwoItems() {
        int levelOne = levelOneAdapter.getItemIndex(levelOneWheel.getCurrentItem());
        return getLevelTwoItems(levelOne);
    }

    private void confirmSelection() {
        // With no first-level options, nothing is reported.
        if (this.cascadeData.labels.isEmpty()) {
            return;
        }
        int levelOne = levelOneAdapter.getItemIndex(levelOneWheel.getCurrentItem());
        int total = this.cascadeData.labels.size();
        // The index is clamped into range: with 3 labels, 5 becomes 2 and -1 becomes 0.
        if (levelOne >= total) {
            levelOne = total - 1;
        }
        levelOne = levelOne < 0 ? 0 : levelOne;
        // groups can be shorter than labels, and then no second-level choice is reported.
        OptionData group = levelOne < this.cascadeData.groups.size()
                ? this.cascadeData.groups.get(levelOne) : null;
        String labelOne, labelTwo;
        Object valueOne, valueTwo;
        labelOne = this.cascadeData.labels.get(levelOne);
        valueOne = this.cascadeData.values.get(levelOne);
        labelTwo = null;
        valueTwo = null;
        if (group != null && !group.labels.isEmpty()) {
            int levelTwo = levelTwoAdapter.getItemIndex(levelTwoWheel.getCurrentItem());
            total = group.labels.size();
            // This is clamped the same way against the size of this group.
            if (levelTwo >= total) {
                levelTwo = total - 1;
            }
            levelTwo = levelTwo < 0 ? 0 : levelTwo;
            labelTwo = group.labels.get(levelTwo);
            valueTwo = group.values.get(levelTwo);
        }

        if (this.listener != null) {
            this.listener.onSelected(labelOne, valueOne, labelTwo, valueTwo);
        }
    }

    /**
     * This is null until the first show.
     */
    private CascadeData cascadeData;
    private boolean scrolling = false;
    final int visibleItemCount = 5;

    public void show(String title, CascadeData list) {
        createDialog();
        titleView.setText(title);
        // Null data becomes an empty set, so both wheels show nothing and confirm reports nothing.
        this.cascadeData = list == null ? new CascadeData() : list;
        levelOneAdapter.setSelectedIndex(0);
        levelOneAdapter.setItems(this.cascadeData.labels);
        levelOneWheel.setCurrentItem(0);

        levelTwoAdapter.setTextSize(18);
        levelTwoAdapter.setSelectedIndex(0);
        // Level two is filled from the first-level item now current, which is the first one after
        // the reset above.
        levelTwoAdapter.setItems(getCurrentLevelTwoItems());
        levelTwoWheel.setCurrentItem(0);

        // The cancel button is always hidden; closing without a choice relies on the dialog being
        // cancelable.
        if (cancelButton != null)
            cancelButton.setVisibility(View.GONE);
        dialog.show();
    }
}
