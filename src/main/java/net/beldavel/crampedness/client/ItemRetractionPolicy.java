package net.beldavel.crampedness.client;

/** Optional item hook for opting a held item out of hand retraction. */
public interface ItemRetractionPolicy {
    boolean crampedness$suppressesRetraction(Object stack);

    /**
     * True only for items that implement this interface and whose hook opts out.
     */
    static boolean suppresses(Object item, Object stack) {
        return item instanceof ItemRetractionPolicy policy
                && policy.crampedness$suppressesRetraction(stack);
    }
}
