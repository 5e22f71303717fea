/*
 * Stand-in for Minecraft's player model (newer package); only named.
 */
package net.minecraft.client.model.player;

public class PlayerModel {
}
