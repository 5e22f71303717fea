/*
 * Mixin plugin for the "punchy" integration; its variant choice is passed to PunchyApi.select with
 * the handlers the profile enables, and is null when no installed shape matches.
 */
package net.beldavel.crampedness.compat.punchy;

import java.io.IOException;

import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationMixinPlugin;
import net.beldavel.crampedness.compat.IntegrationProfile;
import net.beldavel.crampedness.compat.IntegrationVariant;

public final class PunchyMixinPlugin extends IntegrationMixinPlugin {
    public PunchyMixinPlugin() { super("punchy"); }

    @Override
    protected IntegrationVariant select(IntegrationProfile profile, ClassSource source)
            throws ClassNotFoundException, IOException {
        return PunchyApi.select(profile.handlers(), source);
    }
}
