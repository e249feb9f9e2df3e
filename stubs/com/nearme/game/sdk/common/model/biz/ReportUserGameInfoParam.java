/*
 * Stand-in for OPPO's GameCenterSDK role report, which can't be had here.
 */
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

/**
 * Holds one role report, which the stub GameCenterSDK rejects if roleId, roleName or serverId is
 * empty.
 */
public class ReportUserGameInfoParam {
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;
    public final String chapter;
    public final Map<String, Object> extra;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String serverName, String chapter, Map<String, Object> extra) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.chapter = chapter;
        this.extra = extra;
    }
}
