package com.syrovio.tree.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A zone as a picker item: the picker shows its name, the id is what gets sent.
 */
public class OpZoneBean implements IPickerViewData {

    private String zone_id;
    private String name;

    public OpZoneBean(String zone_id, String name) {
        this.zone_id = zone_id;
        this.name = name;
    }

    public String getZone_id() {
        return zone_id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
