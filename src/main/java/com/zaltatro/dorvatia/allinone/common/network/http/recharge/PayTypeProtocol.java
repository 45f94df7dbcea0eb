package com.zaltatro.dorvatia.allinone.common.network.http.recharge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * 支付方式获取并缓存请求
 * 
 */
public class PayTypeProtocol {

	protected final Context context;
	
	protected PayTypeListener currentListener;

	public PayTypeProtocol(Context context) {
		this.context = context;
	}
	
	public interface PayTypeListener {
		
		void onPayTypesLoaded(List<PayTypeDetail> list);
	}
	
	public void requestPayTypes(final PayTypeListener listener, Class<? extends Activity> activityClazz, boolean requestWithSourceId) {
		currentListener = listener;
		
        ApmDataEnum.APM_RECHARGE_LIST_TIME.startTimeConsuming();
        
        HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kgid", GlobalUser.getAccountId());

        RequestBuilder builder = HttpClientFactory.forString()
        .newRequest();
        
        if(requestWithSourceId) {
        	builder.addParam("sourceId", "2");
        }
        
        builder.configKey(HttpRequestType.PAY_TYPE_LIST)
        .url("https://pay.service.example/recharge/api/v1/getMPayList") // 请求路径
        .bindActivity(activityClazz)
        .params(params)
        .execute(new NetworkCallbacks.StringCallback() {
        	
        	/**
        	 * 请求失败
        	 */
        	@Override
        	public void onFail(Integer status, String errorMessage) {
        		loadLocalPayTypes();
        		
        		reportFailure(status, getErrorType());
        	}
        	
        	/**
        	 * 网络错误
        	 */
        	@Override
        	public void onNetworkError() {
        		loadLocalPayTypes();
        		
        		reportFailure(600001, "");
        	}
        	
        	/**
        	 * 请求成功
        	 */
        	@Override
        	public void onSuccess(String json) {
        		try {
        			if(!TextUtils.isEmpty(json)) {
        				PayType payType = JsonUtil.fromJson(json, PayType.class);
        				if(payType == null || payType.payTypeList == null || payType.payTypeList.size() == 0) {
        					loadLocalPayTypes();
        					
        					reportFailure(200001, "");
        					return;
        				}
        				
        				// 缓存
        				AppPrefs.putString("config_pay_type", json);
        				
        				if(listener != null) {
	        				listener.onPayTypesLoaded(payType.payTypeList);
        				}
        				
        				reportSuccess();
        			} else {
        				loadLocalPayTypes();
        				
        				reportFailure(200002, "");
        			}
				} catch (Exception e) {
					loadLocalPayTypes();
					
					reportFailure(200001, "");
				}
        	}
        });
	}
	
	private void reportFailure(int errorCode, String errorMessage) {
		ApmDataEnum.APM_RECHARGE_LIST_TIME.remove();
        ApmDataEnum.APM_RECHARGE_LIST_RATE.startRate(false);
        ApmDataEnum.APM_RECHARGE_LIST_RATE.addError(errorMessage, "01", errorCode);
        ApmDataEnum.APM_RECHARGE_LIST_RATE.end();
	}
	
	private void reportSuccess() {
		ApmDataEnum.APM_RECHARGE_LIST_TIME.end();
        ApmDataEnum.APM_RECHARGE_LIST_RATE.startRate(true);
        ApmDataEnum.APM_RECHARGE_LIST_RATE.end();
	}
	
	private void loadLocalPayTypes() {
		String localCacheConfig = AppPrefs.getString("config_pay_type", "");
		
		if(TextUtils.isEmpty(localCacheConfig)) {
			List<PayTypeDetail> defaultList = new ArrayList<PayTypeDetail>();
			defaultList.add(createPayTypeDetail("40"));
			defaultList.add(createPayTypeDetail("30"));
			defaultList.add(createPayTypeDetail("35"));
			
			filterPayTypes(defaultList);
			
			if(currentListener != null) {
				currentListener.onPayTypesLoaded(defaultList);
			}
		} else {
			PayType payType = JsonUtil.fromJson(localCacheConfig, PayType.class);
			if(payType == null || payType.payTypeList == null || payType.payTypeList.size() == 0) {
				List<PayTypeDetail> defaultList = new ArrayList<PayTypeDetail>();
				defaultList.add(createPayTypeDetail("40"));
				defaultList.add(createPayTypeDetail("30"));
				defaultList.add(createPayTypeDetail("35"));
				
				filterPayTypes(defaultList);
				
				if(currentListener != null) {
					currentListener.onPayTypesLoaded(defaultList);
				}
			} else {
				filterPayTypes(payType.payTypeList);
				if(currentListener != null) {
					currentListener.onPayTypesLoaded(payType.payTypeList);
				}
			}
		}
	}
	
	private void filterPayTypes(List<PayTypeDetail> list) {
		if(CollectionUtils.isEmpty(list)) return;
		
		ListIterator<PayTypeDetail> listIterator = list.listIterator();
		while(listIterator != null && listIterator.hasNext()) {
			PayTypeDetail detail = listIterator.next();
			if(detail != null && TextUtils.equals("35", detail.payTypeId)) {
				// 支付方式35未开启时不显示
				if(!AppConfig.isUnionPayEnabled()) {
					listIterator.remove();
					continue;
				}
			}
		}
	}
	
	private PayTypeDetail createPayTypeDetail(String payTypeId) {
		final PayTypeDetail payTypeDetail = new PayTypeDetail();
		payTypeDetail.payTypeId = payTypeId;
		return payTypeDetail;
	}

	public class PayType implements BaseEntity {
		
		public List<PayTypeDetail> payTypeList;
	}
	
	public class PayTypeDetail implements BaseEntity {

		/**
		 * 支付方式编号
		 */
		public String payTypeId;
		
		/**
		 * 该支付方式的活动配置
		 */
		public PayTypeDetailActivity activity;
	}
	
	/**
	 * 
	 * 支付方式的活动配置
	 */
	public class PayTypeDetailActivity implements BaseEntity {
		
		/**
		 * 活动文本提示
		 */
		public String tips;
	}
}
