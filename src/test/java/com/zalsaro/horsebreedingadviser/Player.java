/*
 * Runs the mod as a player would. Each play starts the launcher main class in a child JVM with the
 * test's own Java binary and classpath. The commands go in as newline-joined standard input, and
 * the call returns everything the process printed. The game directory passed as --gameDir is the
 * only state carried between sessions. The read, write and config helpers work on files under its
 * config folder. seen and unseen are substring assertions over the captured output.
 */
package com.zalsaro.horsebreedingadviser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Plays the mod as a player would: each session is the launcher in its own JVM, fed commands on
 * standard input, with the game directory kept between sessions.
 */
final class Player {
    private final Path gameDir;

    Player(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Runs one game session and returns all it printed, standard error included.
     */
    String play(String... commands) throws IOException, InterruptedException {
        // Reusing java.home and java.class.path gives the child the same JVM build and the same
        // compiled mod, stubs and tests.
        Process game = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        // Closing standard input sends end of file once the last command is written, so the
        // session gets no further commands.
        try (OutputStream in = game.getOutputStream()) {
            in.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor. Waiting first could stall if the child fills its
        // output pipe while nobody reads it.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        game.waitFor();
        return out;
    }

    Path config(String fileName) {
        return gameDir.resolve("config").resolve(fileName);
    }

    String read(String fileName) throws IOException {
        return Files.readString(config(fileName));
    }

    void write(String fileName, String text) throws IOException {
        // The config folder may not exist yet when a test writes a file before any session has
        // run.
        Files.createDirectories(config(fileName).getParent());
        Files.writeString(config(fileName), text);
    }

    static void seen(String out, String... expected) {
        for (String part : expected) {
            // The failure message is built only when an assertion fails. It includes the whole
            // output to show what was printed instead.
            assertTrue(out.contains(part), () -> "expected \"" + part + "\" in:\n" + out);
        }
    }

    static void unseen(String out, String... unexpected) {
        for (String part : unexpected) {
            assertFalse(out.contains(part), () -> "did not expect \"" + part + "\" in:\n" + out);
        }
    }
}
