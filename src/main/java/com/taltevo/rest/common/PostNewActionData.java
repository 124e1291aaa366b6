/*
 * Holds the presets a client needs to open the post editor with its forum, creator tag, region and
 * category already chosen. Callers fill it through setters. Only displayName has a getter here, so
 * the other presets are read by whatever serializes or inspects the bean.
 */
package com.taltevo.rest.common;

/**
 * Action data that opens the post editor with its forum, creator tag, visible region and categories
 * preset.
 */
public class PostNewActionData {
    private Long forumId;
    private String creatorEntityTag;
    /**
     * Read together with visibleRegionId: the two values name one region setting, so set them as a
     * pair.
     */
    private Byte visibleRegionType;
    private Long visibleRegionId;
    private Long contentCategory;
    private Long embedAppId;
    /**
     * Label shown for the action; the only preset with a getter in this class.
     */
    private String displayName;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setCreatorEntityTag(String creatorEntityTag) {
        this.creatorEntityTag = creatorEntityTag;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setEmbedAppId(Long embedAppId) {
        this.embedAppId = embedAppId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
