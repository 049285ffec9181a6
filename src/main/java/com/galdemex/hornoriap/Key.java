/*
 * A single static slot: getPublicKey returns whatever was last assigned to publicKey, and null
 * until then.
 */
package com.galdemex.hornoriap;

/**
 * The store's public key (Base64 X.509) that initIAP is given and purchase signatures are checked
 * against.
 */
public class Key {
    public static String publicKey;

    public static String getPublicKey() {
        return publicKey;
    }
}
