package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.google.gson.reflect.TypeToken
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.CommonFxMsg
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusSongScoreResult

class ChorusScoreTypeToken : TypeToken<CommonFxMsg<YsChorusSongScoreResult>>()
