import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ActivateTest {

    @Test
    public void screensaverAppearsHidesOnAKeyAndLeavesOnPound() {
        Emulator.start();
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        settings.setSelectedIndex(1, true);
        Emulator.enter("Time out", "0", "OK");
        Emulator.press("Save settings");

        Emulator.press("Activate");
        BouncingCanvas screensaver = Emulator.waitFor(BouncingCanvas.class);
        assertTrue(settings.active);
        int[] rgb = Emulator.pixels(screensaver);
        // The default vertical lines colour stands in column 10, on the default black background.
        assertEquals(0x00ff00, rgb[screensaver.getWidth() + 10] & 0xffffff);
        assertEquals(0x000000, rgb[screensaver.getWidth() + 5] & 0xffffff);

        Emulator.key(Canvas.KEY_NUM5);
        long deadline = System.currentTimeMillis() + 10000;
        while (Emulator.current() == screensaver && System.currentTimeMillis() < deadline) {
            Emulator.pause();
        }
        assertNotSame(screensaver, Emulator.waitFor(BouncingCanvas.class));

        Emulator.key(Canvas.KEY_POUND);
        Emulator.waitFor(SettingsList.class);
        assertFalse(settings.active);
    }
}
