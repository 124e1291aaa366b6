/*
 * Describes one scene as a mutable bean: a token that identifies it, the entity type, the entity's
 * JSON, names, avatar fields and a scene type. Every field is a String with a plain getter and
 * setter, and nothing here checks or derives any of them.
 */
package com.taltevo.rest.ui.user;

/**
 * A scene the user acts in (a family, an organization or a community). entityContent is the
 * entity's own JSON.
 */
public class SceneDTO {
    private String sceneToken;
    /**
     * Tells what kind of entity entityContent describes; this class never parses the content
     * itself.
     */
    private String entityType;
    /**
     * Plain JSON text; turning it into an object takes entityType, and that happens outside this
     * class.
     */
    private String entityContent;
    private String name;
    /**
     * Stored apart from name; nothing here chooses which of the two to show.
     */
    private String aliasName;
    /**
     * avatar and avatarUrl are separate strings, and nothing here derives one from the other.
     */
    private String avatar;
    private String avatarUrl;
    private String sceneType;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityContent() {
        return entityContent;
    }

    public void setEntityContent(String entityContent) {
        this.entityContent = entityContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
