package com.alibaba.security.biometrics.e.image.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bundle 注入注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {

    /**
     * 从 bundle 中读取参数使用的键
     */
    String key();

    /**
     * 从 bundle 中读取参数的方法
     */
    Class<? extends ValueConverter> converter() default ValueConverter.class;
}
