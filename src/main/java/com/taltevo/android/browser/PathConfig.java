package com.taltevo.android.browser;

/**
 * One row of table_path_config: where a namespace opens. type 1 is a web app config (JSON, for
 * one web version), 2 an Activity class name, 3 a Fragment class name.
 */
public class PathConfig {
    public int type;
    public int version;
    public String namespace;
    public String path;
    public String remark;
}
