import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Class to implement the screen saver.
 * 
 */
public final class BouncingCanvas extends GameCanvas implements Runnable {

    //Default settings.
    private byte direction = 0;
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    private int backgroundColour = 0;
    private int shapeColour = 0xffffff;
    private int horizontalLinesColour = 0x00ff00;
    private int verticalLinesColour = 0x00ff00;
    private int boxSize = 15;
    private int floorY = 0;
    //Positional variables.
    private double posX = 0;
    private double posY = 0;
    private double slope = 0;
    private double intercept = 0;
    private double speed = 1;
    //Line drawing variables.
    private boolean horizontalLinesEnabled = false;
    private boolean verticalLinesEnabled = false;
    private byte flipState = 0;
    //Screen saver variables.
    private Image buffer = null;
    private Graphics canvasGraphics = null;
    private Thread thread = null;
    //References to non base classes.
    private SettingsList settings = null;
    private Display display = null;

    /**
     * Constructor. Used to initialize the screen saver's attributes and to
     * retrieve any saved settings.
     * 
     * @param display The Display object to use.
     * @param settings Reference to the SettingsList object that is in the Display
     * stack.
     */
    public BouncingCanvas(Display display, SettingsList settings) {
        super(false);
        //Save externally passed parameters.
        this.display = display;
        this.settings = settings;

        try {
            //Retrieve any previously saved settings.
            RecordStore rs = RecordStore.openRecordStore("SavedSettings", true);
            if (rs.getNumRecords() == 1) {
                DataInputStream dis = new DataInputStream(
                        new ByteArrayInputStream(rs.getRecord(1)));

                // Reads the record in the layout SettingsList writes. The trailing time out string
                // is not needed here and is left unread. Colours are hex, for example "00ff00"
                // parses to 65280.
                horizontalLinesEnabled = dis.readBoolean();
                verticalLinesEnabled = dis.readBoolean();
                shapeColour = Integer.parseInt(dis.readUTF(), 16);
                backgroundColour = Integer.parseInt(dis.readUTF(), 16);
                horizontalLinesColour = Integer.parseInt(dis.readUTF(), 16);
                verticalLinesColour = Integer.parseInt(dis.readUTF(), 16);
                boxSize = Integer.parseInt(dis.readUTF());
                speed = Integer.parseInt(dis.readUTF());

                dis.close();
            }
            rs.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The background image and trajectory are built in sizeChanged, not here. showNotify
        // calls it before the first frame when the size has not changed since.
        setFullScreenMode(true);

        canvasGraphics = getGraphics();

        //Set shape colour.
        canvasGraphics.setColor(shapeColour);

        System.gc();
    }

    /**
     * Constructor. Used to initialize the screen saver's attributes using
     * values passed by the parent SettingsList.
     * 
     * @param settings Reference to the SettingsList object that is in the Display
     * stack.
     * @param display The Display object to use.
     * @param horizontalLinesEnabled Flag to indicate if the horizontal lines
     * should be drawn(true) or not(false).
     * @param verticalLinesEnabled Flag to indicate if the vertical lines should
     * be drawn(true) or not(false).
     * @param backgroundColour The screen saver's background colour.
     * @param shapeColour The screen saver's box colour.
     * @param horizontalLinesColour The horizontal lines' colour.
     * @param verticalLinesColour The vertical lines' colour.
     * @param boxSize The size of the box that bounces around the screen saver's
     * background.
     * @param speed The speed of the animation.
     */
    public BouncingCanvas(SettingsList settings, Display display,
            boolean horizontalLinesEnabled, boolean verticalLinesEnabled,
            String backgroundColour, String shapeColour,
            String horizontalLinesColour, String verticalLinesColour,
            String boxSize, String speed) {
        super(false);
        //Save externally passed parameters.
        this.settings = settings;
        this.display = display;
        this.horizontalLinesEnabled = horizontalLinesEnabled;
        this.verticalLinesEnabled = verticalLinesEnabled;
        this.backgroundColour = Integer.parseInt(backgroundColour, 16);
        this.shapeColour = Integer.parseInt(shapeColour, 16);
        this.horizontalLinesColour = Integer.parseInt(horizontalLinesColour, 16);
        this.verticalLinesColour = Integer.parseInt(verticalLinesColour, 16);
        this.boxSize = Integer.parseInt(boxSize);
        this.speed = Integer.parseInt(speed);

        setFullScreenMode(true);

        canvasGraphics = getGraphics();

        //Set shape colour.
        canvasGraphics.setColor(this.shapeColour);

        System.gc();
    }

    protected final void sizeChanged(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;

        buffer = Image.createImage(width, height);
        // The background and lines go into the buffer image once, while canvasGraphics draws
        // every frame.
        Graphics bufferGraphics = buffer.getGraphics();

        //Set up background.
        bufferGraphics.setColor(backgroundColour);
        bufferGraphics.fillRect(0, 0, width, height);

        //Draw horizontal lines.
        if (horizontalLinesEnabled) {
            bufferGraphics.setColor(horizontalLinesColour);
            for (int i = 0; i < getHeight(); i++) {
                bufferGraphics.drawLine(0, i * 10, canvasWidth, i * 10);
            }
        }

        //Draw vertical lines.
        if (verticalLinesEnabled) {
            bufferGraphics.setColor(verticalLinesColour);
            for (int i = 0; i < getWidth(); i++) {
                bufferGraphics.drawLine(i * 10, 0, i * 10, canvasHeight);
            }
        }

        // The box follows one of two straight lines. With a 240x320 canvas and box size 15: xRange
        // = 120 - 7.5 = 112.5, floorY = 305, slope = 285 / 112.5 ≈ 2.53 and intercept = 305 + 2.53
        // * 120 ≈ 609. The falling line -slope * x + intercept reaches floorY at x = 120, and the
        // rising line slope * x + 20 reaches it at x = 112.5.
        double xRange = (0.5 * canvasWidth) - (0.5 * boxSize);
        floorY = canvasHeight - boxSize;
        slope = (floorY - 20) / xRange;
        intercept = floorY - -1 * slope * (0.5 * canvasWidth);
    }

    public final void keyPressed(int keyCode) {
        // While active, # deactivates the screensaver and returns to settings, and any other key
        // hides the screen and restarts the waiting period. When not active, as in preview, any
        // key returns to the settings list.
        if (settings.active && (keyCode == KEY_POUND)) {
            this.settings.setActive(false);
            display.setCurrent(settings);
        } else if (settings.active) {
            display.setCurrent(null);
            this.settings.restartTimer();
        } else {
            display.setCurrent(settings);
        }

        System.gc();
    }

    public final void showNotify() {
        if (buffer == null) {
            sizeChanged(getWidth(), getHeight());
        }
        thread = new Thread(this);
        thread.start();
    }

    public final void hideNotify() {
        thread = null;
    }

    public final void run() {
        // The thread field is the stop signal. hideNotify clears it and showNotify replaces it, so
        // an older loop ends on its next check. The 10 ms sleep limits the loop to about 100
        // frames a second, and speed is the pixel step per frame.
        while (thread == Thread.currentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException exception) {
            }

            // A direction of 0 moves right and 1 moves left. It reverses once the box touches
            // either edge.
            if (posX <= 0) {
                direction = 0;
            } else if (posX + boxSize >= canvasWidth) {
                direction = 1;
            }

            if (direction == 0) {
                posX += speed;
            } else {
                posX -= speed;
            }

            // Each tick that starts with the box at or below floorY flips flipState, switching
            // which line gives posY and so turning the box at the bottom.
            if (posY >= floorY) {
                if (flipState == 0) {
                    flipState = 1;
                } else {
                    flipState = 0;
                }
            }

            if (flipState == 0) {
                posY = -1 * slope * posX + intercept;
            } else {
                posY = slope * posX + 20;
            }

            //Draw the buffer to the screen.
            canvasGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

            //Draw rectangle.
            canvasGraphics.fillRect((int) posX, (int) posY, boxSize, boxSize);
            flushGraphics();
        }
    }
}
