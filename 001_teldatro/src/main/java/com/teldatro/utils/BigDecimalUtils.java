package com.teldatro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 完成率计算
 */
public class BigDecimalUtils {

    public static final int DEFAULT_SCALE = 2;

    public static final int DEFAULT_SCALE_FOUR = 4;

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    /**
     * part / total, divided at divideScale and returned at scale (half up). A null part or a null
     * or zero total gives zero, e.g. (1, 3, 4, 4) gives 0.3333.
     */
    public static BigDecimal calculatePercent(Integer part, Integer total, int divideScale, int scale) {
        if (part == null || total == null || total == 0) {
            return BigDecimal.ZERO.setScale(scale);
        }
        return BigDecimal.valueOf(part)
                .divide(BigDecimal.valueOf(total), divideScale, RoundingMode.HALF_UP)
                .setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * The same ratio as a percentage, e.g. (1, 3, 4, 2) gives 33.33.
     */
    public static BigDecimal calculatePercentMuti100(Integer part, Integer total, int divideScale, int scale) {
        return calculatePercent(part, total, divideScale, divideScale).multiply(HUNDRED).setScale(scale, RoundingMode.HALF_UP);
    }
}
