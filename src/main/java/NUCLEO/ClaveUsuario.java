package NUCLEO;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Passwords of the usuarios table: stored as a salted PBKDF2 hash ("pbkdf2$salt$hash", Base64),
 * never as the text typed. OCULTA is what the users list shows in place of a password.
 */
public final class ClaveUsuario {

    public static final String OCULTA = "********";
    private static final String PREFIJO = "pbkdf2$";
    /**
     * The count is not written into the stored string, so changing it makes every existing hash
     * fail to verify.
     */
    private static final int ITERACIONES = 65536;

    private ClaveUsuario() {
    }

    public static String cifrar(String clave) {
        // A fresh 16-byte salt on every call, so the same password never hashes to the same text
        // twice.
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        Base64.Encoder b64 = Base64.getEncoder();
        return PREFIJO + b64.encodeToString(sal) + "$" + b64.encodeToString(derivar(clave, sal));
    }

    /**
     * True when the typed password matches the stored one. A row written before passwords were
     * hashed still holds the text itself, and is compared as such.
     */
    public static boolean verificar(String clave, String guardada) {
        if (guardada == null || !guardada.startsWith(PREFIJO)) {
            // A null stored value never matches, because equals returns false for null.
            return clave.equals(guardada);
        }
        // Standard Base64 has no '$', so a well-formed value splits into exactly three parts:
        // prefix, salt, hash.
        String[] partes = guardada.split("\\$");
        Base64.Decoder b64 = Base64.getDecoder();
        return partes.length == 3
                && MessageDigest.isEqual(derivar(clave, b64.decode(partes[1])), b64.decode(partes[2]));
    }

    private static byte[] derivar(String clave, byte[] sal) {
        try {
            // A 256-bit key, so the stored hash decodes to 32 bytes.
            PBEKeySpec spec = new PBEKeySpec(clave.toCharArray(), sal, ITERACIONES, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
