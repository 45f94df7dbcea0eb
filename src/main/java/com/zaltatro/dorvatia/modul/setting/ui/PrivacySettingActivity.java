/*
 * Builds six permission rows, each pairing string resources with one Android permission whose
 * grant state is read by checkSelfPermission when the row is built, and hands the list to an
 * adapter inside a RecyclerView created in code. The whole list is built again in onResume, so a
 * grant or withdrawal made in the system settings shows once the user comes back. Row taps come
 * back through the adapter's listener: onOptionClick leaves for the system settings page of the
 * app, and onInfoClick shows a row's explanation text in a dialog.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.setting.adapter.PrivacySettingAdapter2;
import com.zaltatro.dorvatia.modul.setting.entity.PrivacySettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统权限管理: the system permissions the app asks for, each with what it is used for and
 * whether it is granted. A row opens the app's page in the system settings, where the user grants
 * or withdraws it; the states are read again when the page comes back.
 */
@PageInfoAnnotation(id = 293461875)
public class PrivacySettingActivity extends BaseUIActivity implements PrivacySettingAdapter2.OnPrivacyItemListener {

    /**
     * Type tags stored in each PrivacySettingItem; buildItems adds the rows in this order, 1 to 6.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_MICROPHONE = 2;
    public static final int TYPE_STORAGE = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_CALENDAR = 5;
    public static final int TYPE_PHONE = 6;

    /**
     * Null until onCreate runs, which is why onResume checks it.
     */
    private PrivacySettingAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built here and built again in the onResume that follows onCreate, so the
        // first showing reads every permission twice.
        adapter = new PrivacySettingAdapter2(buildItems());
        adapter.setPrivacyListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        setTopBarVisible(true);
        setTitle(R.string.modules4_privacy_setting_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Replaces the whole list instead of updating single rows; notifyDataSetChanged then
            // redraws every row with the fresh grant states.
            adapter.setPrivacyItems(buildItems());
            adapter.notifyDataSetChanged();
        }
    }

    private List<PrivacySettingItem> buildItems() {
        List<PrivacySettingItem> items = new ArrayList<>();
        items.add(item(TYPE_CAMERA, R.string.modules4_privacy_camera_title, R.string.modules4_privacy_camera_content,
                R.string.modules4_privacy_camera_info, Manifest.permission.CAMERA));
        items.add(item(TYPE_MICROPHONE, R.string.modules4_privacy_microphone_title, R.string.modules4_privacy_microphone_content,
                R.string.modules4_privacy_microphone_info, Manifest.permission.RECORD_AUDIO));
        items.add(item(TYPE_STORAGE, R.string.modules4_privacy_storage_title, R.string.modules4_privacy_storage_content,
                R.string.modules4_privacy_storage_info, Manifest.permission.READ_EXTERNAL_STORAGE));
        // Each row is judged by one permission only: storage by READ_EXTERNAL_STORAGE, location by
        // ACCESS_COARSE_LOCATION and calendar by WRITE_CALENDAR, so a row shows what that one
        // permission reports.
        items.add(item(TYPE_LOCATION, R.string.modules4_privacy_location_title, R.string.modules4_privacy_location_content,
                R.string.modules4_privacy_location_info, Manifest.permission.ACCESS_COARSE_LOCATION));
        items.add(item(TYPE_CALENDAR, R.string.modules4_privacy_calendar_title, R.string.modules4_privacy_calendar_content,
                R.string.modules4_privacy_calendar_info, Manifest.permission.WRITE_CALENDAR));
        items.add(item(TYPE_PHONE, R.string.modules4_privacy_phone_title, R.string.modules4_privacy_phone_content,
                R.string.modules4_privacy_phone_info, Manifest.permission.READ_PHONE_STATE));
        return items;
    }

    private PrivacySettingItem item(int type, int titleRes, int contentRes, int infoRes, String permission) {
        // True only for PERMISSION_GRANTED; a denied permission, or one never asked for, reads as
        // not granted.
        boolean granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        return new PrivacySettingItem(type, getString(titleRes), getString(contentRes), getString(infoRes), granted);
    }

    /**
     * Permissions are granted and withdrawn only in the system settings, so every row opens the
     * app's page there.
     */
    @Override
    public void onOptionClick(int entry) {
        // A "package" Uri carrying this app's package name selects the app's own details page in
        // the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK opens the settings screen as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the details action, the general settings screen is opened
            // instead.
            startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onInfoClick(String info) {
        // Nothing is shown for an empty explanation, nor while the page is finishing, since a
        // closing activity has no window to attach a dialog to.
        if (TextUtils.isEmpty(info) || isFinishing()) {
            return;
        }
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(info)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
