import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts MainMIDlet in MicroEmulator's headless host, once a JVM, and works it as a user does.
 */
final class Emulator {

    private static boolean started = false;

    static synchronized void start() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMIDlet"});
        }
        waitFor(SettingsList.class);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits until a screen of the given type is current, and returns it. */
    static <T> T waitFor(Class<T> type) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Displayable current = MIDletBridge.getMIDletAccess() == null ? null : current();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            pause();
        }
        throw new AssertionError("no " + type.getSimpleName() + " became current");
    }

    static Command command(String label) {
        Vector<?> commands = display().getCurrentUI().getCommandsUI();
        for (Object ui : commands) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        throw new AssertionError("no command " + label);
    }

    static void press(String label) {
        display().commandAction(command(label), current());
    }

    /** Opens an entry form from the settings list, types the value and presses the command. */
    static void enter(String form, String value, String command) {
        waitFor(SettingsList.class);
        press(form);
        ((TextField) waitFor(Form.class).get(0)).setString(value);
        press(command);
        waitFor(SettingsList.class);
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
    }

    /** Paints the canvas into an image once its thread has drawn a few frames. */
    static int[] pixels(GameCanvas canvas) {
        for (int i = 0; i < 10; i++) {
            pause();
        }
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
