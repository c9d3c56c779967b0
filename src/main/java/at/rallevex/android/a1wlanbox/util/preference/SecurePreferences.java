/*
 * Wraps a private SharedPreferences file so that values are AES-encrypted on write and decrypted
 * on read, with a key derived from a secret string. The constructor creates the three ciphers and
 * hands them to initCiphers, which sets up the shared key and the fixed IV. putValue then goes
 * through encryptValue and encrypt, and getValue reverses those steps. All paths share the cipher
 * objects and the key spec, and each value write or read initialises its cipher again before use.
 */
package at.rallevex.android.a1wlanbox.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores strings in SharedPreferences as Base64 AES ciphertext, each value after its own random IV.
 * Keys are optionally encrypted with a separate ECB cipher, so the same key always maps to the same
 * stored name.
 */
public class SecurePreferences {
    public final SharedPreferences preferences;
    /**
     * When true, every key is stored and looked up as the Base64 of its ECB encryption, never in
     * plain form.
     */
    public final boolean encryptKeys;
    /**
     * The CBC ciphers are initialised again with each value's IV; the key cipher once. Cipher
     * instances are not thread-safe, so calls must not overlap.
     */
    public final Cipher encryptCipher;
    public final Cipher decryptCipher;
    public final Cipher keyCipher;
    /**
     * Holds the 32 bytes of SHA-256 over the secret, so AES runs with a 256-bit key; it is reused
     * for every re-initialisation.
     */
    public SecretKeySpec secretKeySpec;
    /**
     * The fixed IV under which values stored without an IV of their own were encrypted.
     */
    public IvParameterSpec ivParameterSpec;


    /**
     * initCiphers needs the ciphers to exist because it reads encryptCipher's block size; checked
     * crypto and encoding errors come out as the unchecked SecurePreferencesException.
     */
    public SecurePreferences(Context context, String preferencesName, String secret, boolean encryptKeys) throws SecurePreferencesException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(secret);
            preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Any failure, such as bad padding from a wrong secret or corrupted data, is rethrown wrapped.
     */
    public static byte[] doCipher(Cipher cipher, byte[] bytes) throws SecurePreferencesException {
        try {
            return cipher.doFinal(bytes);
        } catch (final Exception e) {
            throw new SecurePreferencesException(e);
        }
    }

    public void initCiphers(final String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        final byte[] iv = new byte[encryptCipher.getBlockSize()];
        // The fixed IV is the first block-size bytes (16 for AES) of the literal's default-charset
        // bytes, so the literal must be at least that long.
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, encryptCipher.getBlockSize());

        ivParameterSpec = new IvParameterSpec(iv);

        final MessageDigest digest = MessageDigest.getInstance("SHA-256");

        digest.reset();

        final byte[] keyBytes = digest.digest(secretKey.getBytes("UTF-8"));

        secretKeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    public void putValue(final String key, final String value) {
        if (value == null) {
            // A null value removes the entry; ECB gives the same name for the same key, so the
            // removal hits what a put stored.
            preferences.edit().remove(encryptKeys ? encrypt(key, keyCipher) : key).apply();
        } else {
            preferences.edit().putString(encryptKeys ? encrypt(key, keyCipher) : key, encryptValue(value)).apply();
        }
    }

    public String getValue(final String key) throws SecurePreferencesException {
        final String securedEncodedValue = preferences.getString(encryptKeys ? encrypt(key, keyCipher) : key, "");
        // The IV stands before the ':'. A value without one was stored under the fixed IV.
        final int ivEnd = securedEncodedValue.indexOf(':');
        try {
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivEnd < 0 ? ivParameterSpec
                    : new IvParameterSpec(Base64.decode(securedEncodedValue.substring(0, ivEnd), Base64.NO_WRAP)));
        } catch (final GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
        // With no ':' ivEnd is -1 and the whole string is the ciphertext; for "AbC=:xyz" ivEnd is
        // 4 and decoding starts at index 5.
        final byte[] securedValue = Base64.decode(securedEncodedValue.substring(ivEnd + 1), Base64.NO_WRAP);
        final byte[] value = doCipher(decryptCipher, securedValue);

        try {
            return value != null ? new String(value, "UTF-8") : "";
        } catch (final UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * A fresh random IV for each value, Base64-encoded before a ':' and the encrypted value.
     */
    public final String encryptValue(final String value) throws SecurePreferencesException {
        final byte[] iv = new byte[encryptCipher.getBlockSize()];
        new SecureRandom().nextBytes(iv);
        try {
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        } catch (final GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
        // Base64 never contains ':', so the first indexOf in getValue finds this separator;
        // NO_WRAP keeps line breaks out of the stored string.
        return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + encrypt(value, encryptCipher);
    }

    /**
     * Uses the cipher as it stands: encryptValue initialises encryptCipher first, while keyCipher
     * keeps its one init, which doFinal leaves ready for the next key.
     */
    public final String encrypt(final String value, final Cipher cipher) throws SecurePreferencesException {
        try {
            final byte[] bytes = value.getBytes("UTF-8");
            final byte[] encrypted = doCipher(cipher, bytes);

            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (final UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Unchecked, so callers of putValue and getValue need not declare it.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }
}
