package com.zaltatro.dorvatia.core.modul.starcard.beauty

import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity

class PhotoListTypeToken : TypeToken<List<StarAICardPhotoEntity>>() {}
