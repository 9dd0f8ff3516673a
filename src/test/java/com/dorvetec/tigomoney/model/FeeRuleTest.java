/*
 * Checks Transaction4.calculateFee and getSymbol against a three-rule table: a fixed fee in Gs, a
 * percent fee and a fee in points. A price model with no rule in the table, or one whose rule has
 * a unit the calculation does not handle, must throw InvalidParameterException.
 */
package com.dorvetec.tigomoney.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

/** Transaction4.calculateFee and getSymbol over the fee table. */
public class FeeRuleTest {

    private final List<FeeRule> rules = Arrays.asList(
            FeeRule.builder().type("money_transfer").fee(new BigDecimal("150")).unit("Gs").build(),
            FeeRule.builder().type("money_send").fee(new BigDecimal("2")).unit("percent").build(),
            FeeRule.builder().type("donation").fee(BigDecimal.ONE).unit("points").build());

    @Test
    public void fixedAndPercentFees() {
        // assertEquals on BigDecimal also compares scale, so the result must be exactly 1.50, not
        // 1.5.
        assertEquals(new BigDecimal("1.50"),
                Transaction4.calculateFee(rules, Transaction4.PriceModel.GIRO_SEND, new BigDecimal("100")));
        // compareTo ignores scale, so 2, 2.0 and 2.00 all pass here.
        assertEquals(0, new BigDecimal("2.00").compareTo(
                Transaction4.calculateFee(rules, Transaction4.PriceModel.ENVIO_SEND, new BigDecimal("100"))));
        assertEquals("Gs", Transaction4.getSymbol(rules.get(0)));
        // A percent unit is shown as "%", while Gs is shown as is.
        assertEquals("%", Transaction4.getSymbol(rules.get(1)));
    }

    @Test(expected = InvalidParameterException.class)
    public void modelWithoutRuleIsRejected() {
        // The table has no rule for GIRO_REQUEST.
        Transaction4.calculateFee(rules, Transaction4.PriceModel.GIRO_REQUEST, BigDecimal.TEN);
    }

    @Test(expected = InvalidParameterException.class)
    public void unknownUnitIsRejected() {
        // Expected to fail on the unit; the table's only unit besides Gs and percent is points.
        Transaction4.calculateFee(rules, Transaction4.PriceModel.TELETON, BigDecimal.TEN);
    }
}
