/*
 * Shared integer constants: subscription states, the renewable-subscription product type, and the
 * request code linking purchase launches to activity results.
 */
package com.galdemex.hornoriap;

public class ConstData {
    /**
     * 没签约或者取消
     */
    public static final int SUBSCRIPTION_CANCELLED = 0;
    /**
     * 订阅项已签约续费
     */
    public static final int SUBSCRIPTION_ACTIVIE = 1;

    public static final int PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION = 2;

    /**
     * 购买请求码，切记要保证唯一性
     */
    public static final int PURCHASE_ACTION_CODE = 20240703;
}
