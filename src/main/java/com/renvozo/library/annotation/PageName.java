/*
 * Runtime type annotation whose value ActivityPageResolver uses as an activity's page name when
 * its flags include 0x10.
 */
package com.renvozo.library.annotation;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageName {
    @NonNull
    String value();
}
