/*
 * Drives the support-ticket window end to end. Each test starts the program through its main
 * method, finds labels and buttons by the start of their text, and clicks them on the Swing event
 * thread. It then checks what is shown, what the log gains, and which files appear or vanish. Some
 * tests first write small shell scripts under target/test-bin named after commands the program may
 * run. System.exit is caught, so exits are checked as status codes. Windows are disposed after
 * every test, so start() meets only the frame it just opened.
 */
package main.xtrapcsupportticket;

import static com.github.stefanbirkner.systemlambda.SystemLambda.catchSystemExit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the program's jobs through its window. Needs a display, the script installed at
 * /opt/xtra-pc/supportTicket.sh, and SUDO_USER naming a user with a home under /home.
 */
class XtrapcSupportTicketTest {
    /**
     * Scratch files in /tmp; tests check that a finished ticket or a confirmed cancel leaves none
     * of them behind.
     */
    private static final String[] TEMP_FILES = {"/tmp/sysinfo", "/tmp/lshw.html", "/tmp/dpkg"};
    /**
     * Read relative to the working directory; tests take its size before an action and read only
     * what is added after it.
     */
    private static final Path LOG = Path.of("XtrapcSupportTicket.log.0");
    private static final Path TEST_BIN = Path.of("target", "test-bin");
    /**
     * If SUDO_USER is unset, string concatenation gives /home/null.
     */
    private static final String HOME = "/home/" + System.getenv("SUDO_USER");

    @AfterEach
    void disposeWindows() throws Exception {
        // Disposing on the event thread and waiting for it means no frame or dialog from one test
        // is still showing when the next calls start() or shownDialog().
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void startShowsTheWindowWithGatherAndCancel() throws Exception {
        Frame frame = start();
        assertEquals("Gather Computer Hardware and Software Information", frame.getTitle());
        assertNotNull(frame.getIconImage());
        assertTrue(find(frame, "Gather Information").isVisible());
        assertTrue(find(frame, "Cancel").isVisible());
        assertFalse(find(frame, "Close").isVisible());
        assertFalse(find(frame, "Show file in folder").isVisible());
        // The progress label must exist here, or this line throws a NullPointerException.
        assertFalse(find(frame, "Gathering information...").isShowing());
        assertTrue(Files.exists(LOG));
    }

    @Test
    void gatherInformationLeavesTheTicketInTheUsersHome() throws Exception {
        Frame frame = start();
        // Taken before gathering, so log(logStart) holds only this run's lines.
        long logStart = Files.size(LOG);
        // Stripping the 26-character prefix leaves just the archive's file name.
        String filename = gather(frame).substring("Support Ticket generated: ".length());
        Path ticket = Path.of(HOME, filename);
        try {
            assertTrue(filename.matches("XtrapcSupportTicket-\\d{14}\\.tar\\.gz"), filename);
            assertTrue(find(frame, "Show file in folder").isVisible());
            assertFalse(find(frame, "Gather Information").isVisible());
            assertFalse(find(frame, "Cancel").isVisible());
            // run sorts tar's listing, so the archive must hold exactly these three names in any
            // order.
            assertEquals(List.of("dpkg", "lshw.html", "sysinfo"), run("tar", "-tzf", ticket.toString()));
            assertTrue(log(logStart).contains("INFO   Running:  /opt/xtra-pc/supportTicket.sh " + filename));
            for (String file : TEMP_FILES) {
                assertFalse(Files.exists(Path.of(file)), file);
            }
        } finally {
            // Runs even when an assertion fails, so tickets do not pile up in the home folder.
            Files.deleteIfExists(ticket);
        }
    }

    @Test
    void gatherInformationOutlastsLongScriptOutputAndReportsAFailedScript() throws Exception {
        // Writes 70000 bytes to standard error. That is more than the 65536 bytes a default Linux
        // pipe buffers, so a reader that never drains stderr would block the writer.
        Path lshw = testBin("lshw", "head -c 70000 /dev/zero | tr '\\0' x >&2");
        Path tar = TEST_BIN.resolve("tar");
        try {
            // More than a pipe holds on standard error must not stall the script.
            String label = gather(start());
            assertTrue(label.startsWith("Support Ticket generated: "), label);
            Files.delete(Path.of(HOME, label.substring("Support Ticket generated: ".length())));
            // A fresh window is needed because the first one now shows Close instead of Gather
            // Information.
            disposeWindows();

            // A tar that exits 1 should turn the status label into a failure message instead of a
            // file name.
            testBin("tar", "exit 1");
            label = gather(start());
            assertTrue(label.startsWith("Support Ticket could not be generated: "), label);
        } finally {
            Files.deleteIfExists(lshw);
            Files.deleteIfExists(tar);
            for (String file : TEMP_FILES) {
                Files.deleteIfExists(Path.of(file));
            }
        }
    }

    @Test
    void cancelThenNoHidesTheDialogAndKeepsTheWindow() throws Exception {
        Frame frame = start();
        SwingUtilities.invokeAndWait(() -> button(frame, "Cancel").doClick());
        JDialog dialog = shownDialog();
        assertNotNull(find(dialog, "Are you sure you want to cancel?"));
        SwingUtilities.invokeAndWait(() -> button(dialog, "No").doClick());
        assertFalse(dialog.isShowing());
        assertTrue(frame.isShowing());
        assertTrue(find(frame, "Gather Information").isVisible());
    }

    @Test
    void cancelThenYesEndsTheScriptRemovesItsFilesAndExits() throws Exception {
        // Started separately and left sleeping, so Yes must end it within the ten seconds waited
        // below. Its output is discarded so no pipe fills.
        Process script = new ProcessBuilder(testBin("supportTicket", "sleep 60").toString())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Pre-made files let the test see that Yes removes them.
        for (String file : TEMP_FILES) {
            Files.writeString(Path.of(file), "gathered");
        }
        Frame frame = start();
        SwingUtilities.invokeAndWait(() -> button(frame, "Cancel").doClick());
        // catchSystemExit runs the click on the test thread and returns the exit status instead of
        // ending the JVM.
        assertEquals(0, catchSystemExit(() -> button(shownDialog(), "Yes").doClick()));
        assertTrue(script.waitFor(10, TimeUnit.SECONDS));
        for (String file : TEMP_FILES) {
            assertFalse(Files.exists(Path.of(file)), file);
        }

        // With no script running and no file left, it still exits 0 and logs rm's complaints.
        long logStart = Files.size(LOG);
        // The frame outlives the caught exit, so the same window can be cancelled again.
        SwingUtilities.invokeAndWait(() -> button(frame, "Cancel").doClick());
        assertEquals(0, catchSystemExit(() -> button(shownDialog(), "Yes").doClick()));
        for (String file : TEMP_FILES) {
            assertTrue(log(logStart).contains("WARNING rm: cannot remove '" + file + "'"), file);
        }
    }

    @Test
    void closeExitsWithStatusZero() throws Exception {
        Frame frame = start();
        // Close is hidden at start, but doClick still fires its listeners.
        assertEquals(0, catchSystemExit(() -> button(frame, "Close").doClick()));
    }

    @Test
    void showFileInFolderOpensTheUsersHome() throws Exception {
        Path record = TEST_BIN.resolve("xdg-open.arg");
        Files.deleteIfExists(record);
        // Writing to a .tmp file and then renaming it means the loop below never reads a
        // half-written argument.
        testBin("xdg-open", "echo \"$1\" > " + record + ".tmp && mv " + record + ".tmp " + record);
        Frame frame = start();
        SwingUtilities.invokeAndWait(() -> button(frame, "Show file in folder").doClick());
        // Waits up to 100 × 100 ms = 10 s, since the open command may finish after the click
        // returns.
        for (int i = 0; i < 100 && !Files.exists(record); i++) {
            Thread.sleep(100);
        }
        // trim drops the newline that echo appends.
        assertEquals(HOME, Files.readString(record).trim());
    }

    private static Frame start() throws Exception {
        XtrapcSupportTicket.main(new String[0]);
        // An empty task passed to invokeAndWait returns only after events already queued on the
        // event thread, such as window setup started by main, have run.
        SwingUtilities.invokeAndWait(() -> { });
        for (Frame frame : Frame.getFrames()) {
            // Frame.getFrames can still list frames disposed earlier, so only a showing one
            // counts.
            if (frame instanceof XtrapcSupportTicket && frame.isShowing()) {
                return frame;
            }
        }
        throw new AssertionError("the window is not shown");
    }

    /** Clicks Gather Information, waits for the script to end and gives the status line. */
    private static String gather(Frame frame) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(frame, "Gather Information").doClick());
        // Polls up to 1200 × 100 ms = 120 s. Close becoming visible marks the end of the script,
        // whether it succeeded or failed.
        for (int i = 0; i < 1200 && !find(frame, "Close").isVisible(); i++) {
            Thread.sleep(100);
        }
        assertTrue(find(frame, "Close").isVisible(), "the script did not end");
        // The prefix match picks the status label, whose text begins with Support Ticket for
        // either outcome.
        return ((JLabel) find(frame, "Support Ticket")).getText();
    }

    private static JDialog shownDialog() {
        // Returns the first showing dialog; the earlier disposal keeps stale dialogs from
        // matching.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return (JDialog) window;
            }
        }
        throw new AssertionError("no dialog is shown");
    }

    /** The label or button in the tree whose text starts with the given text. */
    private static Component find(Container container, String text) {
        // Searches depth first through all children, hidden ones included. The first match in
        // component order wins, and null means nothing matched.
        for (Component component : container.getComponents()) {
            // Only labels and buttons contribute text; other components are just searched inside.
            String own = component instanceof JLabel ? ((JLabel) component).getText()
                    : component instanceof AbstractButton ? ((AbstractButton) component).getText() : null;
            if (own != null && own.startsWith(text)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container container, String text) {
        return (AbstractButton) find(container, text);
    }

    private static String log(long from) throws Exception {
        byte[] bytes = Files.readAllBytes(LOG);
        // Decodes only the bytes appended since the offset from, using the platform charset.
        return new String(bytes, (int) from, bytes.length - (int) from);
    }

    private static Path testBin(String name, String body) throws Exception {
        Files.createDirectories(TEST_BIN);
        Path script = TEST_BIN.resolve(name);
        // The body runs under /bin/sh as the script's whole content.
        Files.writeString(script, "#!/bin/sh\n" + body + "\n");
        // Without the execute bit, the script could not be started directly through its shebang
        // line.
        script.toFile().setExecutable(true);
        // Returned absolute, so a caller can start it directly whatever the working directory.
        return script.toAbsolutePath();
    }

    private static List<String> run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // Reads standard output to its end and sorts the lines; the exit status is not
            // checked.
            return reader.lines().sorted().collect(Collectors.toList());
        }
    }
}
