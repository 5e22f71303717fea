/*
 * Gathers hit boxes of nearby entities at their rendered positions and measures how far along a
 * segment the nearest box lies, so block and entity obstacles share one distance.
 */
package net.beldavel.crampedness.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class EntityObstacleProbe {
    private EntityObstacleProbe() {
    }

    static List<AABB> bounds(LocalPlayer player, float partialTicks) {
        AABB search = player.getBoundingBox().inflate(2.0);
        List<AABB> results = new ArrayList<>();
        for (Entity entity : player.level().getEntities(player, search,
                candidate -> candidate.isAlive()
                        && !candidate.isSpectator()
                        && candidate.isPickable()
                        && !candidate.isPassengerOfSameVehicle(player))) {
            // Shifts each box by the interpolated position minus the current position, so it
            // matches where the entity is drawn this frame.
            Vec3 smoothingOffset = entity.getPosition(partialTicks).subtract(entity.position());
            results.add(entity.getBoundingBox().move(smoothingOffset));
        }
        return results;
    }

    static double distance(Vec3 start, Vec3 end, List<AABB> boxes, double maximumDistance) {
        // Starts from the caller's limit, so a miss returns maximumDistance unchanged, including
        // infinity.
        double nearest = maximumDistance;
        for (AABB box : boxes) {
            // A start point already inside a box counts as touching it.
            if (box.contains(start)) {
                return 0.0;
            }
            Optional<Vec3> hit = box.clip(start, end);
            if (hit.isPresent()) {
                nearest = Math.min(nearest, start.distanceTo(hit.get()));
            }
        }
        return nearest;
    }
}
