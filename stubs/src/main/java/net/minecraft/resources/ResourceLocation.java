/*
 * Stand-in for Minecraft's ResourceLocation (older name of Identifier); only named.
 */
package net.minecraft.resources;

public class ResourceLocation {
}
