import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Handles the OK command of the about form.
 */
public final class AboutListener implements CommandListener {

    private SettingsList settings = null;
    private Command ok = null;

    /**
     * Constructor.
     *
     * @param settings Reference to the SettingsList object.
     * @param ok The command that returns to the settings list.
     */
    public AboutListener(SettingsList settings, Command ok) {
        this.settings = settings;
        this.ok = ok;
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == ok) {
            SettingsList.getDisplay(settings).setCurrent(settings);
        }
    }
}
