/*
 * Assembles a JSON report object. ReportPayloadBuilder's constructor fills the common fields:
 * group, system, device model and id, the user id when it is nonzero, and the local IP. Each
 * setter puts one more key and returns the builder for chaining, and build wraps the builder's
 * JSONObject in a ReportPayload. A JSONException in any put is printed and skipped, so the report
 * is still built without that key.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.report;

import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.fx.ums.util.DeviceInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload
{
  private JSONObject payload;
  
  public ReportPayload(ReportPayloadBuilder paramReportPayloadBuilder)
  {
    // The builder's object is shared rather than copied, so setter calls on the builder after
    // build still change this payload.
    this.payload = paramReportPayloadBuilder.payload;
  }
  
  public JSONObject getPayload()
  {
    // Returns an empty object rather than null if no payload was set.
    if (this.payload == null) {
      this.payload = new JSONObject();
    }
    return this.payload;
  }
  
  public static class ReportPayloadBuilder
  {
    /**
     * Created with the builder and never replaced, so every setter and every build work on this
     * same object.
     */
    private JSONObject payload = new JSONObject();
    
    public ReportPayloadBuilder()
    {
      try
      {
        this.payload.put("group", "fxclient");
        this.payload.put("sysinfo", "android");
        this.payload.put("devicemodel", DeviceUtils.getDeviceModel());
        // A null device id is sent as an empty string, so the deviceid key is still present.
        this.payload.put("deviceid", emptyIfNull(DeviceInfoHelper.getDeviceId(ApplicationController.getContext())));
        // The fanxingid key is left out entirely when SessionState reports 0.
        if (SessionState.getUserId() != 0L) {
          this.payload.put("fanxingid", SessionState.getUserId());
        }
        // If an earlier put throws, the rest of this block is skipped, so later common fields such
        // as mobile_ip are then missing.
        this.payload.put("mobile_ip", NetworkUtils.getLocalIpAddress());
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    
    public ReportPayloadBuilder setProject(String paramString)
    {
      try
      {
        // JSONObject.put with a null value removes the key instead of storing null, and a repeated
        // call overwrites the earlier value; the other String setters behave the same way.
        this.payload.put("project", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setLogType(String paramString)
    {
      try
      {
        this.payload.put("log_type", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setResult(int paramInt)
    {
      try
      {
        this.payload.put("result", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setPcIp(String paramString)
    {
      try
      {
        this.payload.put("pc_ip", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setMsg(String paramString)
    {
      try
      {
        this.payload.put("msg", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setCameraSwitch(int paramInt)
    {
      try
      {
        this.payload.put("camera_switch", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setScreenChange(int paramInt)
    {
      try
      {
        this.payload.put("screen_change", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setTimeout(int paramInt)
    {
      try
      {
        this.payload.put("timeout", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setStopFrame(int paramInt)
    {
      try
      {
        this.payload.put("stop_frame", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setStartPower(int paramInt)
    {
      try
      {
        this.payload.put("spower", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setEndPower(int paramInt)
    {
      try
      {
        this.payload.put("epower", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setTemperature(float paramFloat)
    {
      try
      {
        // The float is widened to double, and a NaN or infinite value makes put throw, so the
        // exception is printed and no etmp key is written; setCpu behaves the same way.
        this.payload.put("etmp", paramFloat);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setCpu(float paramFloat)
    {
      try
      {
        this.payload.put("cpu", paramFloat);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setDuration(int paramInt)
    {
      try
      {
        this.payload.put("duration", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setType(String paramString)
    {
      try
      {
        this.payload.put("type", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setSource(String paramString)
    {
      try
      {
        this.payload.put("source", paramString);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayloadBuilder setValue(int paramInt)
    {
      try
      {
        this.payload.put("value", paramInt);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      return this;
    }
    
    public ReportPayload build()
    {
      // Each build returns a new ReportPayload around the same JSONObject, so two builds from one
      // builder share their data.
      return new ReportPayload(this);
    }
    
    private String emptyIfNull(String paramString)
    {
      String str = paramString;
      if (paramString == null) {
        str = "";
      }
      return str;
    }
  }
}
