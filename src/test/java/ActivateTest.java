/*
 * Drives the Activate command through the shared emulator and checks the screensaver's life cycle:
 * it appears after the saved time out, a key press brings up a fresh canvas and drops the earlier
 * timer, and the pound key returns to the settings list with active cleared. The timer helper
 * reads the list's private timer by reflection, and assertCancelled detects a cancelled timer
 * because Timer.schedule throws IllegalStateException once a timer has been cancelled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ActivateTest {

    @Test
    public void screensaverAppearsHidesOnAKeyAndLeavesOnPound() {
        Emulator.start();
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        // Index 1 is the vertical lines item, which the pixel check below depends on.
        settings.setSelectedIndex(1, true);
        Emulator.enter("Time out", "0", "OK");
        // Saved before activating, since the screensaver is built from the stored settings.
        Emulator.press("Save settings");

        Emulator.press("Activate");
        BouncingCanvas screensaver = Emulator.waitFor(BouncingCanvas.class);
        assertTrue(settings.active);
        // rgb is row-major, so index getWidth() + 10 is column 10 of the second row; masking drops
        // the alpha byte.
        int[] rgb = Emulator.pixels(screensaver);
        // The default vertical lines colour stands in column 10, on the default black background.
        assertEquals(0x00ff00, rgb[screensaver.getWidth() + 10] & 0xffffff);
        assertEquals(0x000000, rgb[screensaver.getWidth() + 5] & 0xffffff);

        // Captured now so it can be checked after the key press has replaced it.
        Timer first = timer(settings);
        Emulator.key(Canvas.KEY_NUM5);
        // waitFor(BouncingCanvas) would return the old canvas at once, so this loop polls for up
        // to ten seconds until a different screen is current.
        long deadline = System.currentTimeMillis() + 10000;
        while (Emulator.current() == screensaver && System.currentTimeMillis() < deadline) {
            Emulator.pause();
        }
        assertNotSame(screensaver, Emulator.waitFor(BouncingCanvas.class));
        assertCancelled(first);

        Emulator.key(Canvas.KEY_POUND);
        Emulator.waitFor(SettingsList.class);
        assertFalse(settings.active);
    }

    @Test
    public void activatingAgainCancelsTheEarlierWait() throws Exception {
        Emulator.start();
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        Emulator.enter("Time out", "1", "OK");
        Emulator.press("Activate");
        // Two activations in a row; the second must cancel the first one's timer.
        Timer first = timer(settings);
        Emulator.press("Activate");
        assertCancelled(first);
        // Ends with activation off, because every later test in this JVM shares this settings
        // list.
        settings.setActive(false);
    }

    private static Timer timer(SettingsList settings) {
        try {
            // A renamed field becomes an AssertionError here, failing the test rather than
            // erroring it.
            Field field = SettingsList.class.getDeclaredField("timer");
            field.setAccessible(true);
            return (Timer) field.get(settings);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A dropped timer that still takes tasks would fire its pending wait as well. */
    private static void assertCancelled(Timer timer) {
        try {
            // On a live timer this only runs an empty task after no delay.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the earlier timer still runs");
        } catch (IllegalStateException expected) {
        }
    }
}
