/*
 * Stand-in for Minecraft's ModelPart; only named.
 */
package net.minecraft.client.model.geom;

public class ModelPart {
}
