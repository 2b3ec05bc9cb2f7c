package com.talvetor.internet_hospital.util;

import java.math.BigDecimal;

/**
 * Formats an amount in fen (分), as the server sends it, as yuan with two decimals: 1500 gives
 * "15.00".
 */
public class PriceFormatter {

    public static String format(int cents) {
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    public static String formatPrice(int cents) {
        return format(cents);
    }
}
