/*
 * Entry screen for incoming links. onCreate parses the link's URI into an AppLink, picks
 * SplashActivity for the sign-in redirect or MainActivity for anything else, and passes the
 * AppLink on as the extra com.dorvetec.tigomoney.KEY_APP_LINK before closing itself. AppLink is
 * parcelable so it can travel in that Intent.
 */
package com.dorvetec.tigomoney.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvetec.tigomoney.startup.LaunchActivity;
import com.dorvetec.tigomoney.ui.main.MainActivity;

/**
 * Receives the app's links. The TigoID sign-in redirect (its code, or its error) goes to
 * SplashActivity; any other link carries MFS QR data and goes to MainActivity. The link travels as
 * the extra KEY_APP_LINK.
 */
public class AppLinkActivity extends LaunchActivity {

    /**
     * Tells the receiving screen which kind of link arrived and which AppLink fields are filled.
     */
    public enum Feature {TIGOID_LOGIN, MFS_QR_DATA}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLink link = AppLink.from(getIntent().getData());
        // Only the sign-in redirect goes to SplashActivity; every other link is treated as QR data
        // and goes to MainActivity.
        Intent intent = new Intent(this, link.feature == Feature.TIGOID_LOGIN ? SplashActivity.class : MainActivity.class);
        intent.putExtra("com.dorvetec.tigomoney.KEY_APP_LINK", link);
        // NEW_TASK together with CLEAR_TASK removes whatever screens the task held, so the target
        // starts as the task's only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // This screen only forwards the link, so it finishes at once.
        finish();
    }

    /**
     * For a sign-in link, code, error and errorDescription are set and qrData is null; for a QR
     * link, only qrData is set.
     */
    public static class AppLink implements Parcelable {
        public final Feature feature;
        public final String code;
        public final String error;
        public final String errorDescription;
        public final String qrData;

        AppLink(Feature feature, String code, String error, String errorDescription, String qrData) {
            this.feature = feature;
            this.code = code;
            this.error = error;
            this.errorDescription = errorDescription;
            this.qrData = qrData;
        }

        /**
         * A link with an OAuth code or error parameter is the sign-in redirect; any other link is
         * QR data, kept whole.
         */
        static AppLink from(Uri uri) {
            String code = uri.getQueryParameter("code");
            String error = uri.getQueryParameter("error");
            if (code != null || error != null) {
                return new AppLink(Feature.TIGOID_LOGIN, code, error, uri.getQueryParameter("error_description"), null);
            }
            // Otherwise the whole URI, query included, is kept as the QR data string.
            return new AppLink(Feature.MFS_QR_DATA, null, null, null, uri.toString());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The enum travels by name and CREATOR uses valueOf, so renaming a constant breaks
            // reading a parcel written under the old name.
            dest.writeString(feature.name());
            dest.writeString(code);
            dest.writeString(error);
            dest.writeString(errorDescription);
            dest.writeString(qrData);
        }

        public static final Creator<AppLink> CREATOR = new Creator<AppLink>() {
            @Override
            public AppLink createFromParcel(Parcel in) {
                // Reads the feature first and then the four strings in the order writeToParcel
                // wrote them.
                return new AppLink(Feature.valueOf(in.readString()), in.readString(), in.readString(),
                        in.readString(), in.readString());
            }

            @Override
            public AppLink[] newArray(int size) {
                return new AppLink[size];
            }
        };
    }
}
