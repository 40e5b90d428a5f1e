/*
 * Makes a fresh RSA key pair, signs a small purchase JSON with SHA1withRSA, and checks that
 * verifyPurchase accepts only that data, that signature and that key. Key and signature are passed
 * as Base64 with NO_WRAP, with no line breaks.
 */
package com.telvinix.purchase.googlev3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    @Test
    public void onlyTheKeyHoldersSignatureOfTheDataVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the X.509 form of the public key, which is what verifyPurchase gets as
        // Base64.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"gem\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The signature covers the UTF-8 bytes, so verification must hash the same bytes.
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(publicKey, data, signature));
        // One changed field value is enough to fail verification.
        assertFalse(Security.verifyPurchase(publicKey, "{\"productId\":\"gold\"}", signature));
        // An empty signature gives false rather than an exception.
        assertFalse(Security.verifyPurchase(publicKey, data, ""));
        // A key other than the signer's also gives false.
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", data, signature));
    }
}
