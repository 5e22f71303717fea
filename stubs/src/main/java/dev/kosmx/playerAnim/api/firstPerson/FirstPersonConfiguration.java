/*
 * Stand-in for playerAnimator's first-person configuration: which side's item the animation shows.
 */
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    private final boolean showRightItem;
    private final boolean showLeftItem;

    public FirstPersonConfiguration(boolean showRightItem, boolean showLeftItem) {
        this.showRightItem = showRightItem;
        this.showLeftItem = showLeftItem;
    }

    public boolean isShowRightItem() {
        return showRightItem;
    }

    public boolean isShowLeftItem() {
        return showLeftItem;
    }
}
