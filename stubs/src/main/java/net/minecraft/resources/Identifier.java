/*
 * Stand-in for Minecraft's Identifier (newer name of ResourceLocation); only named.
 */
package net.minecraft.resources;

public class Identifier {
}
