/*
 * Picks camera and encoder settings for one camera kind. When the fx_new_usb_camera_enable switch
 * is on, the constructor handles kinds 0 and 1: it sets defaults for that kind, overrides them
 * from the remote fx_new_usb_camera_param string, and may then load a per-type profile map. Any
 * other kind, or the switch off, gets fixed 720 by 1280 settings. getWidthFor and getHeightFor
 * then look up a profile by type key and fall back to the base width and height.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.report;

import android.text.TextUtils;

import com.zaltatro.common.player.DeviceLevel;
import com.zaltatro.common.player.DeviceLevel.DeviceLevelThresholds;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.Map;

public class CameraConfig
{
  public int bitrate;
  public int cameraType;
  public int encodeHeight;
  public int encodeWidth;
  public int frameRate;
  public int gopSize;
  public int height;
  /**
   * Stays null unless loadRemoteProfiles passes both of its checks; while null, every lookup uses
   * the base size.
   */
  private Map<String, FAConstant.ConfigItem> profiles;
  public int width;
  
  public CameraConfig(int paramInt)
  {
    if ((paramInt == 0) && (FAConstant.getInt(FAConstantKey.fx_new_usb_camera_enable) != 0))
    {
      this.cameraType = 2;
      this.bitrate = 10000000;
      this.width = 1080;
      this.height = 1920;
      this.encodeWidth = 1080;
      this.encodeHeight = 1920;
      this.frameRate = 25;
      this.gopSize = 100;
      // All five numbers are parsed before any field is assigned, so a bad number is caught and
      // every default stays in place; a string without exactly five parts is ignored the same way.
      // For example, 0#720#1280#4000000#30 gives camera type 1, 720 by 1280, bitrate 4000000, 30
      // fps and a GOP of 120.
      try
      {
        // Remote parameter format: type#width#height#bitrate#frameRate
        String str = FAConstant.getString(FAConstantKey.fx_new_usb_camera_param);
        if (!TextUtils.isEmpty(str))
        {
          String[] arrayOfString = str.split("#");
          if (arrayOfString.length == 5)
          {
            int type = Integer.parseInt(arrayOfString[0]);
            int i = Integer.parseInt(arrayOfString[1]);
            int j = Integer.parseInt(arrayOfString[2]);
            int k = Integer.parseInt(arrayOfString[3]);
            int m = Integer.parseInt(arrayOfString[4]);
            byte b;
            // Remote type 0 maps to camera type 1, and any other value maps to 2.
            if (type == 0) {
              b = 1;
            } else {
              b = 2;
            }
            this.cameraType = b;
            this.bitrate = k;
            this.width = i;
            this.height = j;
            this.encodeWidth = i;
            this.encodeHeight = j;
            this.frameRate = m;
            this.gopSize = (m * 4);
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      loadRemoteProfiles(paramInt);
    }
    else if ((paramInt == 1) && (FAConstant.getInt(FAConstantKey.fx_new_usb_camera_enable) != 0))
    {
      this.cameraType = 2;
      // Same as kind 0 except that the default bitrate is 6000000 instead of 10000000.
      this.bitrate = 6000000;
      this.width = 1080;
      this.height = 1920;
      this.encodeWidth = 1080;
      this.encodeHeight = 1920;
      this.frameRate = 25;
      this.gopSize = 100;
      try
      {
        String str = FAConstant.getString(FAConstantKey.fx_new_usb_camera_param);
        if (!TextUtils.isEmpty(str))
        {
          String[] arrayOfString = str.split("#");
          if (arrayOfString.length == 5)
          {
            int type = Integer.parseInt(arrayOfString[0]);
            int k = Integer.parseInt(arrayOfString[1]);
            int j = Integer.parseInt(arrayOfString[2]);
            int i = Integer.parseInt(arrayOfString[3]);
            int m = Integer.parseInt(arrayOfString[4]);
            byte b;
            if (type == 0) {
              b = 1;
            } else {
              b = 2;
            }
            this.cameraType = b;
            this.bitrate = i;
            this.width = k;
            this.height = j;
            this.encodeWidth = k;
            this.encodeHeight = j;
            this.frameRate = m;
            this.gopSize = (m * 4);
          }
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      loadRemoteProfiles(paramInt);
    }
    else
    {
      // A bitrate of 0 is stored as is, and profiles stays null, so both lookups return these base
      // values.
      this.cameraType = 1;
      this.bitrate = 0;
      this.width = 720;
      this.height = 1280;
      this.encodeWidth = 720;
      this.encodeHeight = 1280;
      this.frameRate = 25;
      this.gopSize = 25;
    }
  }
  
  private void loadRemoteProfiles(int paramInt)
  {
    // Either early return leaves profiles null, which makes every lookup fall back to the base
    // size.
    if (!FAConstant.isVerticalScreenCameraEnabled()) {
      return;
    }
    // Per-type overrides only apply on devices at or above the configured level.
    DeviceLevelThresholds localDeviceLevelThresholds = PlayerConfigManager.getDevicePerformance();
    if (DeviceLevel.getDeviceLevel(ApplicationController.getContext(), localDeviceLevelThresholds) < FAConstant.getVerticalScreenCameraLevel()) {
      return;
    }
    this.profiles = FAConstant.getVerticalScreenCameraMap();
  }
  
  /**
   * Returns the value from the matching profile, or the base width when no profile matches.
   */
  public int getWidthFor(int paramInt)
  {
    FAConstant.ConfigItem localConfigItem = findProfile(paramInt);
    if (localConfigItem == null) {
      return this.width;
    }
    return localConfigItem.minVersion;
  }
  
  /**
   * Same lookup as getWidthFor, but falls back to the base height.
   */
  public int getHeightFor(int paramInt)
  {
    FAConstant.ConfigItem localConfigItem = findProfile(paramInt);
    if (localConfigItem == null) {
      return this.height;
    }
    return localConfigItem.end;
  }
  
  private FAConstant.ConfigItem findProfile(int paramInt)
  {
    Object localObject = this.profiles;
    if (localObject == null) {
      return null;
    }
    // Negative types are looked up as 1, and keys are decimal strings, so getWidthFor(-3) reads
    // the entry for "1"; a missing key also gives null.
    if (paramInt < 0) {
      paramInt = 1;
    }
    localObject = String.valueOf(paramInt);
    return this.profiles.get(localObject);
  }
}
