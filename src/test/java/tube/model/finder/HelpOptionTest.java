/*
 * Runs the program's main with "--help" and checks its standard output, using a security manager
 * that turns the exit call into an exception so the test JVM keeps running. The text must begin
 * with the long help heading and contain the trimmed help_PaintKIP.txt resource. It must carry
 * neither the short usage nor a missing-resource message.
 */
package tube.model.finder;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import org.junit.jupiter.api.Test;

/** "--help" on the command line (a JVM of its own: main exits, so the exit is caught). */
class HelpOptionTest {
    /**
     * Thrown from checkExit so that main's exit status reaches the test instead of ending the JVM.
     */
    static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    void job01_longHelpIsPrintedAndTheProgramExits() {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        // checkPermission is left empty so every other permission check passes; only exiting is
        // stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        Exit exit;
        try {
            exit = assertThrows(Exit.class, () -> PaintKIP.main(new String[] {"--help"}));
        } finally {
            // The security manager and System.out are put back in finally even when assertThrows
            // fails, so later tests get the real exit and output.
            System.setSecurityManager(null);
            System.setOut(out);
        }
        assertEquals(0, exit.status);
        String text = bytes.toString();
        assertTrue(text.startsWith("PaintKIP - fit a vacuum tube's SPICE model to the plate curves"), text);
        assertFalse(text.contains("is empty or not found"), text);
        String second = new String(readResource("resources/help_PaintKIP.txt")).trim();
        assertTrue(text.contains(second), "help_PaintKIP.txt follows help.txt");
        assertFalse(text.contains("# Usage:"), "not the short usage");
    }

    static byte[] readResource(String name) {
        try (java.io.InputStream in = HelpOptionTest.class.getClassLoader().getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(name, e);
        }
    }
}
