/*
 * Stands in for the device's key store: the "AndroidKeyStore" security provider that Android installs
 * in every app process. Robolectric has none. Key pairs made by
 * KeyPairGenerator.getInstance("RSA", "AndroidKeyStore") with a KeyPairGeneratorSpec are kept under
 * their alias for the life of the JVM (the device keeps them in its key store service) and read
 * back from KeyStore.getInstance("AndroidKeyStore") as private-key entries. Runs call install() at
 * process start, as the device does.
 */
package standin.keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {

    static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Stand-in for the device's key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Registers the provider under its device name, replacing one installed before. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** RSA key pairs of the size the spec asks (2048 by default), kept under the spec's alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            this.keySize = keySize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("KeyPairGeneratorSpec required");
            }
            KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) {
                keySize = spec.getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("not initialized with a KeyPairGeneratorSpec");
            }
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(keySize);
                KeyPair pair = rsa.generateKeyPair();
                KEYS.put(alias, pair);
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The entries made by the generator; nothing is loaded from or stored to a stream. */
    public static final class Store extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias));
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    /** Carries the public key of an entry; the device's self-signed certificate is not made. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }

        @Override
        public byte[] getEncoded() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "AndroidKeyStore public key " + key.getAlgorithm();
        }
    }
}
