/*
 * Plain mutable holder for display settings: colour strings, base and car URLs, text, an animation
 * resource id with its colours, and a tag, plus enabled, timestamp, extra text and priority
 * values. Callers fill it through setters after the no-argument constructor. The only setter with
 * a side effect is setEnabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class EnterEffectInfo {
  private int effectType;
  private String nicknameColor;
  private String otherTextColor;
  private String baseUrl;
  private String carUrl;
  private String text;
  /**
   * An int resource id that stays 0 until set, since the constructor assigns nothing.
   */
  private int animResId;
  private String animLabelColor;
  private String tag;
  private String animTextColor;
  private boolean enabled;
  private long timestamp;
  private String extraText;
  private int priority;

  public int getEffectType() {
    return effectType;
  }

  public void setEffectType(int effectType) {
    this.effectType = effectType;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public EnterEffectInfo() {
  }

  public String getNicknameColor() {
    return nicknameColor;
  }

  public void setNicknameColor(String nicknameColor) {
    this.nicknameColor = nicknameColor;
  }

  public String getOtherTextColor() {
    return otherTextColor;
  }

  public void setOtherTextColor(String otherTextColor) {
    this.otherTextColor = otherTextColor;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public String getCarUrl() {
    return carUrl;
  }

  public void setCarUrl(String carUrl) {
    this.carUrl = carUrl;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getAnimResId() {
    return animResId;
  }

  public void setAnimResId(int animResId) {
    this.animResId = animResId;
  }

  public String getAnimLabelColor() {
    return animLabelColor;
  }

  public void setAnimLabelColor(String animLabelColor) {
    this.animLabelColor = animLabelColor;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getAnimTextColor() {
    return animTextColor;
  }

  public void setAnimTextColor(String animTextColor) {
    this.animTextColor = animTextColor;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Disabling also overwrites extraText with an empty string, and enabling does not bring the old
   * text back. So setExtraText("x") followed by setEnabled(false) leaves "", while the reverse
   * order leaves "x".
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!this.enabled) {
      this.extraText = "";
    }
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getExtraText() {
    return extraText;
  }

  public void setExtraText(String extraText) {
    this.extraText = extraText;
  }

  /**
   * Lists the effect type, the colour, URL and text fields and the animation resource id. It
   * leaves out tag, enabled, timestamp, extraText and priority, and its labels carry an m prefix
   * that the field names lack.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("EnterEffectInfo{");
    sb.append("mEffectType=").append(effectType);
    sb.append(", mNicknameColor='").append(nicknameColor).append('\'');
    sb.append(", mOtherTextColor='").append(otherTextColor).append('\'');
    sb.append(", mBaseUrl='").append(baseUrl).append('\'');
    sb.append(", mCarUrl='").append(carUrl).append('\'');
    sb.append(", mText='").append(text).append('\'');
    sb.append(", mAnimResId=").append(animResId);
    sb.append(", mAnimLabelColor='").append(animLabelColor).append('\'');
    sb.append(", mAnimTextColor='").append(animTextColor).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
