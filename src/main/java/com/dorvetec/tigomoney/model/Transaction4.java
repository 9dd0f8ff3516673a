/*
 * Describes an outgoing money transaction: amounts and fees in cents, a receiver, a price model
 * and identifiers. It is built through TransactionBuilder, whose concrete form is
 * PaymentStubValue.Builder. create starts a new transaction with a fresh random order id, and
 * builder(Transaction4) copies an existing one so a changed copy can be built. calculateFee picks
 * the fee rule that matches a price model's fee type and turns it into a fee amount.
 */
package com.dorvetec.tigomoney.model;

import android.os.Parcelable;

import com.dorvetec.tigomoney.model2.Contact;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.UUID;

public abstract class Transaction4 implements Parcelable {
  public static TransactionBuilder builder() {
    return new PaymentStubValue.Builder();
  }

  public static Transaction4 create(long amountCents, Contact receiver,
      PriceModel priceModel, String memo, long feeCents) {
    // A new random UUID on each call, so two creates with identical arguments still get distinct
    // order ids. transactionId, transactionSuccessId and bank are not set here.
    final String orderId = UUID.randomUUID().toString();
    return Transaction4.builder()
        .amount_cents(amountCents)
        .receiver(receiver)
        .priceModel(priceModel)
        .fee_cents(feeCents)
        .orderId(orderId)
        .memo(memo)
        .build();
  }

  public static TransactionBuilder builder(Transaction4 transaction) {
    // Copies all nine properties, so a caller can change one and build without losing the rest.
    PaymentStubValue.Builder builder = new PaymentStubValue.Builder();
    builder.amount_cents(transaction.amount_cents());
    builder.receiver(transaction.receiver());
    builder.priceModel(transaction.priceModel());
    builder.memo(transaction.memo());
    builder.fee_cents(transaction.fee_cents());
    builder.orderId(transaction.orderId());
    builder.transactionId(transaction.transactionId());
    builder.transactionSuccessId(transaction.transactionSuccessId());
    builder.bank(transaction.bank());
    return builder;
  }

  public static BigDecimal calculateFee(List<FeeRule> feeRules, PriceModel priceModel, BigDecimal amount) {
    FeeRule rule = null;
    // The first rule whose type equals the model's fee type wins; later rules of the same type are
    // ignored.
    for (FeeRule iterRule : feeRules) {
      if (iterRule.type().equals(priceModel.feeType)) {
        rule = iterRule;
        break;
      }
    }
    // Also reached for an empty rule list and for a price model with a null feeType, because
    // equals(null) returns false.
    if (rule == null) {
      throw new InvalidParameterException();
    }
    switch (rule.unit()) {
      case "Gs":
        // A fixed fee moved two decimal places left, independent of amount: a fee of 150 gives
        // 1.50.
        return rule.fee().movePointLeft(2);
      case "percent":
        // Percentage fee: 2 becomes 0.02, times the amount, so 100 gives 2.00.
        return rule.fee().movePointLeft(2).multiply(amount);
      default:
        throw new InvalidParameterException();
    }
  }

  public static String getSymbol(FeeRule rule) {
    // Maps the same two units that calculateFee accepts to a display symbol; any other unit
    // throws, as it does there.
    switch (rule.unit()) {
      case "Gs":
        return "Gs";
      case "percent":
        return "%";
      default:
        throw new InvalidParameterException();
    }
  }

  public abstract long amount_cents();
  public abstract Contact receiver();
  public abstract long fee_cents();
  public abstract Transaction4.PriceModel priceModel();
  public abstract String memo();
  public abstract String orderId();
  public abstract String transactionId();
  public abstract String transactionSuccessId();
  public abstract String bank();

  public enum PriceModel {
    GIRO_SEND ("PM1", "money_transfer"),
    ENVIO_SEND ("PM2", "money_send"),
    TELETON ("TELETON", "donation"),
    GIRO_REQUEST ("GIRO", null),
    ENVIO_REQUEST ("ENVIO", null),
    MINICARGAS_MI ("", null),
    MINICARGAS_OTROS ("PM2", null),
    BILL_PAYMENT("BILL_PAYMENT", null),
    REMITTANCE("REMITTANCE", null),
    QR_TRANSACTION("qr_transaction", null);

    public final String model;
    /**
     * Matched against FeeRule.type() in calculateFee; it is null for models that have no fee rule.
     */
    private final String feeType;

    PriceModel(String model, String feeType) {
      this.model = model;
      this.feeType = feeType;
    }
  }

  public static abstract class TransactionBuilder {
    public abstract TransactionBuilder amount_cents(long amount_cents);
    public abstract TransactionBuilder receiver(Contact receiver);
    public abstract TransactionBuilder priceModel(Transaction4.PriceModel priceModel);
    public abstract TransactionBuilder fee_cents(long fee_cents);
    public abstract TransactionBuilder memo(String memo);
    public abstract TransactionBuilder orderId(String orderId);
    public abstract TransactionBuilder transactionId(String transactionId);
    public abstract TransactionBuilder transactionSuccessId(String transactionSuccessId);
    public abstract TransactionBuilder bank(String bank);
    public abstract Transaction4 build();
  }
}
