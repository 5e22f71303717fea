/*
 * Stand-in for Minecraft's player model (older package and generic form); only named.
 */
package net.minecraft.client.model;

public class PlayerModel<T> {
}
