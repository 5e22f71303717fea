/*
 * Test world for the scenarios run through the Mixin host: the local player at the origin in first
 * person, turned to `yaw`, holding `mainHand`, with one wall box, after a few frames of
 * HandRetraction so that the hand's amount has risen.
 */
package net.beldavel.crampedness;

import net.beldavel.crampedness.client.HandRetraction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public final class WallWorld {
    private WallWorld() {
    }

    public static LocalPlayer player(float yaw, AABB wall, ItemStack mainHand) throws InterruptedException {
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0, 64, 0);
        player.setYRot(yaw);
        level.addBlock(wall);
        player.setItemInHand(InteractionHand.MAIN_HAND, mainHand);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = player;
        minecraft.setCameraEntity(player);
        frames();
        return player;
    }

    public static void frames() throws InterruptedException {
        for (int frame = 0; frame < 6; frame++) {
            HandRetraction.onFrame(1.0F);
            Thread.sleep(15);
        }
    }
}
