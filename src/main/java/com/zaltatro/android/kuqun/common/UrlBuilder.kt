package com.zaltatro.android.kuqun.common

import com.zaltatro.yusheng.base.AppHelper

object UrlBuilder {
    fun buildUrl(url:String):String{
        var result = appendParam(url,"appId",AppHelper.getAppId().toString())
        result = appendParam(result,"platform",AppHelper.getPlatform().toString())
        result = appendParam(result,"version",AppHelper.getVersionCode().toString())
        return result
    }

    fun appendParam(url:String,key:String,value:String):String{
        var result = url
        if (!result.contains("?")){
            result += "?"
        }else{
            if (!result.endsWith("&")){
                result += "&"
            }
        }
        result += "$key=$value"
        return result
    }

}
