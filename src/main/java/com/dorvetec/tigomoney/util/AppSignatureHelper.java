package com.dorvetec.tigomoney.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's hashes for the SMS Retriever: the first 11 base64 characters of the SHA-256 of the
 * package name and each signing certificate, the hash a verification SMS must end with.
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * One hash per signature of this app; empty when the package cannot be read.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            // One hash is made for each signature of the installed package.
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String hash = hash(packageName, signature.toCharsString());
                timber.log.Timber.d("AppSignatureHelper pkg: %s -- hash: %s", packageName, hash);
                appCodes.add(hash);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "AppSignatureHelper unable to find package to obtain hash");
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // The package name and the certificate's character form are joined by one space.
        messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // 9 bytes are 72 bits, which base64 writes as exactly 12 characters. The first 11 of them
        // are kept.
        byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, 9);
        return Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
