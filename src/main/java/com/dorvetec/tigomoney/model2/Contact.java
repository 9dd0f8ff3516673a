/*
 * Holds a contact's raw number, name and thumbnail URI, and lazily derives a normalized MSISDN and
 * a national-format number. Display strings and initials are built from these values. It moves
 * between Android components as a Parcelable and carries the MSISDN if it was already computed.
 */
package com.dorvetec.tigomoney.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.JuvoPhone;

public class Contact implements Parcelable {
    /**
     * Must read the fields in the exact order writeToParcel writes them: phone number, msisdn,
     * name, thumbnail. A null msisdn that is read back is recomputed on first use.
     */
    protected Contact(Parcel in) {
        phoneNumber = in.readString();
        msisdn = in.readString();
        name = in.readString();
        thumbUriStr = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    private String msisdn = null;

    /**
     * Computed once from phoneNumber via JuvoPhone and then cached; the second null check inside
     * the lock stops a thread that was waiting from normalizing again.
     */
    public String msisdn() {
        if (msisdn == null) {
            synchronized (this) {
                if (msisdn == null) {
                    msisdn = JuvoPhone.normalizeMsisdn(phoneNumber);
                }
            }
        }
        return msisdn;
    }

    public String name() {
        return name;
    }

    public String thumbUriStr() {
        return thumbUriStr;

    }

    /**
     * Cached national format of phoneNumber, filled by shortPhoneNumber; it is not written to the
     * parcel, so it is rebuilt after unparcelling.
     */
    private String nationalNumber;

    public Contact(final String phoneNumber, final String name, final String thumbUriStr) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.thumbUriStr = thumbUriStr;
    }

    public String phoneNumber() {
        return phoneNumber;
    }
    
    private final String phoneNumber;
    private final String name;
    private final String thumbUriStr;

    public boolean hasNumber() {
        return !CharSequences.isEmpty(phoneNumber);
    }

    public boolean hasName() {
        return !CharSequences.isEmpty(name);
    }

    public boolean hasThumbUri() {
        return !CharSequences.isEmpty(thumbUriStr);
    }

    public String displayInfo() {
        return hasName() ? name : phoneNumber;
    }

    private String displayInfoInNationalFormat() {
        return hasName() ? name : JuvoPhone.formatToNational(phoneNumber);
    }

    /**
     * When both name and number are present, returns the name followed by the national number in
     * parentheses; otherwise returns the name alone, or the formatted number when there is no
     * name.
     */
    public String displayInfoFullInNationalFormat() {
            if (hasName() && hasNumber()) {
                return name + " (" + JuvoPhone.formatToNational(phoneNumber) + ')';
            } else {
                return displayInfoInNationalFormat();
            }
    }

    public String getInitials() {
        if (hasName()) {
            // Trimming and then splitting on runs of spaces turns "  Ana Maria Lopez" into [Ana,
            // Maria, Lopez] and the result "AM"; a name of only spaces trims to [""], so the empty
            // check returns "".
            final String[] split = name.trim().split("[ ]+");
            if (split.length > 0 && !split[0].isEmpty()) {
                return split.length == 1 ? split[0].substring(0, 1) : split[0].substring(0, 1) + split[1].substring(0, 1);
            }
        }
        return "";
    }

    public String identityDisplayString() {
        if (hasName()) {
            return String.format("%s\n%s", name, shortPhoneNumber());
        } else {
            return shortPhoneNumber();
        }
    }

    public String shortPhoneNumber() {
        if (hasNumber()) {
            if (nationalNumber == null) {
                nationalNumber = JuvoPhone.formatToNational(phoneNumber);
            }
            return nationalNumber;
        } else {
            return "";
        }
    }
    public String splitName() {
        if (hasName()) {
            return name;
        } else {
            return shortPhoneNumber();
        }
    }

    /**
     * Paired with splitName: with a name the two give name and number; without one, the number
     * moves to splitName and this returns empty.
     */
    public String splitNumber() {
        if (hasName()) {
            return shortPhoneNumber();
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(msisdn);
        dest.writeString(name);
        dest.writeString(thumbUriStr);
    }
}
