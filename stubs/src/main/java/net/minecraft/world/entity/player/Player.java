/*
 * Stand-in for Minecraft's Player: the items in both hands, the main arm, the selected slot, and
 * the swinging, using, scoping and spectator states.
 */
package net.minecraft.world.entity.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpyglassItem;

public class Player extends Entity {
    public boolean swinging;
    public InteractionHand swingingArm;
    private final Inventory inventory = new Inventory();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private InteractionHand usedHand;
    private boolean spectator;

    public Player(ClientLevel level) {
        super(level, 0.6, 1.8);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    /**
     * Each hand is its own slot here, so the main hand does not follow Inventory.selected as it
     * does in the game.
     */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Records the hand even if it is empty or an item is already in use, cases the game's
     * LivingEntity ignores.
     */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    public void stopUsingItem() {
        usedHand = null;
    }

    public boolean isUsingItem() {
        return usedHand != null;
    }

    public boolean isScoping() {
        return isUsingItem() && getItemInHand(usedHand).getItem() instanceof SpyglassItem;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }
}
