/*
 * Holds the version strings for the Android and iOS apps, with getters, setters and a toString
 * that prints both. Unlike the other beans here, it is not Serializable.
 */
package com.calrorio.cdr.bean;

/**
 * app版本信息
 */
public class BanBenBean {

  public String androidVersion;
  public String iosVersion;

  public String getAndroidVersion() {
    return androidVersion;
  }

  public String getIosVersion() {
    return iosVersion;
  }

  public void setAndroidVersion(String androidVersion) {
    this.androidVersion = androidVersion;
  }

  public void setIosVersion(String iosVersion) {
    this.iosVersion = iosVersion;
  }

  @Override
  public String toString() {
    return "BanBenBean{" +
        "androidVersion='" + androidVersion + '\'' +
        ", iosVersion='" + iosVersion + '\'' +
        '}';
  }
}
