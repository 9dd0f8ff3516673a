package com.dorvetec.tigomoney.model;

/**
 * Amounts are in cents; each call returns a single-value reactive result.
 */
public interface PaymentApi {

  io.reactivex.Single<Transaction3> payBill(Company companyName, InputField account, Bill billId, String paymentAction,
      long billFeeCents, long billAmountCents, String orderId);

  io.reactivex.Single<BillCompanies> getCompanies();

  io.reactivex.Single<BillFee> getBillFee(long billAmountCents, Bill billid, Company billCode);

  io.reactivex.Single<BillSummary> getCompanyBills(String billCode, Company serviceId, InputField accountId);

  /**
   * Error code meaning the supplied security code was rejected.
   */
  int INVALID_SECURITY_CODE = 1;
}
