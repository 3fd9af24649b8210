// Host example, game's part: stands in for the game client (Minecraft can't be had here). Reads one
// command a line from standard input and prints what a player would see; `help` lists the commands.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Main {
    private static final String HELP = """
            commands:
              set <x> <y> <z> <block> [property=value]...  place or change a block (client block update);
                  blocks: air, stone, oak_door, oak_trapdoor, oak_fence_gate; properties: facing, open,
                  half, hinge, in_wall; a block of the same kind keeps the properties not given
              wait <ms>                 move the clock on
              camera <x> <y> <z>        move the camera
              frame                     render a frame
              settings                  open the ModMenu settings of the mods
              option <label>=<value>    set an option on the settings screen
              save                      press Save on the settings screen
              button                    press the alert's button
              screen                    show the current screen""";
    private static final Map<String, Block> BLOCKS = Map.of("air", Blocks.AIR, "stone", new Block("stone"),
            "oak_door", new DoorBlock("oak_door"), "oak_trapdoor", new TrapDoorBlock("oak_trapdoor"),
            "oak_fence_gate", new FenceGateBlock("oak_fence_gate"));
    private static final List<Property<?>> PROPERTIES = List.of(BlockStateProperties.HORIZONTAL_FACING,
            BlockStateProperties.OPEN, BlockStateProperties.HALF, BlockStateProperties.DOUBLE_BLOCK_HALF,
            BlockStateProperties.DOOR_HINGE, BlockStateProperties.IN_WALL);

    private static long now;

    private Main() {}

    public static void main(String[] args) throws IOException {
        // Time moves only when a wait command adds to now, whereas the game's clock follows real
        // time.
        Util.timeSource = () -> now;
        Minecraft mc = Minecraft.getInstance();
        mc.setScreenAndShow(new Screen(Component.literal("Mods")) {});
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(mc, line);
            } catch (RuntimeException | ReflectiveOperationException e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    private static void run(Minecraft mc, String line) throws ReflectiveOperationException {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "set" -> set(mc, words);
            case "wait" -> {
                now += Long.parseLong(words[1]);
                System.out.println("clock: " + now + " ms");
            }
            case "camera" -> mc.gameRenderer.getMainCamera().setPosition(new Vec3(Double.parseDouble(words[1]),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "frame" -> frame(mc);
            case "settings" -> {
                Screen parent = mc.screen;
                // ModMenu lists the mods for the player to pick from; here each modmenu
                // entrypoint's screen is opened in turn over the same parent, so only the last one
                // stays current.
                for (String name : System.getProperty("fabric.entrypoints.modmenu", "").split(",")) {
                    if (!name.isEmpty()) {
                        ModMenuApi api = (ModMenuApi) Class.forName(name).getConstructor().newInstance();
                        mc.setScreenAndShow(api.getModConfigScreenFactory().create(parent));
                    }
                }
                System.out.println(mc.screen.describe());
            }
            case "option" -> {
                String setting = line.substring("option".length()).strip();
                int eq = setting.lastIndexOf('=');
                AbstractConfigListEntry<?> entry = eq < 0 ? null : open(mc, ClothConfigScreen.class).entry(setting.substring(0, eq).strip());
                if (entry == null) {
                    throw new IllegalArgumentException("no such option: " + setting);
                }
                entry.setValue(setting.substring(eq + 1).strip());
                System.out.println(entry);
            }
            case "save" -> {
                open(mc, ClothConfigScreen.class).save();
                System.out.println(mc.screen.describe());
            }
            case "button" -> {
                open(mc, AlertScreen.class).pressButton();
                System.out.println(mc.screen.describe());
            }
            case "screen" -> System.out.println(mc.screen.describe());
            case "help" -> System.out.println(HELP);
            default -> System.out.println("unknown command: " + words[0] + " (help lists them)");
        }
    }

    private static <S extends Screen> S open(Minecraft mc, Class<S> type) {
        if (!type.isInstance(mc.screen)) {
            throw new IllegalStateException("the current screen is " + mc.screen.getTitle().getString());
        }
        return type.cast(mc.screen);
    }

    private static void set(Minecraft mc, String[] words) {
        BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        Block block = BLOCKS.get(words[4]);
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + words[4]);
        }
        BlockState old = mc.level.getBlockState(pos);
        BlockState state = old.getBlock() == block ? old : block.defaultBlockState();
        for (int i = 5; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            Property<?> property = PROPERTIES.stream().filter(p -> p.getName().equals(pair[0]) && block.defaultBlockState().hasProperty(p))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException(block + " has no property " + pair[0]));
            state = with(state, property, pair.length > 1 ? pair[1] : "");
        }
        mc.level.setBlock(pos, state, 3);
        System.out.println(pos + " is now " + state);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String text) {
        for (T value : property.getPossibleValues()) {
            if (value.toString().equalsIgnoreCase(text)) {
                return state.setValue(property, value);
            }
        }
        throw new IllegalArgumentException("no value " + text + " for " + property.getName());
    }

    /** Renders a frame: the positions in the vanilla mesh, then each submitted custom geometry. */
    private static void frame(Minecraft mc) {
        Vec3 cam = mc.gameRenderer.getMainCamera().position();
        List<Runnable> geometry = new ArrayList<>();
        mc.levelRenderer.renderLevel((poseStack, type, renderer) -> {
            PoseStack.Pose pose = new PoseStack.Pose(new Matrix4f(poseStack.last().pose()),
                    new Matrix3f(poseStack.last().normal()));
            geometry.add(() -> {
                Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
                Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
                Map<Integer, Integer> lights = new TreeMap<>();
                float[] shade = {Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY};
                int[] quads = {0};
                // The game would draw each quad; here a quad only counts toward a total, its light
                // value, the range of its colour's red channel and a world-space box, the camera
                // position being added back to the camera-relative corners.
                renderer.render(pose, (p, quad, instance) -> {
                    quads[0]++;
                    lights.merge(instance.getLightCoords(), 1, Integer::sum);
                    float red = (instance.getColor() >> 16 & 0xFF) / 255f;
                    shade[0] = Math.min(shade[0], red);
                    shade[1] = Math.max(shade[1], red);
                    for (var corner : List.of(quad.position0(), quad.position1(), quad.position2(), quad.position3())) {
                        Vector3f world = p.pose().transformPosition(new Vector3f(corner))
                                .add((float) cam.x, (float) cam.y, (float) cam.z);
                        min.min(world);
                        max.max(world);
                    }
                });
                System.out.printf("  geometry %s: %d quads, shade %.2f..%.2f, light %s, box %s..%s%n", type, quads[0],
                        shade[0], shade[1], lights.keySet(), text(min), text(max));
            });
        });
        System.out.println("frame at " + now + " ms");
        System.out.println("  vanilla draws: " + mc.levelRenderer.meshedPositions().stream()
                .sorted(Comparator.comparingInt(BlockPos::getX).thenComparingInt(BlockPos::getY).thenComparingInt(BlockPos::getZ))
                .toList());
        geometry.forEach(Runnable::run);
    }

    private static String text(Vector3f v) {
        return String.format("(%.3f, %.3f, %.3f)", v.x, v.y, v.z);
    }
}
