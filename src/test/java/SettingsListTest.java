/*
 * Checks the settings list through the one emulator shared by every test: its items and commands,
 * saving and reloading, the entry forms' OK and Back, the help and about forms, and what the
 * preview paints. The choose helper picks a named colour in a ColourChooser, and count tallies the
 * pixels of one colour. Tests share the running MIDlet and the in-memory record store, so each
 * leaves the settings list current and the values it sets carry into later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.MIDletBridge;

public class SettingsListTest {

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /** Chooses a colour for one of the colour commands. */
    static void choose(String command, String colour) {
        Emulator.press(command);
        ColourChooser chooser = Emulator.waitFor(ColourChooser.class);
        // If no name matches, the earlier selection stays and is the one stored.
        for (int i = 0; i < chooser.size(); i++) {
            if (chooser.getString(i).equals(colour)) {
                chooser.setSelectedIndex(i, true);
            }
        }
        // Delivers SELECT_COMMAND as an implicit list does on selection; ColourChooser then stores
        // the matching hex value and shows the settings list.
        Emulator.display().commandAction(List.SELECT_COMMAND, chooser);
        Emulator.waitFor(SettingsList.class);
    }

    static int count(int[] rgb, int colour) {
        int n = 0;
        for (int pixel : rgb) {
            // Masking drops the alpha byte of getRGB, so colours compare as 0xRRGGBB.
            if ((pixel & 0xffffff) == colour) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startShowsTheSettingsList() {
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        assertEquals("Settings", settings.getTitle());
        // Only the two line choices are list items; everything else is a command, and
        // Emulator.command throws AssertionError for any missing label.
        assertEquals(2, settings.size());
        assertEquals("Horizontal lines", settings.getString(0));
        assertEquals("Vertical lines", settings.getString(1));
        for (String label : new String[] {"Background colour", "Shape colour", "Horizontal lines colour",
            "Vertical lines colour", "Box size", "Animation speed", "Time out", "Preview",
            "Save settings", "Activate", "Help", "About", "Exit"}) {
            Emulator.command(label);
        }
    }

    @Test
    public void savedSettingsComeBackAtTheNextStart() {
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        settings.setSelectedIndex(0, false);
        settings.setSelectedIndex(1, true);
        Emulator.enter("Box size", "7", "OK");
        Emulator.press("Save settings");

        // A second list on the same display and MIDlet acts as a fresh start that reads the saved
        // record.
        SettingsList restarted = new SettingsList(SettingsList.getDisplay(settings),
                (MainMIDlet) MIDletBridge.getCurrentMIDlet());
        assertFalse(restarted.isSelected(0));
        assertTrue(restarted.isSelected(1));
        // The new list makes itself current through the event queue; wait for it, not the old one.
        long deadline = System.currentTimeMillis() + 10000;
        while (Emulator.current() != restarted && System.currentTimeMillis() < deadline) {
            Emulator.pause();
        }
        // The box size form opens with the saved value 7, not a default.
        Emulator.press("Box size");
        assertEquals("7", ((TextField) Emulator.waitFor(Form.class).get(0)).getString());
        Emulator.press("Back");
        Emulator.waitFor(SettingsList.class);
    }

    @Test
    public void entryFormsStoreOnOkAndKeepTheValueOnBack() throws Exception {
        // Each pair stores with OK and then types another value and leaves with Back, so the
        // record must hold 12, 5 and 45.
        Emulator.enter("Box size", "12", "OK");
        Emulator.enter("Box size", "30", "Back");
        Emulator.enter("Animation speed", "5", "OK");
        Emulator.enter("Animation speed", "9", "Back");
        Emulator.enter("Time out", "45", "OK");
        Emulator.enter("Time out", "2", "Back");
        Emulator.press("Save settings");

        // Read in the order stored: two line flags, four colour strings, then box size, animation
        // speed and time out.
        RecordStore rs = RecordStore.openRecordStore("SavedSettings", false);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        record.readBoolean();
        record.readBoolean();
        for (int i = 0; i < 4; i++) {
            record.readUTF();
        }
        assertEquals("12", record.readUTF());
        assertEquals("5", record.readUTF());
        assertEquals("45", record.readUTF());
    }

    @Test
    public void helpAndAboutReturnToTheSettingsList() {
        // Each form's title matches its command label, and OK leads back to the list.
        for (String info : new String[] {"Help", "About"}) {
            Emulator.waitFor(SettingsList.class);
            Emulator.press(info);
            assertEquals(info, Emulator.waitFor(Form.class).getTitle());
            Emulator.press("OK");
            Emulator.waitFor(SettingsList.class);
        }
    }

    @Test
    public void previewDrawsTheChosenColoursLinesAndBox() {
        SettingsList settings = Emulator.waitFor(SettingsList.class);
        settings.setSelectedIndex(0, true);
        settings.setSelectedIndex(1, false);
        choose("Background colour", "Blue");
        choose("Shape colour", "Red");
        choose("Horizontal lines colour", "Yellow");
        // Opened and left with Back so the vertical lines colour keeps its default.
        Emulator.press("Vertical lines colour");
        Emulator.waitFor(ColourChooser.class);
        Emulator.press("Back");
        Emulator.enter("Box size", "12", "OK");

        Emulator.press("Preview");
        BouncingCanvas preview = Emulator.waitFor(BouncingCanvas.class);
        int[] rgb = Emulator.pixels(preview);
        // The box moves between frames, so captures repeat up to 100 times until all 12 x 12 red
        // pixels are seen at once.
        for (int tries = 0; count(rgb, 0xff0000) != 12 * 12 && tries < 100; tries++) {
            rgb = Emulator.pixels(preview);
        }
        assertEquals(12 * 12, count(rgb, 0xff0000));
        assertTrue(count(rgb, 0x0000ff) > 0);
        // A horizontal line spans the width, giving at least that many yellow pixels.
        assertTrue(count(rgb, 0xffff00) >= preview.getWidth());
        // Vertical lines are off, so their default green must not appear.
        assertEquals(0, count(rgb, 0x00ff00));

        Emulator.key(Canvas.KEY_NUM5);
        Emulator.waitFor(SettingsList.class);
    }
}
