package com.dalrevex.hw.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies the signature that Huawei IAP puts on purchase and payment data.
 */
public class SignCheckUtil {
    private static final String SIGN_ALGORITHM = "SHA256WithRSA";
    private static final String SIGN_ALGORITHM_PSS = "SHA256WithRSA/PSS";

    /**
     * @param content            the signed data
     * @param sign               the Base64 signature of content
     * @param publicKey          the app's Base64 X.509 RSA public key
     * @param signatureAlgorithm the algorithm IAP reports; PSS when it says so, else SHA256WithRSA
     * @return true only when the signature verifies; false on empty input or any error
     */
    public static boolean doCheck(String content, String sign, String publicKey, String signatureAlgorithm) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM_PSS.equalsIgnoreCase(signatureAlgorithm)
                    ? SIGN_ALGORITHM_PSS : SIGN_ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
