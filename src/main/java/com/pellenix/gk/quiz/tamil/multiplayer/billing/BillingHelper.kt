/*
 * Wraps one Play BillingClient whose listener is this helper, connected in init. After setup
 * succeeds it loads product details for the subscription ids into a map and re-reads owned
 * subscriptions; launchPurchase needs that map filled, so a purchase cannot start until the async
 * query returns. New and restored purchases both pass through onPurchasesUpdated, which stores the
 * membership and acknowledges any not yet acknowledged. getInstance keeps one helper per
 * Application.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Play Billing for the app's subscriptions. It connects once, on creation; [billingAvailable] turns
 * false when the Play Store cannot bill (no Play Store: BILLING_UNAVAILABLE). A purchase makes its
 * buyer a member only when Security verifies its signature; the membership and its plan are stored.
 */
class BillingHelper private constructor(private val app: Application, private val subSkus: Array<String>) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Posted rather than set, so it can be written from a billing callback thread; it holds no
     * value until setup ends or the service drops.
     */
    val billingAvailable = MutableLiveData<Boolean>()
    /**
     * Keyed by product id; filled only by the details query and read by launchPurchase.
     */
    private val productDetails = HashMap<String, ProductDetails>()
    private val billingClient = BillingClient.newBuilder(app).setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    init {
        billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // Posted before the early return, so observers learn of a failed setup too.
        billingAvailable.postValue(result.responseCode == BillingResponseCode.OK)
        if (result.responseCode != BillingResponseCode.OK) return
        val products = subSkus.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS).build()
        }
        // The query's result code is not checked; an empty list leaves the map empty and
        // launchPurchase then returns false.
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { _, list -> list.forEach { productDetails[it.productId] = it } }
        // Restores a membership bought before (on another device or before a reinstall).
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { purchaseResult, purchases -> onPurchasesUpdated(purchaseResult, purchases) }
    }

    override fun onBillingServiceDisconnected() {
        // Only init starts a connection, so after a drop the flag stays false.
        billingAvailable.postValue(false)
    }

    /** Opens Play's purchase screen for [sku]; false when billing or the product is not there. */
    fun launchPurchase(activity: Activity, sku: String): Boolean {
        val details = productDetails[sku] ?: return false
        // The subscription's first offer is the one bought; with no offers the call returns false.
        val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return false
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                    .setOfferToken(offerToken).build()
            )
        ).build()
        // True only means the purchase screen opened; the outcome arrives later in
        // onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, params).responseCode == BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A canceled or failed flow, or a failed purchases query, changes nothing stored.
        if (result.responseCode != BillingResponseCode.OK) return
        for (purchase in purchases.orEmpty()) {
            // Pending purchases and ones whose signature Security rejects are skipped; membership
            // is never cleared here.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED ||
                !Security.verifyPurchase(purchase.originalJson, purchase.signature)
            ) continue
            SharedPreferenceUtils(app).setVipMember(true)
            // The plan is the purchase's first product id, e.g. MONTHLY_SUBSCRIPTION after a
            // purchase launched with that sku.
            SharedPreferenceUtils(app).setVipPlan(purchase.products.first())
            // An unacknowledged purchase is acknowledged with an empty callback, so an acknowledge
            // error is not seen here.
            if (!purchase.isAcknowledged) {
                billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                ) {}
            }
        }
    }

    companion object {
        @Volatile
        private var instance: BillingHelper? = null

        /** One helper per application; [externalScope] and [inAppSkus] are not needed (no in-app products). */
        fun getInstance(app: Application, externalScope: CoroutineScope, subSkus: Array<String>, inAppSkus: Array<String>) =
            instance?.takeIf { it.app === app } ?: synchronized(this) {
                // Checked again inside the lock so two threads racing here build only one helper;
                // a call with a different Application replaces the stored one.
                instance?.takeIf { it.app === app } ?: BillingHelper(app, subSkus).also { instance = it }
            }
    }
}
