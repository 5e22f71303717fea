/*
 * Stand-in for playerAnimator's animation applier: the first-person configuration of the
 * animation that plays.
 */
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;

public class AnimationApplier {
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration(false, false);

    public FirstPersonConfiguration getFirstPersonConfiguration() {
        return firstPersonConfiguration;
    }

    public void setFirstPersonConfiguration(FirstPersonConfiguration firstPersonConfiguration) {
        this.firstPersonConfiguration = firstPersonConfiguration;
    }
}
