/*
 * Bill payment calls against the remote API. Each method gets the authorised service from the
 * inherited ServiceProvider, sends one request built from the given company, bill and input-field
 * values, and passes the result through handleErrors. Only payBill supplies its own HTTP error
 * mapper; the other methods use the default mapping.
 */
package com.dorvetec.tigomoney.api.remote;

import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillSummary;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.PaymentApi;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.core.network.manager.ServiceProvider;
import com.dorvetec.tigomoney.network.api.TigoMoneyApi;
import com.dorvetec.tigomoney.util.CharSequences;

import io.reactivex.Observable;
import io.reactivex.Single;

public class BillPayRemote extends BaseRemote
        implements PaymentApi {

    // Sent as the reference name when the input field has none
    private static final String NO_REFERENCE_NAME = "null";

    public BillPayRemote(ServiceProvider serviceProvider) {
        super(serviceProvider);
    }

    @Override
    public Single<BillFee> getBillFee(
            long amount,
            Bill bill,
            Company company) {
        // The fee lookup sends the amount with the company code and the bill's currency. Errors
        // use the default mapping, so a 403 here becomes -6.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.getBillFee(amount, company.companyCode(), bill.currency()))
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<BillCompanies> getCompanies() {
        return serviceProvider.getAuthorisedService()
                .flatMap(TigoMoneyApi::getBillPayCompanies)
                .compose(upstream -> handleErrors(upstream, null));
    }

    @Override
    public Single<BillSummary> getCompanyBills(
            final String msisdn,
            final Company company,
            final InputField field) {
        // A field whose name CharSequences.isEmpty reports as empty is sent with the literal
        // string "null" as its reference name, so that position in the request always carries a
        // value.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> {
                    return api.getBills(msisdn, company.companyCode(),
                            company.companyShortName(),
                            CharSequences.isEmpty(field.name())
                                    ? NO_REFERENCE_NAME
                                    : field.name(),
                            field.id(),
                            field.code());
                })
                .compose(upstream -> handleErrors(upstream, null));
    }


    @Override
    public Single<Transaction3> payBill(
            final Company company,
            final InputField inputField,
            final Bill bill,
            final String transactionId,
            final long amount,
            final long fee,
            final String verificationCode) {
        // The eleven request arguments come from the bill, company and input field, plus the
        // caller's amount, fee, transactionId and verificationCode.
        return serviceProvider.getAuthorisedService()
                .flatMap(api -> api.payBill(bill.referenceNumber(),
                        company.companyShortName(),
                        company.companyCode(),
                        amount,
                        fee,
                        transactionId,
                        inputField.id(),
                        inputField.code(),
                        bill.billCompanyCode(),
                        bill.accountNumber(),
                        verificationCode))
                .compose(e -> handleErrors(e,
                        restException -> {
                            // A 403 here becomes type 1 with the parsed server body instead of the
                            // default -6. Returning null for every other status hands it back to
                            // the default mapping, so a 503, for example, still gives -3.
                            if (restException.code() == 403)
                                return Observable.error(createError(1, restException));
                            return null;
                        }));
    }

}
