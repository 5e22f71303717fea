/*
 * Stand-in for Minecraft's client singleton: the local player and level, the camera type and
 * camera entity, the pause state and whether the player is breaking a block.
 */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private Entity cameraEntity;
    private boolean pause;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity cameraEntity) {
        this.cameraEntity = cameraEntity;
    }

    public boolean isPaused() {
        return pause;
    }

    /**
     * Only this setter pauses here, whereas the game works out its pause state itself.
     */
    public void setPaused(boolean pause) {
        this.pause = pause;
    }

    public static final class Options {
        private CameraType cameraType = CameraType.FIRST_PERSON;

        public CameraType getCameraType() {
            return cameraType;
        }

        public void setCameraType(CameraType cameraType) {
            this.cameraType = cameraType;
        }
    }

    /**
     * The game's CameraType also has THIRD_PERSON_FRONT, but only two views exist here.
     */
    public enum CameraType {
        FIRST_PERSON,
        THIRD_PERSON_BACK;

        public boolean isFirstPerson() {
            return this == FIRST_PERSON;
        }
    }

    public static final class MultiPlayerGameMode {
        public boolean destroying;

        public boolean isDestroying() {
            return destroying;
        }
    }
}
