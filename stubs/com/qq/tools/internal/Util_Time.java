package com.qq.tools.internal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stand-in for the host ad manager's number helper. */
public class Util_Time {
    /** Rounds to two decimal places, half up. */
    public static double div(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
