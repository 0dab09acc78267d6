/*
 * Ad report payload whose string fields default to empty and status to 0.
 */
package com.beldano.sdk.bean;

/**
 * 广告上报数据
 */
public class AdReportData {
    public String ad_id = "";
    public String ad_type = "";
    public String ad_platform = "";
    public String action_type = "";
    public int status;
    public String ad_place = "";
}
