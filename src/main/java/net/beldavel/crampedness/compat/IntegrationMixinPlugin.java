/*
 * Mixin config plugin base that decides once which mixins of one integration to apply. onLoad
 * reads the integration's profile and the detected mod's version. The first shouldApplyMixin call
 * checks the required mods and lets the subclass pick an IntegrationVariant from the target's
 * bytecode; after that, only that variant's mixins pass. postApply tracks the chosen mixins and
 * logs a single success line after the last one is applied.
 */
package net.beldavel.crampedness.compat;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public abstract class IntegrationMixinPlugin implements IMixinConfigPlugin {
    private final String id;
    private IntegrationProfile profile;
    private String mixinPackage;
    private String modVersion;
    private boolean inspected;
    private IntegrationVariant selected;
    private final Set<String> pending = new HashSet<>();
    private boolean reported;

    protected IntegrationMixinPlugin(String id) {
        this.id = id;
    }

    /**
     * Must run before shouldApplyMixin, which reads mixinPackage, profile and modVersion.
     */
    @Override public final void onLoad(String mixinPackage) {
        this.mixinPackage = mixinPackage;
        profile = loadProfile();
        modVersion = version(profile.modId());
    }
    @Override public final String getRefMapperConfig() { return null; }
    @Override public final void acceptTargets(Set<String> mine, Set<String> others) {}
    @Override public final List<String> getMixins() { return null; }

    @Override
    public final synchronized boolean shouldApplyMixin(String target, String mixin) {
        // A null mod version rejects every mixin. The prefix includes the dot, so a mixin in
        // "pkgx" does not match package "pkg".
        if (modVersion == null || !mixin.startsWith(mixinPackage + ".")) return false;
        // inspected is set before any check, so after a missing dependency or a failed inspection,
        // later calls find selected null and return false without logging again.
        if (!inspected) {
            inspected = true;
            for (var dependency : profile.requiredMods()) {
                if (version(dependency) == null) {
                    disabled("missing dependency " + dependency);
                    return false;
                }
            }
            try {
                // Caching means that classes read more than once during select are parsed only
                // once.
                selected = select(profile, ((ClassSource) this::readClass).cached());
            } catch (ClassNotFoundException | IOException exception) {
                disabled("cannot inspect API: " + exception.getMessage());
                return false;
            }
            if (selected == null) disabled("unsupported API");
            else {
                // A chosen variant whose id is not listed in the profile's handlers throws instead
                // of just disabling the integration.
                if (!profile.handlers().contains(selected.id())) {
                    throw new IllegalStateException(
                        "Unpackaged integration handler: " + id + "/" + selected.id());
                }
                // pending holds the full names of the chosen mixins; postApply removes each one as
                // it is applied.
                selected.mixins().forEach(name -> pending.add(mixinPackage + "." + name));
            }
        }
        // Names are compared relative to the package; for example, "pkg.a.B" with package "pkg"
        // checks "a.B".
        return selected != null && selected.mixins().contains(
            mixin.substring(mixinPackage.length() + 1));
    }

    @Override public final void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {}

    @Override
    public final synchronized void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {
        // Logs only on the call that removes the last pending mixin; names not in pending and
        // calls after the report do nothing.
        if (selected == null || !pending.remove(mixin) || !pending.isEmpty() || reported) return;
        reported = true;
        info("Crampedness " + profile.crampednessVersion() + ": detected " + profile.name()
            + " " + modVersion + "; integration " + id + "/" + selected.id() + " enabled");
    }

    private void disabled(String reason) {
        warn("Crampedness " + profile.crampednessVersion() + ": detected " + profile.name()
            + " " + modVersion + "; integration disabled (" + reason + ")");
    }

    protected abstract IntegrationVariant select(IntegrationProfile profile, ClassSource classes)
        throws ClassNotFoundException, IOException;

    protected IntegrationProfile loadProfile() {
        return IntegrationProfile.load(id);
    }

    protected String version(String modId) {
        return IntegrationPlatform.version(modId);
    }

    /**
     * Turns internal slash names into the dotted form passed to the bytecode provider.
     */
    protected ClassNode readClass(String name) throws ClassNotFoundException, IOException {
        return MixinService.getService().getBytecodeProvider().getClassNode(name.replace('/', '.'));
    }

    protected void info(String message) {
        LogManager.getLogger("Crampedness").info(message);
    }

    protected void warn(String message) {
        LogManager.getLogger("Crampedness").warn(message);
    }
}
