/*
 * Presses Exit and polls for up to ten seconds until MicroEmulator no longer reports a MainMIDlet,
 * showing the command destroys the MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() {
        Emulator.start();
        Emulator.press("Exit");
        long deadline = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet && System.currentTimeMillis() < deadline) {
            Emulator.pause();
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet);
    }
}
