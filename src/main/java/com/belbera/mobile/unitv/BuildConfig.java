package com.belbera.mobile.unitv;

/**
 * 自动生成的构建信息，提供在不同构建类型之间切换运行时行为的开关。
 */
public final class BuildConfig
{
   
    public final static boolean DEBUG = false;
}
