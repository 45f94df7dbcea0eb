package com.zaltatro.android.kuqun.main.discovery.fetch;

import android.content.Context;

import com.zaltatro.android.app.storage.cache.disk.CacheManager;
import com.zaltatro.android.common.response.AbsResponsePackage;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.KGLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * <p> 城市数据获取 </p><br>
 * 涉及 {@link CacheManager#getInstance(Context)} 缓存。
 */

public class CityFetcher {

    private Context context;

    public CityFetcher(Context context) {
        this.context = context;
    }

    public CityEntity fetchCities() {
        return fetchCities(false, null, null);
    }

    public CityEntity fetchCities(boolean reFetch, String provinceCode, String cityCode) {

        Hashtable<String, Object> params = new Hashtable<>(5);
        params.put("plat", KuqunFacade.getAppIdText());
        params.put("version", KuqunFacade.getSdkVersion());

        if (reFetch) {
            params.put("province", provinceCode);
            params.put("city", cityCode);
        }

        CityEntity cities = new CityEntity();
        CityRequest request = new CityRequest();
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        CityCallback callback = new CityCallback();

        NetworkManager networkManager = NetworkManager.getInstance();
        try {
            networkManager.execute(request, (ResponsePackage) callback);
            callback.fillResult(cities);
        } catch (Exception e) {
            KGLog.printException(e);
        }

        return cities;
    }

    private class CityCallback extends AbsResponsePackage<CityEntity> {

        private byte[] data;

        @Override
        public void setResponseData(byte[] bytes) {
            if (bytes != null && bytes.length != 0) {
                data = bytes;
            }
        }

        @Override
        public void fillResult(CityEntity cities) {
            CityParser parser = new CityParser();
            CityEntity result = parser.parse(data);

            if (result != null) {
                CacheManager.getInstance(context).put("kuqun_city_cache",
                        data, 2592000);

                cities.failed = false;
                cities.status = 1;
                cities.cities = result.cities;
                cities.hotCities = result.hotCities;
            } else {
                cities.status = 0;
                cities.failed = true;
            }
        }
    }

    private class CityRequest extends BaseKuqunRequest {
        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        protected String getPath() {
            return "";
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.KUQUN_DISCOVERY_CITY;
        }

        @Override
        public String getRequestModuleName() {
            return "KuqunDiscoveryFragment";
        }
    }
}
