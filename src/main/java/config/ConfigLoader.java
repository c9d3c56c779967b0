/*
 * Turns a Base64 config blob into a validated RemoteConfig2. decodeConfig strips a 4-byte header.
 * By header version it then undoes a ByteCodec transform, unwraps an AES key with RSA, or checks
 * an RSA signature before AES decryption, and parses the result as JSON. parseConfig checks OS,
 * keys and SDK compatibility. loadConfig applies both to a bundled asset, then lets a downloaded
 * copy from ro_core_rem.cfg replace it if that copy also passes, and fetchRemoteConfig downloads
 * such a copy and saves it once it decodes.
 */
package config;

import android.content.Context;
import android.util.Base64;

import app.monitor.MonitorController;
import com.tm.config.RemoteConfig2;

import telemetry.util.ByteCodec;
import telemetry.util.FileStore;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Id of the bundled asset's config, set before any stored copy can replace the returned
     * config.
     */
    public static long embeddedConfigId;

    public static RemoteConfig2 parseConfig(JSONObject json) throws com.ixvoza.ixnebex.IxneBexException {
        int headerVersion = json != null ? json.optInt("header.version") : 0;
        RemoteConfig2 config = new RemoteConfig2();
        boolean validOs = false;
        // A header.version below 2, or an OS other than android (ignoring case and outer spaces),
        // throws before load runs.
        if (json != null && headerVersion >= 2) {
            String os = json.optString("header.os");
            if (os != null) {
                validOs = os.trim().equalsIgnoreCase("android");
            }
        }
        if (!validOs) {
            throw new com.ixvoza.ixnebex.IxneBexException("Invalid OS for config.");
        } else if (!config.load(json)) {
            throw new com.ixvoza.ixnebex.IxneBexException("Could not successfully load all keys of embedded config file.");
        } else {
            // The config is only accepted if the SDK version starts with its compat prefix.
            boolean compatible = false;
            // Version 2 headers pass the OS check but are rejected here. Example: compat 6.0
            // accepts 6.0.0, while 6.1 or an empty value rejects it.
            if (headerVersion >= 3) {
                try {
                    String compatVersion = config.getString("core.config.sdk.compat", "").trim();
                    String sdkVersion = "6.0.0".trim();
                    if (compatVersion.length() > 0 && sdkVersion.startsWith(compatVersion)) {
                        compatible = true;
                    }
                } catch (Exception e) {
                    // A failure reading the compat value is reported and leaves the config
                    // rejected.
                    MonitorController.reportException(e);
                }
            }
            if (compatible) {
                return config;
            }
            throw new com.ixvoza.ixnebex.IxneBexException("Invalid config file version for IxneBex SDK");
        }
    }

    public static JSONObject decodeConfig(byte[] data) throws Exception {
        int version = -1;
        int flags;
        byte[] payload;
        if (data != null && data.length > 0) {
            // Flag 2 is Base64.NO_WRAP; fewer than 4 decoded bytes make the header copy throw.
            byte[] decoded = Base64.decode(data, 2);
            int payloadLength = decoded.length - 4;
            byte[] header = new byte[4];
            System.arraycopy(decoded, 0, header, 0, 4);
            // Big-endian header: flags in the upper 16 bits, format version in the lower 16 bits.
            int headerValue = 0;
            for (int i = 0; i < 4 && i + 0 < header.length; i++) {
                headerValue = (headerValue << 8) | (header[i] & 0xff);
            }
            // Example: header bytes 00 01 00 03 give 65539, so version 3 with flags 1. A negative
            // header keeps version at -1, and versions 0 or above 3 get flags 0.
            if (headerValue >= 0 && (version = 0xffff & headerValue) >= 1 && version <= 3) {
                flags = (-65536 & headerValue) >> 16;
            } else {
                flags = 0;
            }
            payload = new byte[payloadLength];
            System.arraycopy(decoded, 4, payload, 0, payloadLength);
        } else {
            flags = 0;
            payload = null;
        }
        byte[] result = null;
        if (payload != null && payload.length > 0) {
            boolean valid = true;
            // Version 0 or 1 is transformed in place; -1 or a version above 3 matches no branch
            // and passes the payload through untouched.
            if (version >= 0 && version <= 1) {
                ByteCodec.transform(payload, 0, payload.length, -8526607216885045059L);
            } else if (version == 2) {
                // RSA-wrapped AES key (256 bytes), IV (16 bytes), then the AES-CBC encrypted content.
                byte[] wrappedKey = new byte[256];
                System.arraycopy(payload, 0, wrappedKey, 0, wrappedKey.length);
                Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 4 is Cipher.UNWRAP_MODE and type 3 is Cipher.SECRET_KEY; RSA failures here
                // are not caught and propagate to the caller.
                rsaCipher.init(4, getPublicKey());
                Key key = rsaCipher.unwrap(wrappedKey, "AES", 3);
                int offset = wrappedKey.length;
                int remaining = payload.length - wrappedKey.length;
                // AES runs only when more than the 16-byte IV follows the wrapped key; its
                // failures mark the result invalid.
                if (remaining > 16) {
                    try {
                        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        byte[] iv = new byte[16];
                        System.arraycopy(payload, offset, iv, 0, 16);
                        aesCipher.init(2, key, new IvParameterSpec(iv));
                        payload = aesCipher.doFinal(payload, offset + 16, remaining - 16);
                    } catch (Exception ignored) {
                        valid = false;
                    }
                }
            } else if (version == 3) {
                // Signature (256 bytes), obfuscated AES key (32 bytes), IV (16 bytes), then the AES-CBC encrypted content.
                int encryptedLength = payload.length - 256 - 32 - 16;
                // The signature covers key, IV and content, so the key is only used after it
                // verifies. Example: a 400-byte payload gives encryptedLength 96, verifies bytes
                // 256 to 399 and decrypts bytes 304 to 399.
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initVerify(getPublicKey());
                signature.update(payload, 256, encryptedLength + 48);
                if (!signature.verify(payload, 0, 256)) {
                    valid = false;
                } else {
                    byte[] keyBytes = new byte[32];
                    System.arraycopy(payload, 256, keyBytes, 0, keyBytes.length);
                    ByteCodec.transform(keyBytes, 0, keyBytes.length, -8526607216885045059L);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                    if (encryptedLength > 0) {
                        try {
                            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            byte[] iv = new byte[16];
                            System.arraycopy(payload, 288, iv, 0, 16);
                            aesCipher.init(2, secretKeySpec, new IvParameterSpec(iv));
                            payload = aesCipher.doFinal(payload, 304, encryptedLength);
                        } catch (Exception e) {
                            valid = false;
                        }
                    }
                }
            }
            if (valid) {
                result = (flags & 1) != 0 ? ByteCodec.decode(payload) : payload;
            }
        }
        // Bytes are read in the default charset; malformed JSON throws to the caller.
        return new JSONObject(new String(result));
    }

    /**
     * Shared by version 2 unwrapping and version 3 verification; any failure building the key
     * returns null.
     */
    public static PublicKey getPublicKey() {
        try {
            byte[] modulus = Base64.decode("7tydV3JxSRlo/yOCiCMi1v48udMGUw/wMQZm8LhlNAfSXv0JbIVHtgMETN+CKoec7oTwbWE5+0WuOn4+4y5qrhNSXbisHr9liBrk5c9cx+pJHYqQe7ECVWhJiCKihEhrWJ1Ick76VaBnG/JOTMNJaSP5OY57bl2r4PXqqaoEnmWvYu+NMr0oE2C/73bPFUiXisaBrOV0KhsprzIK4htPyX2Wz9ZTlZZmxCKmwB055dm0ZMAMbcH+kLgS1egyYVL+7OqcrgfnI48iPVYm8KZPo29d7FsACUqosq2cvDgL26aBjbr79t4y3dAK+daJqOGe6x8YpyN6yIzHSBpZrhMDvw==",
                    2);
            byte[] exponent = Base64.decode("AQAB", 2);
            // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more cannot make
            // the modulus negative.
            BigInteger modulusValue = new BigInteger(1, modulus);
            BigInteger exponentValue = new BigInteger(1, exponent);
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulusValue, exponentValue));
        } catch (Exception e) {
            return null;
        }
    }

    public static RemoteConfig2 loadConfig(Context context, String assetName) throws Exception {
        InputStream stream = context.getAssets().open(assetName);
        byte[] data = FileStore.instance.readStream(stream);
        if (data == null) {
            throw new IOException();
        }
        // Errors here propagate, so a bad bundled config fails the call, while problems with the
        // stored copy below are only reported.
        RemoteConfig2 config = parseConfig(decodeConfig(data));
        embeddedConfigId = config.getConfigId();
        JSONObject json = null;
        try {
            // The stored copy wins only if it both decodes and passes parseConfig; otherwise the
            // bundled config is returned.
            byte[] storedData = FileStore.readFile(context, "ro_core_rem.cfg");
            if (storedData != null) {
                json = decodeConfig(storedData);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        try {
            if (json != null) {
                config = parseConfig(json);
            }
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return config;
    }

    public static JSONObject fetchRemoteConfig(Context context, long configId) {
        JSONObject json = null;
        try {
            RemoteConfig2 config = MonitorController.getPreferences();
            byte[] data;
            if (config == null) {
                data = null;
            } else {
                // The URL is cfgUrl plus a fixed path and the id, so id 42 ends in
                // /mobile_clients/configs/android/42.cfg.
                data = ByteCodec.fetch(config.getCfgUrl() + "/mobile_clients/configs/android/" + configId + ".cfg", -1);
            }
            if (data == null || data.length == 0) {
                MonitorController.reportException(new Exception("Invalid config length."));
                return null;
            }
            // Decoding first means only data that decodes is saved; parseConfig checks it later,
            // in loadConfig.
            json = decodeConfig(data);
            FileStore.instance.write(context, data, "ro_core_rem.cfg", 0);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
        return json;
    }
}
