/*
 * Checks, in the test JVM, how the config file under the fabric.gameDir property is created,
 * backed up, clamped and reloaded, and what each handler's detectChange returns for pairs of
 * states. A missing, cut-off or empty file must load the defaults and write them back. Broken
 * content must be kept in exactly one fancy-door-anim.invalid-* backup. All tests here share the
 * one file on disk, so each sets it up itself.
 */
package io.github.dalvevia.fancydooranim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dalvevia.fancydooranim.config.FdaConfig;
import io.github.dalvevia.fancydooranim.config.FdaConfigManager;
import io.github.dalvevia.fancydooranim.render.handlers.DoorHandler;
import io.github.dalvevia.fancydooranim.render.handlers.FenceGateHandler;
import io.github.dalvevia.fancydooranim.render.handlers.TrapdoorHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;

import org.junit.jupiter.api.Test;

/** The config file's rules and the handlers' toggle detection. */
class RulesTest {
    private static final Path CONFIG = Path.of(System.getProperty("fabric.gameDir"), "config", "fancy-door-anim.json");
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    /**
     * A plain block no handler claims, standing for the state before or after a door.
     */
    private static final BlockState STONE = new Block("stone").defaultBlockState();

    private static List<Path> backups() throws IOException {
        // The directory stream from Files.list is closed by the try block.
        try (Stream<Path> files = Files.list(CONFIG.getParent())) {
            return files.filter(p -> p.getFileName().toString().startsWith("fancy-door-anim.invalid-")).toList();
        }
    }

    /** Loads the file as given (null: none) and checks that the defaults are in force. */
    private static void assertLoadsDefaults(String content) throws IOException {
        // The directory must exist before it is listed.
        Files.createDirectories(CONFIG.getParent());
        // Clears older backups so the count below sees only this load's backup.
        for (Path backup : backups()) {
            Files.delete(backup);
        }
        Files.deleteIfExists(CONFIG);
        if (content != null) {
            Files.writeString(CONFIG, content);
        }
        FdaConfigManager.reload();
        // The default duration is in force.
        assertEquals(240, FdaConfigManager.get().durationMs);
        // The defaults have been written back to the file.
        assertTrue(Files.readString(CONFIG).contains("\"durationMs\": 240"));
        if (content != null) {
            List<Path> backups = backups();
            // Exactly one backup, holding the broken content byte for byte. A missing file leaves
            // no backup, so that case skips this check.
            assertEquals(1, backups.size());
            assertEquals(content, Files.readString(backups.get(0)));
        }
    }

    @Test
    void configFileCreatedRecoveredClampedAndReloaded() throws IOException {
        assertLoadsDefaults(null);
        assertLoadsDefaults("{\"durationMs\": ");
        // An empty file counts as broken too and gets backed up as "".
        assertLoadsDefaults("");

        Files.writeString(CONFIG, "{\"durationMs\": 99999, \"revealLeadMs\": -5, \"doorEnabled\": false}");
        FdaConfigManager.reload();
        FdaConfig config = FdaConfigManager.get();
        // Out-of-range values are clamped on load: 99999 becomes 5000 and -5 becomes 0.
        assertEquals(5000, config.durationMs);
        assertEquals(0, config.revealLeadMs);
        assertEquals(false, config.doorEnabled);
        // The file still holds 99999, so clamping does not rewrite a readable file.
        assertTrue(Files.readString(CONFIG).contains("99999"));

        Files.writeString(CONFIG, "{\"durationMs\": 500}");
        FdaConfigManager.reload();
        // 500 lies in range and is taken as it is.
        assertEquals(500, FdaConfigManager.get().durationMs);
    }

    @Test
    void unreadableConfigFallsBackToDefaults() throws IOException {
        Files.deleteIfExists(CONFIG);
        // Creating a child path turns CONFIG itself into a directory, so it cannot be read as a
        // file.
        Files.createDirectories(CONFIG.resolve("in-the-way"));
        FdaConfigManager.reload();
        assertEquals(240, FdaConfigManager.get().durationMs);
        // The child goes first, since only an empty directory can be deleted.
        Files.delete(CONFIG.resolve("in-the-way"));
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void doorToggleDetection() {
        DoorHandler handler = new DoorHandler();
        BlockState closed = new DoorBlock("door").defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.RIGHT);
        BlockState open = closed.setValue(BlockStateProperties.OPEN, true);
        // Closed to open gives an opening with the state's facing and hinge.
        assertEquals(new DoorHandler.DoorData(true, Direction.EAST, DoorHingeSide.RIGHT), handler.detectChange(POS, closed, open));
        assertEquals(new DoorHandler.DoorData(false, Direction.EAST, DoorHingeSide.RIGHT), handler.detectChange(POS, open, closed));
        // A non-door replaced by an open door counts as an opening.
        assertEquals(true, handler.detectChange(POS, STONE, open).opening());
        // No change, no data.
        assertNull(handler.detectChange(POS, open, open));
        // A closed door replacing a non-door starts nothing.
        assertNull(handler.detectChange(POS, STONE, closed));
        // The upper half yields no data, so each door starts one animation from its lower half.
        assertNull(handler.detectChange(POS, closed.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER),
                open.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER)));
        // A door replaced by a non-door starts nothing.
        assertNull(handler.detectChange(POS, closed, STONE));
    }

    @Test
    void trapdoorAndFenceGateToggleDetection() {
        TrapdoorHandler trapdoors = new TrapdoorHandler();
        BlockState trapdoor = new TrapDoorBlock("trapdoor").defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH).setValue(BlockStateProperties.HALF, Half.TOP);
        BlockState openTrapdoor = trapdoor.setValue(BlockStateProperties.OPEN, true);
        // The trapdoor data carries the facing and half of the new state.
        assertEquals(new TrapdoorHandler.TrapdoorData(true, Direction.SOUTH, Half.TOP),
                trapdoors.detectChange(POS, STONE, openTrapdoor));
        assertNull(trapdoors.detectChange(POS, trapdoor, trapdoor));

        FenceGateHandler gates = new FenceGateHandler();
        BlockState gate = new FenceGateBlock("gate").defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST).setValue(BlockStateProperties.IN_WALL, true);
        BlockState openGate = gate.setValue(BlockStateProperties.OPEN, true);
        // The gate data carries the in-wall flag. Open to closed gives opening false.
        assertEquals(new FenceGateHandler.FenceGateData(false, Direction.WEST, true), gates.detectChange(POS, openGate, gate));
        assertEquals(true, gates.detectChange(POS, STONE, openGate).opening());
        // An unchanged gate state yields no data.
        assertNull(gates.detectChange(POS, openGate, openGate));
    }
}
