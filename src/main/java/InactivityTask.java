import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Shows the screensaver once the waiting period has passed.
 */
public final class InactivityTask extends TimerTask {

    private Display display = null;
    private SettingsList settings = null;

    /**
     * Constructor.
     *
     * @param display The Display object to use.
     * @param settings Reference to the SettingsList object.
     */
    public InactivityTask(Display display, SettingsList settings) {
        this.display = display;
        this.settings = settings;
    }

    public final void run() {
        // The screensaver reads the saved settings, so unsaved changes are not shown.
        display.setCurrent(new BouncingCanvas(display, settings));
    }
}
