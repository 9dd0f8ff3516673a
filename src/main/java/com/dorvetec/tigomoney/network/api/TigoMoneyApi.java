/*
 * Declares the HTTP endpoints of the mobile-money back end for a Retrofit client: token issue,
 * refresh, KYC lookup, pins and logout under auth/, and balances, transfers, top-ups, fees, bill
 * pay, international transfers, QR and pending authorizations under mfs/. Retrofit builds each
 * call from its annotations, so the path, verb and parameter keys are the wire contract. Calls
 * typed Observable<Response<T>> deliver non-2xx replies as values the caller must inspect. Bare
 * Single, Observable or Completable types signal an error status as onError instead. Several
 * endpoints are declared twice with different return wrappers.
 */
package com.dorvetec.tigomoney.network.api;

import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillSummary;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.Place;
import com.dorvetec.tigomoney.model.ProviderList;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.QrPayment;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model.ResponseMessage;
import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.data.dao.remote.KycData;
import com.dorvetec.tigomoney.data.dao.remote.TokenData;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TigoMoneyApi {
    /**
     * Same path and query keys as getKyc, but wrapped in Response, so a failing status arrives as
     * a value carrying its code and error body rather than as onError; Retrofit leaves null query
     * values out of the URL.
     */
    @GET("auth/kycs")
        // get kyc info for a user
    Observable<Response<KycData>> getKycOld(
            @Header("Msisdn") String msisdn,
            @Query("birth_date") String birthDate,
            @Query("national_id") String nationalId,
            @Query("status") String status
    );

    /**
     * Form post that issues a token; which optional fields matter depends on method, and Retrofit
     * omits any field passed as null. getAuthToken posts to the same path with one extra field,
     * token, and decodes the reply as TokenData.
     */
    @FormUrlEncoded
    @POST("auth/tokens")
    Observable<Response<PlanToken>> getToken(
            @Header("Msisdn") String msisdn,
            @Field("method") String method,
            @Field("code") String code,
            @Field("cva") String cva,
            @Field("birth_date") String birthDate,
            @Field("national_id") String nationalId,
            @Field("pin") String pin,
            @Field("email") String email,
            @Field("tigo_oauth_token") String tigoOauthToken,
            @Field("tigo_oauth_expires_at") String tigoOauthExpiresAt,
            @Field("status") String status,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName
    );

    /**
     * Takes the refresh token issued with a PlanToken; the Response wrapper lets a rejected
     * refresh be read as a status code instead of ending the stream with an error.
     */
    @FormUrlEncoded
    @POST("auth/tokens/refresh")
        // API call to get a new auth token.
    Observable<Response<PlanToken>> getFreshToken(
            @Header("Msisdn") String msisdn,
            @Field("refresh_token") String refreshToken
    );

    /**
     * Bare Single, so a non-2xx reply reaches subscribers as an error rather than as a Registrant.
     */
    @GET("mfs/user")
    Single<Registrant> getUser();

    @GET("mfs/topups")
    Single<List<Measure>> getTopUps();

    /**
     * Both dates are sent as the caller formats them; nothing here checks their format or order.
     */
    @GET("mfs/transactions")
    Single<List<Transaction2>> getTransactions(
            @Query("start_date") String startDate,
            @Query("end_date") String endDate
    );

    @GET("mfs/transactions/authorizations")
        // get pending transactions.
    Single<List<TransactionRecord>> getPendingTransactions();

    /**
     * Takes no parameters and returns the whole fee list, unlike the same-named overload below
     * that prices one transaction.
     */
    @GET("mfs/transactions/fees")
    Observable<Response<List<FeeRule>>> getTransactionFees();

    /**
     * Shares path and query keys with the getTransactionFees overload below; this one yields the
     * FeeRule directly and fails on an error status, while that one wraps the reply in Response.
     */
    @GET("mfs/transactions/fee")
    Single<FeeRule> getTransactionFeeByType(
            @Query("amount") long amount,
            @Query("type") String type,
            @Query("recipient") String recipient
    );

    @GET("mfs/transactions/fee")
        // get fees for a single transaction.
    Observable<Response<FeeRule>> getTransactionFees(
            @Query("amount") long amount,
            @Query("type") String type,
            @Query("recipient") String recipient
    );

    /**
     * Coordinates go as strings, so their precision is whatever the caller formats.
     */
    @GET("mfs/stores")
        // get list of places
    Observable<Response<List<Place>>> getStores(
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("type") String type
    );

    // get imt providers
    @GET("mfs/imt/providers")
    Single<ProviderList> getImtProviders();

    /**
     * Yields the TransactionInfo that ImtRepository.claimImt takes as its order.
     */
    @GET("mfs/imt/order")
    Single<TransactionInfo> getImtOrder(
            @Query("reference_id") String imtReferenceId,
            @Query("provider_id") String imtProviderId
    );

    @GET("mfs/imt/kyc")
        // get the kyc level
    Single<LevelInfo> getKycLevel();

    /**
     * The IdentityProfile is serialized as the request body by the configured converter;
     * Completable discards any reply body and reports only success or failure.
     */
    @PUT("mfs/imt/kyc")
        // update the kyc details
    Completable updateKyc(@Body IdentityProfile identityProfile);

    /**
     * The parameter named lastName fills receiver_last_name, and transaction_id carries the client
     * request id described on ImtRepository.claimImt.
     */
    @FormUrlEncoded
    @POST("mfs/imt/claims")
        // claims an imt order
    Single<Transaction3> claimImt(
            @Field("reference_id") String referenceId,
            @Field("local_amount") long localAmount,
            @Field("origin_amount") long originAmount,
            @Field("fee") long fee,
            @Field("local_currency") String localCurrency,
            @Field("origin_currency") String originCurrency,
            @Field("receiver_first_name") String recipientFirstName,
            @Field("receiver_last_name") String lastName,
            @Field("provider_id") String imtProviderId,
            @Field("transaction_id") String transactionId
    );


    /**
     * Sends no body, only the Msisdn header.
     */
    @POST("auth/logout")
        // invalidates the session.
    Observable<Response<ResponseMessage>> postLogout(@Header("Msisdn") String msisdn);

    @GET("auth/kycs")
    Single<KycData> getKyc(
            @Header("Msisdn") String msisdn,
            @Query("birth_date") String birthDate,
            @Query("national_id") String nationalId,
            @Query("status") String status
    );

    @GET("mfs/billpay/companies")
        // gets the companies from the bill pay service
    Single<BillCompanies> getBillPayCompanies();

    /**
     * The parameters named type, typeId and typeCode fill the reference_name, reference_id and
     * reference_code keys.
     */
    @GET("mfs/billpay/company/bills")
        // get the bills of a company
    Single<BillSummary> getBills(
            @Query("reference_number") String referenceNumber,
            @Query("company_code") String companyCode,
            @Query("company_short_name") String companyShortName,
            @Query("reference_name") String type,
            @Query("reference_id") String typeId,
            @Query("reference_code") String typeCode
    );

    /**
     * The parameter named destination fills account_number; reference_id and reference_code use
     * the same keys that getBills sends.
     */
    @FormUrlEncoded
    @POST("mfs/billpay/bill/payments")
    Single<Transaction3> payBill(
            @Field("reference_number") String referenceNumber,
            @Field("company_short_name") String companyShortName,
            @Field("company_code") String companyCode,
            @Field("amount") long amount,
            @Field("fee") long fee,
            @Field("transaction_id") String transactionId,
            @Field("reference_id") String referenceId,
            @Field("reference_code") String referenceCode,
            @Field("bill_company_code") String billCompanyCode,
            @Field("account_number") String destination,
            @Field("verification_code") String verificationCode
    );

    @GET("mfs/donations")
    Observable<Response<List<Measure>>> getDonations();

    /**
     * The reply is decoded as a plain Object, so no typed fields are read from it.
     */
    @FormUrlEncoded
    @POST("devices")
        // adds a device
    Observable<Response<Object>> addDevice(
            @Header("Msisdn") String msisdn,
            @Field("device_token") String deviceToken
    );

    @GET("mfs/balances")
    Single<Balance> getBalances();

    /**
     * Two overloads share PUT auth/pins: this one names the user in the Msisdn header, puts the
     * current pin in the Pin header and also sends status, while the one below sends only new_pin.
     */
    @FormUrlEncoded
    @PUT("auth/pins")
        // change a user's pin.
    Completable changePin(@Header("Msisdn") String msisdn,
                          @Header("Pin") String currentPin,
                          @Field("new_pin") String newPin,
                          @Field("status") String status);

    @FormUrlEncoded
    @PUT("auth/pins")
    Completable changePin(@Field("new_pin") String newPin);

    /**
     * PATCH carrying a single form field, terms_accepted.
     */
    @FormUrlEncoded
    @PATCH("mfs/user")
        // update user terms as accepted
    Observable<Response<Object>> updateUserTerms(
            @Field("terms_accepted") boolean acceptedTerms
    );

    //--------- P2P/PaymentStore ------------------------

    @FormUrlEncoded
    @POST("mfs/transfers")
    Observable<Response<Transaction3>> sendMoney(
            @Field("amount") long amount,
            @Field("transaction_id") String mTransactionId,
            @Field("account") String mRecipient,
            @Field("price_model") String paymentDescriptions,
            @Field("memo") String memo,
            @Field("device_id") String deviceId,
            @Field("fee") long fee,
            @Field("verification_code") String verificationCode
    );

    /**
     * Same fields as sendMoney minus memo and fee, posted to mfs/topups; returns a bare Single
     * where sendMoney wraps its reply in Response.
     */
    @FormUrlEncoded
    @POST("mfs/topups")
    Single<Transaction3> sendTopUp(
            @Field("amount") long amount,
            @Field("transaction_id") String mTransactionId,
            @Field("account") String mRecipient,
            @Field("price_model") String paymentDescriptions,
            @Field("device_id") String deviceId,
            @Field("verification_code") String verificationCode
    );

    /**
     * Sends type where sendMoney sends price_model, and carries no fee or verification code.
     */
    @FormUrlEncoded
    @POST("mfs/requests")
        // for making a money request
    Observable<Response<Transaction3>> requestMoney(
            @Field("amount") long amount,
            @Field("transaction_id") String mTransactionId,
            @Field("account") String mRecipient,
            @Field("type") String transactionRequest,
            @Field("memo") String memo,
            @Field("device_id") String deviceId
    );

    /**
     * Carries no recipient field, only amount, transaction id and device id.
     */
    @FormUrlEncoded
    @POST("mfs/payments/teletons")
    Observable<Response<Transaction3>> donateMoney(
            @Field("amount") long amount,
            @Field("transaction_id") String transactionId,
            @Field("device_id") String deviceId
    );

    /**
     * Same path as getToken plus the token field; a bare Single of TokenData, so an error status
     * ends the stream with an error instead of yielding a Response.
     */
    @FormUrlEncoded
    @POST("auth/tokens")
    Single<TokenData> getAuthToken(
            @Header("Msisdn") String msisdn,
            @Field("method") String key,
            @Field("code") String otp,
            @Field("cva") String cva,
            @Field("birth_date") String birthDate,
            @Field("national_id") String identificationNumber,
            @Field("pin") String pin,
            @Field("email") String email,
            @Field("tigo_oauth_token") String tigo_oauth_token,
            @Field("tigo_oauth_expires_at") String tigo_oauth_expires_at,
            @Field("status") String status,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("token") String token
    );

    // -------------   QR ---------------
    @Multipart
    @POST("mfs/qr/read")
    Single<QrPayment> readQRCode(@Part() MultipartBody.Part fileData);

    /**
     * Overload for a QR given as text: sends it as the qr_payload form field instead of a
     * multipart image part.
     */
    @FormUrlEncoded
    @POST("mfs/qr/read/payload")
    Single<QrPayment> readQRCode(@Field("qr_payload") String qrPayload);

    /**
     * amount is sent as a whole long; the parameter named vCode fills verification_code.
     */
    @FormUrlEncoded
    @POST("mfs/qr/process")
    Single<QrPayment> processQRTransaction(
            @Field("qr_id") String qrCode,
            @Field("name") String recipientName,
            @Field("id_number") String idNumber,
            @Field("amount") long amount,
            @Field("channel") String channel,
            @Field("verification_code") String vCode
    );

    /**
     * A POST although it only quotes a fee; qr_id, amount and recipient travel as form fields.
     */
    @FormUrlEncoded
    @POST("mfs/qr/fee")
    Single<QrPayment> requestQRFee(
            @Field("qr_id") String qrCode,
            @Field("amount") long amount,
            @Field("recipient") String recipient
    );

    /**
     * Same path and field list as sendMoney, but a bare Single<Transaction3>, so a failed transfer
     * arrives as onError.
     */
    @FormUrlEncoded
    @POST("mfs/transfers")// API call to send money to a QR.
    Single<Transaction3> payQRCodeThroughTransfersEndpoint(
            @Field("amount") long amount,
            @Field("transaction_id") String mTransactionId,
            @Field("account") String mRecipient,
            @Field("price_model") String paymentDescriptions,
            @Field("memo") String memo,
            @Field("device_id") String deviceId,
            @Field("fee") long fee,
            @Field("verification_code") String verificationCode
    );

    /**
     * The id is placed into the path, where Retrofit URL-encodes it by default.
     */
    @DELETE("mfs/transactions/authorizations/{id}")
    Completable declinePendingTransaction(@Path("id") String id);

    /**
     * The parameter named shortName fills company_code.
     */
    @GET("mfs/billpay/bill/fee")
    Single<BillFee> getBillFee(
            @Query("amount") long amount,
            @Query("company_code") String shortName,
            @Query("currency") String currency
    );

    /**
     * Completes a pending authorization by id with a verification code; declinePendingTransaction
     * deletes the same resource instead.
     */
    @FormUrlEncoded
    @POST("mfs/transactions/authorizations")
    Single<Transaction3> completePendingTransaction(
            @Field("id") String id,
            @Field("verification_code") String verificationCode
    );
}
