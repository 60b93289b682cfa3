/* Stand-in for ONE store IAP's ProductDetailsListener (the real SDK can't be had here): receives product query results. */
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult result, List<ProductDetail> details);
}
