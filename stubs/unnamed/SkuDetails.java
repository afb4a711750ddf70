// Part of the billing stand-in (see com.brinedor.inapppay.IabHelper): a product and its price.
package unnamed;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String currencyCode;

    public SkuDetails(String sku, String price, String currencyCode) {
        this.sku = sku;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
