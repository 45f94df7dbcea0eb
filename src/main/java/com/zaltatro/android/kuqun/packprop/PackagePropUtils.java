/*
 * Helpers for the backpack prop panel, with no state of their own. Three formatters turn a count
 * of seconds into short Chinese labels. getPropTypeName maps a type code to a label. Two builders
 * prepare MessageDialogs with the prop name tinted in the skin's headline colour.
 * buildPropListResult splits the server's type-grouped lists into bag, expired, box and in-use
 * lists, using transferExpiredItems and then the two sorts, in that order. A once-per-user toast
 * is tracked as a JSON array of member ids in KuqunPreference, which hasMemberId reads and
 * saveMemberId rewrites.
 */
package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropConstant;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagePropUtils {

    /**
     * Splits the seconds into whole days, hours, minutes and seconds, and returns only the largest
     * non-zero unit. The prefix is "可使用" (usable for), or "剩余" (remaining) when isCountDown is
     * set. For example, 90061 gives day 1, hour 1, minute 1 and second 1, so a countdown shows
     * "剩余1天". Zero or negative input leaves every unit non-positive and returns "".
     */
    public static String formatValidityText(long validity, boolean isCountDown) {
        // Each smaller unit subtracts the larger units already taken, so hour stays within 0..23
        // and minutes and second within 0..59 for non-negative input.
        int day = (int) (validity / (60 * 60 * 24));
        int hour = (int) (validity / (60 * 60) - day * 24);
        int minutes = (int) (validity / 60 - day * 24 * 60 - hour * 60);
        int second = (int) (validity - day * 24 * 60 * 60 - hour * 60 * 60 - minutes * 60);
        String result = "";
        if (day > 0) {
            if (!isCountDown) {
                result = String.format("可使用%d天", day);
            } else {
                result = String.format("剩余%d天", day);
            }

        } else {
            if (hour > 0) {
                if (!isCountDown) {
                    result = String.format("可使用%d小时", hour);
                } else {
                    result = String.format("剩余%d小时", hour);
                }
            } else {
                if (minutes > 0) {
                    if (!isCountDown) {
                        result = String.format("可使用%d分钟", minutes);
                    } else {
                        result = String.format("剩余%d分钟", minutes);
                    }
                } else {
                    if (second > 0) {
                        if (!isCountDown) {
                            result = String.format("可使用%d秒", second);
                        } else {
                            result = String.format("剩余%d秒", second);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same breakdown as formatValidityText but without a prefix. For example, 7200 gives
     * hour 2 and returns "2小时". Zero or negative input returns "".
     */
    public static String formatDurationText(long duration) {
        int day = (int) (duration / (60 * 60 * 24));
        int hour = (int) (duration / (60 * 60) - day * 24);
        int minutes = (int) (duration / 60 - day * 24 * 60 - hour * 60);
        int second = (int) (duration - day * 24 * 60 * 60 - hour * 60 * 60 - minutes * 60);
        String result = "";
        if (day > 0) {
            result = day + "天";
        } else {
            if (hour > 0) {
                result = hour + "小时";
            } else {
                if (minutes > 0) {
                    result = minutes + "分钟";
                } else {
                    if (second > 0) {
                        result = second + "秒";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads labels through the application context, so no Activity is needed. Codes 1 to 9 and 11
     * each have a resource. Codes 5 and 6 share one label unless isForProgressTip picks their
     * separate progress wording. Any other code, 10 included, gives "道具" when onlyReturnGoods is
     * set and "" otherwise.
     */
    public static String getPropTypeName(int type, boolean isForProgressTip, boolean onlyReturnGoods) {
        Context context = AppContext.getContext();
        String result;
        switch (type) {
            case 1:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_1);
                break;
            case 2:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_2);
                break;
            case 3:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_3);
                break;
            case 4:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_4);
                break;
            case 5:
                result = context.getResources().getString(isForProgressTip ? KuqunResources.StringRes.prop_type_5_progress : KuqunResources.StringRes.prop_type_5_6);
                break;
            case 6:
                result = context.getResources().getString(isForProgressTip ? KuqunResources.StringRes.prop_type_6_progress : KuqunResources.StringRes.prop_type_5_6);
                break;
            case 7:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_7);
                break;
            case 8:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_8);
                break;
            case 9:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_9);
                break;
            case 11:
                result = context.getResources().getString(KuqunResources.StringRes.prop_type_11);
                break;
            default:
                result = onlyReturnGoods ? "道具" : "";
        }
        return result;
    }

    /**
     * The arithmetic treats the value as seconds, whatever the parameter is called. Up to two
     * adjacent units are shown: days with hours, or hours with minutes, while minutes or seconds
     * appear alone. For example, 93600 gives day 1 and hour 2, which yields "该X还有1天2小时过期".
     */
    public static String formatExpiryText(long millis, PackagePropItem packagePropItem) {
        int day = (int) (millis / (60 * 60 * 24));
        int hour = (int) (millis / (60 * 60) - day * 24);
        int minutes = (int) (millis / 60 - day * 24 * 60 - hour * 60);
        int second = (int) (millis - day * 24 * 60 * 60 - hour * 60 * 60 - minutes * 60);
        String result = "";
        String propName = "";
        // The item's own type name wins. Otherwise the code asks for the generic label with
        // onlyReturnGoods true, so an unknown type still reads "道具".
        if (!TextUtils.isEmpty(packagePropItem.getTypeName())) {
            propName = packagePropItem.getTypeName();
        } else {
            propName = getPropTypeName(packagePropItem.getType(), false, true);
        }
        // Once days are shown, minutes are dropped. One day, 0 hours and 59 minutes prints only
        // the day form.
        if (day > 0) {
            if (hour > 0) {
                result = String.format(Locale.CHINA, "该%s还有%d天%d小时过期", propName, day, hour);
            } else {
                result = String.format(Locale.CHINA, "该%s还有%d天过期", propName, day);
            }
        } else {
            if (hour > 0) {
                if (minutes > 0) {
                    result = String.format(Locale.CHINA, "该%s还有%d小时%d分钟过期", propName, hour, minutes);
                } else {
                    result = String.format(Locale.CHINA, "该%s还有%d小时过期", propName, hour);
                }
            } else {
                if (minutes > 0) {
                    result = String.format(Locale.CHINA, "该%s还有%d分钟过期", propName, minutes);
                } else {
                    if (second > 0) {
                        result = String.format(Locale.CHINA, "该%s还有%d秒过期", propName, second);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a dialog with no title and two buttons that can be closed or cancelled by an outside
     * touch. isUsedByMe picks both the message resource and the button wording. The returned
     * dialog is not shown, so the caller attaches the listeners and displays it.
     */
    public static MessageDialog buildUseConfirmDialog(Context context, PackagePropItem packagePropItem, boolean isUsedByMe) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showTitleIcon(false, KuqunResources.DrawableRes.prop_dialog_drawable);
        messageDialog.setTitleVisible(false);
        messageDialog.setCloseable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setButtonMode(2);
        String message = context.getResources().getString(isUsedByMe ? KuqunResources.StringRes.prop_cancel_use_confirm : KuqunResources.StringRes.prop_use_confirm);
        String source = String.format(message, packagePropItem.getName());
        SpannableString spannableString = new SpannableString(source);
        int skinColor = SkinManager2.getInstance().getSkinColor(YSSkinColorType.HEADLINE_TEXT);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(skinColor);
        // The highlight starts at index 6 of the formatted text and covers getName().length()
        // characters. setSpan throws if that range runs past the end of the message.
        spannableString.setSpan(colorSpan, 6, 6 + packagePropItem.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        messageDialog.setMessage(spannableString);
        // The dismissing wording sits on the positive button and the acting wording ("取消使用" or
        // "确认") on the negative one.
        messageDialog.setPositiveText(isUsedByMe ? "返回" : "取消");
        messageDialog.setNegativeText(isUsedByMe ? "取消使用" : "确认");
        return messageDialog;
    }

    /**
     * The renew message template is formatted with the item name twice, and both copies are tinted
     * with separate span objects, because one span instance can cover only one range.
     */
    public static MessageDialog buildRenewConfirnDialog(Context context, PackagePropItem packagePropItem) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.showTitleIcon(false, KuqunResources.DrawableRes.prop_dialog_drawable);
        messageDialog.setTitleVisible(false);
        messageDialog.setCloseable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setButtonMode(2);
        String message = context.getResources().getString(KuqunResources.StringRes.prop_renew_confirm);
        String source = String.format(message, packagePropItem.getName(), packagePropItem.getName());
        SpannableString spannableString = new SpannableString(source);
        int skinColor = SkinManager2.getInstance().getSkinColor(YSSkinColorType.HEADLINE_TEXT);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(skinColor);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(skinColor);
        spannableString.setSpan(colorSpan1, 2, 2 + packagePropItem.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Highlight offsets are positions in the formatted text: the first name starts at 2,
        // the second 20 characters after the first name ends. Each span covers
        // getName().length() characters, and setSpan throws if a span runs past the end of the
        // text.
        spannableString.setSpan(colorSpan2, 2 + packagePropItem.getName().length() + 20, 2 + packagePropItem.getName().length() + 20 + packagePropItem.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        messageDialog.setMessage(spannableString);
        // As in the use dialog, "确定" is set as the negative button text.
        messageDialog.setPositiveText("取消");
        messageDialog.setNegativeText("确定");
        return messageDialog;
    }

    /***
     * 后台返回的勾选返回一组List列表，这个对象的封装处理
     */
    public static PackPropPanelData buildPropListResult(PackagePropTypeListEntity data, boolean isShowUseProp, boolean isKuqunOwner) {
        // This only logs whether the call is on the main thread, and only when logging is on. The
        // work below iterates and sorts every item.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("kuqun_dev", "此方法有耗时风险，当前是否在主线程执行:" + (Looper.getMainLooper() == Looper.myLooper()));
        }
        PackPropPanelData packPropPanelData = new PackPropPanelData();
        // Null data returns a fresh PackPropPanelData with nothing assigned.
        if (data != null) {
            packPropPanelData.current = new PackPropPanelData.PackPropDetail(data.getStatus(),
                    data.getError(), data.getTimestamp(), data.getErrcode());

            List<PackagePropTypeListEntity.PropTypeData> listData = data.getData();
            List<PackagePropItem> allData = new ArrayList<>();
            List<PackagePropItem> expiredData = new ArrayList<>();
            List<PackagePropItem> boxData = new ArrayList<>();
            List<PackagePropItem> sitCarUsedData = new ArrayList<>();
            // The four item lists are assigned only when the server sent a non-empty group list.
            // Otherwise only current is filled in.
            if (ListUtils.isNotEmpty(listData)) {
                for (PackagePropTypeListEntity.PropTypeData propItem : listData) {
                    if (propItem != null) {
                        List<PackagePropItem> itemList = propItem.getList();
                        if (itemList != null) {
                            PackagePropTypeListEntity.PropTypeData packagePropItem = propItem;
                            // Type 2 items are copied into boxData before the expiry split, so the
                            // box list keeps expired entries too. Because 2 is not 3, the same
                            // items also flow on into allData or expiredData.
                            if (packagePropItem.getType() == 2) {
                                boxData.addAll(itemList);
                            }
                            // With isShowUseProp set, type 3 items go only to useItems and skip
                            // the expiry split. Without it, type 3 is handled like any other type.
                            if (isShowUseProp && packagePropItem.getType() == 3) {
                                //在此判断使用中类型的特权
                                sitCarUsedData.addAll(itemList);//使用的坐驾
                            } else {
                                // Removes status 2 entries from itemList into expiredData, so only
                                // the remaining items reach allData.
                                transferExpiredItems(expiredData, itemList);
                                if (ListUtils.isNotEmpty(itemList)) {
                                    allData.addAll(itemList);
                                }
                            }
                        }
                    }
                }
                // The time sort must run before the status sort. Collections.sort is stable, so
                // the status pass keeps the newest-first order within each status group.
                if (allData.size() > 1) {
                    sortByProvideTime(allData);
                    // Only the owner gets usable items grouped ahead of the rest.
                    if (isKuqunOwner) {
                        sortByStatus(allData);
                    }
                }
                packPropPanelData.bagItems = allData;
                // Expired items are published through the giftItems field.
                packPropPanelData.giftItems = expiredData;
                packPropPanelData.boxItems = boxData;
                packPropPanelData.useItems = sitCarUsedData;
            }
        }
        return packPropPanelData;
    }

    /**
     * Sorts descending by providetime, with ties broken by prop_id and then id, also descending,
     * and null entries first. Each branch returns item2's value minus item1's. For example,
     * providetimes 100 and 200 give 200 - 100 = 100, which places the 200 item first.
     */
    public static void sortByProvideTime(List<PackagePropItem> packagePropItems) {
        Collections.sort(packagePropItems, new Comparator<PackagePropItem>() {
            @Override
            public int compare(PackagePropItem item1, PackagePropItem item2) {
                return compareByProvideTime(item1, item2);
            }

            public int compareByProvideTime(PackagePropItem item1, PackagePropItem item2) {
                if (item1 == item2) {
                    return 0;
                }
                if (item1 == null) {
                    return -1;
                }
                if (item2 == null) {
                    return 1;
                }
                int orgin1;
                int orgin2;
                if (item1.getProvidetime() != item2.getProvidetime()) {
                    orgin1 = item2.getProvidetime();
                    orgin2 = item1.getProvidetime();
                } else {
                    if (item1.getProp_id() != item2.getProp_id()) {
                        orgin1 = item2.getProp_id();
                        orgin2 = item1.getProp_id();
                    } else {
                        orgin1 = item2.getId();
                        orgin2 = item1.getId();
                    }
                }
                return orgin1 - orgin2;
            }
        });
    }

    /***
     * 有效的显示到开始，已过期的显示到后面
     * 需要确保packagePropItems已排过降序
     */
    public static void sortByStatus(List<PackagePropItem> packagePropItems) {
        // Status 1 maps to 1 and every other status to 0, and the comparator returns item2's flag
        // minus item1's. For example, item1 with status 1 against item2 with status 3 gives 0 - 1
        // = -1, so item1 comes first. All other statuses tie and keep their earlier order.
        Collections.sort(packagePropItems, new Comparator<PackagePropItem>() {
            @Override
            public int compare(PackagePropItem item1, PackagePropItem item2) {
                return compareByStatus(item1, item2);
            }

            public int compareByStatus(PackagePropItem item1, PackagePropItem item2) {
                if (item1 == item2) {
                    return 0;
                }
                if (item1 == null) {
                    return -1;
                }
                if (item2 == null) {
                    return 1;
                }
                int orgin1;
                int orgin2;
                orgin1 = item1.getStatus() == 1 ? 1 : 0;
                orgin2 = item2.getStatus() == 1 ? 1 : 0;
                return orgin2 - orgin1;
            }
        });
    }

    /***
     * 将已过期（status 为 2）的道具从 allList 移到 expiredList
     */
    public static void transferExpiredItems(List<PackagePropItem> expiredList, List<PackagePropItem> allList) {
        // If either list is null, nothing happens. Removing through the iterator needs allList to
        // support remove, and it avoids a ConcurrentModificationException while the list is being
        // scanned.
        if (expiredList != null && allList != null) {
            Iterator<PackagePropItem> iterator = allList.iterator();
            while (iterator.hasNext()) {
                PackagePropItem packagePropItem = iterator.next();
                if (packagePropItem != null && packagePropItem.getStatus() == 2) {
                    expiredList.add(packagePropItem);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Expects the stored text to have the shape {"memberids":[...]} and scans the array in order.
     * Empty text, a missing array or a parse failure all return false, so the first-join toast
     * would show again. optLong yields 0 for entries that are not numbers.
     */
    private static boolean hasMemberId(long memberId) {
        String jsonString = KuqunPreference.getShowPropBgMigrateTips();
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.optJSONArray("memberids");
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        for (int x = 0; x < jsonArray.length(); x++) {
                            if (jsonArray.optLong(x) == memberId) {
                                return true;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads, changes and writes back the whole JSON text. It creates the object and the array when
     * they are absent. Ids are appended without a duplicate check. If the stored text does not
     * parse, the exception skips the write and the preference stays as it was.
     */
    private static void saveMemberId(long memberId) {
        String jsonString = KuqunPreference.getShowPropBgMigrateTips();
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            } else {
                jsonObject = new JSONObject();
            }
            JSONArray jsonArray = jsonObject.optJSONArray("memberids");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
                jsonObject.put("memberids", jsonArray);
            }
            jsonArray.put(memberId);
            KuqunPreference.setShowPropBgMigrateTips(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference read and write run on BackgroundExecutor, and the toast is raised from that
     * task. A user id of 0 or less skips everything. The id is saved right after the toast, so
     * each user sees the tip only once while the stored record stays readable.
     */
    public static void showFirstJoinTip(Context context) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long userId = UserInfoHelper.getUserId();
                if (userId > 0) {
                    if (!hasMemberId(userId)) {
                        AppContext.showToast(context.getString(KuqunResources.StringRes.prop_first_tip));
                        saveMemberId(userId);
                    }
                }
            }
        });
    }

    /**
     * Returns true when any item whose type is transformable carries gift info with a matching
     * gift_id. A giftId of 0 or null data returns false without scanning. Groups with empty lists
     * and items without gift info are skipped.
     */
    public static boolean containsGiftId(int giftId, PackagePropTypeListEntity data) {
        if (giftId != 0 && data != null && data.getData() != null) {
            List<PackagePropTypeListEntity.PropTypeData> propTypeDataList = data.getData();
            for (PackagePropTypeListEntity.PropTypeData propTypeData : propTypeDataList) {
                if (propTypeData != null) {
                    if (ListUtils.isNotEmpty(propTypeData.getList())) {
                        List<PackagePropItem> list = propTypeData.getList();
                        for (PackagePropItem packagePropItem : list) {
                            if (PackagePropConstant.isTransformable(packagePropItem.getType())) {
                                if (packagePropItem.getGiftInfoBean() != null) {
                                    if (packagePropItem.getGiftInfoBean().gift_id == giftId) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isPackPropEnabled() {
        // Reads PACK_PROP_SWITCH from the cached app config. A missing key defaults to 1, which
        // means enabled, and any other value disables the panel.
        return AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.PACK_PROP_SWITCH, 1) == 1;
    }

}
