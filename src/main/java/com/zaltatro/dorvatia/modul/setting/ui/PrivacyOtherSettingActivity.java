package com.zaltatro.dorvatia.modul.setting.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.protocol.FollowSettingRequest;
import com.zaltatro.dorvatia.allinone.user.protocol.UserFollowApi;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingEntity;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingSelfEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.setting.entity.SwitchStatus;
import com.zaltatro.dorvatia.modul.setting.helper.PrivacyDialogHelper;
import com.zaltatro.dorvatia.modul.setting.helper.RichLevelHelper;
import com.zaltatro.dorvatia.modul.setting.helper.StarPreferenceHelper;

import org.json.JSONObject;

@PageInfoAnnotation(id = 937491457)
public class PrivacyOtherSettingActivity extends BaseUIActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PrivacyDialogHelper.ListItemSelectListener {

    private Switch fansListSwitch;
    private Switch notRecommendSwitch;
    private Switch hideRichLevelSwitch;
    private TextView fansPrivacyText;
    private boolean ignoreNextCheckedChange;
    private Switch richValueSwitch;
    private boolean fansPrivacyV2Enabled = false;
    private int fansVisibility = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_setting_privacy_other);
        setTopBarVisible(true);
        combine();
        loadUserId();
        loadFollowSetting();
        loadPersonalSwitch();
        loadShowUserSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void combine() {
        boolean z = AppRuntime.isKugouApp() || AppRuntime.isDorvatiaApp();
        this.fansPrivacyV2Enabled = z;
        if (z) {
            findView(R.id.fx_id_settings_privacy_fans).setVisibility(View.GONE);
            findView(R.id.fx_id_settings_privacy_fans_v2).setOnClickListener(this);
            this.fansPrivacyText = (TextView) findView(R.id.fx_settings_tv_fans_privacy);
            loadFansVisibility();
        } else {
            findView(R.id.fx_id_settings_privacy_fans_v2).setVisibility(View.GONE);
        }
        this.richValueSwitch = (Switch) findViewById(R.id.fx_setting_privacy_rich_value_switch_btn);
        this.richValueSwitch.setChecked(RichLevelHelper.getShowRichValue());
        this.richValueSwitch.setOnCheckedChangeListener(this);
        this.fansListSwitch = (Switch) findViewById(R.id.fx_setting_privacy_fans_switch_btn);
        this.fansListSwitch.setChecked(ErrorMessageHelper.isShowFansList());
        this.fansListSwitch.setOnCheckedChangeListener(this);
        if (FAConstant.isUserInfoRichEnabled()) {
            findViewById(R.id.fx_rich_viewgroup).setVisibility(View.GONE);
        }
        findViewById(R.id.fx_show_richlevel_viewgroup).setVisibility(FAConstant.isSettingShowRichLevelEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.fx_not_recommend_to_star_viewgroup).setVisibility(FAConstant.isSettingShowRichLevelEnabled() ? View.VISIBLE : View.GONE);
        this.hideRichLevelSwitch = (Switch) findViewById(R.id.fx_setting_privacy_not_show_richlevel_switch_btn);
        this.hideRichLevelSwitch.setChecked(StarPreferenceHelper.getNotShowRichLevelToStar());
        this.hideRichLevelSwitch.setOnCheckedChangeListener(this);
        this.notRecommendSwitch = (Switch) findViewById(R.id.fx_setting_privacy_not_recommend_to_star_switch_btn);
        this.notRecommendSwitch.setChecked(StarPreferenceHelper.getNotRecommendToStar());
        this.notRecommendSwitch.setOnCheckedChangeListener(this);
    }

    private void loadFansVisibility() {
        UserFollowApi.getFollowSettingSelf(new NetworkCallbacks.ResponseCallback<FollowSettingSelfEntity>() {
            @Override
            public void onSuccess(FollowSettingSelfEntity followSettingSelfEntity) {
                if (PrivacyOtherSettingActivity.this.isActivityDestroyed() || followSettingSelfEntity == null) {
                    return;
                }
                PrivacyOtherSettingActivity.this.showFansVisibility(followSettingSelfEntity.fans);
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void showFansVisibility(int visibility) {
        String str;
        this.fansVisibility = visibility;
        if (visibility == 0) {
            str = "";
        } else if (visibility != 1) {
            str = visibility != 2 ? "" : "";
        } else {
            str = "";
        }
        this.fansPrivacyText.setText(str);
    }

    private void loadFollowSetting() {
        FollowSettingRequest followSettingRequest = new FollowSettingRequest(this);
        followSettingRequest.getFollowSetting(SessionState.getUserId(), new NetworkCallbacks.ResponseCallback<FollowSettingEntity>() {
            @Override
            public void onSuccess(FollowSettingEntity followSettingEntity) {
                ErrorMessageHelper.setShowFollowList(followSettingEntity != null && followSettingEntity.isShowFollowList == 1);
                ErrorMessageHelper.setShowFansList(followSettingEntity != null && followSettingEntity.isShowFansList == 1);
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.setSwitchSilently(privacyOtherSettingActivity.fansListSwitch, ErrorMessageHelper.isShowFansList());
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadUserId() {
        HttpClientFactory.newRequest().url("https://mo.service.example/mfx-user/user/getPrivacySetting").requestType(HttpRequestType.GET_PRIVACY_SETTING).method("POST").execute(new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return;
                }
                boolean optBoolean = jSONObject.optBoolean("richProgressSwitch");
                RichLevelHelper.setShowRichValue(optBoolean);
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.setSwitchSilently(privacyOtherSettingActivity.richValueSwitch, RichLevelHelper.getShowRichValue());
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadPersonalSwitch() {
        HttpClientFactory.newRequest().param("pid", Long.valueOf(SessionState.getUserId())).param("appid", Integer.valueOf(DorvatiaRouter.getAppId())).param("token", SessionState.getUserToken()).url("https://flow.service.example/flow/flow_making_friends/star/get_personal_switch").requestType(HttpRequestType.GET_PERSONAL_SWITCH).method("GET").execute(new NetworkCallbacks.ObjectCallback<SwitchStatus>() {
            @Override
            public void onSuccess(SwitchStatus switchStatus) {
                if (switchStatus == null) {
                    return;
                }
                boolean z = true;
                if (switchStatus.switchStatus != 1) {
                    z = false;
                }
                StarPreferenceHelper.setNotShowRichLevelToStar(z);
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.setSwitchSilently(privacyOtherSettingActivity.hideRichLevelSwitch, StarPreferenceHelper.getNotShowRichLevelToStar());
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadShowUserSwitch() {
        HttpClientFactory.newRequest().param("pid", Long.valueOf(SessionState.getUserId())).param("appid", Integer.valueOf(DorvatiaRouter.getAppId())).param("token", SessionState.getUserToken()).url("https://flow.service.example/flow/flow_making_friends/star/get_show_user_switch").requestType(HttpRequestType.GET_SHOW_USER_SWITCH).method("GET").execute(new NetworkCallbacks.ObjectCallback<SwitchStatus>() {
            @Override
            public void onSuccess(SwitchStatus switchStatus) {
                if (switchStatus == null) {
                    return;
                }
                boolean z = true;
                if (switchStatus.switchStatus != 1) {
                    z = false;
                }
                StarPreferenceHelper.setNotRecommendToStar(z);
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.setSwitchSilently(privacyOtherSettingActivity.notRecommendSwitch, StarPreferenceHelper.getNotRecommendToStar());
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void setSwitchSilently(Switch switchView, boolean z) {
        if (switchView == null) {
            return;
        }
        // A programmatic state change must not be treated as a user action in onCheckedChanged
        if (switchView.isChecked() ^ z) {
            this.ignoreNextCheckedChange = true;
        }
        switchView.setChecked(z);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (this.ignoreNextCheckedChange) {
            this.ignoreNextCheckedChange = false;
        } else if (compoundButton == this.richValueSwitch) {
            saveRichValueSwitch(z);
            StatisticsEvents.onEvent(this, "fx_setting_shield_exp_btn_click", z ? "" : "0");
        } else if (compoundButton == this.fansListSwitch) {
            saveFansListSwitch(z);
            StatisticsEvents.onEvent(this, StatisticsEvents.settingMyFanlistAdmitClick, z ? "" : "0");
        } else if (compoundButton == this.hideRichLevelSwitch) {
            savePersonalSwitch(z);
        } else if (compoundButton == this.notRecommendSwitch) {
            saveShowUserSwitch(z);
        }
    }

    private void saveRichValueSwitch(final boolean z) {
        HttpClientFactory.newRequest().url("https://mo.service.example/mfx-user/user/setPrivacySetting").requestType(HttpRequestType.SET_PRIVACY_SETTING).param("richProgress", Boolean.valueOf(z)).method("POST").execute(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                RichLevelHelper.setShowRichValue(z);
            }

            @Override
            public void onFail(Integer num, String str) {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.richValueSwitch, z, TextUtils.isEmpty(str) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : str);
            }

            @Override
            public void onNetworkError() {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.richValueSwitch, z, ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    private void saveFansListSwitch(final boolean z) {
        final String valueOf = String.valueOf(z ? 1 : 0);
        HttpClientFactory.newRequest().url("https://focus.service.example/show-focus/json/v2/focus/switchShowMyFansListStatus").requestType(HttpRequestType.SWITCH_FANS_LIST_STATUS).param("showStatus", valueOf).param("pid", Long.valueOf(SessionState.getUserId())).method("POST").execute(new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                ErrorMessageHelper.setShowFansList(z);
            }

            @Override
            public void onFail(Integer num, String str) {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.fansListSwitch, z, TextUtils.isEmpty(str) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : str);
            }

            @Override
            public void onNetworkError() {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.fansListSwitch, z, ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    private void onSwitchSaveFailed(Switch switchView, boolean z, String str) {
        if (!isCreated()) {
            return;
        }
        FxToast.showError((Context) asBaseActivity(), (CharSequence) str, 1);
        setSwitchSilently(switchView, !z);
    }

    private void savePersonalSwitch(final boolean z) {
        HttpClientFactory.newRequest().url("https://flow.service.example/flow/flow_making_friends/star/save_personal_switch").requestType(HttpRequestType.SAVE_PERSONAL_SWITCH).param("pid", Long.valueOf(SessionState.getUserId())).param("appid", Integer.valueOf(DorvatiaRouter.getAppId())).param("token", SessionState.getUserToken()).param("switchStatus", Integer.valueOf(z ? 1 : 2)).method("POST").execute(new NetworkCallbacks.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer num) {
                StatisticsEvents.onEvent(PrivacyOtherSettingActivity.this.asBaseActivity(), "fx_flow_tools_user_list_recommend_switch", z ? "1" : "0");
                StarPreferenceHelper.setNotShowRichLevelToStar(z);
            }

            @Override
            public void onFail(Integer num, String str) {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.hideRichLevelSwitch, z, TextUtils.isEmpty(str) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : str);
            }

            @Override
            public void onNetworkError() {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.hideRichLevelSwitch, z, ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    private void saveShowUserSwitch(final boolean z) {
        HttpClientFactory.newRequest().url("https://flow.service.example/flow/flow_making_friends/star/save_show_user_switch").requestType(HttpRequestType.SAVE_SHOW_USER_SWITCH).param("pid", Long.valueOf(SessionState.getUserId())).param("appid", Integer.valueOf(DorvatiaRouter.getAppId())).param("token", SessionState.getUserToken()).param("switchStatus", Integer.valueOf(z ? 1 : 2)).method("POST").execute(new NetworkCallbacks.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer num) {
                StatisticsEvents.onEvent(PrivacyOtherSettingActivity.this.asBaseActivity(), "fx_flow_tools_dont_recommend_to_star_switch", z ? "1" : "0");
                StarPreferenceHelper.setNotRecommendToStar(z);
            }

            @Override
            public void onFail(Integer num, String str) {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.notRecommendSwitch, z, TextUtils.isEmpty(str) ? ResourceUtils.getString(R.string.fa_common_loading_net_error) : str);
            }

            @Override
            public void onNetworkError() {
                PrivacyOtherSettingActivity privacyOtherSettingActivity = PrivacyOtherSettingActivity.this;
                privacyOtherSettingActivity.onSwitchSaveFailed(privacyOtherSettingActivity.notRecommendSwitch, z, ResourceUtils.getString(R.string.fa_common_no_network));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (view.getId() == R.id.fx_id_settings_privacy_fans_v2) {
            PrivacyDialogHelper.showVisibilityDialog(asBaseActivity(), 2, this.fansVisibility, this);
        }
    }

    @Override
    public void onItemSelected(int type, int value) {
        showFansVisibility(value);
        UserFollowApi.updateFollowSetting(type, value, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String str) {
                if (PrivacyOtherSettingActivity.this.isActivityDestroyed()) {
                    return;
                }
                FxToast.showStyled((Context) PrivacyOtherSettingActivity.this.asBaseActivity(), (CharSequence) "", 0, 1);
            }

            @Override
            public void onFail(Integer num, String str) {
                if (PrivacyOtherSettingActivity.this.isActivityDestroyed()) {
                    return;
                }
                FxToast.showStyled((Context) PrivacyOtherSettingActivity.this.asBaseActivity(), (CharSequence) (TextUtils.isEmpty(str) ? "" : str), 0, 1);
            }

            @Override
            public void onNetworkError() {
                onFail(0, null);
            }
        });
    }
}
