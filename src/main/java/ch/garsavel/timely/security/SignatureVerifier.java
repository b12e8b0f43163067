package ch.garsavel.timely.security;

import android.util.Base64;

import com.google.api.services.billing.model.VerifyRequest;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signed data against its signature with the store's RSA public key.
 */
public class SignatureVerifier {

    /**
     * False when the key, the data or the signature is missing or malformed, or the signature does
     * not match.
     */
    public boolean verify(VerifyRequest request, String publicKey) {
        if (publicKey == null || request.getSignedData() == null || request.getSignature() == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(request.getSignedData().getBytes("UTF-8"));
            return signature.verify(Base64.decode(request.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}
