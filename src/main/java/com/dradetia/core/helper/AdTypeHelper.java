/*
 * Ad type enum whose only constant, SPLASH, carries the number 1 returned by getType.
 */
package com.dradetia.core.helper;

/**
 * 广告类型
 */
public enum AdTypeHelper {
    SPLASH(1);

    private final int type;

    AdTypeHelper(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
