/*
 * Adds the retraction-suppression policy to Point Blank's gun item, so a gun being aimed is not
 * pulled back while rendered. The live client gun state, looked up by the stack's id, wins over
 * the aiming flag stored with the stack.
 */
package net.beldavel.crampedness.compat.pointblank.mixin;

import com.vicmatskiv.pointblank.client.GunClientState;

import java.util.UUID;

import net.beldavel.crampedness.client.ItemRetractionPolicy;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = "com.vicmatskiv.pointblank.item.GunItem", remap = false)
abstract class GunItemMixin implements ItemRetractionPolicy {
    /**
     * Shadow stubs bound to the target's own static methods; the throwing bodies are never run
     * once the mixin is applied.
     */
    @Shadow public static UUID getItemStackId(ItemStack stack) { throw new AssertionError(); }
    @Shadow public static boolean isAiming(ItemStack stack) { throw new AssertionError(); }

    /** Suppresses retraction while the gun is aimed, preferring the client-side gun state when present. */
    @Override
    public boolean crampedness$suppressesRetraction(Object renderedStack) {
        ItemStack stack = (ItemStack) renderedStack;
        UUID id = getItemStackId(stack);
        // A null id skips the state lookup, so the stack's own flag decides.
        var state = id == null ? null : GunClientState.getState(id);
        return state == null ? isAiming(stack) : state.isAiming();
    }
}
