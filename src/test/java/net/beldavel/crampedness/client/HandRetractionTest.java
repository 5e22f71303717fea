/*
 * Job 2: frames posted on the event bus drive HandRetraction's probe and easing; then the rules
 * the per-frame update rests on.
 */
package net.beldavel.crampedness.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HandRetractionTest {
    private final IEventBus bus = BusBuilder.builder().build();
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;

    /** A player at the origin facing +Z, a sword in the main hand, a wall `wall` ahead of the eyes. */
    private void world(double wall) {
        ClientLevel level = new ClientLevel();
        player = new LocalPlayer(level);
        player.setPos(0, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item()));
        double z = player.getEyePosition(1).z + wall;
        level.addBlock(new AABB(-8, 56, z, 8, 72, z + 1));
        minecraft.level = level;
        minecraft.player = player;
        minecraft.setCameraEntity(player);
        minecraft.setPaused(false);
        minecraft.options.setCameraType(Minecraft.CameraType.FIRST_PERSON);
    }

    @BeforeEach
    void register() {
        bus.register(NeoForgeClientEvents.class);
    }

    private double frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            bus.post(new RenderFrameEvent.Pre(runsNormally -> 1.0F));
            Thread.sleep(15);
        }
        return main();
    }

    private double main() {
        return HandRetraction.renderStrength(InteractionHand.MAIN_HAND, player.getMainHandItem());
    }

    @Test
    void aWallAheadRaisesTheMainHandTowardTheProbeTargetAndItFallsBackAwayFromIt() throws InterruptedException {
        // The hand point is 0.10 ahead of the eyes, so a wall at 0.65 is 0.55 from it.
        world(0.65);
        double target = ProximityAnimation.intensity(0.55);
        double early = frames(3);
        double late = frames(20);
        assertTrue(early > 0 && early < late && late <= target && late > 0.8 * target, early + " " + late);
        assertEquals(0.0, HandRetraction.renderStrength(InteractionHand.OFF_HAND, player.getOffhandItem()));

        player.setPos(0, 64, -5);
        double falling = frames(3);
        assertTrue(falling < late && falling > 0 && frames(3) < falling, falling + " after " + late);
    }

    @Test
    void pauseFreezesChangesRestartSwingsQuarterAndLeavingTheViewClears() throws InterruptedException {
        world(0.4);
        double amount = frames(6);
        minecraft.setPaused(true);
        assertEquals(amount, frames(3));
        minecraft.setPaused(false);

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item()));
        assertEquals(0.0, main());
        assertEquals(0.0, frames(1));
        assertTrue(frames(3) > 0);
        player.getInventory().selected = 4;
        assertEquals(0.0, frames(1));

        player.swinging = true;
        player.swingingArm = InteractionHand.MAIN_HAND;
        amount = frames(12);
        assertTrue(amount > 0.15 && amount <= 0.25, "swinging " + amount);
        player.swinging = false;

        minecraft.options.setCameraType(Minecraft.CameraType.THIRD_PERSON_BACK);
        frames(1);
        minecraft.options.setCameraType(Minecraft.CameraType.FIRST_PERSON);
        assertEquals(0.0, frames(1));

        assertTrue(frames(3) > 0);
        minecraft.setCameraEntity(new LocalPlayer(player.level()));
        frames(1);
        minecraft.setCameraEntity(player);
        assertEquals(0.0, frames(1));
    }
}
