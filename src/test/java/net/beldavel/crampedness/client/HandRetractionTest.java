/*
 * Frames posted on the event bus drive HandRetraction's probe and easing; then the rules the
 * per-frame update rests on: the config, entities, each hand's side, suppression and mining.
 */
package net.beldavel.crampedness.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.beldavel.crampedness.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test builds a fresh world, posts render-frame events on a private bus, and reads the eased
 * amount the same way the renderers do, through HandRetraction.renderStrength.
 */
class HandRetractionTest {
    /**
     * A bus of the test's own, so only the handlers registered in register() react to the posted
     * frames.
     */
    private final IEventBus bus = BusBuilder.builder().build();
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    @TempDir
    Path dir;

    /** A player at the origin facing +Z, a sword in each hand, a wall `wall` ahead of the eyes. */
    private void world(double wall) {
        ClientLevel level = new ClientLevel();
        player = new LocalPlayer(level);
        player.setPos(0, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item()));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(new Item()));
        // The wall distance is measured from the eye position, not from the feet, so a wall of
        // 0.65 lies 0.65 ahead of the eyes.
        double z = player.getEyePosition(1).z + wall;
        level.addBlock(new AABB(-8, 56, z, 8, 72, z + 1));
        minecraft.level = level;
        minecraft.player = player;
        minecraft.setCameraEntity(player);
        // Minecraft is a shared singleton, so pause, camera type and mining flags are reset here
        // because earlier tests change them.
        minecraft.setPaused(false);
        minecraft.options.setCameraType(Minecraft.CameraType.FIRST_PERSON);
        minecraft.gameMode.destroying = false;
    }

    @BeforeEach
    void register() {
        bus.register(NeoForgeClientEvents.class);
    }

    @AfterEach
    void restoreConfig() throws IOException {
        // An empty file leaves every setting at its default, undoing any strength or enabled value
        // a test wrote.
        config("");
    }

    private void config(String toml) throws IOException {
        Files.writeString(dir.resolve("c.toml"), toml);
        Config.load(dir.resolve("c.toml"));
    }

    private double frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Partial tick 1.0 on every frame; the 15 ms sleep gives the easing real elapsed time
            // between frames, and the method returns the main-hand amount after the last one.
            bus.post(new RenderFrameEvent.Pre(runsNormally -> 1.0F));
            Thread.sleep(15);
        }
        return main();
    }

    private double main() {
        return HandRetraction.renderStrength(InteractionHand.MAIN_HAND, player.getMainHandItem());
    }

    private double off() {
        return HandRetraction.renderStrength(InteractionHand.OFF_HAND, player.getOffhandItem());
    }

    @Test
    void aWallAheadRaisesTheMainHandTowardTheProbeTargetAndItFallsBackAwayFromIt() throws InterruptedException {
        // The hand point is 0.10 ahead of the eyes, so a wall at 0.65 is 0.55 from it.
        world(0.65);
        // Expected resting value for that distance; after 23 frames the amount must be within 80%
        // of it and never above it, so the easing converges without overshoot.
        double target = ProximityAnimation.intensity(0.55);
        double early = frames(3);
        double late = frames(20);
        assertTrue(early > 0 && early < late && late <= target && late > 0.8 * target, early + " " + late);

        // Five blocks back the wall is far beyond the probe, so the target drops to zero and the
        // amount falls a little more with each batch of frames instead of snapping to zero.
        player.setPos(0, 64, -5);
        double falling = frames(3);
        assertTrue(falling < late && falling > 0 && frames(3) < falling, falling + " after " + late);
    }

    @Test
    void pauseFreezesChangesRestartSwingsQuarterAndLeavingTheViewClears() throws InterruptedException {
        world(0.4);
        double amount = frames(6);
        minecraft.setPaused(true);
        // Frames posted while paused leave the amount exactly as it was.
        assertEquals(amount, frames(3));
        minecraft.setPaused(false);

        // A different stack in the main hand reads zero at once and stays zero for one frame
        // before rising again; changing the selected slot below has the same effect.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item()));
        assertEquals(0.0, main());
        assertEquals(0.0, frames(1));
        assertTrue(frames(3) > 0);
        player.getInventory().selected = 4;
        assertEquals(0.0, frames(1));

        player.swinging = true;
        player.swingingArm = InteractionHand.MAIN_HAND;
        amount = frames(12);
        // A range of 0.15 to 0.25 corresponds to a quarter of an amount close to 1, which is what
        // a wall at 0.4 produces when nothing else limits it.
        assertTrue(amount > 0.15 && amount <= 0.25, "swinging " + amount);
        player.swinging = false;
        // Mining quarters the main hand only.
        minecraft.gameMode.destroying = true;
        amount = frames(12);
        // The off hand stays above 0.7 while mining, so mining lowers the main hand only.
        assertTrue(amount > 0.15 && amount <= 0.25 && off() > 0.7, "mining " + amount + ", off hand " + off());
        minecraft.gameMode.destroying = false;

        minecraft.options.setCameraType(Minecraft.CameraType.THIRD_PERSON_BACK);
        frames(1);
        minecraft.options.setCameraType(Minecraft.CameraType.FIRST_PERSON);
        // One frame in third person is enough for the amount to read zero on returning to first
        // person; viewing through another entity below behaves the same way.
        assertEquals(0.0, frames(1));

        assertTrue(frames(3) > 0);
        minecraft.setCameraEntity(new LocalPlayer(player.level()));
        frames(1);
        minecraft.setCameraEntity(player);
        assertEquals(0.0, frames(1));
    }

    @Test
    void theConfigScalesTheAmountAndDisablingClearsIt() throws InterruptedException, IOException {
        world(0.4);
        double amount = frames(6);
        config("strength = 0.5");
        // The halved value is seen without posting a frame, so strength scales the amount when it
        // is read, not the stored eased state.
        assertEquals(amount / 2, main(), 1e-9);
        config("enabled = false");
        // Running one frame while disabled and then re-enabling still reads zero, showing the
        // disabled frame cleared the stored amount instead of just hiding it.
        frames(1);
        config("");
        assertEquals(0.0, main());
    }

    /** A fresh world with no wall near and `entity` 0.5 ahead of the hands, riding with the player. */
    private double entityAhead(Entity entity) throws InterruptedException {
        // A wall five blocks ahead is out of reach, so only the entity can move the hands.
        world(5);
        entity.setPos(0, 64, 0.9);
        minecraft.level.addEntity(entity);
        // When the entity rides something, the player mounts that same vehicle, which sets up the
        // shared-vehicle case.
        player.startRiding(entity.getVehicle());
        return frames(3);
    }

    @Test
    void entitiesAheadCountUnlessSpectatingOrRidingTheSameVehicle() throws InterruptedException {
        assertTrue(entityAhead(new Entity(null, 0.6, 1.8)) > 0);
        Player spectator = new LocalPlayer(null);
        spectator.setSpectator(true);
        assertEquals(0.0, entityAhead(spectator));
        Entity passenger = new Entity(null, 0.6, 1.8);
        passenger.startRiding(new Entity(null, 1, 1));
        assertEquals(0.0, entityAhead(passenger));
    }

    @Test
    void eachHandProbesOnItsOwnSide() throws InterruptedException {
        // At yaw 0 the right of the view is -X: a box there blocks only the right hand.
        world(5);
        // The box spans x from -1 to -0.1, on the -X side only, which is the right of a player at
        // yaw 0.
        minecraft.level.addBlock(new AABB(-1, 64, 0.6, -0.1, 67, 1.6));
        assertTrue(frames(3) > 0);
        assertEquals(0.0, off());
        // With the main arm set to left, the main hand moves to the clear side and reads zero, and
        // the off hand, now on the right, picks up the box.
        player.setMainArm(HumanoidArm.LEFT);
        assertEquals(0.0, frames(3));
        assertTrue(off() > 0);
    }

    @Test
    void usingAnItemOrSpectatingDropsTheHands() throws InterruptedException {
        world(0.4);
        frames(6);
        player.startUsingItem(InteractionHand.OFF_HAND);
        // Using the off hand zeroes the main hand at once; after one frame and stopping, it still
        // reads zero, so the stored amount was cleared.
        assertEquals(0.0, main());
        frames(1);
        player.stopUsingItem();
        assertEquals(0.0, main());

        assertTrue(frames(3) > 0);
        player.setSpectator(true);
        frames(1);
        player.setSpectator(false);
        assertEquals(0.0, main());
    }
}
