/*
 * Shows a dialog with the gift ranking of one dynamic, loaded over HTTP, switching between
 * loading, error and content panels. show builds the views and the dialog on its first call and
 * reuses them later; each call switches to loading and posts a request with the dynamicId. The
 * callback refills the gifts list shared with the adapter and shows the viewer's own gift line, or
 * shows the error panel with a message. The error panel is inflated from a ViewStub on the first
 * error, and both its retry and back buttons reload the same dynamicId.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.GiftListAdapter;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftListEntity;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.dialog.base.BaseDialogHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListDelegate extends BaseDialogHelper implements View.OnClickListener {

    private View rootView;
    private View loadingView;
    private ViewStub errorStub;
    /**
     * Stays null until showError first inflates the stub, so every other state switch checks it
     * for null.
     */
    private View errorView;
    private View contentView;

    private RecyclerView recyclerView;
    private RoundedImageView avatarView;
    private TextView myGiftText;

    /**
     * The adapter holds the same gifts list object, so the callback changes that list in place
     * instead of replacing it.
     */
    protected GiftListAdapter giftAdapter;
    protected List<DynamicGiftListEntity.UserGiftEntity> gifts;

    private TextView errorText;
    private TextView retryButton;

    /**
     * Kept from show so the retry and back buttons can repeat the same request.
     */
    private String dynamicId;
    private TextView closeButton;
    private CloseListener closeListener;

    public GiftListDelegate(Activity context) {
        super(context);
    }

    public void show(String dynamicId) {
        this.dynamicId = dynamicId;
        // Views are inflated only once; later calls reuse them and just reload.
        if (rootView == null) {
            initViews();
        }
        if (dialog == null) {
            // The dialog height is 410 dp converted to pixels for the current display.
            int height = DisplayUtils.dip2px(getContext2(), 410.0F);
            dialog = buildDialog(getContentView(), -1, height, 80, true, false);
        }

        showLoading();
        loadGiftRank(dynamicId);

        dialog.show();
    }


    private void initViews() {
        // Inflated without a parent; the dialog from buildDialog hosts it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fx_dynamic_gift_list, null);
        loadingView = rootView.findViewById(R.id.loading_layout);
        errorStub = rootView.findViewById(R.id.fx_error_view);
        contentView = rootView.findViewById(R.id.list_content);
        recyclerView = rootView.findViewById(R.id.gift_list);
        avatarView = rootView.findViewById(R.id.my_gift_avatar);
        myGiftText = rootView.findViewById(R.id.my_gift_text);
        closeButton = rootView.findViewById(R.id.gift_list_close);
        closeButton.setOnClickListener(this);

        gifts = new ArrayList<>();
        giftAdapter = new GiftListAdapter(getContext2(), gifts);
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getActivity7(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(giftAdapter);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.GONE);
    }

    protected void showError(String msg) {
        loadingView.setVisibility(View.GONE);
        if (errorView == null) {
            // A ViewStub can be inflated only once, so the inflated view and its children are
            // cached on first use.
            errorView = errorStub.inflate();
            errorText = errorView.findViewById(R.id.fx_content_error_text);
            retryButton = errorView.findViewById(R.id.fx_content_error_retry);
            View backButton = errorView.findViewById(R.id.fx_content_error_back);
            backButton.setOnClickListener(this);
            retryButton.setOnClickListener(this);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        // The message is set on every call, so a retry that fails again shows the newest error.
        errorText.setText(msg);
        contentView.setVisibility(View.GONE);
    }

    protected void showMyGift(DynamicGiftListEntity data) {
        if (data == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
        // A logged-in user sees their own avatar, with the default drawable as placeholder;
        // otherwise only the default.
        if (GlobalUser.isLoggedIn()) {
            ImageLoader.with2(getContext2())
                    .load(GlobalUser.getUserInfo().getUserLogo())
                    .placeholder(R.drawable.fx_default_avatar)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.fx_default_avatar);
        }
        myGiftText.setText(data.myGift);
    }

    /**
     * Posts the dynamicId as JSON; the callback moves the panels to content on success or to error
     * on failure and network errors.
     */
    public void loadGiftRank(String dynamicId) {
        JSONObject object = new JSONObject();
        try {
            object.put("dynamicId", dynamicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.create()
                .setUrl("https://api.dynamics.example/service/offline_content/gift/giftRank")
                .post()
                .setRequestType(HttpRequestType.DYNAMICS_GIFT_RANK)
                .setParams(object)
                .execute(new NetworkCallbacks.ResponseCallback<DynamicGiftListEntity>() {
            @Override
            public void onSuccess(DynamicGiftListEntity data) {
                handleGiftList(data);
            }

            public void handleGiftList(DynamicGiftListEntity data) {
                if (data == null) {
                    showError(getContext2().getString(R.string.fx_dynamics_gift_list_data_empty));
                    return;
                }
                // A null body and an empty or missing list both end in the same empty-data error.
                if (data.list != null && !data.list.isEmpty()) {
                    gifts.clear();
                    gifts.addAll(data.list);
                    giftAdapter.notifyDataSetChanged();
                    showMyGift(data);
                    StatisticsEvents.onEvent(getContext2(), "fx_dynamics_get_gift_list_show");
                    return;
                }
                showError(getContext2().getString(R.string.fx_dynamics_gift_list_data_empty));
            }

            @Override
            public void onFail(Integer code, String msg) {
                // Uses the server's message when it is non-empty, and the generic network hint
                // otherwise.
                String message = StringUtils2.isEmpty(msg) ? getContext2().getString(R.string.fx_dynamics_error_http_hint)
                        : msg;
                showError(message);
            }

            @Override
            public void onNetworkError() {
                showError(getContext2().getString(R.string.fx_dynamics_error_http_hint));
            }
        });
    }

    @Override
    protected View getContentView() {
        // Null until initViews runs; show calls initViews before building the dialog.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry and back do the same thing: back to loading and a fresh request.
        if (id == R.id.fx_content_error_retry || id == R.id.fx_content_error_back) {
            showLoading();
            loadGiftRank(dynamicId);
        } else if (id == R.id.gift_list_close) {
            // The dialog is dismissed only when a close listener is set; without one the close
            // button does nothing.
            if (closeListener != null) {
                closeListener.onClose();
                dismissDialog();
            }
        }
    }

    public interface CloseListener {
        void onClose();
    }

}
