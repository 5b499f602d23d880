package com.example.tardisremote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.RemoteExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Drives the example's world as its player would, and reads what the player sees. */
abstract class ExampleWorldTest {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    RemoteExample world;

    @BeforeEach
    void startWorld() {
        // Autoflush, and swapped before the world is built, so everything the world prints goes
        // into the buffer.
        System.setOut(new PrintStream(printed, true));
        world = new RemoteExample();
    }

    @AfterEach
    void restoreOutput() {
        // Put back so printing after the test reaches the console again.
        System.setOut(stdout);
    }

    void run(String... lines) {
        for (String line : lines) world.run(line);
    }

    /** What was printed to the player since the last call. */
    String messages() {
        String text = printed.toString();
        // Reset so the next call returns only newer text.
        printed.reset();
        return text;
    }

    List<String> screen() {
        // "none" stands for no open screen. Otherwise the first line is the screen's class name.
        return world.minecraft.screen == null ? List.of("none") : world.drawScreen();
    }

    void assertShows(String screenClass, String... drawn) {
        List<String> lines = screen();
        assertEquals(screenClass, lines.get(0));
        for (String text : drawn) {
            // Needs the exact text followed by " at ", so "Back" does not match a longer label.
            assertTrue(lines.stream().anyMatch(l -> l.startsWith(text + " at ")), text + " not in " + lines);
        }
    }

    /** Left-clicks the middle of the slot that shows the named item. */
    void click(String item) {
        String line = screen().stream().filter(l -> l.startsWith("item " + item + " at ")).findFirst()
                .orElseThrow(() -> new AssertionError(item + " not in " + screen()));
        String[] xy = line.substring(line.lastIndexOf(" at ") + 4).split(" ");
        // Adds 8 to the slot's top-left corner, which is the middle of a 16-pixel item.
        run("click " + (Integer.parseInt(xy[0]) + 8) + " " + (Integer.parseInt(xy[1]) + 8));
    }

    /** First use with a new remote: sets the PIN, which opens the remote. */
    void openWithNewPin(String pin) {
        // Key 257 is GLFW's Enter.
        run("use", "type " + pin, "key 257");
        assertShows("RemoteScreen");
    }
}
