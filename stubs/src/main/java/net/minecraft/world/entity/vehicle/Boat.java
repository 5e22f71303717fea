/*
 * Stand-in for Minecraft's Boat: an entity others ride.
 */
package net.minecraft.world.entity.vehicle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public class Boat extends Entity {
    public Boat(ClientLevel level) {
        super(level, 1.375, 0.5625);
    }
}
