/*
 * Plain holder of a zone's id and name as Strings with getters and setters; fields the reply omits
 * stay null.
 */
package com.syrovio.tree.entity;

/**
 * One zone (inside BaseTRespZ.zone_data).
 */
public class ZoneListBean {

    private String zone_id;
    private String name;

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
