/*
 * Stand-in for Minecraft's ClientLevel: holds solid block boxes and entities, clips rays against
 * the blocks and finds entities in an area.
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    private final List<AABB> blocks = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public void addBlock(AABB box) {
        blocks.add(box);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** The nearest block the segment enters, or a start inside a block; a miss reports the end. */
    public HitResult clip(ClipContext context) {
        Vec3 start = context.getFrom();
        Vec3 nearest = null;
        for (AABB block : blocks) {
            Vec3 hit = block.contains(start) ? start : block.clip(start, context.getTo()).orElse(null);
            if (hit != null && (nearest == null || start.distanceTo(hit) < start.distanceTo(nearest))) {
                nearest = hit;
            }
        }
        return nearest == null
                ? new HitResult(HitResult.Type.MISS, context.getTo())
                : new HitResult(HitResult.Type.BLOCK, nearest);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        return entities.stream()
                .filter(entity -> entity != except && entity.getBoundingBox().intersects(area))
                .filter(predicate)
                .toList();
    }
}
