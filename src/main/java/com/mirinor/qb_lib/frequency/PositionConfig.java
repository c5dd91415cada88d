package com.mirinor.qb_lib.frequency;

public class PositionConfig {
    public int slotType;
    public int slotCount;
    public int slotId;

    public PositionConfig(int slotType, int slotCount, int slotId) {
        this.slotType = slotType;
        this.slotId = slotId;
        this.slotCount = slotCount;
    }
}
