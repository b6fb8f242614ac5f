import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * Handles the commands of the box size form.
 */
public final class BoxSizeListener implements CommandListener {

    private SettingsList settings = null;
    private Command ok = null;
    private TextField input = null;
    private Command back = null;

    /**
     * Constructor.
     *
     * @param settings Reference to the SettingsList object.
     * @param ok The command that stores the entered size.
     * @param input The field that holds the size.
     * @param back The command that returns without a change.
     */
    public BoxSizeListener(SettingsList settings, Command ok, TextField input, Command back) {
        this.settings = settings;
        this.ok = ok;
        this.input = input;
        this.back = back;
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == ok) {
            SettingsList.setBoxSize(settings, input.getString());
        }
        if (c == ok || c == back) {
            SettingsList.getDisplay(settings).setCurrent(settings);
        }
    }
}
