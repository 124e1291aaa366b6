/*
 * Request body for group creation; the caller fills each field by setter, and nothing here checks
 * or combines the fields.
 */
package com.taltevo.rest.group;

/**
 * Creates a group with the given name, privacy and visible region.
 */
public class CreateGroupCommand {
    private String name;
    /**
     * Flags and codes are boxed, so a field left unset is null rather than 0 and can be told apart
     * from an explicit code.
     */
    private Byte privateFlag;
    private Byte visibleRegionType;
    /**
     * Kept separate from visibleRegionType; the command itself does not check that the two are set
     * together.
     */
    private Long visibleRegionId;
    private Integer namespaceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public Byte getVisibleRegionType() {
        return visibleRegionType;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public Long getVisibleRegionId() {
        return visibleRegionId;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
