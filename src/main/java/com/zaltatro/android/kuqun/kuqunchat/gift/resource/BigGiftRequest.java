/*
 * Fetches gift resource info from the server for one of two request kinds held in giftType.
 * loadGiftInfo stores the kind, then calls execute on the base request, which calls back into
 * getConfigKey, getUrl and fillParams. Each of these branches on the stored kind, so the field
 * must be set before execute runs. The response's status, errcode and resultStr are read back as
 * width, height and URL.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

/**
 * des: 礼物资源信息请求
 */
public class BigGiftRequest extends PkBaseRequest
{
    // 0: big_gift, 1: gift_resouces
    private int giftType;

    public class GiftInfo
    {
        public long giftId;
        public String url;
        public int width;
        public int height;
    }

    /**
     * For kind 0 the group id goes out as gift_version. For kind 1 it goes out as res_version,
     * with 2 as filter_version. Any other kind sends nothing and returns a GiftInfo holding only
     * the group id, with a null URL and zero size.
     */
    GiftInfo loadGiftInfo(int giftType)
    {
        this.giftType = giftType;
        GiftInfo result = new GiftInfo();
        result.giftId = GiftResourceManager2.getInstance().getGroupIdOf(giftType);
        useSecureSign = false;
        EmotionResult response = null;
        if (giftType == 0)
        {
            response = execute(result.giftId);
        } else if (giftType == 1)
        {
            response = execute(result.giftId, 2);
        }

        if (response != null)
        {
            result.width = response.status;
            result.height = response.errcode;
            result.url = response.resultStr;
        }
        return result;
    }

    @Override
    protected ConfigKey getConfigKey(Object... args)
    {
        if (giftType == 0)
        {
            return KuqunConfigKeys.BIG_GIFT_URL;
        } else if (giftType == 1)
        {
            return KuqunConfigKeys.GIFT_RESOURCES_URL;
        }
        // Kinds other than 0 and 1 get no config key here and an empty URL from getUrl.
        return null;
    }

    @Override
    protected String getUrl(ConfigKey configKey)
    {
        String baseUrl = "";
        if (giftType == 0)
        {
            baseUrl = "https://gift-api.example/api/v3/gift/big_gift";
        } else if (giftType == 1)
        {
            baseUrl = "https://gift-api.example/api/v3/gift/gift_resouces";
        }
        return baseUrl;
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args)
    {
        if (giftType == 0)
        {
            params.put("gift_version", args[0]);
        } else if (giftType == 1)
        {
            params.put("res_version", args[0]);
            params.put("filter_version", args[1]);
        }
        params.put("userid", UserInfoHelper.getUserId());
    }

    @Override
    protected String getMethodName()
    {
        return "BigGift";
    }
}
