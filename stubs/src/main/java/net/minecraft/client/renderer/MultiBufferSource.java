/*
 * Stand-in for Minecraft's MultiBufferSource. Nothing is drawn: each draw records what was drawn
 * and a copy of the pose matrix it was drawn with, so a run can read where it ended up.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class MultiBufferSource {
    private final List<Draw> draws = new ArrayList<>();

    public void draw(String what, PoseStack pose) {
        draws.add(new Draw(what, new Matrix4f(pose.last().pose())));
    }

    public List<Draw> draws() {
        return draws;
    }

    public record Draw(String what, Matrix4f pose) {
    }
}
