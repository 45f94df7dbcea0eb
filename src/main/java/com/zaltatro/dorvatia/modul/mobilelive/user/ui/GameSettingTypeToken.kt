/*
 * Gson type token for deserializing a JSON array into a GamesSettingEntity list.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.modul.mobilelive.gamesetting.GamesSettingEntity

class GameSettingTypeToken : TypeToken<List<GamesSettingEntity>>()
