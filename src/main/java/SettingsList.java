/*
 * Holds the screensaver's settings in a multiple-choice list and drives it through commands, a
 * one-shot inactivity timer and a single-record store. Each menu command opens a sub-screen,
 * builds a preview BouncingCanvas from the current in-memory values, starts the timer, writes the
 * record or exits. The settings are kept as strings and parsed only when used: hex colours and
 * decimal numbers for BouncingCanvas, and minutes for the timer. The public active flag is shared
 * with BouncingCanvas, whose key handler reads it to tell preview from active mode and then calls
 * setActive or restartTimer here.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * List items 0 and 1 are the horizontal and vertical line checkboxes. Their isSelected state is
 * what preview and save use for the two line flags.
 */
public final class SettingsList extends List implements CommandListener {

    /** The active flag. */
    public boolean active = false;
    //Default settings.
    private String backgroundColour = "000000";
    /**
     * Colours are six-digit hex strings that BouncingCanvas parses in base 16. Box size and speed
     * are decimal strings, and timeOut is a count of minutes.
     */
    private String shapeColour = "ffffff";
    private String horizontalLinesColour = "00ff00";
    private String verticalLinesColour = "00ff00";
    private String boxSize = "15";
    private String animationSpeed = "3";
    private String timeOut = "1";
    //Commands.
    private Command exitCommand = null;
    private Command backgroundColourCommand = null;
    private Command shapeColourCommand = null;
    private Command horizontalLinesColourCommand = null;
    private Command verticalLinesColourCommand = null;
    private Command boxSizeCommand = null;
    private Command animationSpeedCommand = null;
    private Command timeOutCommand = null;
    private Command previewCommand = null;
    private Command activateCommand = null;
    private Command saveSettingsCommand = null;
    private Command helpCommand = null;
    private Command aboutCommand = null;
    //References to base objects.
    private Display display = null;
    /**
     * Used only by the Exit command to destroy and end the application.
     */
    private MainMIDlet midlet = null;
    //Inactivity variables.
    private Timer timer = null;
    /**
     * The task for the current timer. It is replaced each time a new timer is scheduled.
     */
    private InactivityTask inactivityTask = null;

    /**
     * Constructor. Used to initialize the screensaver settings and the GUI and to
     * retrieve any saved settings.
     * 
     * @param display The Display object to use.
     * @param midlet A reference to the MainMIDlet object.
     */
    public SettingsList(Display display, MainMIDlet midlet) {
        // MULTIPLE mode lets both line options be ticked at the same time.
        super("Settings", List.MULTIPLE);

        this.display = display;
        this.midlet = midlet;
        // These must be appended before the saved record is read, because setSelectedIndex(0) and
        // (1) below need both items to exist.
        append("Horizontal lines", null);
        append("Vertical lines", null);

        backgroundColourCommand = new Command("Background colour", Command.ITEM, 1);
        addCommand(backgroundColourCommand);
        shapeColourCommand = new Command("Shape colour", Command.ITEM, 1);
        addCommand(shapeColourCommand);
        horizontalLinesColourCommand = new Command("Horizontal lines colour", Command.ITEM, 1);
        addCommand(horizontalLinesColourCommand);
        verticalLinesColourCommand = new Command("Vertical lines colour", Command.ITEM, 1);
        addCommand(verticalLinesColourCommand);
        boxSizeCommand = new Command("Box size", Command.ITEM, 1);
        addCommand(boxSizeCommand);
        animationSpeedCommand = new Command("Animation speed", Command.ITEM, 1);
        addCommand(animationSpeedCommand);
        timeOutCommand = new Command("Time out", Command.ITEM, 1);
        addCommand(timeOutCommand);
        previewCommand = new Command("Preview", Command.ITEM, 1);
        addCommand(previewCommand);
        saveSettingsCommand = new Command("Save settings", Command.ITEM, 1);
        addCommand(saveSettingsCommand);
        activateCommand = new Command("Activate", Command.ITEM, 1);
        addCommand(activateCommand);
        helpCommand = new Command("Help", Command.ITEM, 1);
        addCommand(helpCommand);
        aboutCommand = new Command("About", Command.ITEM, 1);
        addCommand(aboutCommand);
        // Exit is the only command of type EXIT. All the others are ITEM commands with priority 1.
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);

        // The record layout is two booleans followed by seven UTF strings, in the order the save
        // command writes them. BouncingCanvas reads the same first eight fields and skips the time
        // out. A failure is only printed, so any fields not yet read keep their defaults.
        try {
            RecordStore rs = RecordStore.openRecordStore("SavedSettings", true);
            // Data is read only when exactly one record exists. An empty new store leaves all the
            // defaults in place.
            if (rs.getNumRecords() == 1) {
                DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(rs.getRecord(1)));

                setSelectedIndex(0, dis.readBoolean());
                setSelectedIndex(1, dis.readBoolean());
                shapeColour = dis.readUTF();
                backgroundColour = dis.readUTF();
                horizontalLinesColour = dis.readUTF();
                verticalLinesColour = dis.readUTF();
                boxSize = dis.readUTF();
                animationSpeed = dis.readUTF();
                timeOut = dis.readUTF();

                dis.close();
            }
            rs.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        display.setCurrent(this);
    }

    /**
     * Used to activate or de-activate the screensaver.
     * 
     * @param value A boolean value which indicates whether to activate or
     * de-activate the screensaver (true = activate, false = deactivate).
     */
    public final void setActive(boolean value) {
        // BouncingCanvas.keyPressed reads this flag directly to choose between preview and active
        // behaviour.
        active = value;
        if (value) {
            // An earlier timer is cancelled first so that two inactivity tasks never wait at the
            // same time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            inactivityTask = new InactivityTask(display, this);
            // The minutes become milliseconds, so the default "1" gives 60000 ms and "5" gives
            // 300000 ms. The Timer runs the task once after that delay.
            timer.schedule(inactivityTask, Integer.parseInt(timeOut) * 60000);
            // Passing null to setCurrent asks the platform to move the application to the
            // background while the timer waits.
            display.setCurrent(null);
        } else {
            // This is reached from BouncingCanvas when # is pressed during active mode. The timer
            // and task are dropped so that nothing fires while the settings are open.
            inactivityTask.cancel();
            inactivityTask = null;
            timer.cancel();
            timer = null;
            System.gc();
        }
    }

    /**
     * Schedules a new inactivity timer and hides the current screen.
     */
    public final void restartTimer() {
        // Schedules a fresh one-shot task from the current time out, so each call starts the full
        // waiting period again. The earlier timer is cancelled so that its wait cannot fire too.
        timer.cancel();
        timer = null;
        inactivityTask = null;

        timer = new Timer();
        inactivityTask = new InactivityTask(display, this);
        timer.schedule(inactivityTask, Integer.parseInt(timeOut) * 60000);
        // Hides the screen again, as activation does. BouncingCanvas calls this for any key other
        // than # while active.
        display.setCurrent(null);
        System.gc();
    }

    /**
     * Sets the screensaver's box colour.
     *
     * @param value Colour to set.
     */
    public final void setShapeColour(String value) {
        // Each of these four setters stores the string as given, with no check. It is parsed in
        // base 16 only when a BouncingCanvas is built from it.
        shapeColour = value;
    }

    /**
     * Sets the screensaver's background colour.
     *
     * @param value Colour to set.
     */
    public final void setBackgroundColour(String value) {
        backgroundColour = value;
    }

    /**
     * Sets the colour of the horizontal lines.
     *
     * @param value Colour to set.
     */
    public final void setHorizontalLinesColour(String value) {
        horizontalLinesColour = value;
    }

    /**
     * Sets the colour of the vertical lines.
     *
     * @param value Colour to set.
     */
    public final void setVerticalLinesColour(String value) {
        verticalLinesColour = value;
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == backgroundColourCommand) {
            // Each colour command passes ColourChooser its own code: 1 for shape, 2 for
            // background, 3 for horizontal lines and 4 for vertical lines.
            new ColourChooser(this, display, (byte) 2);
            return;
        }

        if (c == shapeColourCommand) {
            new ColourChooser(this, display, (byte) 1);
            return;
        }

        if (c == horizontalLinesColourCommand) {
            new ColourChooser(this, display, (byte) 3);
            return;
        }

        if (c == verticalLinesColourCommand) {
            new ColourChooser(this, display, (byte) 4);
            return;
        }

        if (c == boxSizeCommand) {
            // The OK command is of type EXIT and Back is of type BACK. BoxSizeListener receives
            // both commands together with the field so it can tell which one was pressed.
            final Command boxSizeOK = new Command("OK", Command.EXIT, 1);
            Command boxSizeBack = new Command("Back", Command.BACK, 1);
            Form settingsForm = new Form("Box size");
            settingsForm.addCommand(boxSizeOK);
            settingsForm.addCommand(boxSizeBack);
            // The two-character limit caps input at 99. The 1-40 range in the label is not checked
            // by this field.
            final TextField boxSizeInput = new TextField("Enter size (1-40)",
                    boxSize, 2, TextField.NUMERIC);
            settingsForm.append(boxSizeInput);
            settingsForm.setCommandListener(new BoxSizeListener(this, boxSizeOK,
                    boxSizeInput, boxSizeBack));
            display.setCurrent(settingsForm);
            return;
        }

        if (c == animationSpeedCommand) {
            final Command animationSpeedOK = new Command("OK", Command.EXIT, 1);
            Command animationSpeedBack = new Command("Back", Command.BACK, 1);
            Form settingsForm = new Form("Animation speed");
            settingsForm.addCommand(animationSpeedOK);
            settingsForm.addCommand(animationSpeedBack);
            // The two-character limit caps input at 99. The 1-25 range in the label is not checked
            // by this field.
            final TextField animationSpeedInput = new TextField("Enter speed " +
                    "(1-25)", animationSpeed, 2, TextField.NUMERIC);
            settingsForm.append(animationSpeedInput);
            settingsForm.setCommandListener(new AnimationSpeedListener(this,
                    animationSpeedOK, animationSpeedInput, animationSpeedBack));
            display.setCurrent(settingsForm);
            return;
        }

        if (c == timeOutCommand) {
            final Command timeOutOK = new Command("OK", Command.EXIT, 1);
            Command timeOutBack = new Command("Back", Command.BACK, 1);
            Form settingsForm = new Form("Time out");
            settingsForm.addCommand(timeOutOK);
            settingsForm.addCommand(timeOutBack);
            // The field accepts up to seven digits. Only the 1-60 text in the label states the
            // range.
            final TextField timeOutInput = new TextField("Enter waiting period " +
                    "(1-60 minutes)", timeOut, 7, TextField.NUMERIC);
            settingsForm.append(timeOutInput);
            settingsForm.setCommandListener(new TimeOutListener(this,
                    timeOutOK, timeOutInput, timeOutBack));
            display.setCurrent(settingsForm);
            return;
        }

        if (c == previewCommand) {
            // The preview uses the current values, which may not be saved yet. Because active
            // stays false, any key pressed in that canvas returns to this list.
            BouncingCanvas previewCanvas = new BouncingCanvas(this, display,
                    isSelected(0), isSelected(1), backgroundColour, shapeColour,
                    horizontalLinesColour, verticalLinesColour, boxSize, animationSpeed);
            display.setCurrent(previewCanvas);
            return;
        }

        if (c == activateCommand) {
            setActive(true);
            return;
        }

        if (c == saveSettingsCommand) {
            try {
                RecordStore rs = RecordStore.openRecordStore("SavedSettings", true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The field order here must match both readers: this constructor and the first
                // BouncingCanvas constructor.
                dos.writeBoolean(isSelected(0));
                dos.writeBoolean(isSelected(1));
                dos.writeUTF(shapeColour);
                dos.writeUTF(backgroundColour);
                dos.writeUTF(horizontalLinesColour);
                dos.writeUTF(verticalLinesColour);
                dos.writeUTF(boxSize);
                dos.writeUTF(animationSpeed);
                dos.writeUTF(timeOut);
                byte[] data = baos.toByteArray();

                // A new store gets the record through addRecord, and RMS gives the first record ID
                // 1. Later saves overwrite that record, so the store keeps exactly one record, as
                // the readers require.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }

                rs.closeRecordStore();
                dos.close();
            } catch (Exception exception) {
                System.out.println("An error occured whist creating record "
                        + "store.");
                exception.printStackTrace();
            }
            return;
        }

        if (c == helpCommand) {
            Form helpForm = new Form("Help");
            helpForm.append("This application has to be activated every time " +
                    "the device is restarted. The screensaver remains activated unless the phone is restarted or the user exits the application (by pressing # and then exit when the screensaver is active on screen).\n\n" +
                    "1. Press any key to exit preview mode.\n" +
                    "2.Press any key to exit the screensaver when active " +
                    "but press # to access the settings menu to make " +
                    "any changes.\n" +
                    "3.Lastly, make sure that any other screensavers that " +
                    "might be active are de-activated in order for this " +
                    "application to work properly.\n\n" +
                    "Enjoy!");
            Command helpOK = new Command("OK", Command.OK, 1);
            helpForm.addCommand(helpOK);
            helpForm.setCommandListener(new HelpListener(this, helpOK));
            display.setCurrent(helpForm);
            return;
        }

        if (c == aboutCommand) {
            Form aboutForm = new Form("About");
            aboutForm.append("Bouncing Box Screensaver v2.0 2009\n"
                    + "Alex Sample(South Africa)\n"
                    + "Website: screensaver.example\n"
                    + "Please send your comments and suggestions to "
                    + "feedback@screensaver.example. Your reviews on GetJar will also be "
                    + "very much appreciated!");
            Command aboutOK = new Command("OK", Command.OK, 1);
            aboutForm.addCommand(aboutOK);
            aboutForm.setCommandListener(new AboutListener(this, aboutOK));
            display.setCurrent(aboutForm);
            return;
        }

        if (c == exitCommand) {
            try {
                // destroyApp is called directly here, and a state-change exception is ignored so
                // that notifyDestroyed still runs.
                midlet.destroyApp(true);
            } catch (MIDletStateChangeException me) {
            }
            midlet.notifyDestroyed();
        }

    }

    /**
     * Used to get the Display object to use.
     * 
     * @param settings A reference to a SettingsList object.
     * @return The Display object.
     */
    static Display getDisplay(SettingsList settings) {
        // This accessor and the three static setters below give code outside this class access to
        // the private fields. Each setter stores the value unchecked and returns it unchanged.
        return settings.display;
    }

    /**
     * Sets the box size.
     *
     * @param settings Reference to a SettingsList object.
     * @param value Size.
     * @return The box size.
     */
    static String setBoxSize(SettingsList settings, String value) {
        settings.boxSize = value;
        return value;
    }

    /**
     * Sets the animation speed.
     *
     * @param settings Reference to a SettingsList object.
     * @param value Speed.
     * @return The animation speed.
     */
    static String setAnimationSpeed(SettingsList settings, String value) {
        settings.animationSpeed = value;
        return value;
    }

    /**
     * Sets the time out.
     *
     * @param settings Reference to a SettingsList object.
     * @param value Time out in minutes.
     * @return The time out.
     */
    static String setTimeOut(SettingsList settings, String value) {
        // A new time out takes effect only the next time setActive(true) or restartTimer schedules
        // a timer. A timer already running keeps its old delay.
        settings.timeOut = value;
        return value;
    }
}
