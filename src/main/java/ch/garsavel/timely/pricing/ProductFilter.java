package ch.garsavel.timely.pricing;

import ch.garsavel.timely.billing.Sku;

import com.google.api.services.billing.model.CartLine;

import java.util.Currency;

/**
 * Decides which cart lines the backend can price: lines of SKUs this version sells, in a known
 * currency.
 */
public class ProductFilter {

    public boolean accepts(CartLine product, String currency) {
        try {
            Currency.getInstance(currency);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return Sku.fromId(product.getProductId()) != null;
    }
}
