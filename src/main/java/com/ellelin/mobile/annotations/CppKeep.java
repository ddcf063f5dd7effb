/*
 * Marker for types and fields. SOURCE retention drops it at compile time, so reflection never sees
 * it.
 */
package com.ellelin.mobile.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface CppKeep {}
