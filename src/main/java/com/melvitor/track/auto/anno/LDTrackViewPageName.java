/*
 * Runtime-retained class annotation carrying a custom page name, inherited by subclasses; name
 * defaults to an empty string.
 */
package com.melvitor.track.auto.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义页面名称
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LDTrackViewPageName {
    String name() default "";
}
