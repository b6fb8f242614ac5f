import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Handles the commands of the time out form.
 */
public final class TimeOutListener implements CommandListener {

    private SettingsList settings = null;
    private Command ok = null;
    private TextField input = null;
    private Command back = null;

    /**
     * Constructor.
     *
     * @param settings Reference to the SettingsList object.
     * @param ok The command that stores the entered time out.
     * @param input The field that holds the time out in minutes.
     * @param back The command that returns without a change.
     */
    public TimeOutListener(SettingsList settings, Command ok, TextField input, Command back) {
        this.settings = settings;
        this.ok = ok;
        this.input = input;
        this.back = back;
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == ok) {
            SettingsList.setTimeOut(settings, input.getString());
        }
        if (c == ok || c == back) {
            SettingsList.getDisplay(settings).setCurrent(settings);
        }
    }
}
