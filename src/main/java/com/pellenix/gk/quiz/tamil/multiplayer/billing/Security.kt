package com.pellenix.gk.quiz.tamil.multiplayer.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Verifies purchase signatures on the device.
 */
object Security {

    private const val TAG = "IABUtil/Security"

    private const val KEY_FACTORY_ALGORITHM = "RSA"

    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    private const val BASE_64_ENCODED_PUBLIC_KEY =
        "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    /**
     * Verifies that the data was signed with the given signature.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return true if the data and signature match
     */
    fun verifyPurchase(signedData: String, signature: String?): Boolean {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) ||
            TextUtils.isEmpty(signature)
        ) {
            Log.w(TAG, "Purchase verification failed: missing data.")
            return false
        }

        return try {
            val key: PublicKey = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY)
            verify(key, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Error generating PublicKey from encoded key: ${e.message}")
            false
        }
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if encodedPublicKey is invalid
     */
    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        return try {
            val decodedKey: ByteArray = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory: KeyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // This should never happen.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val msg = "Invalid key specification: $e"
            Log.w(TAG, msg)
            throw IOException(msg)
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data. Returns true if the data is correctly signed.
     * @param publicKey public key used for verification
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    private fun verify(publicKey: PublicKey, signedData: String, signature: String?): Boolean {

        val signatureBytes: ByteArray = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Base64 decoding failed.")
            return false
        }

        try {
            val signatureAlgorithm: Signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signatureAlgorithm.initVerify(publicKey)
            signatureAlgorithm.update(signedData.toByteArray())
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...")
                return false
            }
            return true
        } catch (e: NoSuchAlgorithmException) {
            // This should never happen.
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Log.e(TAG, "Invalid key specification.")
        } catch (e: SignatureException) {
            Log.e(TAG, "Signature exception.")
        }
        return false
    }
}
