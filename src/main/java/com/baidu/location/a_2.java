/*
 * Declares a package-private interface holding one boolean constant, fixed at false.
 */
package com.baidu.location;

/**
 * 标识程序属性的常量
 */
interface a_2 {

    public static final boolean a_8 = false;

}
