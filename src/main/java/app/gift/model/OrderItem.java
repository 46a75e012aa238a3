/*
 * One order line: the gift, the line's id, its price in gold coins and its count.
 */
package app.gift.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
    public GiftInfo gift;
    public long id;
    public int priceGoldCoin;
    public int count;
}
