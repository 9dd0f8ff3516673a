/*
 * Converts between whole cents and BigDecimal amounts, and turns amounts into display text whose
 * currency sign and separators depend on Region.current(). Every formatting method ends in
 * formatWith, which pairs a DecimalFormat pattern with custom grouping and decimal symbols.
 * PARAGUAY swaps the two symbols and truncates to whole units, while the other regions keep two
 * decimals. The region formatters catch NullPointerException and IllegalArgumentException, log
 * them through Timber and return an empty string. parseAmount and parseCents go the other way,
 * stripping display characters before building a BigDecimal.
 */
package com.dorvetec.tigomoney.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import timber.log.Timber;

public class CurrencyFormatter {

    /**
     * Moves the decimal point two places, so 12345 becomes 123.45 and -5 becomes -0.05. After the
     * shift the scale is already 2, so the half-up rounding never changes the value.
     */
    public static BigDecimal centsToDecimal(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Symbols start from the default locale, and only the grouping and decimal characters are
     * replaced. In the pattern, ',' and '.' are always placeholders, so the PARAGUAY pattern
     * "#,##0" with grouping '.' prints 1234 as "1.234". DecimalFormat rounds to the pattern's
     * digits half-even.
     */
    private static String formatWith(char grouping, char decimalSeparator, String pattern, BigDecimal value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(grouping);
        symbols.setDecimalSeparator(decimalSeparator);
        return new DecimalFormat(pattern, symbols).format(value);
    }

    /**
     * Rounds half-up to two places before shifting, so 1.005 becomes 1.01 and then 101. longValue
     * keeps only the low 64 bits when the result does not fit in a long.
     */
    public static long toCents(BigDecimal decimal) {
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).longValue();
    }

    /**
     * new BigDecimal(double) takes the exact binary value, and the two-decimal pattern then rounds
     * it. NaN or infinity throws NumberFormatException here, outside formatForRegion's catch, so
     * the exception reaches the caller.
     */
    public static String formatAmount(final double newAmount) {
        return formatForRegion(Region.current(), new BigDecimal(newAmount));
    }

    /**
     * For HONDURAS, 1234.5 gives "L1,234.50" and -1234.5 gives "-L1,234.50". A null number throws
     * inside the try, is logged, and yields an empty string.
     */
    private static String formatForRegion(Region region, BigDecimal number){
        try {
            switch (region) {
                case USA:
                case ELSALVADOR:
                    return formatWith(',', '.', "$#,##0.00;-$#,##0.00", number);
                case BOLIVIA:
                    return formatWith(',', '.', "Bs #,##0.00;-Bs #,##0.00", number);
                case HONDURAS:
                    return formatWith(',', '.', "L#,##0.00;-L#,##0.00", number);
                case PARAGUAY:
                    // ROUND_DOWN truncates toward zero, so 1234.99 shows as "₲1.234" and -0.5
                    // shows as "₲0".
                    return formatWith('.', ',',  "₲#,##0;-₲#,##0", number.setScale(0, BigDecimal.ROUND_DOWN));
                case GUATEMALA:
                    return formatWith(',', '.', "Q#,##0.00;-Q#,##0.00", number);
                default:
                    return formatWith(',', '.', "$#,##0.00;-$#,##0.00", number);
            }
        } catch (NullPointerException e) {
            Timber.e(e, "NullPointerException in JuvoCurrencyFormatter");
        } catch (IllegalArgumentException e) {
            Timber.e(e, "IllegalArgumentException null passed to BigDecimal constructor");
        }

        return "";
    }

    /**
     * For example, 150000 cents in HONDURAS gives "L1,500.00".
     */
    public static String formatCents(final long newAmount) {
        return formatForRegion(Region.current(), centsToDecimal(newAmount));
    }

    /**
     * Every currencyCode, whether it matches a case or not, reaches the same formatForRegion call.
     * A null currencyCode throws NullPointerException at the string switch, before any formatting
     * happens.
     */
    public static String formatCentsFor(String currencyCode, final long newAmount) {

        BigDecimal bigDecimalAmount = new BigDecimal(Long.toString(newAmount));
        BigDecimal decimalAmount = bigDecimalAmount.movePointLeft(2);

        switch (currencyCode) {
            case "raw_cents":
                ;
            case "Gs.":
                return formatForRegion(Region.current(), decimalAmount);
            default:
                break;
        }

        return formatForRegion(Region.current(), decimalAmount);
    }

    /**
     * Uses the same separators as the region formatters but adds no currency sign, and it has no
     * catch, so exceptions propagate. For example, 123456 cents gives "1,234.56", or "1.235"
     * truncated to "1.234" in PARAGUAY.
     */
    public static String formatWithoutSymbol(long cents) {
        BigDecimal decimal = centsToDecimal(cents);
        switch (Region.current()) {
            case PARAGUAY:
                return formatWith('.', ',', "#,##0;-#,##0", decimal.setScale(0, BigDecimal.ROUND_DOWN));
            default:
                return formatWith(',', '.', "#,##0.00;#,##0.00", decimal);
        }
    }

    /**
     * Keeps one decimal, so 1234.56 gives "1,234.6". The double is converted before the try, so
     * NaN or infinity throws to the caller rather than returning an empty string.
     */
    public static String formatOneDecimal(final double value) {

        BigDecimal decimal = new BigDecimal(value);
        try {
            switch (Region.current()) {
                case USA:
                case ELSALVADOR:
                    return formatWith(',', '.', "#,##0.0;-$#,##0.0", decimal);
                case BOLIVIA:
                    return formatWith(',', '.', "#,##0.0;-Bs #,##0.0", decimal);
                case HONDURAS:
                    return formatWith(',', '.', "#,##0.0;-L#,##0.0", decimal);
                case PARAGUAY:
                    return formatWith('.', ',', "#,##0.0;-#,##0.0", decimal);
                case GUATEMALA:
                    return formatWith(',', '.', "#,##0.0;-Q#,##0.0", decimal);
                default:
                    return formatWith(',', '.', "#,##0.0;-$#,##0.0", decimal);
            }
        } catch (NullPointerException e) {
            Timber.e(e, "NullPointerException in JuvoCurrencyFormatter");
        } catch (IllegalArgumentException e) {
            Timber.e(e, "IllegalArgumentException null passed to BigDecimal constructor");
        }

        return "";
    }

    /**
     * Rounds half-even on the exact binary value: 2.5 gives "2", 3.5 gives "4" and 999.6 gives
     * "1,000". PARAGUAY truncates instead, through formatWholeBigDecimal.
     */
    public static String formatWhole(final double value) {

        BigDecimal decimal = new BigDecimal(value);
        return formatWholeBigDecimal(decimal);
    }

    /**
     * A null amount is caught, logged, and returns an empty string.
     */
    public static String formatWholeBigDecimal(BigDecimal amount) {
        try {
            switch (Region.current()) {
                case PARAGUAY:
                    return formatWith('.', ',', "#,##0;-#,##0", amount.setScale(0, BigDecimal.ROUND_DOWN));
                case BOLIVIA:
                    return formatWith(',','.', "#,##0;-#,##0", amount);
                default:
                    return formatWith(',', '.', "#,##0;-#,##0", amount);
            }
        } catch (NullPointerException e) {
            Timber.e(e, "NullPointerException in JuvoCurrencyFormatter");
        } catch (IllegalArgumentException e) {
            Timber.e(e, "IllegalArgumentException null passed to BigDecimal constructor");
        }

        return "";
    }

    public static String currencyCode() {
        return "HND";
    }

    /**
     * Each listed region maps to the sign its formatForRegion pattern prints. GUATEMALA and all
     * other unlisted regions get an empty string.
     */
    public static String currencySymbol() {
        switch (Region.current()) {
            case HONDURAS:
                return "L";
            case BOLIVIA:
                return "Bs";
            case PARAGUAY:
                return "₲";
            case USA:
            case ELSALVADOR:
                return "$";
            default:
                return "";
        }
    }

    /**
     * The minus sign is stripped along with the other characters, so "-L50.00" parses as 50.00.
     * Null input throws NullPointerException. If no digits remain after stripping, or more than
     * one decimal point remains, NumberFormatException is thrown. By default, "L1,234.50" becomes
     * 1234.50.
     */
    public static BigDecimal parseAmount(final String amount) throws NumberFormatException {
        BigDecimal value;
        switch (Region.current()) {
            case PARAGUAY:
                // Dots act as grouping marks here and are dropped, then the comma becomes the
                // decimal point. So "₲1.234,5" becomes "1234.5", which is truncated to 1234.
                value = new BigDecimal(amount.replaceAll("[^0-9,]", "").replaceAll(",", "."));
                return value.setScale(0, BigDecimal.ROUND_DOWN);
            default:
                    value = new BigDecimal(amount.replaceAll("[^0-9\\.]", ""));
                return value;
        }
    }

    /**
     * For example, "L1,234.50" gives 123450. PARAGUAY amounts are already whole, so "₲1.234" gives
     * 123400.
     */
    public static long parseCents(final String amount) throws NumberFormatException {
        return toCents(parseAmount(amount));
    }
}
