package com.dorvetec.tigomoney.util;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.model.Company;
import com.dorvetec.tigomoney.model.InputField;

import java.util.List;

/**
 * Finds the reference type (InputField) that bills are looked up by.
 */
public class ReferenceCodeResolver {

    static final String MSISDN_REFERENCE_CODE = "MSISDN";

    /**
     * @return the field whose code is MSISDN, or null when the company has none
     */
    public static InputField findMsisdnReference(List<InputField> fields) {
        if (fields == null) {
            return null;
        }
        for (InputField field : fields) {
            // The constant is the receiver, so a field with a null code is skipped; the match
            // ignores case, so "msisdn" counts too.
            if (MSISDN_REFERENCE_CODE.equalsIgnoreCase(field.code())) {
                return field;
            }
        }
        return null;
    }

    /**
     * The given field when there is one; otherwise the company's field that the first bill names,
     * or else its MSISDN field.
     */
    public static InputField resolveReference(Company company, InputField field, List<Bill> bills) {
        // company is read only past this point, so it may be null only when a field is given.
        if (field != null) {
            return field;
        }
        if (bills != null && !bills.isEmpty()) {
            // Only the first bill is matched; when no field has its reference id, the MSISDN field
            // is used instead.
            for (InputField candidate : company.referenceTypes()) {
                if (candidate.id() != null && candidate.id().equals(bills.get(0).referenceId())) {
                    return candidate;
                }
            }
        }
        return findMsisdnReference(company.referenceTypes());
    }
}
