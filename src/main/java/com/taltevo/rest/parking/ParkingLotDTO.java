/*
 * Describes one lot by id and name, plus three codes that set how its card requests flow and which
 * features it offers.
 */
package com.taltevo.rest.parking;

/**
 * A parking lot. flowMode is a ParkingRequestFlowType code; lockCarFlag is a ParkingConfigFlag
 * code; tempfeeFlag is a ParkingTempFeeFlag code.
 */
public class ParkingLotDTO {
    private Long id;
    private String name;
    /**
     * ParkingRequestFlowType.fromCode(flowMode) turns this into the enum; 2 gives QUEQUE, while
     * null or an unknown number such as 9 gives FORBIDDEN.
     */
    private Integer flowMode;
    /**
     * Check for null first: lockCarFlag == ParkingConfigFlag.SUPPORT.getCode() unboxes the Byte
     * and throws NullPointerException when it is null.
     */
    private Byte lockCarFlag;
    private Byte tempfeeFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFlowMode() {
        return flowMode;
    }

    public void setFlowMode(Integer flowMode) {
        this.flowMode = flowMode;
    }

    public Byte getLockCarFlag() {
        return lockCarFlag;
    }

    public void setLockCarFlag(Byte lockCarFlag) {
        this.lockCarFlag = lockCarFlag;
    }

    public Byte getTempfeeFlag() {
        return tempfeeFlag;
    }

    public void setTempfeeFlag(Byte tempfeeFlag) {
        this.tempfeeFlag = tempfeeFlag;
    }
}
