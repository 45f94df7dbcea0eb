/*
 * Pairs a platform name with its raw config text.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean;

/**
 * 按平台区分的一项配置，platform 如 "android"
 */
public class SVGAPlatformConfig {
    public String platform;
    public String config;
}
