/*
 * Stand-in for playerAnimator's first-person mode: whether the local player's body is being
 * rendered for the first-person view right now.
 */
package dev.kosmx.playerAnim.api.firstPerson;

public final class FirstPersonMode {
    private static boolean firstPersonPass;

    private FirstPersonMode() {
    }

    public static boolean isFirstPersonPass() {
        return firstPersonPass;
    }

    public static void setFirstPersonPass(boolean firstPersonPass) {
        FirstPersonMode.firstPersonPass = firstPersonPass;
    }
}
