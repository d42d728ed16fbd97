/*
 * Handles RSA keys and chunked text encryption. Keys come from a generated pair, from PEM text
 * read with SpongyCastle's PemReader, or from the stored public-key preference. encrypt splits the
 * UTF-8 bytes into blocks that fit one cipher call, encrypts each with encryptBlock, joins the
 * Base64 blocks with newlines and Base64-encodes the whole. decrypt reverses this by decoding,
 * splitting on newlines and running decryptBlock on each block. Most failures are printed and turn
 * into null, empty or key-less results instead of exceptions.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.io.pem.PemObject;
import org.spongycastle.util.io.pem.PemReader;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

public class RSACrypto {

    /**
     * Key length in bits used by encryptDataWithKey; 2048 / 8 gives a 256-byte modulus.
     */
    public static final int KEYSIZE = 2048;
    /**
     * Per-block overhead taken off the modulus size, so a 2048-bit key carries 256 - 11 = 245
     * plaintext bytes per block.
     */
    private static final int BYTEDIFFERENCE = 11;
    /**
     * Bits per byte, used to turn a key size in bits into bytes.
     */
    private static final int BYTEBOUNDARY = 8;
    private static final Charset UTF8CHARSET = Charset.forName("UTF-8");

    /**
     * If the RSA algorithm is missing, the error is printed and the returned pair has no keys set,
     * so callers must check for null keys.
     */
    public final RSAKeyPair generateNestKeyPair(int keySize) {
        KeyPairGenerator keyGen = null;
        RSAKeyPair nestKeyPair = new RSAKeyPair();
        try {
            keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keySize);
            KeyPair key = keyGen.generateKeyPair();
            PublicKey publicKey = key.getPublic();
            nestKeyPair.setPrivateKey(key.getPrivate());
            nestKeyPair.setPublicKey(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return nestKeyPair;
    }

    /**
     * privatePem must hold a PKCS#8 private key. The public half is rebuilt from the private
     * modulus and the fixed exponent 65537, so it matches only pairs made with that exponent. Read
     * or parse errors are printed and leave the keys unset.
     */
    public final RSAKeyPair generateNestKeyPair(String privatePem) {
        RSAKeyPair RSAKeyPair = new RSAKeyPair();
        PemReader reader = null;
        reader = new PemReader(new StringReader(privatePem));
        try {
            PemObject serverPrivateKey;
            serverPrivateKey = reader.readPemObject();
            PKCS8EncodedKeySpec pkcs8PrivateServerKey = new PKCS8EncodedKeySpec(serverPrivateKey.getContent());
            KeyFactory fact = KeyFactory.getInstance("RSA");
            RSAKeyPair.setPrivateKey(fact.generatePrivate(pkcs8PrivateServerKey));
            RSAPrivateKey priv = (RSAPrivateKey) RSAKeyPair.getPrivateKey();
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(priv.getModulus(), BigInteger.valueOf(0x10001));
            RSAKeyPair.setPublicKey(fact.generatePublic(keySpec));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return RSAKeyPair;
    }


    /**
     * Expects X.509 SubjectPublicKeyInfo content. Returns null if reading or parsing fails, and
     * encrypt then turns that null into an empty string.
     */
    public final PublicKey getPublicKeyFromPemData(String rsaPublicKeyPemData) {
        PublicKey publicKey = null;
        PemReader reader = new PemReader(new StringReader(rsaPublicKeyPemData));
        PemObject pemObject;
        try {
            pemObject = reader.readPemObject();
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pemObject.getContent());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(pubKeySpec);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return publicKey;
    }

    /**
     * Same steps as the public-key reader, but for PKCS#8 content; returns null on failure.
     */
    public final PrivateKey getPrivateKeyFromPemData(String rsaPrivateKeyPemData) {
        PrivateKey clientPrivateKey = null;
        PemReader reader = new PemReader(new StringReader(rsaPrivateKeyPemData));
        PemObject pemObject;
        try {
            pemObject = reader.readPemObject();
            PKCS8EncodedKeySpec privateKey = new PKCS8EncodedKeySpec(pemObject.getContent());
            KeyFactory factory = KeyFactory.getInstance("RSA");
            clientPrivateKey = factory.generatePrivate(privateKey);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return clientPrivateKey;
    }

    /**
     * Encrypts data in a single cipher call, so its UTF-8 length has to fit the per-block limit
     * that encrypt enforces. Returns null when the cipher fails.
     */
    public final String encryptBlock(Key publicRSAKey, String data) {
        Cipher cipher;
        byte[] encodedBytes = null;
        String encryptedData = null;
        // Places the SpongyCastle provider first so the cipher lookup below resolves to it;
        // inserting a provider that is already registered changes nothing.
        Security.insertProviderAt(new org.spongycastle.jce.provider.BouncyCastleProvider(), 1);
        try {
            cipher = Cipher.getInstance(AlgorithmConstant.RSAENCRYPTION.toString());
            cipher.init(Cipher.ENCRYPT_MODE, publicRSAKey);
            // data must be at most keySize/8-11 bytes
            encodedBytes = cipher.doFinal(data.getBytes(UTF8CHARSET));

            encryptedData = new String(Base64.encode(encodedBytes, 0), UTF8CHARSET);
            // Flag 0 is Base64.DEFAULT, which wraps lines. Stripping the newlines matters because
            // encrypt uses '\n' to separate blocks and decrypt splits on it.
            encryptedData = encryptedData.replace("\n", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * Expects one Base64 block as produced by encryptBlock, and returns null on any cipher failure
     * so decrypt can stop.
     */
    public final String decryptBlock(Key privateRSAKey, String decodedBytesBase64Encoded) {
        Cipher cipher;
        byte[] decodedBytes = null;
        Security.insertProviderAt(new org.spongycastle.jce.provider.BouncyCastleProvider(), 1);
        try {
            cipher = Cipher.getInstance(AlgorithmConstant.RSAENCRYPTION.toString());
            cipher.init(Cipher.DECRYPT_MODE, privateRSAKey);
            decodedBytes = cipher.doFinal(Base64.decode(decodedBytesBase64Encoded.getBytes(UTF8CHARSET), 0));
            return new String(decodedBytes, UTF8CHARSET);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * One failed block makes the whole result null, so no partial text is ever returned.
     */
    public final String decrypt(String data, PrivateKey privateRSAKey) {
        StringBuffer buffer = new StringBuffer();

        byte[] result = Base64.decode(data, Base64.DEFAULT);
        String decodedData = new String(result, UTF8CHARSET);
        // The decoded text is the newline-joined block list, and split drops the trailing empty
        // entry left by encrypt's final newline.
        String[] dataArray = decodedData.split("\\n");

        for (int i = 0; i < dataArray.length; i++) {
            String block = decryptBlock(privateRSAKey, dataArray[i]);
            if (block == null) {
                return null;
            }
            buffer.append(block);
        }
        return buffer.toString();
    }

    /**
     * Returns an empty string for a null key. keySize alone sets the block size, so it must match
     * the key's real length.
     */
    public final String encrypt(String strEncrypt, PublicKey publicRSAKey, int keySize) {
        if (publicRSAKey == null) {
            return "";
        }
        String encodedData = "";
        byte[] strEncryptBtsPrimary = strEncrypt.getBytes(UTF8CHARSET);

        StringBuffer buffer = new StringBuffer();

        int maxByteSize = 0;

        // publicRSAKey is the key to encrypt with
        int keyModulusBytes = (keySize) / BYTEBOUNDARY;

        try {
            maxByteSize = (keyModulusBytes - BYTEDIFFERENCE);
            int start = 0;
            int end = maxByteSize;
            if (end > strEncryptBtsPrimary.length) {
                end = strEncryptBtsPrimary.length;
            }
            // Pulling end back to a character start keeps every block valid UTF-8, since each
            // block is turned back into a String before encryption. A block can therefore hold a
            // few bytes less than the limit.
            end = alignToCharStart(strEncryptBtsPrimary, end);
            byte[] currByteArr;
            // Trace for 300 ASCII bytes: the loop encrypts [0,245), moves end to 490, clamps it to
            // 300 and exits, and the block after the loop covers [245,300). For 100 bytes the loop
            // encrypts all of it and the trailing block is skipped because start equals end.
            do {
                currByteArr = copyByteArray(strEncryptBtsPrimary, start, end);

                buffer.append(encryptBlock(publicRSAKey, new String(currByteArr, UTF8CHARSET)));
                buffer.append('\n');

                start = end;
                end += maxByteSize;

                if (end > strEncryptBtsPrimary.length) {
                    end = strEncryptBtsPrimary.length;
                }
                end = alignToCharStart(strEncryptBtsPrimary, end);

            } while (end < strEncryptBtsPrimary.length);

            // Handles the tail the loop stopped before; an empty range means the loop already
            // covered everything.
            if (isNotNegative(start, end)) {
                currByteArr = copyByteArray(strEncryptBtsPrimary, start, end);
                buffer.append(encryptBlock(publicRSAKey, new String(currByteArr, UTF8CHARSET)));
                buffer.append('\n');
            }
        } catch (Exception e) {
            // The error is printed, and whatever blocks were already built are still encoded and
            // returned.
            e.printStackTrace();
        }
        encodedData = buffer.toString();
        // The outer Base64 layer turns the newline-joined blocks into a single string that decrypt
        // can take apart again.
        encodedData = new String(Base64.encode(encodedData.getBytes(), 0), UTF8CHARSET);
        return encodedData;
    }

    /**
     * Copies bytes [start, end) into a new array of length end - start.
     */
    private byte[] copyByteArray(byte[] origArray, int start, int end) {
        byte[] smallerArray = new byte[end - start];
        int i = start;
        int j = 0;
        while (i < end) {
            smallerArray[j] = origArray[i];
            i++;
            j++;
        }
        return smallerArray;
    }

    private boolean isNotNegative(int start, int end) {
        // True only for a non-empty range; a zero length gives false.
        return end - start > 0;
    }

    /**
     * Moves end back so it does not fall inside a UTF-8 multi-byte sequence.
     */
    private int alignToCharStart(byte[] bytes, int end) {
        // A byte of the form 10xxxxxx is a UTF-8 continuation byte. If a two-byte character sits
        // at 244 and 245 and end is 245, end moves to 244 and the character starts the next block.
        // An end of 0 or of the array length is already a boundary.
        while (end > 0 && end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
            end--;
        }
        return end;
    }

    /**
     * Reads the stored PEM public-key preference and encrypts rawData with 2048-bit blocks. A key
     * that cannot be read ends as an empty string, either through encrypt's null check or through
     * the catch here, which also logs the error.
     */
    public String encryptDataWithKey(Context mContext, String rawData) {

        String sessionKey;
        try {
            PublicKey encryptionKey = getPublicKeyFromPemData(
                    StatMethod.getStrPref(mContext,
                            StatVar.publicKey_pref,
                            StatVar.publicKey_pref));

            sessionKey = encrypt(rawData, encryptionKey, RSACrypto.KEYSIZE);
        } catch (Exception e) {
            sessionKey = "";
            Crashlytics.logException(e);

        }
        return sessionKey;
    }
}
