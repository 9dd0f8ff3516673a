/*
 * Gson type adapter factory for the app's model classes. create tests the requested type against a
 * fixed chain of model classes and returns the adapter built by the first match's static
 * typeAdapter(Gson). It passes the same Gson along so those adapters can look up adapters for
 * their own fields. A type that matches none of them gets null, and Gson moves on to its other
 * factories. The class and its implicit constructor are package-private, so only code in this
 * package can create it.
 */
package com.dorvetec.tigomoney.util;

import com.dorvetec.tigomoney.model.AddressInfo;
import com.dorvetec.tigomoney.model.AuthToken;
import com.dorvetec.tigomoney.model.Balance;
import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.BillCompanies;
import com.dorvetec.tigomoney.model.BillFee;
import com.dorvetec.tigomoney.model.BillGroup;
import com.dorvetec.tigomoney.model.BillSummary;
import com.dorvetec.tigomoney.model.CarrierToken;
import com.dorvetec.tigomoney.model.Charge;
import com.dorvetec.tigomoney.model.CodeItem;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.ErrorResponse;
import com.dorvetec.tigomoney.model.ErrorResponse2;
import com.dorvetec.tigomoney.model.ErrorResponse3;
import com.dorvetec.tigomoney.model.FeeRule;
import com.dorvetec.tigomoney.model.FormField;
import com.dorvetec.tigomoney.model.IdentityProfile;
import com.dorvetec.tigomoney.model.InputField;
import com.dorvetec.tigomoney.model.LevelInfo;
import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.model.PersonName;
import com.dorvetec.tigomoney.model.Place;
import com.dorvetec.tigomoney.model.PlanToken;
import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.ProviderList;
import com.dorvetec.tigomoney.model.QrPayment;
import com.dorvetec.tigomoney.model.Registrant;
import com.dorvetec.tigomoney.model.ResponseMessage;
import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Hands each model type (and its value classes) the adapter of its static typeAdapter(Gson);
 * other types get null, so Gson falls back to its own adapters.
 */
final class GsonAdapterFactory extends DateAdapterFactory {

    /**
     * Gson asks each factory for each TypeToken it has no cached adapter for and keeps the result,
     * so each typeAdapter(gson) call below normally runs once per type per Gson instance. The cast
     * is unchecked because the adapter is typed by the model class, not by T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only the erased class is tested: a TypeToken for List<Bill> has raw type List and gets
        // null here, and Gson's collection adapter then asks separately for Bill's adapter for
        // each element.
        Class<? super T> rawType = type.getRawType();
        // isAssignableFrom matches the listed class and any subclass of it, so a subclass of
        // AddressInfo gets AddressInfo's adapter. A supertype such as Object matches none of these
        // checks.
        if (AddressInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) AddressInfo.typeAdapter(gson);
        }
        if (AuthToken.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) AuthToken.typeAdapter(gson);
        }
        if (Balance.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Balance.typeAdapter(gson);
        }
        if (Bill.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Bill.typeAdapter(gson);
        }
        if (BillCompanies.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) BillCompanies.typeAdapter(gson);
        }
        if (BillFee.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) BillFee.typeAdapter(gson);
        }
        if (BillGroup.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) BillGroup.typeAdapter(gson);
        }
        if (BillSummary.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) BillSummary.typeAdapter(gson);
        }
        if (CarrierToken.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CarrierToken.typeAdapter(gson);
        }
        if (Charge.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Charge.typeAdapter(gson);
        }
        if (CodeItem.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CodeItem.typeAdapter(gson);
        }
        if (Company.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Company.typeAdapter(gson);
        }
        // Checks run in this order and the first match returns. If ErrorResponse2 extended
        // ErrorResponse, a request for ErrorResponse2 would stop here and get ErrorResponse's
        // adapter, so a subtype with its own adapter has to be tested before its parent.
        if (ErrorResponse.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ErrorResponse.typeAdapter(gson);
        }
        if (ErrorResponse2.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ErrorResponse2.typeAdapter(gson);
        }
        if (ErrorResponse3.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ErrorResponse3.typeAdapter(gson);
        }
        if (FeeRule.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) FeeRule.typeAdapter(gson);
        }
        if (FormField.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) FormField.typeAdapter(gson);
        }
        if (IdentityProfile.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) IdentityProfile.typeAdapter(gson);
        }
        if (InputField.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) InputField.typeAdapter(gson);
        }
        if (LevelInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) LevelInfo.typeAdapter(gson);
        }
        if (Measure.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Measure.typeAdapter(gson);
        }
        if (PersonName.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) PersonName.typeAdapter(gson);
        }
        if (Place.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Place.typeAdapter(gson);
        }
        if (PlanToken.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) PlanToken.typeAdapter(gson);
        }
        if (Provider.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Provider.typeAdapter(gson);
        }
        if (ProviderList.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ProviderList.typeAdapter(gson);
        }
        if (QrPayment.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) QrPayment.typeAdapter(gson);
        }
        if (Registrant.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Registrant.typeAdapter(gson);
        }
        if (ResponseMessage.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ResponseMessage.typeAdapter(gson);
        }
        // Transaction2 and Transaction3 get separate branches, so each is read and written by its
        // own typeAdapter even if one extends the other, as long as the subtype comes first.
        if (Transaction2.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Transaction2.typeAdapter(gson);
        }
        if (Transaction3.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Transaction3.typeAdapter(gson);
        }
        if (TransactionInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TransactionInfo.typeAdapter(gson);
        }
        if (TransactionRecord.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TransactionRecord.typeAdapter(gson);
        }
        // No listed model matched: null tells Gson this factory declines the type, and the next
        // registered factory is tried, down to Gson's reflective adapter. A new model class needs
        // its own branch here, or Gson reads and writes it by reflection instead of through its
        // typeAdapter.
        return null;
    }
}
