/*
 * Role report payload; time and regTime are ints defaulting to 0, and the other fields are empty
 * strings.
 */
package com.beldano.sdk.bean;

/**
 * 角色上报数据
 */
public class GameReportData {
    // entersvr / levelup
    public String reportType = "";
    public String level = "";
    public int time;
    public int regTime;
    public String serverId = "";
    public String roleId = "";
    public String nickName = "";
    public String ext = "";
}
