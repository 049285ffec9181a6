/*
 * Verifies RSA-PSS signatures over purchase data using a Base64-encoded X.509 public key. Both
 * methods log exceptions and return null or false instead of throwing.
 */
package com.galdemex.hornoriap;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {

    /**
     * Decodes the Base64 text to DER bytes and builds an RSA key; bad input yields null.
     */
    public static PublicKey getPublicKey(String key) {
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(key.getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            Log.e("TAG", "Exception: ", e);
        }
        return publicKey;
    }

    /**
     * Rebuilds the key from its encoded form and checks a SHA-256 RSA-PSS signature over the
     * content's bytes in the platform default charset. A null key, malformed Base64 or a mismatch
     * all give false.
     */
    public static boolean verify(String content, PublicKey signKey, String signature) {
        boolean veryfySign = false;
        try {
            final byte[] encodedKey = signKey.getEncoded();
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            Signature signVerify = Signature.getInstance("SHA256withRSA/PSS");
            signVerify.initVerify(publicKey);
            content = "" + content;
            signVerify.update(content.getBytes());
            byte[] buffer = Base64.decode(signature.getBytes(), Base64.DEFAULT);
            veryfySign = signVerify.verify(buffer);
        } catch (Exception e) {
            Log.e("TAG", "Exception: ", e);
        }
        return veryfySign;
    }

}
