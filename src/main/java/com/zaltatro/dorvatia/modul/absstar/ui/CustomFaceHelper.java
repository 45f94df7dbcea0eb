/*
 * Keeps two maps keyed by secondFaceId: values holds the param strings to show, filled by
 * setMaterial, by updateFaceParam and by the sliders themselves, and seekBars holds the sliders of
 * the dialog now open so updateFaceParam can move one. A tap on the entry view builds a fresh
 * dialog with a label and a 0 to 100 slider per param. A user move turns the position back into
 * the stored string format, writes it into the param entity and the values map, and sends it to
 * the stream as a fraction. The string format depends on the avatar mode, read again on each
 * conversion.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The face customisation panel of the avatar editor: a slider for each face param of the chosen
 * face material. Moving one writes the value into the material's param and hands it to the
 * stream; values the page sets (presets, clearing) are shown by the sliders.
 */
public class CustomFaceHelper implements View.OnClickListener {

    private final Activity activity;
    private final LiveViewerHelper host;
    private final DoubleStreamDelegate streamManager;
    private View entryView;
    private AbsStarMaterialEntity material;
    /** The values the panel shows, by secondFaceId, as the page keeps them (strings). */
    private final SparseArray<String> values = new SparseArray<>();
    /**
     * Sliders of the open dialog only: cleared before each build and when that dialog is
     * dismissed, so a slider of a closed dialog is not moved.
     */
    private final SparseArray<SeekBar> seekBars = new SparseArray<>();
    private AlertDialog dialog;

    public CustomFaceHelper(Activity activity, LiveViewerHelper host, DoubleStreamDelegate streamManager) {
        this.activity = activity;
        this.host = host;
        this.streamManager = streamManager;
    }

    /** The panel's entry: a tap opens the sliders of the current face material. */
    public void attachView(View view) {
        entryView = view;
        if (entryView != null) {
            entryView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        show();
    }

    /** The face material whose params the panel edits. */
    public void setMaterial(AbsStarMaterialEntity entity) {
        material = entity;
        // Values of the new material overwrite entries with the same id; entries for ids it lacks
        // stay in the map.
        if (entity != null && entity.faceParamList != null) {
            for (AbsStarFaceCustomEntity face : entity.faceParamList) {
                if (face != null) {
                    values.put(face.secondFaceId, face.paramValue);
                }
            }
        }
        // An open dialog is rebuilt so its sliders follow the new material.
        if (isShowing()) {
            dialog.dismiss();
            show();
        }
    }

    /** The page changed one param: the slider follows. */
    public void updateFaceParam(int faceId, String value) {
        // Stored even with no dialog open, so the next show starts from this value.
        values.put(faceId, value);
        SeekBar bar = seekBars.get(faceId);
        if (bar != null) {
            // A progress set from code arrives with fromUser false, so the listener neither writes
            // it back nor sends it to the stream again.
            bar.setProgress(toProgress(value));
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean handleBackPressed() {
        if (isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        seekBars.clear();
        if (entryView != null) {
            entryView.setOnClickListener(null);
        }
    }

    private void show() {
        // With no material or no params there is nothing to edit, so the tap does nothing.
        if (activity == null || activity.isFinishing() || material == null
                || material.faceParamList == null || material.faceParamList.isEmpty()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        seekBars.clear();
        // Builds from a copy, so changes to the material's list during the loop do not affect it.
        List<AbsStarFaceCustomEntity> faces = new ArrayList<>(material.faceParamList);
        for (final AbsStarFaceCustomEntity face : faces) {
            if (face == null) {
                continue;
            }
            TextView label = new TextView(activity);
            label.setText(String.valueOf(face.secondFaceId));
            content.addView(label);
            SeekBar bar = new SeekBar(activity);
            bar.setMax(100);
            String value = values.get(face.secondFaceId);
            // The map's value, which may be newer from the page or a slider, wins over the
            // entity's own.
            bar.setProgress(toProgress(value != null ? value : face.paramValue));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    String paramValue = fromProgress(progress);
                    // Writes into the shared entity, so the material itself carries the edit, not
                    // only this panel.
                    face.paramValue = paramValue;
                    values.put(face.secondFaceId, paramValue);
                    if (streamManager != null) {
                        // The stream always takes a fraction: position 35 goes out as 0.35 in
                        // either mode.
                        streamManager.setFaceParam(face.secondFaceId, progress / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            seekBars.put(face.secondFaceId, bar);
            content.addView(bar);
        }
        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Compared with the field so that dismissing a replaced dialog, as
                        // setMaterial does before rebuilding, does not clear the sliders of the
                        // dialog that replaced it.
                        if (d == dialog) {
                            seekBars.clear();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /** Kg avatar mode keeps params as 0 to 100, the other mode as 0 to 1. */
    private static int toProgress(String value) {
        if (value == null) {
            // A missing value shows the entity's default on the 0 to 100 scale.
            return Math.round(AbsStarFaceCustomEntity.DEFAULT_VALUE * 100);
        }
        if (AbsStarAvatarHelper.isKgAvatarMode()) {
            // In kg mode the string is read as a number already on the slider's scale.
            return NumberFormatUtils.parseNumber(value);
        }
        try {
            // Otherwise "0.35" becomes 35; text that is not a number falls back to the default.
            return Math.round(Float.parseFloat(value) * 100);
        } catch (NumberFormatException e) {
            return Math.round(AbsStarFaceCustomEntity.DEFAULT_VALUE * 100);
        }
    }

    private static String fromProgress(int progress) {
        // The inverse of toProgress: position 35 becomes "35" in kg mode and "0.35" otherwise.
        if (AbsStarAvatarHelper.isKgAvatarMode()) {
            return String.valueOf(progress);
        }
        return String.valueOf(progress / 100f);
    }
}
