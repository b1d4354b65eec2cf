/*
 * Holds one server reply: a numeric status, a message and a payload of the caller's chosen type in
 * zone_data.
 */
package com.syrovio.tree.api;

/**
 * @ClassName: BaseTRespZ
 * @Description:数据请求基类（data）
 */


public class BaseTRespZ<T> {

    public int status;

    public String msg;
    public T zone_data;

    public BaseTRespZ(int status, String msg, T zone_data) {
        this.status = status;
        this.msg = msg;
        this.zone_data = zone_data;
    }
}
