/*
 * Stores per-domain login credentials for private browsing, with each password encrypted by an RSA
 * key pair kept in the Android keystore under one fixed alias. The single instance loads the
 * keystore and creates the key pair when it is constructed. encrypt uses the public key from the
 * entry's certificate and decrypt uses the private key; both use RSA/ECB/PKCS1Padding and exchange
 * Base64 text. saveCredentials encrypts the password and then replaces the domain's entry in
 * PrivateBrowsingDatabase, and loadCredentials reads the entry back and decrypts the password in
 * place. Most failures are logged and come back as null or false.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.annotation.TargetApi;
import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * The AndroidKeyStore provider and KeyPairGeneratorSpec need API level 18.
 */
@TargetApi(18)
public class UsernamePasswordManager {
    private final static String KEY_ALIAS = "lbsecurity_privatebrowsing_userpassword_key";
    private final static String TAG = "UsernamePasswordManager";

    private final Context context;
    /**
     * Stays null if the AndroidKeyStore type cannot be obtained; ensureKeyPair, encrypt and
     * decrypt then return early.
     */
    private KeyStore keyStore = null;

    /**
     * ensureKeyPair runs once here and its result is ignored. If key creation failed, later calls
     * find no entry and return null.
     */
    private UsernamePasswordManager() {
        context = PrivateBrowsingController.getInstance().getContext();

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to get an instance of KeyStore", e);
            }
        }

        ensureKeyPair();
    }

    public static UsernamePasswordManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * load(null) must come before any other keystore call; the AndroidKeyStore needs no input
     * stream. A pair is generated only when the alias is missing, so an existing key survives and
     * passwords saved earlier stay decryptable. Returns true when the key already existed or was
     * just created.
     */
    private boolean ensureKeyPair() {
        if (keyStore == null)
            return false;

        try {
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_ALIAS)) {

                // Create a start and end time, for the validity range of the key pair that's about to be generated.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid for one year from creation. Only the alias is checked
                // later, so the key is never regenerated when that year ends.
                end.add(Calendar.YEAR, 1);

                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=PrivateBrowsingUsernamePassword, O=ExampleCo, C=CN"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build());
                // With the AndroidKeyStore provider, generating the pair also stores it under the
                // alias, so the returned pair is not kept.
                kpg.generateKeyPair();
            }
            return true;
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException | NoSuchProviderException
                | InvalidAlgorithmParameterException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to create key", e);
            }
        } catch (IllegalArgumentException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to create key", e);
            }
        } catch (IllegalStateException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to create key", e);
            }
        } catch (NullPointerException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to create key", e);
            }
        } catch (RuntimeException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to create key", e);
            }
        }

        return false;
    }

    /**
     * Encrypts the UTF-8 bytes and returns Base64 with default flags, which insert line breaks.
     * Null text or a missing keystore gives null. PKCS#1 padding allows at most the key size in
     * bytes minus 11 bytes of input, so a longer password fails and returns null.
     */
    public String encrypt(String text) {
        if (keyStore == null)
            return null;

        if (text == null)
            return null;

        try {
            // Read the keys
            KeyStore.PrivateKeyEntry privateKeyEntry = null;
            try {
                privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
            } catch (NullPointerException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to get private key entry", e);
                }
            } catch (RuntimeException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to get private key entry", e);
                }
            }
            if (privateKeyEntry == null)
                return null;
            // Encryption needs only the public key, which is taken from the certificate stored
            // with the private-key entry.
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();

            Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] encrypted;
            try {
                encrypted = encryptCipher.doFinal(text.getBytes("UTF-8"));
            } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to encrypt string", e);
                }
                return null;
            }

            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException | UnrecoverableEntryException |
                KeyStoreException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to encrypt string", e);
            }
        }

        return null;
    }

    /**
     * Reverses encrypt: the text is Base64-decoded, decrypted with the private key, and turned
     * back into a String. Ciphertext made with another key fails the padding check and yields
     * null.
     */
    private String decrypt(String text) {
        if (keyStore == null)
            return null;

        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = null;
            try {
                privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
            } catch (NullPointerException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to get private key entry", e);
                }
            } catch (RuntimeException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to get private key entry", e);
                }
            }
            if (privateKeyEntry == null)
                return null;
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();

            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            output.init(Cipher.DECRYPT_MODE, privateKey);

            byte[] bytes = Base64.decode(text, Base64.DEFAULT);

            byte[] decryptedBytes;
            try {
                decryptedBytes = output.doFinal(bytes);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                if (AppLog.enabled) {
                    AppLog.error(TAG, "Failed to decrypt string", e);
                }
                return null;
            }

            return new String(decryptedBytes);
        } catch (NoSuchPaddingException | InvalidKeyException | NoSuchAlgorithmException | KeyStoreException |
                UnrecoverableEntryException e) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Failed to decrypt string", e);
            }
        }

        return null;
    }

    /**
     * A null username or password, or a failed encryption, returns false before anything is
     * written. The domain's old entry is deleted first, so saving again replaces it. Only the
     * password is encrypted; the username is stored as given.
     */
    public boolean saveCredentials(String domain, String username, String password) {
        if (username == null || password == null)
            return false;

        String encryptedPassword = encrypt(password);
        if (encryptedPassword == null)
            return false;

        PrivateBrowsingDatabase.getInstance(context).deletePassword(domain);
        return PrivateBrowsingDatabase.getInstance(context).savePassword(domain, username, encryptedPassword);
    }

    /**
     * Returns null when no entry or no stored password exists. Otherwise only index 1 is replaced
     * by its decryption and the rest of the array comes back unchanged. If decryption fails, index
     * 1 becomes null and the array is still returned.
     */
    public String[] loadCredentials(String domain) {
        String[] credentials = PrivateBrowsingDatabase.getInstance(context).getUsernamePassword(domain);
        if (credentials == null || credentials[1] == null) {
            return null;
        }
        credentials[1] = decrypt(credentials[1]);

        return credentials;
    }

    /**
     * Only the domain's stored entry is removed; the shared key pair stays in place for other
     * domains.
     */
    public boolean removeCredentials(String domain) {
        return PrivateBrowsingDatabase.getInstance(context).deletePassword(domain);
    }

    private static class InstanceHolder {
        private static final UsernamePasswordManager instance = new UsernamePasswordManager();
    }
}
