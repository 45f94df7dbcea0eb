package com.zaltatro.android.kuqun.main.discovery.parser;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.common.utils.KGLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 城市数据解析器 </p><br>
 */
public class CityParser {

    public CityEntity parse(byte[] bytes) {
        CityEntity cities = new CityEntity();
        if (bytes == null || bytes.length == 0)
            return null;
        String body = null;
        try {
            body = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KGLog.printException(e);
        }
        try {
            JSONObject root = new JSONObject(body);
            if (root.optInt("status") == 0)
                return null;
            JSONObject data = root.optJSONObject("data");
            if (data == null)
                return null;
            JSONArray adcode = data.optJSONArray("adcode");
            JSONArray range = data.optJSONArray("range");
            if (adcode == null || range == null)
                return null;
            cities.cities = parseProvinces(adcode);
            cities.hotCities = parseHotCities(range);
            return cities;
        } catch (JSONException e) {
            KGLog.printException(e);
            return null;
        }
    }

    private ArrayList<CityEntity.CityItem> parseProvinces(JSONArray root) {
        ArrayList<CityEntity.CityItem> provinceList = new ArrayList<>();
        for (int i = 0; i < root.length(); i++) {
            JSONObject item = root.optJSONObject(i);
            if (item == null)
                continue;
            CityEntity.ProvinceBase provinceItem = new CityEntity.ProvinceBase();
            String adcode = item.optString("adcode");
            String name = item.optString("name");

            if (name.contains("") || name.contains("")) {
                name = "";
            }
            if (name.contains("")) {
                name = name.replace("", "");
            }
            if (name.contains("")) {
                name = name.replace("", "");
            }
            JSONArray children = item.optJSONArray("children");

            if (TextUtils.isEmpty(adcode) || TextUtils.isEmpty(name) || children == null || children.length() == 0)
                continue;
            ArrayList<CityEntity.CityItem> cityList = parseCities(children);
            if (cityList == null || cityList.size() == 0)
                continue;

            provinceItem.setAdcode(adcode);
            provinceItem.setName(name);
            provinceItem.setCityList(cityList);
            provinceList.add(provinceItem);
        }
        return provinceList;
    }

    private ArrayList<CityEntity.CityItem> parseCities(JSONArray root) {
        ArrayList<CityEntity.CityItem> cityList = new ArrayList<>();
        for (int i = 0; i < root.length(); i++) {
            JSONObject item = root.optJSONObject(i);
            if (item == null)
                continue;
            String adcode = item.optString("adcode");
            String name = item.optString("name");
            if (TextUtils.isEmpty(adcode) || TextUtils.isEmpty(name))
                continue;

            cityList.add(new CityEntity.CityBase(adcode, name));
        }
        return cityList;
    }

    private ArrayList<CityEntity.CityItem> parseHotCities(JSONArray root) {
        ArrayList<CityEntity.CityItem> cityList = new ArrayList<>();
        for (int i = 0; i < root.length(); i++) {
            JSONObject item = root.optJSONObject(i);
            if (item == null)
                continue;
            String adcode = item.optString("range");
            String name = item.optString("name");
            if (TextUtils.isEmpty(adcode) || TextUtils.isEmpty(name))
                continue;

            cityList.add(new CityEntity.SimpleCity(adcode, name));
        }
        return cityList;
    }
}
