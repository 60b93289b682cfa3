package com.bravalio.platform.android.pay;

/**
 * State of the pay-method chooser.
 */
public class PayConstant {
    /**
     * The amount of game currency that the product on sale gives; the server's pay config tells
     * it. A method with a rebate rate shows a bonus tag only when it is above 0.
     */
    public static int currencyAmount = 0;
}
