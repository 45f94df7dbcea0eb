/*
 * Host callback that answers user, device, location and display queries and opens pages by passing
 * each call, unchanged, to a user adapter taken from AdapterDelegateProvider. A new
 * createUserAdapter call is made every time, so this class caches nothing and each answer reflects
 * the delegate current at that moment. Whether successive calls share one adapter object is up to
 * the factory.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;

import java.util.List;

public class UserDelegate implements HostCallback {

    @Override
    public UserProfile getUserEntity() {
        // The profile is returned as the adapter gives it, including null if the adapter returns
        // null.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getUserEntity();
    }

    @Override
    public boolean isLoggedIn() {
        // Nothing here remembers the answer, so each call asks the adapter again.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().isLoggedIn();
    }

    @Override
    public void refreshUser() {
        // Returns nothing to the caller; any refreshed values are seen only through later getter
        // calls.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().refreshUser();
    }

    @Override
    public long getUserId() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getUserId();
    }

    @Override
    public boolean isVip() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().isVip();
    }

    @Override
    public long getRoomId() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getRoomId();
    }

    @Override
    public long getKugouId() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getKugouId();
    }

    @Override
    public String getNickName() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getNickName();
    }

    @Override
    public String getAvatarUrl() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getAvatarUrl();
    }

    @Override
    public int getAppVersionCode() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getAppVersionCode();
    }

    @Override
    public void openWebPage(Context context, String url, boolean alphaBackground) {
        // The url and alphaBackground flag are passed on; any validation of the url happens in the
        // adapter, if at all.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openWebPage(context, url, alphaBackground);
    }

    @Override
    public double getLatitude() {
        // Latitude and longitude are fetched by separate calls, so a caller reading both may get
        // values from different moments if the adapter updates in between.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getLatitude();
    }

    @Override
    public double getLongitude() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getLongitude();
    }

    @Override
    public void openRoomWithCallback(Context context, long roomId, ResultCallback resultCallBack) {
        // The callback goes to the adapter as given; this class neither calls it nor wraps it.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openRoomWithCallback(context, roomId, resultCallBack);
    }

    @Override
    public String getCity() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getCity();
    }

    @Override
    public String getToken() {
        // Token values pass straight through and are not stored here.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getToken();
    }

    @Override
    public int getVipType() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getVipType();
    }

    @Override
    public String getVipToken() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getVipToken();
    }

    @Override
    public String getDeviceId() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getDeviceId();
    }

    @Override
    public int getNetworkType() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getNetworkType();
    }

    @Override
    public void openHostPage(Activity context) {
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openHostPage(context);
    }

    @Override
    public void openImagePreview(Activity context, List<String> images, int pos) {
        // There is no range check on pos against images here; the list and index reach the adapter
        // as given.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openImagePreview(context,images,pos);
    }

    @Override
    public void showMemberCard(DelegateFragment fragment, KuQunMember member) {
        // The member card is opened from the given fragment; the member object is passed on
        // unchanged.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().showMemberCard(fragment,member);
    }

    @Override
    public void openRoomById(Context context, long roomId) {
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openRoomById(context,roomId);
    }

    @Override
    public String getChannel() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getChannel();
    }

    @Override
    public void openPageByUrl(Activity context, String url) {
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openPageByUrl(context,url);
    }

    @Override
    public boolean isDebug() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().isDebug();
    }

    @Override
    public int getScreenWidth() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getScreenWidth();
    }

    @Override
    public int getScreenHeight() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getScreenHeight();
    }

    @Override
    public boolean isNightMode() {
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().isNightMode();
    }

    @Override
    public String getTextByKeyWithDefault(String key, String defaultStr) {
        // defaultStr is handed over unchanged, so any fallback to it is done by the adapter, not
        // here.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getTextByKeyWithDefault(key,defaultStr);
    }

    @Override
    public String getTextByKey(String key) {
        // Same lookup without a default; what an unknown key yields is decided by the adapter.
        return AdapterDelegateProvider.instance.getDelegate().createUserAdapter().getTextByKey(key);
    }

    @Override
    public void openGuestPage(Activity context, GuestUserInfoEntity entity) {
        // Like the other page openers, this only forwards the activity and the entity.
        AdapterDelegateProvider.instance.getDelegate().createUserAdapter().openGuestPage(context,entity);
    }
}
