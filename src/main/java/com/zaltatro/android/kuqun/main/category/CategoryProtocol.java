/*
 * Fetches the category list from the server and turns its JSON into a CategoryResult.
 * fetchCategories sends a GET with token, version, platform and user-id parameters and copies the
 * status and error fields. Only on success does it pass the data string to parseCategories, which
 * fills the top-level list and the name-to-children map.
 */
package com.zaltatro.android.kuqun.main.category;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分类接口
 */
public class CategoryProtocol {

	/**
	 * 分类请求API
	 *
	 * @return CategoryResult
	 */
	public CategoryResult fetchCategories() {
		CategoryResult rst = new CategoryResult();

		RequestParams2 params = RequestParams2.create()
				.putToken(new String[0])
				.putVersion()
				.putPlatform("plat")
				.putUid("userid");

		BaseRetrofitProtocol.RetrofitElementResult result = new BaseRetrofitProtocol()
				.getRequest(params,
						KuqunConfigKeys.CATEGORY_LABEL_INDEX,
						"https://api.example/api/v3/label/index",
						"CategoryProtocol");

		// A null response returns a result whose status is still 0, which isError reports as
		// failure, with both collections null.
		if (result == null) {
			return rst;
		}
		rst.setStatus(result.status);
		rst.errorCode = result.errcode;
		rst.errorMessage = result.error;

		// 请求结果存在错误
		if (rst.isError()) {
			return rst;
		}

		// On success the collections are filled from the data string; on error they stay null.
		parseCategories(result.getDataString(), rst);

		return rst;
	}


	/**
	 * 对分类相关数据进行解析
	 *
	 * @param dataStr 待解析的json字符串
	 * @param rst     存储解析后的数据模型
	 *
	 */
	public void parseCategories(String dataStr, CategoryResult rst) {
		// Empty data leaves categories and childrenByName null rather than empty.
		if (TextUtils.isEmpty(dataStr)) {
			return;
		}

		try {
			JSONObject jsData = new JSONObject(dataStr);
			JSONArray jaCs = jsData.optJSONArray("info");

			// 分类一级标题
			rst.categories = new ArrayList<>();
			rst.childrenByName = new HashMap<>();
			for (int i = 0; jaCs != null && jaCs.length() > 0 && i < jaCs.length(); i++) {
				JSONObject joCs = jaCs.optJSONObject(i);
				CategoryResult.CategoryItem categoryItem = new CategoryResult.CategoryItem();
				categoryItem.name = joCs.optString("name");
				categoryItem.imageUrl = joCs.optString("img");
				rst.categories.add(categoryItem);

				// 分类二级标题
				ArrayList<CategoryResult.SubCategory> children = new ArrayList<>();
				JSONArray jaSubCs = joCs.optJSONArray("children");
				for (int j = 0; jaSubCs != null && jaSubCs.length() > 0 && j < jaSubCs.length(); j++) {
					JSONObject joSubCs = jaSubCs.optJSONObject(j);
					CategoryResult.SubCategory item = new CategoryResult.SubCategory();
					item.id = joSubCs.optInt("id");
					item.name = joSubCs.optString("name");
					children.add(item);
				}

				// 二级标题类型列表
				rst.childrenByName.put(categoryItem.name, children);
			}
		} catch (JSONException e) {
			// A JSON error keeps whatever was parsed before it, so the collections may be partly
			// filled.
			KgLog.ignoreThrowable(e);
		}
	}
}
