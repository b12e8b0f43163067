/*
 * Holds one SKU's purchase record. fromCursor reads it from a row of the PurchaseState table, and
 * toValues writes it back under that table's column names. RefreshTask and PersistTask move these
 * records between the database and the store's map, which is keyed by the sku field.
 */
package ch.garsavel.timely.billing;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The stored purchase record of one SKU; it is entitled while purchased and not refunded.
 */
public class PurchaseState {
    /**
     * Package-visible because RefreshTask keys the store's map by it; it is fixed for the life of
     * the state.
     */
    final Sku sku;
    private boolean purchased;
    private boolean refunded;
    private boolean subscription;
    private String orderId;
    private String signedData;
    private String signature;
    private String developerPayload;

    private PurchaseState(Sku sku) {
        this.sku = sku;
    }

    public static PurchaseState create(Sku sku) {
        return new PurchaseState(sku);
    }

    /** The state of a row of the PurchaseState table, or null for a SKU this version does not know. */
    static PurchaseState fromCursor(Cursor cursor) {
        // Columns are read by position, so the cursor must list them as RefreshTask queries them:
        // SKU, PURCHASED, REFUNDED, SUBSCRIPTION, ORDER_ID, SIGNED_DATA, SIGNATURE,
        // DEVELOPER_PAYLOAD. A row whose id fromId does not know gives null here, and RefreshTask
        // leaves it out of the map.
        Sku sku = Sku.fromId(cursor.getString(0));
        if (sku == null) {
            return null;
        }
        PurchaseState state = new PurchaseState(sku);
        // The flags are stored as integers, and any nonzero value reads as true.
        state.purchased = cursor.getInt(1) != 0;
        state.refunded = cursor.getInt(2) != 0;
        state.subscription = cursor.getInt(3) != 0;
        state.orderId = cursor.getString(4);
        state.signedData = cursor.getString(5);
        state.signature = cursor.getString(6);
        state.developerPayload = cursor.getString(7);
        return state;
    }

    ContentValues toValues() {
        ContentValues values = new ContentValues();
        // SKU is the table's primary key, so PersistTask's replace-on-conflict insert overwrites
        // the earlier row of the same SKU.
        values.put("SKU", sku.getId());
        values.put("PURCHASED", purchased);
        values.put("REFUNDED", refunded);
        values.put("SUBSCRIPTION", subscription);
        values.put("ORDER_ID", orderId);
        values.put("SIGNED_DATA", signedData);
        values.put("SIGNATURE", signature);
        values.put("DEVELOPER_PAYLOAD", developerPayload);
        return values;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * For example, a record that was purchased and then refunded has isPurchased true but
     * isEntitled false.
     */
    public boolean isEntitled() {
        return purchased && !refunded;
    }

    public Boolean isRefunded() {
        return refunded;
    }

    public Boolean isSubscription() {
        return subscription;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
