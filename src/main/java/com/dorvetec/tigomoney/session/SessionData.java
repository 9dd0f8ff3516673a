/*
 * Keeps the current user's session in static fields: phone number, PIN, auth tokens, names and
 * IDs, plan type and balance. ApiClient's interceptors read these getters on every request, so a
 * value set here applies to the next call. setPinEncryptor must run before setPin, which stores
 * both the plain PIN and its transformed form. clearData wipes every session field except the PIN
 * encryptor, and the refresh token alone is read back from SharedPrefs when its field is empty.
 */
package com.dorvetec.tigomoney.session;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.SharedPrefs;
import com.dorvetec.tigomoney.util.StringTransform;

public class SessionData {

    /**
     * Set only through setPinEncryptor; clearData leaves it in place, so it survives a logout.
     */
    private static StringTransform dataEncryptor;
    private static String sMsisdn;
    private static String sPin;
    private static String sEncryptedPin;
    private static String sAuthToken;
    private static String sAuthRefreshToken;
    private static String sAuthMethod;
    /**
     * Boxed, so it is null before the first setBalance, while clearData sets it to 0.
     */
    private static Long sBalance;
    private static String sFullName;
    private static String sLastName;
    private static String sFirstName;
    private static String sPlanType;
    private static String sClientId;
    private static String sNationalId;
    private static String sIdNumber;
    private static String sRegistrationDate;
    private static String segmentAnonymousId;

    /**
     * SharedPrefs is not touched, so a refresh token stored there is loaded again by the next
     * getAuthRefreshToken call.
     */
    public static void clearData() {
        sRegistrationDate = null;
        sClientId = null;
        sLastName = null;
        sFirstName = null;
        sAuthToken = null;
        sPin = null;
        sMsisdn = null;
        sAuthRefreshToken = null;
        segmentAnonymousId = null;
        sEncryptedPin = null;
        sNationalId = null;
        sFullName = null;
        sPlanType = null;
        sAuthMethod = null;
        sIdNumber = null;
        // The balance resets to 0 rather than null, so getBalance() returns 0 after a logout.
        // sIdNumber is cleared here along with the other fields.
        sBalance = 0L;
    }

    public static String getAuthMethod() {
        return sAuthMethod;
    }

    /**
     * Loads the token from SharedPrefs when CharSequences.isEmpty reports the cached value empty,
     * and caches the result. There is no setter here, so the value only ever comes from
     * SharedPrefs, and if prefs have none each call tries again.
     */
    public static String getAuthRefreshToken() {
        if (CharSequences.isEmpty(sAuthRefreshToken)) {
            sAuthRefreshToken = SharedPrefs.getInstance().getAuthRefreshToken();
        }
        return sAuthRefreshToken;
    }

    public static String getAuthToken() {
        return sAuthToken;
    }

    public static Long getBalance() {
        return sBalance;
    }

    public static String getClientId() {
        return sClientId;
    }

    public static String getEncryptedPin() {
        return sEncryptedPin;
    }

    public static String getFirstName() {
        return sFirstName;
    }

    public static String getFullName() {
        // Trimmed on read, not on write, so "  A B  " is stored as given but returned as "A B".
        return sFullName == null ? null : sFullName.trim();
    }

    public static String getIdNumber() {
        return sIdNumber;
    }

    public static String getLastName() {
        return sLastName;
    }

    public static String getMsisdn() {
        return sMsisdn;
    }

    public static String getNationalId() {
        return sNationalId;
    }

    public static String getPin() {
        return sPin;
    }

    public static String getPlanType() {
        return sPlanType;
    }

    public static String getRegistrationDate() {
        return sRegistrationDate;
    }

    public static String getSegmentAnonymousId() {
        return segmentAnonymousId;
    }

    /**
     * hasAuthToken and hasPin check only for null, while hasClientId and hasMsisdn also treat an
     * empty string as missing, so an empty token still counts as present.
     */
    public static boolean hasAuthToken() {
        return getAuthToken() != null;
    }

    public static boolean hasClientId() {
        return !CharSequences.isEmpty(sClientId);
    }

    public static boolean hasMsisdn() {
        return !CharSequences.isEmpty(getMsisdn());
    }

    public static boolean hasPin() {
        return getPin() != null;
    }

    public static void setAuthMethod(String authMethod) {
        sAuthMethod = authMethod;
    }

    public static void setAuthToken(String authToken) {
        sAuthToken = authToken;
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static void setFirstName(String firstName) {
        sFirstName = firstName;
    }

    public static void setFullName(String fullName) {
        sFullName = fullName;
    }

    public static void setIdNumber(String idNumber) {
        sIdNumber = idNumber;
    }

    public static void setLastName(String lastName) {
        sLastName = lastName;
    }

    public static void setMsisdn(String msisdn) {
        sMsisdn = msisdn;
    }

    public static void setNationalId(String nationalId) {
        sNationalId = nationalId;
    }

    /**
     * The plain PIN is stored before the encryptor check, so without an encryptor the new plain
     * PIN is kept, sEncryptedPin keeps its old value, and the call throws. With an encryptor, the
     * interceptors then send the transformed PIN in the cva header.
     */
    public static void setPin(String pin) {
        sPin = pin;
        if (dataEncryptor != null) {
            sEncryptedPin = dataEncryptor.transform(pin);
        } else {
            throw new IllegalStateException("dataEncryptor should be set before setting pin");
        }
    }

    /**
     * Applies only to later setPin calls; an encrypted PIN already stored is not recomputed.
     */
    public static void setPinEncryptor(StringTransform encryptor) {
        dataEncryptor = encryptor;
    }

    public static void setPlanType(String planType) {
        sPlanType = planType;
    }

    public static void setRegistrationDate(String registrationDate) {
        sRegistrationDate = registrationDate;
    }

    public static void setSegmentAnonymousId(String id) {
        segmentAnonymousId = id;
    }

    /**
     * Accepts null, after which getBalance returns null until the next setBalance or clearData.
     */
    public static void setBalance(Long balance) {
        sBalance = balance;
    }
}
