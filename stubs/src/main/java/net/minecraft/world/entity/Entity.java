/*
 * Stand-in for Minecraft's Entity: a box in a level with a position, a view direction from yaw and
 * pitch, and an optional vehicle.
 */
package net.minecraft.world.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final ClientLevel level;
    private final double width;
    private final double height;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Entity vehicle;

    public Entity(ClientLevel level, double width, double height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public ClientLevel level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    /**
     * Returns the current position for any partialTicks, where the game's Entity interpolates
     * between the previous and current tick positions.
     */
    public Vec3 getPosition(float partialTicks) {
        return position;
    }

    public AABB getBoundingBox() {
        return new AABB(position.x - width / 2, position.y, position.z - width / 2,
                position.x + width / 2, position.y + height, position.z + width / 2);
    }

    public Vec3 getEyePosition(float partialTicks) {
        return getPosition(partialTicks).add(0.0, height * 0.9, 0.0);
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /**
     * Ignores partialTicks; the game's blends the previous and current yaw.
     */
    public float getViewYRot(float partialTicks) {
        return yRot;
    }

    /** Yaw 0 faces +Z; positive pitch looks down. */
    public Vec3 getViewVector(float partialTicks) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return vehicle != null && vehicle == other.vehicle;
    }

    public boolean isAlive() {
        return true;
    }

    /**
     * Always true here; the game's base Entity returns false and only subclasses such as living
     * entities and boats opt in.
     */
    public boolean isPickable() {
        return true;
    }

    public boolean isSpectator() {
        return false;
    }
}
