/*
 * Base for a named preference file that puts the process-wide PrefsStore cache in front of
 * PrefsHelper. Each getter looks the key up in the cache first; on a miss it reads through
 * PrefsHelper with the caller's default and caches whatever comes back. Each putter writes the
 * cache before persisting and returns PrefsHelper's result. The numeric type code picks the
 * matching PrefsStore accessor, and cache entries are shared by every instance using the same
 * name.
 */
package com.zaltatro.common.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.prefs2.PrefsHelper;

public abstract class CachedPreferences {
  protected Context context;
  private boolean cacheEnabled;
  private String prefName;

  protected CachedPreferences( String name) {
    this.context =  KuqunFacade.getContext();
    this.prefName = name;
    this.cacheEnabled = true;
  }
    // type: 1 int, 2 long, 3 float, 4 boolean, 5 String
    @SuppressWarnings("unchecked")
  private <T> T getCached( int type,  String key) {
    if (this.cacheEnabled) {
      switch (type) {
        case 1:
          return (T) PrefsStore.getInt( this.prefName,  key);
        case 2:
          return (T) PrefsStore.getLong( this.prefName,  key);
        case 3:
          return (T) PrefsStore.getFloat( this.prefName,  key);
        case 4:
          return (T) PrefsStore.getBoolean( this.prefName,  key);
        case 5:
          return (T) PrefsStore.getString( this.prefName,  key);
      }
    }
    return null;
  }

  private void putCached( int type,  String key,  Object value) {
    // Writes also need PrefsStore.isEnabled, while reads check only cacheEnabled.
    if (this.cacheEnabled && PrefsStore.isEnabled()) {
      switch (type) {
        case 1:
          PrefsStore.putInt( this.prefName,  key, ((Integer) value).intValue());
          break;
        case 2:
          PrefsStore.putLong( this.prefName,  key, ((Long) value).longValue());
          break;
        case 3:
          PrefsStore.putFloat( this.prefName,  key, ((Float) value).floatValue());
          break;
        case 4:
          PrefsStore.putBoolean( this.prefName,  key, ((Boolean) value).booleanValue());
          break;
        case 5:
          PrefsStore.putString( this.prefName,  key, (String) value);
      }
    }
  }

   public String getString( String key,  String defVal) {
    String ret = (String) getCached( 5,  key);
    // An empty cached string counts as a miss, so an empty stored value is read from PrefsHelper
    // again on every call.
    if(TextUtils.isEmpty(ret)){
      ret = (String) PrefsHelper.getPreference( this.context,  this.prefName,  key, defVal);
      putCached( 5,  key, ret);
    }
    return ret;
  }

   public int getInt( String key,  int defVal) {
    Integer ret = (Integer) getCached( 1,  key);
    if (ret == null) {
      ret = (Integer) PrefsHelper.getPreference( this.context,  this.prefName,  key, Integer.valueOf(defVal));
      // The returned value is cached even when it is the default. For example, getInt(k, 5) on a
      // miss caches what PrefsHelper returns, and a later getInt(k, 9) gets that cached value
      // instead of 9.
      putCached( 1,  key, ret);
    }
    return ret.intValue();
  }

   public long getLong( String key,  long defVal) {
    Long ret = (Long) getCached( 2,  key);
    if (ret == null) {
      ret = (Long) PrefsHelper.getPreference( this.context,  this.prefName,  key, Long.valueOf(defVal));
      putCached( 2,  key, ret);
    }
    return ret.longValue();
  }

   public boolean getBoolean( String key,  boolean defVal) {
    Boolean ret = (Boolean) getCached( 4,  key);
    if (ret == null) {
      ret = (Boolean) PrefsHelper.getPreference( this.context,  this.prefName,  key, Boolean.valueOf(defVal));
      putCached( 4,  key, ret);
    }
    return ret.booleanValue();
  }

   public boolean putString( String key,  String value) {
    // The cache is updated first and keeps the new value even when putPreference returns false.
    putCached( 5,  key, value);
    return PrefsHelper.putPreference( this.context,  this.prefName,  key, value);
  }

   public boolean putInt( String key,  int value) {
    putCached( 1,  key, Integer.valueOf(value));
    return PrefsHelper.putPreference( this.context,  this.prefName,  key, value);
  }

   public boolean putLong( String key,  long value) {
    putCached( 2,  key, Long.valueOf(value));
    return PrefsHelper.putPreference( this.context,  this.prefName,  key, value);
  }

   public boolean putBoolean( String key,  boolean value) {
    putCached( 4,  key, Boolean.valueOf(value));
    return PrefsHelper.putPreference( this.context,  this.prefName,  key, value);
  }
}
