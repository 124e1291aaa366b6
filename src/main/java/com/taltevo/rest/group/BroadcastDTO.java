/*
 * Mutable bean carrying one group broadcast's title, body text, author's display name and creation
 * time, each read and written through its own getter and setter.
 */
package com.taltevo.rest.group;

import java.sql.Timestamp;

/**
 * A broadcast posted in a group.
 */
public class BroadcastDTO {
    private String title;
    private String content;
    private String creatorName;
    /**
     * The Timestamp is stored and returned as the same object with no copy, so changing it through
     * getCreateTime alters this DTO too.
     */
    private Timestamp createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
