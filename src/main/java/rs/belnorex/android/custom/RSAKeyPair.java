/*
 * Plain mutable holder with no checks: both keys start null, each getter returns whatever its
 * setter last stored, and nothing ties the two keys to each other.
 */
package rs.belnorex.android.custom;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Holds the private and public key that RSACrypto builds.
 */
public class RSAKeyPair {

    private PrivateKey privateKey;
    private PublicKey publicKey;

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
