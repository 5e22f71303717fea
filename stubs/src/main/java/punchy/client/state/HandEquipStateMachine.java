/*
 * Stand-in for Punchy's equip state machine: the off-hand stack shown, which in this stand-in (no
 * equip animation) is the one held.
 */
package punchy.client.state;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public final class HandEquipStateMachine {
    private HandEquipStateMachine() {
    }

    public static ItemStack getVisualOffhandStack(LocalPlayer player) {
        return player.getOffhandItem();
    }
}
