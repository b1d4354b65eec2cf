/*
 * Holds one address through getter and setter pairs that fastjson fills; ids and codes stay
 * strings, and the default flag is the only number.
 */
package com.syrovio.tree.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One address (inside BaseTResp.data); defaultX comes in the JSON key default, 1 for the default address.
 */
public class AddressBean {

    /**
     * The address's id, a string like zone_id and area_code.
     */
    private String address_id;
    private String name;
    private String telephone;
    private String area_code;
    private String zone_id;
    private String zone_name;
    private String address;
    /**
     * default is a Java keyword, so the field cannot carry the key's name and the annotation maps
     * it instead.
     */
    @JSONField(name = "default")
    private int defaultX;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * An unset int stays 0, so an address whose reply lacks the key reads as not default.
     */
    public int getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(int defaultX) {
        this.defaultX = defaultX;
    }
}
