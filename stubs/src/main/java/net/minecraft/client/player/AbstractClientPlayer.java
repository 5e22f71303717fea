/*
 * Stand-in for Minecraft's AbstractClientPlayer, a player shown on this client; with
 * playerAnimator installed it carries an animation.
 */
package net.minecraft.client.player;

import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player implements IAnimatedPlayer {
    private final AnimationApplier animation = new AnimationApplier();

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public AnimationApplier playerAnimator_getAnimation() {
        return animation;
    }
}
