/*
 * Starts the application: startApp stores this MIDlet in a static field so other screens can reach
 * its Display, then shows the menu screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Solution extends MIDlet
{
    private static Solution instance = null;

    /**
     * Null until startApp has run.
     */
    public static Solution getInstance()
    {
        return instance;
    }

    public final Display getDisplay()
    {
        return Display.getDisplay(this);
    }

    public void startApp()
    {
        instance = this;

        MenuScreen menu = MenuScreen.getInstance();

        menu.repaint();

        this.getDisplay().setCurrent(menu);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        this.notifyDestroyed();
    }
}
