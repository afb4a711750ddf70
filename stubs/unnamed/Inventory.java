// Part of the billing stand-in (see com.brinedor.inapppay.IabHelper): products and purchases.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skus = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    public void addSkuDetails(SkuDetails details) {
        skus.put(details.getSku(), details);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skus.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
