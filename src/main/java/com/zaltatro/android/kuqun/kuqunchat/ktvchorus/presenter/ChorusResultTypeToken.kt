package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.google.gson.reflect.TypeToken
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.CommonFxMsg
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult

class ChorusResultTypeToken : TypeToken<CommonFxMsg<KuqunChorusResult>>()
