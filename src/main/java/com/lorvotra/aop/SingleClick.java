package com.lorvotra.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复点击: marks a click handler whose quick repeats (within value() milliseconds) are meant
 * to be dropped by a click aspect. The annotation is kept at run time for such an aspect to read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /** 快速点击的间隔 */
    long value() default 1000;
}
