/*
 * Stand-in for NeoForge's Dist: the physical side, of which only the client is used.
 */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
