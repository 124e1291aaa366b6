/*
 * Parses a URI string once into its scheme, host and path segments for subclasses, which then
 * decide in schemeStrategy whether they handle it.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

/**
 * 对场景的解析
 * 由子类根据自己定义的规则，处理相应的场景
 */
public abstract class SchemeStrategyBase implements ISchemeStrategy {
    protected Activity context;
    protected String scheme;
    protected String host;
    protected List<String> params;
    protected String data;

    /**
     * These fields are filled before any subclass constructor body runs. host is null when the
     * string has no authority part.
     */
    public SchemeStrategyBase(Activity context, String data) {
        this.context = context;
        Uri uri = Uri.parse(data);
        scheme = uri.getScheme();
        host = uri.getHost();
        params = uri.getPathSegments();
        this.data = data;
    }

    @Override
    public boolean schemeStrategy() {
        return false;
    }

    /**
     * 判断是否处理该场景
     * @return true 已经处理，false没有处理
     */
    public final boolean handle(){
        return schemeStrategy();
    }
}
