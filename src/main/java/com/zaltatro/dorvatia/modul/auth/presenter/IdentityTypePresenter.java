/*
 * Fetches the accepted identity document types once, when the presenter is built, and keeps them
 * in identityTypes for a wheel dialog. The network callback stores the list, updates the adapter
 * if one exists and reports to the listener. selectIdentityType builds the dialog on first use,
 * reuses it afterwards, and reads the chosen row back from the same list. Both paths stop at
 * isActivityGone, so nothing is reported or shown once the activity is null or finishing.
 */
package com.zaltatro.dorvatia.modul.auth.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.auth.entity.IdentityTypeEntity;
import com.zaltatro.dorvatia.modul.auth.identity.IdentityTypeAdapter;

import java.util.List;

/**
 * The identity document types the real-name check accepts: loaded from the server when the
 * presenter is made, then picked by the user on a wheel.
 */
public class IdentityTypePresenter {

    public interface IdentityTypeListener {
        /**
         * The accepted types in the server's order; null when they could not be loaded.
         */
        void onIdentityTypesLoaded(List<IdentityTypeEntity> types);

        void onIdentityTypeSelected(IdentityTypeEntity typeEntity);
    }

    private final Activity activity;
    private final IdentityTypeListener listener;
    /**
     * Null until a load succeeds; a failed load leaves it unchanged, so selectIdentityType stays a
     * no-op.
     */
    private List<IdentityTypeEntity> identityTypes;
    /**
     * Dialog, wheel and adapter are created together on the first selectIdentityType and kept for
     * every later call.
     */
    private Dialog dialog;
    private WheelView wheelView;
    private IdentityTypeAdapter adapter;

    public IdentityTypePresenter(Activity activity, IdentityTypeListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Only the constructor calls loadIdentityTypes, so each presenter asks the server once.
        loadIdentityTypes();
    }

    private void loadIdentityTypes() {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/platform/certificationService/identityTypes")
                .get()
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new NetworkCallbacks.ListCallback<IdentityTypeEntity>() {
                    @Override
                    public void onDataParsed(List<IdentityTypeEntity> list) {
                        // Stored before the activity check, so the list is kept even when the
                        // result arrives after the activity has gone.
                        identityTypes = list;
                        if (isActivityGone()) {
                            return;
                        }
                        if (adapter != null) {
                            adapter.setIdentityTypes(list);
                        }
                        if (listener != null) {
                            listener.onIdentityTypesLoaded(list);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Failure reaches the listener as null, and identityTypes keeps its old
                        // value.
                        if (!isActivityGone() && listener != null) {
                            listener.onIdentityTypesLoaded(null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isActivityGone() && listener != null) {
                            listener.onIdentityTypesLoaded(null);
                        }
                    }
                });
    }

    /**
     * A null activity counts as gone, so a presenter made without one never notifies the listener
     * or shows the wheel.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Shows the wheel of the loaded types; confirming hands the current one to the listener.
     * Nothing is shown before the types have loaded.
     */
    public void selectIdentityType() {
        // An empty list is treated like no list, since there is no row to pick.
        if (isActivityGone() || identityTypes == null || identityTypes.isEmpty()) {
            return;
        }
        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fx_common_wheel_dialog, null);
            TextView titleText = (TextView) view.findViewById(R.id.common_dialog_title_text);
            titleText.setText("证件类型");
            wheelView = (WheelView) view.findViewById(R.id.common_dialog_wheel);
            wheelView.setVisibleItems(3);
            adapter = new IdentityTypeAdapter(activity);
            adapter.setIdentityTypes(identityTypes);
            wheelView.setViewAdapter(adapter);
            view.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the wheel is read. The bounds check keeps an
                    // out-of-range position, such as row 3 of a two-item list, from reaching
                    // get().
                    dialog.dismiss();
                    int position = wheelView.getCurrentItem();
                    if (identityTypes != null && position >= 0 && position < identityTypes.size() && listener != null) {
                        listener.onIdentityTypeSelected(identityTypes.get(position));
                    }
                }
            });
            view.findViewById(android.R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(activity);
            dialog.setContentView(view);
        }
        // Reapplied on each opening, so the adapter's highlighted row matches the row the wheel
        // was left on, e.g. row 2 after an earlier pick of the third type.
        int current = wheelView.getCurrentItem();
        adapter.setSelectedPosition(current);
        wheelView.setCurrentItem(current);
        dialog.show();
    }
}
