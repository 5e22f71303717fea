/*
 * Stand-in for Punchy's boat paddles: a player in a boat puts the held items away to paddle.
 */
package punchy.client.boat;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;

public final class BoatPaddles {
    private BoatPaddles() {
    }

    public static boolean itemPutAway(Player player, HumanoidArm arm) {
        return player.getVehicle() instanceof Boat;
    }
}
