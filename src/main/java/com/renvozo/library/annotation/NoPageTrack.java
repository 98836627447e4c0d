/*
 * Runtime type annotation; ActivityPageResolver gives an activity class carrying it a null page
 * name, and ActivityPageTracker skips such pages.
 */
package com.renvozo.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoPageTrack {
}
