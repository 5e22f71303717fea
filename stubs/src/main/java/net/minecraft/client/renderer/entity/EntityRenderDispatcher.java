/*
 * Stand-in for Minecraft's entity render dispatcher. render pushes a pose, moves it to the entity,
 * draws through the recording buffer and pops. The camera orientation maps view-space axes into the
 * world as the first-person hand pose expects: its local -Z is the camera entity's view vector (yaw
 * 0 looks along +Z, positive pitch looks down), +Y is up and +X is to the right of the view.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public void render(Entity entity, double x, double y, double z, float yaw, float partialTicks,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.translate(x, y, z);
        buffers.draw("entity", pose);
        pose.popPose();
    }

    public Quaternionf cameraOrientation() {
        Entity camera = Minecraft.getInstance().getCameraEntity();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(180.0F - camera.getViewYRot(1.0F)),
                (float) Math.toRadians(-camera.getXRot()), 0.0F);
    }
}
