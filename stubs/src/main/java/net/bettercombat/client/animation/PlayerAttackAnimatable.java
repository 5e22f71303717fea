/*
 * Stand-in for Better Combat's attack-animation interface; only its presence and shape are read.
 */
package net.bettercombat.client.animation;

public interface PlayerAttackAnimatable {
}
