package com.taltevo.android.forum;

/**
 * A kind of post a user can start: its title, the content category the post is filed under and
 * the embedded app (0 for none) whose editor is used.
 */
public class PostCategory {
    private final String category;
    private final long contentCategoryId;
    private final long embedAppId;

    public PostCategory(String category, long contentCategoryId, long embedAppId) {
        this.category = category;
        this.contentCategoryId = contentCategoryId;
        this.embedAppId = embedAppId;
    }

    public String getCategory() {
        return category;
    }

    public long getContentCategoryId() {
        return contentCategoryId;
    }

    public long getEmbedAppId() {
        return embedAppId;
    }
}
