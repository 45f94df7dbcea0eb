/*
 * Turns a NetResponse from the network layer into calls on app handlers. Each envelope type
 * (ResponseEntity, KugouResponseEntity, StreamResponseEntity, SoaResponseEntity, ResponseEntity2)
 * has an abstract callback whose onSuccess and onFailure check for a missing response or body,
 * test the envelope's status, and route to a data handler, onFail or onNetworkError.
 * BaseStringCallback narrows ResponseCallback to JsonElement payloads and flattens them to a
 * string. Its subclasses parse that string into a Gson entity, a plain, counted or paged list, or
 * an org.json object or array. In the classes that keep them, state fields such as errorType,
 * throwable, retryDetails and fromCache are written before the handler runs, so a handler can read
 * them.
 */
package com.zaltatro.dorvatia.allinone.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltatro.common.network.NetLog;
import com.zaltatro.common.network.retry.RetryDetail;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.SoaResponseEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetOnlyWifiException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.entity.KugouBaseEntity;
import com.zaltatro.dorvatia.allinone.network.entity.KugouResponseEntity;
import com.zaltatro.dorvatia.allinone.network.entity.ResponseEntity2;
import com.zaltatro.dorvatia.allinone.network.entity.StreamResponseEntity;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallbacks extends NetworkCallbackBase
{
	/**
	 * Concrete ObjectCallback whose failure handlers only log when NetLog.DEBUG is set and whose
	 * success handler ignores the entity, so the outcome is dropped apart from debug logs.
	 */
	class DefaultLoggingCallback<T extends BaseEntity> extends ObjectCallback<T>
	{
		public void onNetworkError()
		{
			if (NetLog.DEBUG)
			{
				Log.d("IFAProtocolCallback", "net work error");
			}
		}

		public void onFail(Integer code, String msg)
		{
			if (NetLog.DEBUG)
			{
				Log.d("IFAProtocolCallback", "error code is " + code + " message is " + msg);
			}
		}

		public void onSuccess(T data)
		{
		}
	}

	/**
	 * Records the outcome for callers to read back through isSucceeded, getData, getFailMessage
	 * and statusCode. statusCode starts at 200 and is written only on failure; success does not
	 * touch it.
	 */
	class ResultCallback extends NetworkCallbacks.BaseStringCallback
	{
		private String data;
		private String failMessage;
		private boolean succeeded;
		public int statusCode = 200;

		public void onSuccess(String data)
		{
			this.data = data;
			this.succeeded = true;
		}

		public void onNetworkError()
		{
			// A network error becomes an ordinary failure with status 100000 and an empty message,
			// so callers see it through the same fields as server failures.
			onFail(Integer.valueOf(100000), "");
		}

		public void onFail(Integer error_code, String msg)
		{
			this.succeeded = false;
			this.statusCode = error_code.intValue();
			this.failMessage = msg;
		}

		public boolean isSucceeded()
		{
			return this.succeeded;
		}

		public String getData()
		{
			return this.data;
		}

		public String getFailMessage()
		{
			return this.failMessage;
		}
	}

	/**
	 * Handles the ResponseEntity envelope, where code 0 means success. Each path through onSuccess
	 * and onFailure calls one of onSuccess(T), onFail or onNetworkError, and then onFinish.
	 */
	abstract class ResponseCallback<T>
			implements com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<ResponseEntity<T>>
	{
		/**
		 * String form of the envelope data on a server-reported failure; String.valueOf turns null
		 * data into the text "null".
		 */
		public String failData;
		String errorType;
		@Deprecated
		volatile boolean isFromDisasterRecovery;
		public boolean fromCache;
		public long lastUpdateTime;
		/**
		 * Copied from every non-null response, success or failure, before any handler runs.
		 */
		public List<RetryDetail> retryDetails;
		Throwable throwable;


		public void onSuccess(NetResponse<ResponseEntity<T>> result)
		{

			// A missing response or body becomes failure 200001 with errorType E2; this returns
			// before retryDetails is read, so that field keeps whatever it held.
			if ((result == null) || (result.body == null))
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}
			this.retryDetails = result.retryDetails;

			if (result.body.code == 0)
			{
				// fromCache and lastUpdateTime are refreshed here on success; the failure paths
				// leave lastUpdateTime untouched.
				this.fromCache = result.fromCache;
				this.lastUpdateTime = result.body.times;
				T data = result.body.data;
				onSuccess(data);
				onFinish();

			} else
			{
				// Cleared because a server-reported error carries no exception, while the field
				// may still hold one from an earlier call on the same object.
				this.throwable = null;
				this.errorType = result.body.errorType;
				this.failData = String.valueOf(result.body.data);
				onFail(Integer.valueOf(result.body.code), result.body.msg);
				onFinish();
			}
		}

		abstract public void onSuccess(T paramT);

		public void onFailure(NetResponse<ResponseEntity<T>> result)
		{
			if (result == null)
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}

			this.retryDetails = result.retryDetails;

			// Stored first so the handlers below can read it, for example through
			// BaseStringCallback.getThrowable.
			this.throwable = result.error;
			// Transport exceptions are tested before the body, so a FxNetErrorException goes to
			// onNetworkError (E1) even when a body is present.
			if ((this.throwable instanceof FxNetErrorException))
			{
				this.errorType = "E1";
				onNetworkError();
				onFinish();

			} else if (throwable instanceof FxNetOnlyWifiException)
			{
				this.errorType = "E4";
				onFail(Integer.valueOf(1111016), "您开启了仅wifi联网，请在wifi环境下使用网络功能");
				onFinish();
			} else
			{
				// The body is used only when the error is neither known exception; it is then
				// reported as a server failure with its own code and message.
				if (result.body == null)
				{
					this.errorType = "E2";
					onFail(Integer.valueOf(200001), "数据异常");
					onFinish();
					return;
				}
				this.fromCache = result.fromCache;
				this.errorType = result.body.errorType;
				this.failData = String.valueOf(result.body.data);
				onFail(Integer.valueOf(result.body.code), result.body.msg);
				onFinish();
			}
		}

		abstract public void onNetworkError();

		abstract public void onFail(Integer paramInt, String paramString);

		public String getErrorType()
		{
			return errorType;
		}

		public boolean isFromCache()
		{
			return fromCache;
		}

		public long getLastUpdateTime()
		{
			return lastUpdateTime;
		}

		/**
		 * Called after every outcome handler; empty here so subclasses override it only when
		 * needed.
		 */
		public void onFinish()
		{

		}
	}

	/**
	 * Handles the KugouResponseEntity envelope, where success needs both status 1 and error_code
	 * 0. The failure text comes from data.msg rather than an envelope field, so failMessage is set
	 * before the status test and reaches onFail on a server error.
	 */
	abstract class KugouCallback<T extends KugouBaseEntity> implements com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<KugouResponseEntity<T>>
	{
		Throwable throwable;
		public String failMessage;
		String errorType;
		public List<RetryDetail> retryDetails;

		@Override
		public void onSuccess(NetResponse<KugouResponseEntity<T>> result)
		{
			if (result == null || result.body == null)
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}
			// failMessage is overwritten only when data is present, even on a successful response.
			if (result.body.data != null)
			{
				this.failMessage = result.body.data.msg;
			}
			this.retryDetails = result.retryDetails;
			// Example: status 1 with error_code 0 goes to handleData; status 1 with error_code 5,
			// or status 0 with error_code 0, goes to onFail with that error_code.
			if (result.body.status == 1 && result.body.error_code == 0)
			{
				handleData(result.body.data);
				onFinish();
			} else
			{
				this.throwable = null;
				this.errorType = result.body.errorType;
				onFail(Integer.valueOf(result.body.error_code), this.failMessage);
				onFinish();
			}
		}

		@Override
		public void onFailure(NetResponse<KugouResponseEntity<T>> result)
		{
			if (result == null)
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}

			this.retryDetails = result.retryDetails;
			this.throwable = result.error;
			// Same routing as ResponseCallback.onFailure: E1 for a network exception, E4 for the
			// wifi-only exception, otherwise the body's error_code.
			if ((this.throwable instanceof FxNetErrorException))
			{
				errorType = "E1";
				onNetworkError();
				onFinish();
			} else if (this.throwable instanceof FxNetOnlyWifiException)
			{
				this.errorType = "E4";
				onFail(Integer.valueOf(1111016), "您开启了仅wifi联网，请在wifi环境下使用网络功能");
				onFinish();
			} else
			{
				if (result.body == null)
				{
					this.errorType = "E2";
					onFail(Integer.valueOf(200001), "数据异常");
					onFinish();
					return;
				}
				this.errorType = result.body.errorType;
				// failMessage is taken from this response's data, or null when it carries none.
				this.failMessage = result.body.data != null ? result.body.data.msg : null;
				onFail(Integer.valueOf(result.body.error_code), this.failMessage);
				onFinish();
			}
		}

		abstract public void onNetworkError();

		abstract public void handleData(T paramT);

		abstract public void onFail(Integer paramInt, String paramString);

		public void onFinish()
		{

		}
	}

	/**
	 * Handles the StreamResponseEntity envelope, where responseCode 0 means success and serverTime
	 * is kept. There is no onFinish, errorType or retryDetails here, so the handler is the last
	 * call on each path.
	 */
	abstract class StreamCallback<T> implements com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<StreamResponseEntity<T>>
	{
		Throwable throwable;

		public boolean fromCache;

		public long serverTime;

		@Override
		public void onSuccess(NetResponse<StreamResponseEntity<T>> result)
		{
			if (result == null || result.body == null)
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			// Example: responseCode 0 stores fromCache and serverTime, then calls handleData; any
			// other value, say 3, calls onFail(3, responseMsg).
			if (result.body.responseCode == 0)
			{
				this.fromCache = result.fromCache;

				this.serverTime = result.body.serverTime;

				T data = result.body.data;
				handleData(data);
			} else
			{
				this.throwable = null;
				onFail(Integer.valueOf(result.body.responseCode), result.body.responseMsg);
			}
		}

		@Override
		public void onFailure(NetResponse<StreamResponseEntity<T>> result)
		{
			if (result == null)
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			this.throwable = result.error;
			if ((this.throwable instanceof FxNetErrorException))
			{
				onNetworkError();
			} else if (this.throwable instanceof FxNetOnlyWifiException)
			{
				onFail(Integer.valueOf(1111016), "您开启了仅wifi联网，请在wifi环境下使用网络功能");
			} else
			{
				if (result.body == null)
				{
					onFail(Integer.valueOf(200001), "数据异常");
					return;
				}
				// A server failure updates fromCache but not serverTime.
				this.fromCache = result.fromCache;
				onFail(Integer.valueOf(result.body.responseCode), result.body.responseMsg);
			}
		}

		abstract public void onNetworkError();

		abstract public void handleData(T paramT);

		abstract public void onFail(Integer paramInt, String paramString);
	}

	/**
	 * Handles the SoaResponseEntity envelope, where status 1 means success and the status itself
	 * is the code passed to onFail. Example: status 1 stores times in timestamp and calls
	 * handleData; status 0 gives onFail(0, msg).
	 */
	abstract class SoaCallback<T> implements com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<SoaResponseEntity<T>>
	{
		Throwable throwable;

		public boolean fromCache;

		public long timestamp;

		@Override
		public void onSuccess(NetResponse<SoaResponseEntity<T>> result)
		{
			if ((result == null) || (result.body == null))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			if (result.body.status == 1)
			{
				this.fromCache = result.fromCache;

				this.timestamp = result.body.times;
				T data = result.body.data;
				handleData(data);
			} else
			{
				this.throwable = null;
				onFail(Integer.valueOf(result.body.status), result.body.msg);
			}
		}

		@Override
		public void onFailure(NetResponse<SoaResponseEntity<T>> result)
		{
			if (result == null)
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			this.throwable = result.error;
			if ((this.throwable instanceof FxNetErrorException))
			{
				onNetworkError();
			} else if (this.throwable instanceof FxNetOnlyWifiException)
			{
				onFail(Integer.valueOf(1111016), "您开启了仅wifi联网，请在wifi环境下使用网络功能");
			} else
			{
				if (result.body == null)
				{
					onFail(Integer.valueOf(200001), "数据异常");
					return;
				}
				this.fromCache = result.fromCache;
				onFail(Integer.valueOf(result.body.status), result.body.msg);
			}
		}

		abstract public void onNetworkError();

		abstract public void handleData(T paramT);

		abstract public void onFail(Integer paramInt, String paramString);
	}

	/**
	 * Same flow as ResponseCallback, for the ResponseEntity2 envelope where code 0 is success. The
	 * server time goes into timestamp and the payload goes to handleData.
	 */
	abstract class ResponseCallback2<T> implements com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<ResponseEntity2<T>>
	{
		Throwable throwable;
		public String failData;
		String errorType;
		public boolean fromCache;
		public long timestamp;
		public List<RetryDetail> retryDetails;

		@Override
		public void onSuccess(NetResponse<ResponseEntity2<T>> result)
		{
			if ((result == null) || (result.body == null))
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}

			this.retryDetails = result.retryDetails;
			if (result.body.code == 0)
			{
				this.fromCache = result.fromCache;
				this.timestamp = result.body.timestamp;
				T data = result.body.data;
				handleData(data);
				onFinish();
			} else
			{
				this.throwable = null;
				this.errorType = result.body.errorType;
				this.failData = String.valueOf(result.body.data);
				onFail(Integer.valueOf(result.body.code), result.body.msg);
				onFinish();
			}
		}

		abstract public void handleData(T paramT);


		@Override
		public void onFailure(NetResponse<ResponseEntity2<T>> result)
		{
			if (result == null)
			{
				this.errorType = "E2";
				onFail(Integer.valueOf(200001), "数据异常");
				onFinish();
				return;
			}

			this.retryDetails = result.retryDetails;

			this.throwable = result.error;
			if ((this.throwable instanceof FxNetErrorException))
			{
				this.errorType = "E1";
				onNetworkError();
				onFinish();

			} else if (throwable instanceof FxNetOnlyWifiException)
			{
				this.errorType = "E4";
				onFail(Integer.valueOf(1111016), "您开启了仅wifi联网，请在wifi环境下使用网络功能");
				onFinish();
			} else
			{
				if (result.body == null)
				{
					this.errorType = "E2";
					onFail(Integer.valueOf(200001), "数据异常");
					onFinish();
					return;
				}
				this.fromCache = result.fromCache;
				this.errorType = result.body.errorType;
				this.failData = String.valueOf(result.body.data);
				onFail(Integer.valueOf(result.body.code), result.body.msg);
				onFinish();
			}
		}

		public void onFinish()
		{

		}

		abstract public void onNetworkError();

		abstract public void onFail(Integer paramInt, String paramString);
	}

	/**
	 * Takes the JsonElement payload of a ResponseEntity and passes it on as a string to
	 * onSuccess(String), which subclasses parse. It also offers entry points that feed in a string
	 * or a failure directly, setting the same state fields a network response would.
	 */
	abstract class BaseStringCallback extends ResponseCallback<JsonElement>
	{
		public Throwable getThrowable()
		{
			return this.throwable;
		}

		public void setErrorType(String errorType)
		{
			this.errorType = errorType;
		}

		public boolean isFromDisasterRecovery()
		{
			return this.isFromDisasterRecovery;
		}

		public void setFromDisasterRecovery(boolean isFromDisasterRecovery)
		{
			this.isFromDisasterRecovery = isFromDisasterRecovery;
		}

		/**
		 * Entry for a payload that is already a string. It sets lastUpdateTime and fromCache
		 * itself, since no envelope is there to set them, then goes through setSuccessData.
		 */
		public void onSuccess(String t, long updateTime, boolean isFromCacje)
		{
			this.lastUpdateTime = updateTime;
			this.fromCache = isFromCacje;
			setSuccessData(t);
		}

		/**
		 * Package-private hook between the string entry and onSuccess(String); the count and
		 * has-next list callbacks override it to unwrap their wrapper object first.
		 */
		void setSuccessData(String t)
		{
			onSuccess(t);
		}

		public void onSuccess(JsonElement t)
		{
			// A null payload yields an empty string, which the parsing subclasses below report as
			// failure 200001.
			if (t == null)
			{
				onSuccess("");
			} else
			{
				String json;
				try
				{
					// A primitive is unwrapped, so a JSON string payload "abc" arrives as abc and
					// the number 5 as "5". Objects and arrays are converted by
					// JsonUtils.JsonHelper, and any exception during conversion gives an empty
					// string.
					if (t.isJsonPrimitive())
					{
						json = t.getAsJsonPrimitive().getAsString();
					} else
					{
						json = JsonUtils.JsonHelper(t);
					}
				} catch (Exception e)
				{
					json = "";
				}
				try
				{
					onSuccess(json);
				} catch (Exception e)
				{
					// A fault inside the success handler is logged; it is no failed response, so
					// no 200001 failure follows the partly run handler.
					e.printStackTrace();
				}
			}
		}

		/**
		 * Failure entry for callers outside the envelope flow; throwable, fromCache and errorType
		 * are stored before onFail so the handler sees them.
		 */
		public void onFail(Integer error_code, String errorType, String msg, Throwable throwable, boolean isFromCache)
		{
			this.throwable = throwable;
			this.fromCache = isFromCache;
			this.errorType = errorType;
			onFail(error_code, msg);
		}

		abstract public void onSuccess(String paramString);

		/**
		 * True only for 1100008; the null check avoids the unboxing NullPointerException that ==
		 * on a null Integer would throw.
		 */
		public static boolean isShowServerErrorMessage(Integer errorCode)
		{
			if (errorCode == null)
			{
				return false;
			}
			return errorCode == 1100008;
		}

		/**
		 * True only for 1100010, with the same null guard.
		 */
		public static boolean isShowServerShortVideoErrorMessage(Integer errorCode)
		{
			if (errorCode == null)
			{
				return false;
			}
			return errorCode == 1100010;
		}

		protected String getFailData()
		{
			return this.failData;
		}
	}

	/**
	 * Parses the string payload into one Gson entity of type T. The type comes from getObjectClass
	 * when a subclass overrides it, otherwise from the first type argument of the direct
	 * superclass. An anonymous new ObjectCallback<Foo>(){...} therefore resolves Foo, while a
	 * class extending it without a type argument gets failure 200001.
	 */
	abstract class ObjectCallback<T extends BaseEntity> extends NetworkCallbacks.BaseStringCallback
	{
		/**
		 * Final, so the type lookup and parse always run before the entity reaches onSuccess(T).
		 */
		public final void onSuccess(String t)
		{
			if (TextUtils.isEmpty(t))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			Gson gson = new Gson();
			BaseEntity data;
			try
			{
				Class<T> objectClass = getObjectClass();
				if (objectClass == null)
				{
					// Without an explicit class, the entity type is taken from the subclass's type argument
					Type superClass = getClass().getGenericSuperclass();
					if ((superClass instanceof Class))
					{
						// Thrown inside the try, so it is caught below and ends as failure 200001
						// instead of escaping.
						throw new RuntimeException("Missing type parameter.");
					}
					// Example: for a subclass of ObjectCallback<Foo>, index 0 is Foo and Gson
					// builds a Foo from t.
					Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
					data = gson.fromJson(t, type);
				} else
				{
					data = gson.fromJson(t, objectClass);
				}
			} catch (Exception e)
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			onSuccess((T) data);
		}

		/**
		 * Override to name the entity class directly, which skips the generic lookup; returning
		 * null keeps that lookup.
		 */
		public Class<T> getObjectClass()
		{
			return null;
		}

		abstract public void onSuccess(T paramT);
	}

	/**
	 * Parses the string payload as a JSON array and converts each element to T with Gson, in
	 * order, before a single call to onDataParsed. Any error, including an element that is not an
	 * object, aborts the whole list with failure 200001, so onDataParsed never receives a partial
	 * list.
	 */
	abstract class ListCallback<T extends BaseEntity> extends NetworkCallbacks.BaseStringCallback
	{
		public void onSuccess(String t)
		{
			if (TextUtils.isEmpty(t))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			Gson gson = new Gson();
			List result;
			try
			{
				// The element type is taken from the subclass's type argument
				Type superClass = getClass().getGenericSuperclass();
				if ((superClass instanceof Class))
				{
					throw new RuntimeException("Missing type parameter.");
				}
				Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
				// Example: "[{..},{..}]" gives a two-element list; "[]" gives an empty list that
				// still reaches onDataParsed.
				JSONArray jSONArray = new JSONArray(t);
				result = new ArrayList(jSONArray.length());
				for (int i = 0; i < jSONArray.length(); i++)
				{
					JSONObject data = jSONArray.getJSONObject(i);
					// Each element goes from org.json back to text, so Gson parses one object at a
					// time.
					BaseEntity baseentity = gson.fromJson(data.toString(), type);
					result.add((T) baseentity);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			onDataParsed(result);
		}

		abstract public void onDataParsed(List<T> paramList);
	}

	/**
	 * Unwraps an object that holds a total and a list (keys count and list by default) before
	 * ListCallback parses the list. The total is kept in a field and handed with the parsed list
	 * to onCountedPageLoaded.
	 */
	abstract class CountListCallback<T extends BaseEntity> extends NetworkCallbacks.ListCallback<T>
	{
		private int count = 0;

		private String countKey = "count";

		private String listKey = "list";

		public CountListCallback()
		{
		}

		public CountListCallback(String countKey, String listKey)
		{
			this.countKey = countKey;
			this.listKey = listKey;
		}

		/**
		 * Reached both from onSuccess(String) and from BaseStringCallback's string entry, so both
		 * paths unwrap the same way.
		 */
		void setSuccessData(String t)
		{
			if (TextUtils.isEmpty(t))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			// An empty response is treated as an empty page
			if (("{}".equals(t)) || ("{\"total\":0,\"list\":null}".equals(t)))
			{
				// With the default keys, this yields count 0 and an empty list.
				t = "{count:0,list:[]}";
			}

			try
			{
				JSONObject object = new JSONObject(t);
				// Example: {"count":25,"list":[{..}]} sets count to 25 and passes "[{..}]" on; a
				// missing count gives 0, and a missing list becomes "[]", an empty page.
				this.count = object.optInt(this.countKey);
				String listData = object.optString(this.listKey);
				if (TextUtils.isEmpty(listData))
				{
					listData = "[]";
				}
				// super.onSuccess is ListCallback's parser, not this class's onSuccess, which
				// would loop back into setSuccessData.
				super.onSuccess(listData);
			} catch (Exception e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), "数据异常");
			}
		}

		abstract public void onCountedPageLoaded(int total, List<T> paramList);

		public void onSuccess(String t)
		{
			setSuccessData(t);
		}

		/**
		 * count is read at delivery, so it has to be set before the list is parsed, as
		 * setSuccessData does.
		 */
		public final void onDataParsed(List<T> data)
		{
			onCountedPageLoaded(this.count, data);
		}
	}

	/**
	 * Like CountListCallback, but it also reads a has-next flag. onPageLoaded receives that flag
	 * with the list, while count stays in a protected field for subclasses.
	 */
	abstract class CountHasNextListCallback<T extends BaseEntity> extends NetworkCallbacks.ListCallback<T>
	{
		private String hasNextKey;
		private String listKey;
		private String countKey = "count";
		private boolean hasNext;
		protected int count;

		public CountHasNextListCallback()
		{
			this.hasNext = false;

			this.count = 0;

			this.hasNextKey = "hasNext";
			this.listKey = "list";
			this.countKey = "count";
		}

		/**
		 * This constructor leaves countKey at its field default, count.
		 */
		public CountHasNextListCallback(String hasNextKey, String listKey)
		{
			this.hasNext = false;

			this.count = 0;

			this.hasNextKey = hasNextKey;
			this.listKey = listKey;
		}

		void setSuccessData(String t)
		{
			if (TextUtils.isEmpty(t))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			// An empty response is treated as an empty page
			if ("{}".equals(t))
			{
				t = "{hasNext:0," + JSONObject.quote(this.listKey) + ":[]}";
			}
			try
			{
				JSONObject object = new JSONObject(t);
				this.count = object.optInt(this.countKey);
				// Read as an int: hasNext 1 or more gives true, while 0 or a missing key gives
				// false. A boolean true is not a number, so optInt falls back to 0.
				this.hasNext = (object.optInt(this.hasNextKey, 0) > 0);

				// A missing list key gives an empty string, which ListCallback reports as failure
				// 200001.
				String listData = object.optString(this.listKey);
				super.onSuccess(listData);
			} catch (Exception e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), "数据异常");
			}
		}

		abstract public void onPageLoaded(boolean paramBoolean, List<T> paramList);

		public void onSuccess(String t)
		{
			setSuccessData(t);
		}

		public final void onDataParsed(List<T> data)
		{
			onPageLoaded(this.hasNext, data);
		}
	}

	/**
	 * Reads the has-next flag with optBoolean, so true or the string "true" means more pages,
	 * while a numeric 1 yields false.
	 */
	abstract class HasNextListCallback<T extends BaseEntity> extends NetworkCallbacks.ListCallback<T>
	{
		private String hasNextKey;
		private String listKey;
		private boolean hasNext;

		public HasNextListCallback()
		{
			this.hasNext = false;

			this.hasNextKey = "hasNext";
			this.listKey = "list";
		}

		public HasNextListCallback(String hasNextKey, String listKey)
		{
			this.hasNext = false;

			this.hasNextKey = hasNextKey;
			this.listKey = listKey;
		}

		void setSuccessData(String t)
		{
			if (TextUtils.isEmpty(t))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			// An empty response is treated as an empty page
			if ("{}".equals(t))
			{
				t = "{hasNext:false," + JSONObject.quote(this.listKey) + ":[]}";
			}
			try
			{
				JSONObject object = new JSONObject(t);
				this.hasNext = object.optBoolean(this.hasNextKey, false);
				String listData = object.optString(this.listKey);
				super.onSuccess(listData);
			} catch (Exception e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), "数据异常");
			}
		}

		abstract public void onPageLoaded(boolean paramBoolean, List<T> paramList);

		public void onSuccess(String t)
		{
			setSuccessData(t);
		}

		public final void onDataParsed(List<T> data)
		{
			onPageLoaded(this.hasNext, data);
		}
	}

	/**
	 * Hands the payload to onSuccess(JSONObject) as a parsed org.json object. A parse error
	 * reports the JSONException message with code 200001 instead of the fixed message.
	 */
	abstract class JsonObjectCallback extends NetworkCallbacks.BaseStringCallback
	{
		public final void onSuccess(String jsonString)
		{
			if (TextUtils.isEmpty(jsonString))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			try
			{
				JSONObject object = new JSONObject(jsonString);
				// Only JSONException is caught; when this is reached through
				// onSuccess(JsonElement), other exceptions from the handler are logged there.
				onSuccess(object);
			} catch (JSONException e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), e.getMessage());
			}
		}

		abstract public void onSuccess(JSONObject paramJSONObject);
	}

	/**
	 * Array counterpart of JsonObjectCallback. onJsonArrayParsed may throw JSONException, which
	 * the catch below also turns into failure 200001 with its message, after the handler may have
	 * partly run.
	 */
	abstract class JsonArrayCallback extends NetworkCallbacks.BaseStringCallback
	{
		public final void onSuccess(String jsonString)
		{
			if (TextUtils.isEmpty(jsonString))
			{
				onFail(Integer.valueOf(200001), "数据异常");
				return;
			}
			try
			{
				JSONArray array = new JSONArray(jsonString);
				onJsonArrayParsed(array);
			} catch (JSONException e)
			{
				e.printStackTrace();
				onFail(Integer.valueOf(200001), e.getMessage());
			}
		}

		abstract public void onJsonArrayParsed(JSONArray paramJSONArray)
				throws JSONException;
	}
}
