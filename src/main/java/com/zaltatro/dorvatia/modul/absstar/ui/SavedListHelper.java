/*
 * Copies each list handed to setData and shows it at once as a dialog with one item per saved
 * look, in list order, so the index the callback gets is the position in that list. setData and
 * refresh dismiss an open dialog before building a new one; an empty list or a finishing activity
 * shows nothing. release dismisses the dialog and drops the callback and the data.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarSaveListEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the star's saved looks that the avatar editor shows before a save: the star picks
 * the look to save over, and its index goes to the item-selected callback.
 */
public class SavedListHelper {

    private final Activity activity;
    private final LiveViewerHelper host;
    /**
     * The class's own copy, so later changes to the caller's list do not shift the indices.
     */
    private final List<AbsStarSaveListEntity.AbsStarSaveData> data = new ArrayList<>();
    private ResultCallback<Integer> onItemSelectedCallback;
    private AlertDialog dialog;

    public SavedListHelper(Activity activity, LiveViewerHelper host) {
        this.activity = activity;
        this.host = host;
    }

    public void setOnItemSelectedCallback(ResultCallback<Integer> callback) {
        this.onItemSelectedCallback = callback;
    }

    /**
     * Shows the given saved looks to pick from.
     */
    public void setData(List<AbsStarSaveListEntity.AbsStarSaveData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        show();
    }

    /**
     * Redraws the list when it is showing.
     */
    public void refresh() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            show();
        }
    }

    private void show() {
        if (activity == null || activity.isFinishing() || data.isEmpty()) {
            return;
        }
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) {
            // Labels count from 1 while the index passed on counts from 0: the third item gives 2.
            items[i] = "形象" + (i + 1);
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog closes before the callback runs, so the callback may show a
                        // new list.
                        d.dismiss();
                        if (onItemSelectedCallback != null) {
                            onItemSelectedCallback.onResult(which);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        onItemSelectedCallback = null;
        data.clear();
    }
}
