/*
 * Stand-in for Minecraft's SubmitNodeCollector, the newer render submission type; only named.
 */
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
