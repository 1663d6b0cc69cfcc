/*
 * Checks that a Base64 signature over a text was made by the holder of the matching private key,
 * given the public key as Base64 X.509 RSA. verifyPurchase rejects empty inputs, builds the key
 * with generatePublicKey and hands it to verify. verify checks the UTF-8 bytes with SHA1withRSA. A
 * bad key surfaces as IOException, while a malformed or non-matching signature only yields false.
 */
package com.obvovio.maquinetascalculadoras.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only when signature (Base64) signs signedData under the X.509 RSA key given in Base64.
     * A key that can't be decoded throws IOException.
     */
    public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    private PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Bad Base64 and a key the RSA factory rejects both end here, and the cause's text is
            // kept in the message.
            throw new IOException("Chave inválida: " + e);
        }
    }

    private boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The bytes must be exactly the UTF-8 text that was signed; changing any character,
            // even whitespace, makes verify return false.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // Undecodable signature Base64 or a verifier setup error counts as a failed check, not
            // an exception.
            return false;
        }
    }
}
