package com.dorvetec.tigomoney.util;

import android.util.Base64;

import com.dorvetec.tigomoney.session.SessionPreferences;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the PIN and request payloads when the app config asks for it (encrypt_payload), with
 * the config's public key (mfs_pin_public_key: base64 of an X.509 RSA key). The UTF-8 text is
 * cut into blocks of the key size less 11 bytes, each block encrypted with RSA/ECB/PKCS1Padding
 * and written as base64, one block a line (a PIN is one block). Returns null when encryption is
 * off or there is no key.
 */
public class PayloadEncryptor implements StringTransform {

    private static final int PKCS1_PADDING_BYTES = 11;

    private final SessionPreferences preferences;

    public PayloadEncryptor(SessionPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String transform(String value) {
        String publicKey = preferences.getMfsPinPublicKey();
        // Null input, encryption being off and a missing key all return null.
        if (value == null || !preferences.getPayloadEncryptionEnabled() || CharSequences.isEmpty(publicKey)) {
            return null;
        }
        try {
            // The key is parsed again on every call, so a new key from the config takes effect at
            // once.
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // For example, a 2048-bit key gives 256-byte blocks, which hold up to 245 plain bytes
            // each. So 500 bytes become three lines, of 245, 245 and 10 bytes.
            int blockSize = (key.getModulus().bitLength() + 7) / 8 - PKCS1_PADDING_BYTES;
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            StringBuilder encrypted = new StringBuilder();
            int offset = 0;
            // The loop is a do-while, so an empty string still gives one encrypted block.
            do {
                int length = Math.min(blockSize, plain.length - offset);
                if (offset > 0) {
                    encrypted.append('\n');
                }
                encrypted.append(Base64.encodeToString(cipher.doFinal(plain, offset, length), Base64.NO_WRAP));
                offset += length;
            } while (offset < plain.length);
            return encrypted.toString();
        } catch (Exception e) {
            // A bad key or a cipher failure ends in an unchecked exception and never returns plain
            // text.
            throw new IllegalStateException("Cannot encrypt with the configured public key", e);
        }
    }
}
