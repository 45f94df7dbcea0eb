/*
 * Opens the profile page's dialogs and reports results through one EditListener. Pickers (sex,
 * location, height) report as soon as a choice is made or OK is pressed. At most one picker dialog
 * is kept, and opening another closes the previous one. Text editors (signature, note) keep one
 * dialog open and pass the EditText itself on OK; the page reads it and calls dismissEditor() once
 * saving succeeds. release() closes both dialogs and drops the listener.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.utils.Tuple;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;
import com.zaltatro.dorvatia.resources.ResourceIds;

/**
 * The pickers and text editors of the profile page: sex, location (province and city wheels),
 * height, signature and account note. A pick is handed to the listener at once; a text editor
 * hands over its field on OK and stays open until dismissEditor(), so the page can keep it open
 * when saving fails.
 */
public class ProfileInfoEditor {

    /** Sex labels by server code: 0 secret, 1 male, 2 female. */
    private static final String[] SEX_NAMES = {"保密", "男", "女"};
    /**
     * These are the bounds, in cm, of the height list; both ends are included.
     */
    private static final int MIN_HEIGHT = 100;
    private static final int MAX_HEIGHT = 250;

    private final Activity activity;
    private EditListener editListener;
    /**
     * These hold the current picker and the current text editor; each new dialog of a kind
     * replaces the old one.
     */
    private Dialog pickerDialog;
    private Dialog editorDialog;

    public interface EditListener {
        void onSexSelected(String sexName, int sex);

        void onLocationSelected(String location);

        void onHeightSelected(int height);

        void onSignatureConfirmed(EditText editText);

        void onNoteConfirmed(EditText note);
    }

    public ProfileInfoEditor(Activity activity) {
        this.activity = activity;
    }

    public void setEditListener(EditListener listener) {
        this.editListener = listener;
    }

    /** currentSex is the code now shown (0 when unset) and starts checked. */
    public void showSexPicker(int currentSex) {
        // A code outside 0..2, such as 5, falls back to 0, the secret choice.
        int checked = currentSex >= 0 && currentSex < SEX_NAMES.length ? currentSex : 0;
        showPicker(new AlertDialog.Builder(activity)
                .setSingleChoiceItems(SEX_NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (editListener != null) {
                            // The row index is the server code itself, since SEX_NAMES is ordered
                            // by code.
                            editListener.onSexSelected(SEX_NAMES[which], which);
                        }
                    }
                }).create());
    }

    /** The location is given as "province city". */
    public void showLocationPicker() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        WheelView provinceWheel = new WheelView(activity);
        provinceWheel.setId(ResourceIds.ViewIds.province_wheel);
        WheelView cityWheel = new WheelView(activity);
        cityWheel.setId(ResourceIds.ViewIds.city_wheel);
        // Width 0 with weight 1 gives each wheel half of the row.
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final CityPickerHelper cityPicker = new CityPickerHelper(activity);
        cityPicker.bindViews(wheels);
        showPicker(new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is reported when the helper has no selected pair.
                        Tuple<String, String> pair = cityPicker.getSelectedPair();
                        if (pair != null && editListener != null) {
                            editListener.onLocationSelected(pair.first + " " + pair.second);
                        }
                    }
                }).create());
    }

    /**
     * Heights from 100 to 250 cm; with none set the list starts at a usual height for the sex
     * (170 cm for men, 160 cm otherwise).
     */
    public void showHeightPicker(int sex, int height) {
        // 250 - 100 + 1 = 151 labels; index i is height 100 + i, so index 70 reads 170cm.
        final String[] labels = new String[MAX_HEIGHT - MIN_HEIGHT + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (MIN_HEIGHT + i) + "cm";
        }
        // An unset or out-of-range height, e.g. 0 with sex 1, starts at 170, checked row 70; a
        // stored 180 starts at row 80.
        int start = height >= MIN_HEIGHT && height <= MAX_HEIGHT ? height : (sex == 1 ? 170 : 160);
        showPicker(new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, start - MIN_HEIGHT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (editListener != null) {
                            // Turns the row back into cm: row 60 gives 160.
                            editListener.onHeightSelected(MIN_HEIGHT + which);
                        }
                    }
                }).create());
    }

    public void showSignatureEditor(int maxLength, String text) {
        showEditor("签名", maxLength, text, false);
    }

    public void showNoteEditor(int maxLength, String text) {
        showEditor("账号备注", maxLength, text, true);
    }

    private void showEditor(String title, int maxLength, String text, final boolean note) {
        // Any earlier editor is closed first, so only one can be open.
        dismissEditor();
        final EditText editText = new EditText(activity);
        // The length filter stops typing or pasting beyond maxLength characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setText(text);
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        // The positive button exists only once the dialog is shown. Replacing its click listener
        // here stops the dialog from closing itself on OK, so it stays open while the page saves.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // OK only hands the field over; the page closes the editor once the save succeeds.
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, OK does nothing and the dialog stays open.
                        if (editListener == null) {
                            return;
                        }
                        if (note) {
                            editListener.onNoteConfirmed(editText);
                        } else {
                            editListener.onSignatureConfirmed(editText);
                        }
                    }
                });
            }
        });
        // The dialog is kept even when it is not shown, so dismissEditor() and release() still
        // clear it.
        editorDialog = dialog;
        // Showing a dialog on a finishing activity can fail with a window error, so it is skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissEditor() {
        if (editorDialog != null && editorDialog.isShowing()) {
            editorDialog.dismiss();
        }
        // The field is cleared either way, so a dialog the user already closed is not held.
        editorDialog = null;
    }

    private void showPicker(Dialog dialog) {
        // Closes the previous picker before the new one takes its place.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        pickerDialog = dialog;
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /** Closes whatever is open and drops the listener; the page calls it when it goes away. */
    public void release() {
        dismissEditor();
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        pickerDialog = null;
        // Dropping the listener stops late dialog callbacks from reaching a page that is gone.
        editListener = null;
    }
}
