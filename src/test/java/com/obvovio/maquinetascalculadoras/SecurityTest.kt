/*
 * Checks Security.verifyPurchase against keys made in the test. A fresh RSA pair signs the data,
 * the public key is passed as Base64, and only the unchanged data with its own signature verifies.
 * Bad signatures give false, while a key that cannot be parsed throws IOException.
 */
package com.obvovio.maquinetascalculadoras

import com.obvovio.maquinetascalculadoras.util.Security

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import java.io.IOException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64

/** Purchase signatures: SHA1withRSA under a Base64 X.509 key. */
@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    /**
     * Makes a new 2048-bit pair on each call, so sign(keys(), data) gives a signature from a key
     * other than the one being checked.
     */
    private fun keys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun sign(keys: KeyPair, data: String) = b64(Signature.getInstance("SHA1withRSA").run {
        initSign(keys.private)
        update(data.toByteArray())
        sign()
    })

    @Test
    fun verifyPurchase() {
        val data = """{"orderId":"GPA.1","purchaseState":0}"""
        val mine = keys()
        val key = b64(mine.public.encoded)
        val signature = sign(mine, data)
        val security = Security()

        assertTrue(security.verifyPurchase(key, data, signature))
        assertFalse(security.verifyPurchase(key, data.replace("0}", "1}"), signature))
        assertFalse(security.verifyPurchase(key, data, sign(keys(), data)))
        // A signature that is not valid Base64, or that decodes to just three bytes, returns false
        // rather than throwing.
        assertFalse(security.verifyPurchase(key, data, "not*base64"))
        assertFalse(security.verifyPurchase(key, data, b64(byteArrayOf(1, 2, 3))))
        // Empty data fails as well.
        assertFalse(security.verifyPurchase(key, "", signature))
        // The placeholder key text and a three-byte key cannot be parsed as keys, and both raise
        // IOException.
        assertTrue(runCatching { security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature) }
            .exceptionOrNull() is IOException)
        assertTrue(runCatching { security.verifyPurchase(b64(byteArrayOf(1, 2, 3)), data, signature) }
            .exceptionOrNull() is IOException)

        val prime = Robolectric.buildActivity(PrimeActivity::class.java).setup().get()
        // PrimeActivity.verifyValidSignature rejects this data and signature.
        assertFalse(prime.verifyValidSignature("{}", "x"))
    }
}
