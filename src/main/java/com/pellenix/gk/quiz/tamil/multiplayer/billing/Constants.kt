/*
 * Holds shared billing constants: a Base64 public key string and a subscription product
 * identifier.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.billing

const val PUBLIC_KEY =
    "YOUR_BASE64_ENCODED_PUBLIC_KEY"

const val MONTHLY_SUBSCRIPTION = "monthly_subscription"
