import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lets the user choose one of the screensaver's colours from a list of named colours.
 */
public final class ColourChooser extends List implements CommandListener {

    /** The colour names, in the order they are listed. */
    private static final String[] NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow",
        "Cyan", "Magenta", "Grey"};
    /** The colours, as the hex strings the settings hold, in the order of NAMES. */
    private static final String[] VALUES = {"000000", "ffffff", "ff0000", "00ff00", "0000ff",
        "ffff00", "00ffff", "ff00ff", "808080"};

    private SettingsList settings = null;
    private Display display = null;
    private byte code = 0;
    private Command backCommand = null;

    /**
     * Constructor. Builds the list and makes it current.
     *
     * @param settings Reference to the SettingsList object.
     * @param display The Display object to use.
     * @param code The colour to set: 1 shape, 2 background, 3 horizontal lines and 4
     * vertical lines.
     */
    public ColourChooser(SettingsList settings, Display display, byte code) {
        super("Colour", List.IMPLICIT, NAMES, null);
        this.settings = settings;
        this.display = display;
        this.code = code;

        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);

        display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND) {
            String value = VALUES[getSelectedIndex()];
            if (code == 1) {
                settings.setShapeColour(value);
            } else if (code == 2) {
                settings.setBackgroundColour(value);
            } else if (code == 3) {
                settings.setHorizontalLinesColour(value);
            } else if (code == 4) {
                settings.setVerticalLinesColour(value);
            }
        }
        display.setCurrent(settings);
    }
}
