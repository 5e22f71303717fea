/*
 * Stand-in for Point Blank's gun item. A gun stack carries its id and an aiming flag in its tag.
 */
package com.vicmatskiv.pointblank.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item {
    public static UUID getItemStackId(ItemStack stack) {
        CompoundTag tag = stack.getTag();
        return tag != null && tag.hasUUID("id") ? tag.getUUID("id") : null;
    }

    public static boolean isAiming(ItemStack stack) {
        CompoundTag tag = stack.getTag();
        return tag != null && tag.getBoolean("aiming");
    }
}
