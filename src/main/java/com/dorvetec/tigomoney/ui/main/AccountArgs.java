/*
 * Keeps a fragment's account arguments in a Bundle under the keys msisdn and status. The builder
 * writes them with chained setters on one bundle, and the static getters read them back, giving
 * null for a null bundle.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;

public abstract class AccountArgs {

    public static String getMsisdn(Bundle args) {
        return args == null ? null : args.getString("msisdn");
    }

    public static MainActivity.Status2 getStatus(Bundle args) {
        // The status is stored as an enum constant's name, so the bundle must hold the name of an
        // existing constant; valueOf throws on an unknown or absent one.
        return args == null ? null : MainActivity.Status2.valueOf(args.getString("status"));
    }

    static class AccountArgsBuilder {
        final Bundle bundle;

        AccountArgsBuilder() {
            this(new Bundle());
        }

        AccountArgsBuilder(Bundle args) {
            this.bundle = args;
        }

        Bundle getBundle() {
            return this.bundle;
        }

        AccountArgsBuilder withMsisdn(String msisdn) {
            this.bundle.putString("msisdn", msisdn);
            return this;
        }

        AccountArgsBuilder withStatus(MainActivity.Status2 status) {
            // Needs a non-null status, since the constant's name is what getStatus parses back.
            this.bundle.putString("status", status.name());
            return this;
        }
    }
}
