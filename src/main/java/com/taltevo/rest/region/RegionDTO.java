/*
 * Carries one region as a mutable bean of an id, a display name, its pinyin spelling and a pinyin
 * prefix, all set and read through plain accessors.
 */
package com.taltevo.rest.region;

/**
 * A region (city) with its pinyin, used to group regions by first letter.
 */
public class RegionDTO {
    private Long id;
    private String name;
    private String pinyinName;
    /**
     * Nothing here derives this from pinyinName, so whoever fills the bean has to set both fields.
     */
    private String pinyinPrefix;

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

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }

    public void setPinyinPrefix(String pinyinPrefix) {
        this.pinyinPrefix = pinyinPrefix;
    }
}
