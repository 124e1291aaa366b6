package com.taltevo.rest.poll;

import java.util.List;

/**
 * Embedded JSON of a new poll post: its settings and its choices. The editor replaces each
 * choice's local cover path with the uploaded url.
 */
public class PollPostCommand {
    private Byte multiChoiceFlag;
    private Byte anonymousFlag;
    private List<PollItemDTO> itemList;

    public Byte getMultiChoiceFlag() {
        return multiChoiceFlag;
    }

    public void setMultiChoiceFlag(Byte multiChoiceFlag) {
        this.multiChoiceFlag = multiChoiceFlag;
    }

    public Byte getAnonymousFlag() {
        return anonymousFlag;
    }

    public void setAnonymousFlag(Byte anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    public List<PollItemDTO> getItemList() {
        return itemList;
    }

    public void setItemList(List<PollItemDTO> itemList) {
        this.itemList = itemList;
    }
}
