/*
 * Binds the bettercombat id to the shared IntegrationMixinPlugin and hands variant selection to
 * BetterCombatApi, passing on the profile's handler names and the class source unchanged.
 */
package net.beldavel.crampedness.compat.bettercombat;

import java.io.IOException;

import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationMixinPlugin;
import net.beldavel.crampedness.compat.IntegrationProfile;
import net.beldavel.crampedness.compat.IntegrationVariant;

public final class BetterCombatMixinPlugin extends IntegrationMixinPlugin {
    public BetterCombatMixinPlugin() {
        super("bettercombat");
    }

    @Override
    protected IntegrationVariant select(IntegrationProfile profile, ClassSource source)
            throws ClassNotFoundException, IOException {
        return BetterCombatApi.select(profile.handlers(), source);
    }
}
