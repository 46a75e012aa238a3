/*
 * Pairs one gift category with its list of gifts; both fields start as null.
 */
package app.gift.model;

import java.util.List;

public class GiftCategoryGroup {
    public GiftCategory category;
    public List<GiftInfo> gifts;
}
