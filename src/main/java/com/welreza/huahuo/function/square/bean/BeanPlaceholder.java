/*
 * Empty public class that declares no fields, methods or supertypes.
 */
package com.welreza.huahuo.function.square.bean;

public class BeanPlaceholder {
}
