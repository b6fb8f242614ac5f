import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet the device starts. It builds the settings list, which shows itself.
 */
public final class MainMIDlet extends MIDlet {

    private SettingsList settings = null;

    protected final void startApp() {
        // startApp is called again when the application comes back from the background, so the
        // settings list is built only once.
        if (settings == null) {
            settings = new SettingsList(Display.getDisplay(this), this);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
}
