/*
 * Stand-in for Minecraft's AvatarRenderState; only named.
 */
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState {
}
