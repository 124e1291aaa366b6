package com.taltevo.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a target of com.taltevo.android.router.Router: an Activity class, or a static method
 * taking (Context, Bundle). value holds the route paths ("post/new" answers "zl://post/new?...").
 * The query parameters named in longParams and byteParams are handed on as long and byte
 * extras; all others, including those of stringParams, as strings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Router {
    String[] value();

    String[] stringParams() default {};

    String[] longParams() default {};

    String[] byteParams() default {};
}
