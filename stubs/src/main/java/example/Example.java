/*
 * The start: does the game's part for the mod and nothing more. Boots Mixin through the host,
 * constructs the mod with a ModContainer (which loads config/crampedness-client.toml), registers
 * its client event subscriber on an event bus, builds a world from the arguments, then each frame
 * posts RenderFrameEvent.Pre, has the hands drawn and prints where each draw ended up.
 *
 * Arguments: <wall distance ahead of the eyes, or none> <main-hand item> <off-hand item> <frames>
 * <who draws the hands>, items being sword, map, gun or empty, and the hands drawn by vanilla,
 * punchy, pointblank or bettercombat. Defaults: 0.4 sword empty 12 vanilla.
 */
package example;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vicmatskiv.pointblank.client.render.GunItemRenderer;
import com.vicmatskiv.pointblank.item.GunItem;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import host.MixinHost;

import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

import net.beldavel.crampedness.Crampedness;
import net.beldavel.crampedness.client.NeoForgeClientEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.joml.Vector3f;

import punchy.client.render.PunchyArmRenderer;

public final class Example {
    private static final int LIGHT = 0xF000F0;

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        MixinHost.call(Example.class.getName(), "run", (Object) args);
    }

    public static void run(String[] args) throws InterruptedException {
        String wall = args.length > 0 ? args[0] : "0.4";
        ItemStack main = stack(args.length > 1 ? args[1] : "sword");
        ItemStack off = stack(args.length > 2 ? args[2] : "empty");
        int frames = args.length > 3 ? Integer.parseInt(args[3]) : 12;
        BiFunction<LocalPlayer, MultiBufferSource, List<String>> hands =
                hands(args.length > 4 ? args[4] : "vanilla");

        new Crampedness(new ModContainer(Crampedness.MODID));
        IEventBus bus = BusBuilder.builder().build();
        bus.register(NeoForgeClientEvents.class);

        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.0, 64.0, 0.0);
        player.setItemInHand(InteractionHand.MAIN_HAND, main);
        player.setItemInHand(InteractionHand.OFF_HAND, off);
        if (!wall.equals("none")) {
            double z = player.getEyePosition(1.0F).z + Double.parseDouble(wall);
            level.addBlock(new AABB(-8.0, 56.0, z, 8.0, 72.0, z + 1.0));
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = player;
        minecraft.setCameraEntity(player);

        for (int frame = 1; frame <= frames; frame++) {
            bus.post(new RenderFrameEvent.Pre(runsNormally -> 1.0F));
            MultiBufferSource buffers = new MultiBufferSource();
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "frame %2d", frame));
            for (String name : hands.apply(player, buffers)) {
                line.append("   ").append(name).append(' ').append(buffers.draws().stream()
                        .filter(draw -> draw.what().equals(name)).findFirst()
                        .map(draw -> describe(draw.pose().getTranslation(new Vector3f()),
                                draw.pose().getEulerAnglesXYZ(new Vector3f()).x))
                        .orElse("empty"));
            }
            System.out.println(line);
            Thread.sleep(16);
        }
    }

    /**
     * Who draws the first-person hands: each does that mod's part for one frame and names the draws
     * to print, a name not drawn printing as empty.
     */
    private static BiFunction<LocalPlayer, MultiBufferSource, List<String>> hands(String name) {
        return switch (name) {
            case "vanilla" -> (player, buffers) -> {
                new ItemInHandRenderer().renderHandsWithItems(1.0F, new PoseStack(), buffers, player, LIGHT);
                return List.of("MAIN_HAND", "OFF_HAND");
            };
            case "punchy" -> (player, buffers) -> {
                PunchyArmRenderer.renderFirstPersonInternal(new ItemInHandRenderer(), player, 1.0F,
                        new PoseStack(), buffers, LIGHT);
                return List.of("LEFT arm", "RIGHT arm", "LEFT item", "RIGHT item");
            };
            case "pointblank" -> (player, buffers) -> {
                // Vanilla's own draw of the hand is not printed: in the game Point Blank cancels it.
                PoseStack pose = new PoseStack();
                new ItemInHandRenderer().renderArmWithItem(player, 1.0F, player.getXRot(),
                        InteractionHand.MAIN_HAND, 0.0F, player.getMainHandItem(), 0.0F, pose, buffers, LIGHT);
                new GunItemRenderer().renderByItem(player.getMainHandItem(),
                        ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, pose, buffers, LIGHT, 0);
                return List.of("gun");
            };
            case "bettercombat" -> (player, buffers) -> {
                // playerAnimator's first-person pass, the animation showing the main (right) hand's item.
                FirstPersonMode.setFirstPersonPass(true);
                player.playerAnimator_getAnimation().setFirstPersonConfiguration(
                        new FirstPersonConfiguration(true, false));
                new EntityRenderDispatcher().render(player, 0.0, 0.0, 0.0, player.getViewYRot(1.0F), 1.0F,
                        new PoseStack(), buffers, LIGHT);
                FirstPersonMode.setFirstPersonPass(false);
                return List.of("entity");
            };
            default -> throw new IllegalArgumentException("unknown renderer " + name);
        };
    }

    private static String describe(Vector3f offset, float tilt) {
        return String.format(Locale.ROOT, "offset (%.3f, %.3f, %.3f) tilt %.1f deg",
                offset.x, offset.y, offset.z, Math.toDegrees(tilt) + 0.0);
    }

    private static ItemStack stack(String name) {
        Item item = switch (name) {
            case "sword" -> new Item();
            case "map" -> new MapItem();
            case "gun" -> new GunItem();
            case "empty" -> null;
            default -> throw new IllegalArgumentException("unknown item " + name);
        };
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }
}
