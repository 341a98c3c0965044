/*
 * Runs IabHelper against the store double with RSA keys made fresh for each run. Setup must
 * succeed before the inventory query. The inventory must keep only purchases whose signature
 * verifies with the public key given to the helper. A buy the store refuses must reach the
 * purchase listener as a failure.
 */
package com.quanevo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quanevo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class IabHelperTest extends AppTest {

    /**
     * Produces the Base64 SHA1withRSA signature over the UTF-8 purchase JSON, the form the helper
     * is expected to verify.
     */
    private static String sign(String data, PrivateKey key) throws Exception {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(key);
        sig.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    @Test
    public void countsOnlyPurchasesSignedWithTheAppsKeyAndReportsARefusedBuyAsFailure() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair appKey = gen.generateKeyPair();
        // The second key pair gives "categoria_5" a well-formed signature that still fails with
        // the app's key, so only the key decides which purchase counts.
        KeyPair otherKey = gen.generateKeyPair();
        String good = "{\"productId\":\"categoria_4\"}";
        String forged = "{\"productId\":\"categoria_5\"}";
        store.addOwnedPurchase("categoria_4", good, sign(good, appKey.getPrivate()));
        store.addOwnedPurchase("categoria_5", forged, sign(forged, otherKey.getPrivate()));

        // getEncoded on an RSA public key yields the X.509 form, which is Base64-encoded here as
        // the helper's key string.
        final IabHelper helper = new IabHelper(app, Base64.getEncoder().encodeToString(appKey.getPublic().getEncoded()));
        final List<IabResult> setup = new ArrayList<>();
        helper.startSetup(setup::add);
        idleUntil(() -> !setup.isEmpty());
        assertTrue(setup.get(0).isSuccess());

        final List<Inventory> inventory = new ArrayList<>();
        helper.queryInventoryAsync((result, inv) -> inventory.add(inv));
        idleUntil(() -> !inventory.isEmpty());
        assertTrue(inventory.get(0).hasPurchase("categoria_4"));
        assertFalse(inventory.get(0).hasPurchase("categoria_5"));

        Activity buyer = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IabResult> bought = new ArrayList<>();
        // "categoria_12" is not owned, so the store double answers code 4 and the helper must
        // report a failure; 10001 is the request code and "payload" the developer payload.
        helper.launchPurchaseFlow(buyer, "categoria_12", 10001, (result, purchase) -> bought.add(result), "payload");
        idleUntil(() -> !bought.isEmpty());
        assertTrue(bought.get(0).isFailure());
    }
}
