/*
 * Binds the pointblank id to the shared IntegrationMixinPlugin and hands variant selection to
 * PointBlankApi, passing on the profile's handler names and the class source unchanged.
 */
package net.beldavel.crampedness.compat.pointblank;

import java.io.IOException;

import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationMixinPlugin;
import net.beldavel.crampedness.compat.IntegrationProfile;
import net.beldavel.crampedness.compat.IntegrationVariant;

public final class PointBlankMixinPlugin extends IntegrationMixinPlugin {
    public PointBlankMixinPlugin() {
        super("pointblank");
    }

    @Override
    protected IntegrationVariant select(IntegrationProfile profile, ClassSource source)
            throws ClassNotFoundException, IOException {
        return PointBlankApi.select(profile.handlers(), source);
    }
}
