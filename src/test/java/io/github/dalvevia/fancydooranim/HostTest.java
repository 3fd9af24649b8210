/*
 * Each test launches the host in its own JVM with a fresh game directory. It feeds a script of
 * commands on standard input and reads standard output and error together. Assertions check what
 * each frame command printed (geometry count, geometry boxes and which positions vanilla drew),
 * what ended up in the config file, and screen messages. Every run must exit with 0 and print
 * neither "error" nor "Exception".
 */
package io.github.dalvevia.fancydooranim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test per job, each run from the host example's start with commands in and printed lines out. */
class HostTest {

    /** A fresh game directory under target/, with the config file given (null: none). */
    private static Path gameDir(String config) throws IOException {
        // nanoTime makes each call's directory distinct, so runs do not see each other's config.
        Path dir = Path.of("target", "host", "game-" + System.nanoTime());
        // The config directory exists even when no file is written.
        Files.createDirectories(dir.resolve("config"));
        if (config != null) {
            // The same file name RulesTest reads as the mod's config.
            Files.writeString(dir.resolve("config/fancy-door-anim.json"), config);
        }
        return dir;
    }

    /**
     * without holds extra launcher arguments placed after the game directory; the Cloth Config
     * test passes "cloth-config".
     */
    private static String run(Path dir, String input, String... without) throws Exception {
        // Reuses the test JVM's java binary and classpath, and turns on debug output for the
        // fancy-door-anim logger.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dorg.slf4j.simpleLogger.log.fancy-door-anim=debug",
                "net.fabricmc.loader.impl.launch.HostLauncher", dir.toString()));
        command.addAll(List.of(without));
        // Standard error is merged in, so log lines and stack traces land in out for the checks
        // below.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Writes the whole script, then closes standard input, which ends the input.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the process closes its output, before waitFor, so a full output pipe cannot
        // leave both sides waiting.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The full output serves as the failure message.
        assertEquals(0, process.waitFor(), out);
        // Case-sensitive check over everything printed, log lines included.
        assertFalse(out.contains("error") || out.contains("Exception"), out);
        return out;
    }

    /** What each `frame` command printed, in order. */
    private static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        // Splitting on "\n> " gives each echoed command with its output. The leading "\n" lets the
        // very first prompt split too. Example: "> set ...\n> frame\n  geometry ..." yields "set
        // ..." and "frame\n  geometry ...", and only the second is kept.
        for (String part : ("\n" + out).split("\n> ")) {
            if (part.startsWith("frame\n")) {
                frames.add(part);
            }
        }
        return frames;
    }

    private static int geometries(String frame) {
        // A limit of -1 keeps trailing empty strings, so the piece count minus one equals the
        // number of markers even when one ends the text.
        return frame.split("  geometry ", -1).length - 1;
    }

    @Test
    void startLoadsConfigAndRegistersThreeHandlers() throws Exception {
        // No config file, so the defaults are used and written.
        Path dir = gameDir(null);
        String out = run(dir, "set 0 0 0 oak_door open=true\nset 2 0 0 oak_trapdoor open=true\n"
                + "set 4 0 0 oak_fence_gate open=true\nframe\n");
        // The defaults have been written out to the new file.
        assertTrue(Files.readString(dir.resolve("config/fancy-door-anim.json")).contains("\"durationMs\": 240"));
        // Two door halves, one trapdoor, two gate panels.
        assertEquals(5, geometries(frames(out).get(0)), out);
    }

    @Test
    void doorSwingsBothHalvesOpenAndShut() throws Exception {
        // A north-facing door's two halves are opened, then closed once the opening has ended. The
        // wait commands move the host clock by the given milliseconds.
        List<String> frames = frames(run(gameDir(null), "camera 0.5 10 0.5\n"
                + "set 0 0 0 oak_door facing=north half=lower\nset 0 1 0 oak_door facing=north half=upper\n"
                + "set 0 0 0 oak_door open=true\nset 0 1 0 oak_door open=true\nframe\nwait 120\nframe\nwait 200\nframe\n"
                + "set 0 0 0 oak_door open=false\nset 0 1 0 oak_door open=false\nframe\nwait 240\nframe\n"));
        // No time has passed yet, so both halves still span their full blocks at heights 0 and 1.
        assertTrue(frames.get(0).contains("box (0.000, 0.000, 0.000)..(1.000, 1.000, 1.000)"), frames.get(0));
        assertTrue(frames.get(0).contains("box (0.000, 1.000, 0.000)..(1.000, 2.000, 1.000)"), frames.get(0));
        // At 120 ms both halves still animate and have moved off the closed box.
        assertEquals(2, geometries(frames.get(1)));
        assertFalse(frames.get(1).contains("box (0.000, 0.000, 0.000)"), frames.get(1));
        // At 320 ms, past the 240 ms duration, nothing is left to draw.
        assertEquals(0, geometries(frames.get(2)));
        // Closing starts from the open position: turned about the hinge (hinge left of a north-facing door: west).
        assertTrue(frames.get(3).contains("box (-0.813, 0.000, "), frames.get(3));
        assertTrue(frames.get(3).contains("box (-0.813, 1.000, "), frames.get(3));
        // 240 ms into the closing, the entry is gone.
        assertEquals(0, geometries(frames.get(4)));
    }

    @Test
    void trapdoorSwingsUpAboutItsHinge() throws Exception {
        // The trapdoor opens, is left past its duration, then closes.
        List<String> frames = frames(run(gameDir(null), "camera 0.5 10 0.5\nset 0 0 0 oak_trapdoor facing=north\n"
                + "set 0 0 0 oak_trapdoor open=true\nwait 120\nframe\nwait 200\n"
                + "set 0 0 0 oak_trapdoor open=false\nframe\n"));
        assertEquals(1, geometries(frames.get(0)));
        // 0.813 is 0.8125 (13/16) printed to three places: the bounds are shifted that far toward
        // +z, the side opposite the north facing.
        assertTrue(frames.get(1).contains("box (0.000, 0.000, 0.813)..(1.000, 1.000, 1.813)"), frames.get(1));
    }

    @Test
    void fenceGateSwingsTwoPanels() throws Exception {
        List<String> frames = frames(run(gameDir(null), "set 0 0 0 oak_fence_gate facing=east\n"
                + "set 0 0 0 oak_fence_gate open=true\nwait 120\nframe\nwait 120\nframe\n"));
        // At 120 ms, half the default duration, both gate panels are drawn.
        assertEquals(2, geometries(frames.get(0)), frames.get(0));
        // At 240 ms the entry is dropped, so no geometry remains.
        assertEquals(0, geometries(frames.get(1)), frames.get(1));
    }

    @Test
    void vanillaBlockHiddenWhileAnimatingAndShownAtTheEnd() throws Exception {
        // Placing a closed trapdoor where there was none starts no animation; only the later open
        // toggle does.
        List<String> frames = frames(run(gameDir(null), "set 0 0 0 oak_trapdoor\nframe\n"
                + "set 0 0 0 oak_trapdoor open=true\nframe\nwait 220\nframe\nwait 10\nframe\nwait 10\nframe\n"));
        // Before the toggle, vanilla draws the trapdoor.
        assertTrue(frames.get(0).contains("vanilla draws: [[0, 0, 0]]"));
        // Right after the toggle, vanilla skips it and the overlay draws one geometry.
        assertTrue(frames.get(1).contains("vanilla draws: []") && geometries(frames.get(1)) == 1, frames.get(1));
        // Past durationMs - revealLeadMs (215) the block is marked, and drawn from the next rebuild on.
        assertTrue(frames.get(2).contains("vanilla draws: []"), frames.get(2));
        // From 215 to 240 ms both vanilla and the overlay draw, so the block never drops out of
        // view.
        assertTrue(frames.get(3).contains("vanilla draws: [[0, 0, 0]]") && geometries(frames.get(3)) == 1, frames.get(3));
        // At 240 ms only vanilla remains.
        assertTrue(frames.get(4).contains("vanilla draws: [[0, 0, 0]]") && geometries(frames.get(4)) == 0, frames.get(4));
    }

    @Test
    void configTogglesAndDurationTakeEffect() throws Exception {
        // Doors are switched off and the duration is 1000 ms.
        List<String> frames = frames(run(gameDir("{\"doorEnabled\": false, \"durationMs\": 1000}"),
                "set 0 0 0 oak_door open=true\nset 2 0 0 oak_trapdoor open=true\nwait 900\nframe\n"));
        // The door is drawn by vanilla; the trapdoor at 2,0,0 is still hidden at 900 ms.
        assertTrue(frames.get(0).contains("vanilla draws: [[0, 0, 0]]"), frames.get(0));
        // The one geometry is the trapdoor, still running at 900 ms only because of the longer
        // duration.
        assertEquals(1, geometries(frames.get(0)), frames.get(0));
    }

    @Test
    void settingsScreenSavesAppliesAndClearsAnimations() throws Exception {
        Path dir = gameDir(null);
        // A duration of 9000 is entered and shows as 5000. The trapdoor toggled before save should
        // be dropped by the save.
        String out = run(dir, "settings\noption Door Animations=false\noption Animation Duration (ms)=9000\n"
                + "set 2 0 0 oak_trapdoor open=true\nsave\nframe\nset 0 0 0 oak_door open=true\nframe\n");
        assertTrue(out.contains("Animation Duration (ms): 5000"), out);
        // Saving goes back to the Mods screen.
        assertTrue(out.contains("> save\nscreen: Mods\n"), out);
        String saved = Files.readString(dir.resolve("config/fancy-door-anim.json"));
        assertTrue(saved.contains("\"doorEnabled\": false") && saved.contains("\"durationMs\": 5000"), saved);
        List<String> frames = frames(out);
        // After the save the trapdoor is back with vanilla and no overlay is left.
        assertTrue(frames.get(0).contains("vanilla draws: [[2, 0, 0]]") && geometries(frames.get(0)) == 0, out);
        // Doors are now off, so opening one starts no overlay.
        assertEquals(0, geometries(frames.get(1)), out);
    }

    @Test
    void settingsWithoutClothConfigShowAnAlertThatReturns() throws Exception {
        // The host starts without cloth-config, so the settings command shows an alert.
        String out = run(gameDir(null), "settings\nbutton\n", "cloth-config");
        assertTrue(out.contains("Cloth Config is required to open this settings screen."), out);
        // The alert's button returns to the Mods screen.
        assertTrue(out.contains("> button\nscreen: Mods\n"), out);
    }

    @Test
    void debugLogLinePerToggle() throws Exception {
        String out = run(gameDir("{\"debugLogs\": true}"), "set 0 0 0 oak_door open=true\nset 0 1 0 oak_door half=upper open=true\n");
        // Two door halves are opened but only one TOGGLE line is logged: an upper-half change
        // yields no data, as RulesTest checks.
        assertEquals(1, out.split("TOGGLE", -1).length - 1, out);
        assertTrue(out.contains("[FDA] DoorHandler TOGGLE at [0, 0, 0] -> isOpen=true"), out);
    }
}
