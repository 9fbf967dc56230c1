/*
 * Marks a field as a table column; BaseDao reads its name at run time to key ContentValues and to
 * match cursor columns.
 */
package com.selritra.paradise.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列：列名、SQL类型（空时按Java类型映射）、长度（0表示不加长度）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "";

	int length() default 0;
}
