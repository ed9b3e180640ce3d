package com.vl.coaching.projectconfigs;

/**
 * The build's product flavor and build type. This build is the AHA flavor (its application id and
 * file provider are com.wellness.aha) in its production build type.
 */
public final class Config {

    /** 0 MDT, 1 Ferro, 2 Sales, 5 TVG, 6 AHA, 7 StartRight, 8 Provant, 10 Horesh. */
    private static final int PRODUCT_FLAVOR = 6;
    /** 0 staging, 1 dev, 2 prod. */
    private static final int BUILD_TYPE = 2;

    private Config() {
    }

    public static int getProductFlavor() {
        return PRODUCT_FLAVOR;
    }

    public static int getBuildType() {
        return BUILD_TYPE;
    }

    public static boolean isMDT() {
        return PRODUCT_FLAVOR == 0;
    }

    /** The IBM variant exists only for MDT builds; this one is not. */
    public static boolean isIBM() {
        return false;
    }

    /** No Mobe flavor is built here. */
    public static boolean isMobe() {
        return false;
    }

    public static boolean isFerro() {
        return PRODUCT_FLAVOR == 1;
    }

    public static boolean isSales() {
        return PRODUCT_FLAVOR == 2;
    }

    public static boolean isTVG() {
        return PRODUCT_FLAVOR == 5;
    }

    public static boolean isAHA() {
        return PRODUCT_FLAVOR == 6;
    }

    public static boolean isStartRight() {
        return PRODUCT_FLAVOR == 7;
    }

    public static boolean isProvant() {
        return PRODUCT_FLAVOR == 8;
    }

    public static boolean isHoresh() {
        return PRODUCT_FLAVOR == 10;
    }

    public static boolean isKosher() {
        return PRODUCT_FLAVOR == 12;
    }
}
