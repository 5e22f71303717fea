/*
 * Decides, by reading class bytes through ClassSource, which Better Combat integration variant can
 * be enabled. select first requires Better Combat's PlayerAttackAnimatable type and then checks
 * the animation library named in the handler set. animator checks one library's player, applier
 * and first-person types, and pal checks the other library's avatar and animation manager. Both
 * end with visibility, which requires the two show-item getters on the first-person configuration.
 * Each check is a short-circuit chain, so the first missing type or member returns false, and only
 * read failures come out as exceptions.
 */
package net.beldavel.crampedness.compat.bettercombat;

import java.io.IOException;
import java.util.Set;

import net.beldavel.crampedness.compat.BytecodeApi;
import net.beldavel.crampedness.compat.ClassSource;
import net.beldavel.crampedness.compat.IntegrationVariant;
import net.beldavel.crampedness.compat.MinecraftNames;

final class BetterCombatApi {
    /**
     * Package prefixes for the two animation libraries; PAL_CORE is used only for the first-person
     * configuration type.
     */
    private static final String ANIMATOR = "dev/kosmx/playerAnim/";
    private static final String PAL = "com/zigythebird/playeranim/";
    private static final String PAL_CORE = "com/zigythebird/playeranimcore/";

    private BetterCombatApi() {
    }

    /**
     * Returns null when no variant fits. playeranimator is tried before pal, so it wins when both
     * handlers are listed and both libraries pass. When pal and pal-modern are both listed, the
     * variant is named pal-modern.
     */
    static IntegrationVariant select(Set<String> handlers, ClassSource source) throws ClassNotFoundException, IOException {
        if (!BytecodeApi.publicType(source.read("net/bettercombat/client/animation/PlayerAttackAnimatable"), true))
            return null;
        if (handlers.contains("playeranimator") && animator(source))
            return IntegrationVariant.of("playeranimator", "EntityRenderDispatcherMixin");
        if ((handlers.contains("pal") || handlers.contains("pal-modern")) && pal(source))
            return IntegrationVariant.of(handlers.contains("pal-modern") ? "pal-modern" : "pal",
                    "EntityRenderDispatcherMixin");
        return null;
    }

    private static boolean animator(ClassSource source) throws ClassNotFoundException, IOException {
        String player = ANIMATOR + "impl/IAnimatedPlayer";
        String applier = ANIMATOR + "impl/animation/AnimationApplier";
        String mode = ANIMATOR + "api/firstPerson/FirstPersonMode";
        String config = ANIMATOR + "api/firstPerson/FirstPersonConfiguration";
        return BytecodeApi.publicType(source.read(player), true)
                && BytecodeApi.publicMethod(source.read(player), "playerAnimator_getAnimation", "()L" + applier + ';', false)
                && BytecodeApi.publicType(source.read(mode), false)
                && BytecodeApi.publicMethod(source.read(mode), "isFirstPersonPass", "()Z", true)
                && BytecodeApi.publicType(source.read(applier), false)
                && BytecodeApi.inheritedMethod(source, applier, "getFirstPersonConfiguration", "()L" + config + ';')
                && visibility(source, config);
    }

    private static boolean pal(ClassSource source) throws ClassNotFoundException, IOException {
        String avatar = PAL + "accessors/IAvatarAnimationState";
        String manager = PAL + "animation/AvatarAnimManager";
        String config = PAL_CORE + "api/firstPerson/FirstPersonConfiguration";
        boolean getAvatar = false;
        // getAvatar is accepted if the descriptor matches under any MinecraftNames value, since |=
        // keeps earlier matches. manager is read here before its public-type check below.
        for (MinecraftNames names : MinecraftNames.values())
            getAvatar |= BytecodeApi.publicMethod(source.read(manager), "getAvatar",
                    names.descriptor("()Lnet/minecraft/world/entity/Avatar;"), false);
        return BytecodeApi.publicType(source.read(avatar), true)
                && BytecodeApi.publicMethod(source.read(avatar), "playerAnimLib$isFirstPersonPass", "()Z", false)
                && BytecodeApi.publicMethod(source.read(avatar), "playerAnimLib$getAnimManager",
                        "()L" + manager + ';', false)
                && BytecodeApi.publicType(source.read(manager), false)
                && getAvatar
                && BytecodeApi.inheritedMethod(source, manager, "getFirstPersonConfiguration",
                        "()L" + config + ';')
                && visibility(source, config);
    }

    private static boolean visibility(ClassSource source, String config)
            throws ClassNotFoundException, IOException {
        return BytecodeApi.publicType(source.read(config), false)
                && BytecodeApi.publicMethod(source.read(config), "isShowRightItem", "()Z", false)
                && BytecodeApi.publicMethod(source.read(config), "isShowLeftItem", "()Z", false);
    }
}
