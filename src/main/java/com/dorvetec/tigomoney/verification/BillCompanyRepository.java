/*
 * Contract for bill pay: list companies, fetch an account's bills, quote a fee and pay, plus
 * recent, featured and other company lists per country code. The featured lookup returns its bills
 * together with an InputField reference type.
 */
package com.dorvetec.tigomoney.verification;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model2.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface BillCompanyRepository
{
	String LOCAL_DEFINED_BILL = "LOCAL_DEFINED_BILL";
	int INVALID_SECURITY_CODE = 1;
	int NOT_FOUND = 0;
	String ALL = "";

	Observable<ApiResponse<PlanToken>> refreshToken();

	Single<BillCompanies> getCompanies();

	Single<List<Bill>> getCompanyBills(String accountNumber, Company company, InputField securityCode);

	Single<BillFee> getBillFee(long amount, Bill bill, Company company);

	/**
	 * Takes the fee separately from the amount, and referenceType is the same InputField type that
	 * FeaturedCompanyBills carries.
	 */
	Single<Transaction3> payBill(Company company, InputField referenceType,
			Bill bill, String requestId, long amount, long fee, String token);

	Observable<List<Company>> getRecentCompanies(String countryCode);

	Observable<List<Company>> getFeaturedCompanies(String countryCode);

	Observable<List<Company>> getOthersCompany(String countryCode);

	Single<FeaturedCompanyBills> getFeaturedCompanyBills(Company company, String myPhoneNumber);

	/**
	 * Pair of a bill list and its reference type returned by getFeaturedCompanyBills; the
	 * constructor stores the list reference as given, so caller and holder share it.
	 */
	class FeaturedCompanyBills
	{
		public final List<Bill> bills;

		public final InputField referenceType;

		public FeaturedCompanyBills(List<Bill> bills, InputField referenceType)
		{
			this.bills = bills;
			this.referenceType = referenceType;
		}
	}
}
