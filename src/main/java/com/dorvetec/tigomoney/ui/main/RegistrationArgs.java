/*
 * Adds the dob and national_id keys to the account arguments, read back by static getters that
 * return null for a null bundle. The builder overrides withMsisdn and withStatus only to narrow
 * the return type. The parent returns this, so the cast always holds, and a chain such as
 * withMsisdn then withDob keeps the subclass methods in reach.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;

public abstract class RegistrationArgs extends AccountArgs {

    public static String getDob(Bundle args) {
        return args == null ? null : args.getString("dob");
    }

    public static String getNationalId(Bundle args) {
        return args == null ? null : args.getString("national_id");
    }


    static class RegistrationArgsBuilder  extends AccountArgs.AccountArgsBuilder {
        RegistrationArgsBuilder() {
            this(new Bundle());
        }

        /**
         * Writes into the given bundle, so registration keys can be added to arguments that
         * already exist.
         */
        RegistrationArgsBuilder(Bundle args) {
            super(args);
        }

        RegistrationArgsBuilder withDob(String dob) {
            this.bundle.putString("dob", dob);
            return this;
        }

        @Override
        RegistrationArgsBuilder withMsisdn(String msisdn) {
            return (RegistrationArgsBuilder) super.withMsisdn(msisdn);
        }

        RegistrationArgsBuilder withNationalId(String nationalId) {
            this.bundle.putString("national_id", nationalId);
            return this;
        }

        @Override
        RegistrationArgsBuilder withStatus(MainActivity.Status2 status) {
            return (RegistrationArgsBuilder) super.withStatus(status);
        }
    }
}
