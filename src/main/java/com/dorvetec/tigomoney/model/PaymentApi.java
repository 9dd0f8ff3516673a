/*
 * Declares the bill-payment operations as RxJava Singles, each emitting one result or an error:
 * listing companies, looking up bills by reference, quoting a fee and paying. Amounts are passed
 * in cents.
 */
package com.dorvetec.tigomoney.model;

public interface PaymentApi {

  io.reactivex.Single<Transaction3> payBill(Company company, InputField inputField, Bill bill, String transactionId,
      long amountCents, long feeCents, String verificationCode);

  io.reactivex.Single<BillCompanies> getCompanies();

  io.reactivex.Single<BillFee> getBillFee(long billAmountCents, Bill bill, Company company);

  io.reactivex.Single<BillSummary> getCompanyBills(String referenceNumber, Company company, InputField field);

  int INVALID_SECURITY_CODE = 1;
}
