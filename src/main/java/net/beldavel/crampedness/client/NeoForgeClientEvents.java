/*
 * Client-only subscriber that drives HandRetraction once per frame before rendering, passing along
 * the frame's partial tick.
 */
package net.beldavel.crampedness.client;

import net.beldavel.crampedness.Crampedness;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

@EventBusSubscriber(modid = Crampedness.MODID, value = Dist.CLIENT)
public final class NeoForgeClientEvents {
    private NeoForgeClientEvents() {
    }

    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        HandRetraction.onFrame(event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }
}
