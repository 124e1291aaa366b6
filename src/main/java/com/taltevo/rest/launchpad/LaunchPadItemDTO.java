package com.taltevo.rest.launchpad;

/**
 * A launchpad item: its label, icon, the action it opens (an ActionType code with its JSON data)
 * and its order.
 */
public class LaunchPadItemDTO {
    private Long id;
    private Byte actionType;
    private String itemLabel;
    private String actionData;
    private String iconUrl;
    private Integer defaultOrder;

    public Long getId() {
        return id;
    }

    public Byte getActionType() {
        return actionType;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public String getActionData() {
        return actionData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }
}
