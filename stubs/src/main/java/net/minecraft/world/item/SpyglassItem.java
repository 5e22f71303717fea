/*
 * Stand-in for Minecraft's SpyglassItem: using it means scoping.
 */
package net.minecraft.world.item;

public class SpyglassItem extends Item {
}
