/*
 * Keeps one process-wide noble setting and a same-city switch, and fetches or changes both on the
 * server. observeNobleMine wraps the noble request in an Observable that, on each path shown,
 * emits one NobleMineBean and then completes, using a default bean when the request is skipped or
 * fails. updateFromNobleMine copies such a bean into the shared setting and creates that setting
 * if it is absent. querySameCitySwitch reads the same-city flag and setSameCitySwitch writes it;
 * their callbacks store the flag in both copies and post MyKuqunSettings on EventBus.
 */
package com.zaltatro.android.kuqun.main.mykuqun.setting

import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEnableEntity
import com.zaltatro.android.kuqun.main.mykuqun.setting.data.MyKuqunSettings
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ListCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.base.AppHelper
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import java.util.HashMap

// 贵族相关的功能 统一管理
object NobleSettingManager {

    /**
     * Null until updateFromNobleMine first runs. While it is null, the getters fall back to
     * defaults and updateNobleLevelAndName has no effect.
     */
    private var currentSetting: NobleSettingBean? = null
    private val lock = Any()

    fun hasNoble(): Boolean {
        // A missing setting counts as level -1, so no noble. For example, a bean built from an
        // empty response has level 0, so once it is copied in, this returns true.
        return (currentSetting?.level ?: -1) >= 0
    }

    fun getNobleLevel(): Int {
        // Unlike hasNoble, a missing setting reads as 0 here rather than -1.
        return currentSetting?.level ?: 0
    }

    fun updateNobleLevelAndName(level: Int, nobleName: String) {
        synchronized(lock) {
            // The null checks mean this never creates a setting; only updateFromNobleMine does
            // that.
            if (currentSetting != null) {
                currentSetting?.level = level
            }
            if (currentSetting != null) {
                currentSetting?.name = nobleName
            }
        }
    }

    fun updateFromNobleMine(nobleMineBean: NobleMineBean) {
        synchronized(lock) {
            if (currentSetting == null) {
                currentSetting = NobleSettingBean()
            }
            // Copies only the level, the name and the two mystic flags; the min-level fields and
            // sameCity keep their current values.
            currentSetting?.level = nobleMineBean.level
            currentSetting?.name = nobleMineBean.name
            currentSetting?.mysticEnterRoom = nobleMineBean.mysticEnterRoom
            currentSetting?.mysticRank = nobleMineBean.mysticRank
        }
    }

    fun isMysticEnterRoom(): Boolean {
        // Only the exact value 1 means on, and a missing setting reads as off.
        return (currentSetting?.mysticEnterRoom ?: 0) == 1
    }

    fun isSameCity(): Boolean {
        // Reads the standalone field rather than currentSetting, so it gives an answer before any
        // noble data is loaded.
        return sameCity == 1
    }

    fun isMysticRank(): Boolean {
        return (currentSetting?.mysticRank ?: 0) == 1
    }

    /**
     * Starts at 1, meaning on, until a same-city callback stores the server's value.
     */
    private var sameCity: Int = 1

    @JvmStatic
    private fun sendNobleMineRequest(kgId: Long, callback: BaseStringCallback) {
        // The id is sent as a string together with a millisecond timestamp, alongside the common
        // params.
        val params = JSONObject().apply {
            try {
                put("kugouId", kgId.toString())
                put("_t", System.currentTimeMillis().toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // 创建带配置的HTTP客户端
        HttpClientFactory.newDefaultClient()
            .url("https://api.service.example/kugroup/v4/noble/mine").jsonParams(params)
            .params(buildCommonParams())
            .configKey(FxConfigKey("", "listen.kugroup2.noble.mine"))
            .get()
            .execute(callback)
    }

    fun querySameCitySwitch() {
        HttpClientFactory.newClientWithHandler()
            .url("https://api.service.example/fxgroup/room/business/location/querySwitch")
            .params(buildCommonParams())
            .param("type", 1)
            .configKey(KuqunConfigKeys.KEY_QUERY_SWITCH)
            .get()
            .request(SameCityQueryCallback())
    }

    class SameCityQueryCallback : ListCallback<SameCityEnableEntity>() {

        override fun onNetworkError() {
        }

        override fun onDataParsed(listEntity: List<SameCityEnableEntity>?) {
            // Starts at 0, so a null list, an empty list or a list without a type 1 entry turns
            // the switch off. If there are several type 1 entries, the last one wins.
            var state = 0
            listEntity?.let { list ->
                list.forEach { item ->
                    if (item is SameCityEnableEntity && item.type == 1) {
                        state = (item as? SameCityEnableEntity)?.flag ?: 0
                    }
                }
            }
            // currentSetting may still be null at this point, so the sameCity field is the copy
            // that isSameCity relies on.
            currentSetting?.sameCity = state
            sameCity = state
            // Posted only after both copies are set, so listeners read the new value.
            EventBus.getDefault().post(MyKuqunSettings())
        }

        override fun onFail(p0: Int?, p1: String?) {

        }

    }


    class SameCitySwitchCallback(val flag: Int) : BaseStringCallback() {

        /**
         * Local state changes only when the server reports success; on a failure or a network
         * error the old flag stays.
         */
        override fun onSuccess(p0: String?) {
            currentSetting?.sameCity = flag
            sameCity = flag
            EventBus.getDefault().post(MyKuqunSettings())
        }

        override fun onFail(p0: Int?, p1: String?) {
        }

        override fun onNetworkError() {
        }
    }


    /**
     * The flag is 1 for on and 0 for off, which matches isSameCity. Type 1 is the same type the
     * query callback looks for.
     */
    fun setSameCitySwitch(flag: Int) {
        val params = JSONObject().apply {
            try {
                put("flag", flag)
                put("type", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        HttpClientFactory.newClientWithHandler()
            .url("https://api.service.example/fxgroup/room/business/location/setSwitch")
            .configKey(KuqunConfigKeys.KEY_SET_SWITCH)
            .jsonParams(params)
            .params(buildCommonParams())
            .post()
            .request(SameCitySwitchCallback(flag))
    }

    /**
     * kugouId and pid both take the value returned by YSFacade.refresh(), and _t is a fresh
     * millisecond timestamp on every call.
     */
    private fun buildCommonParams(): HashMap<String, Any> {
        val args = HashMap<String, Any>()
        args["std_plat"] = AppHelper.getAppMode()
        args["kugouId"] = YSFacade.refresh()
        args["pid"] = YSFacade.refresh()
        args["appId"] = AppHelper.getAppId() // appId
        args["appid"] = AppHelper.getAppId() // appId
        args["token"] = YSFacade.getAuthToken()
        args["platform"] = AppHelper.getPlatform()
        args["version"] = AppHelper.getVersionCode()
        args["_t"] =  System.currentTimeMillis()

        return args
    }

    @JvmStatic
    fun observeNobleMine(kugouId: Long): Observable<NobleMineBean> {
        // Nothing is sent until subscription, and each subscription sends its own request.
        return Observable.create(object :
            Observable.OnSubscribe<NobleMineBean> {
            override fun call(subscriber: Subscriber<in NobleMineBean>) {
                val callback = object : BaseStringCallback() {
                    override fun onSuccess(p0: String?) {
                        // An empty body is treated as the requested id holding level 0, not as a
                        // failure.
                        if (TextUtils.isEmpty(p0)) {
                            subscriber.onNext(NobleMineBean(kugouId, 0))
                        } else {
                            val nobleMineBean = NobleMineBean()
                            // If the body is not a JSON object, the bean keeps its defaults, with
                            // level -1. Keys that are missing read as 0 or an empty string through
                            // the opt calls.
                            try {
                                val menu =JSONObject(p0)
                                nobleMineBean.kgId = menu.optLong("kgId")
                                nobleMineBean.level = menu.optInt("level")
                                nobleMineBean.name = menu.optString("name")
                                nobleMineBean.mysticRank = menu.optInt("mysticRank")
                                nobleMineBean.mysticEnterRoom = menu.optInt("mysticEnterRoom")
                            } catch (e: Exception) {
                            }
                            subscriber.onNext(nobleMineBean)
                        }

                        subscriber.onCompleted()
                    }

                    override fun onFail(p0: Int?, p1: String?) {
                        // A failure reaches subscribers as a default bean with level -1 rather
                        // than through onError.
                        subscriber.onNext(NobleMineBean())
                        subscriber.onCompleted()
                    }

                    override fun onNetworkError() {
                        subscriber.onNext(NobleMineBean())
                        subscriber.onCompleted()
                    }

                }

                // Skips the request for ids of 0 or below, or when the user is logged out, and
                // emits a default bean at once.
                if (kugouId > 0 && YSFacade.isLogin()) {
                    sendNobleMineRequest(kugouId, callback)
                } else {
                    subscriber.onNext(NobleMineBean())
                    subscriber.onCompleted()
                }
            }

        })
    }
}
