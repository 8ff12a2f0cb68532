/*
 * Checks the main menu's navigation: FIRE opens the plot menu, RIGHT then FIRE opens the
 * calculator, Back returns from either, and About shows the help form until Continue. Both tests
 * start and end on the main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class MidletTest {

    @BeforeClass
    public static void start() {
        Host.start();
    }

    @Test
    public void menuOpensPlotterThenCalculatorAndBackReturns() {
        MenuScreen menu = MenuScreen.getInstance();
        Host.press(menu, Canvas.FIRE);
        Host.choose(Host.waitFor(PlotMenu.getInstance()), "Back");
        Host.waitFor(menu);
        // RIGHT moves the selection to the calculator entry before FIRE acts on it.
        Host.press(menu, Canvas.RIGHT);
        Host.press(menu, Canvas.FIRE);
        Host.choose(Host.waitFor(CalcScreen.getInstance()), "Back");
        Host.waitFor(menu);
    }

    @Test
    public void aboutShowsHelpTextZeroAndContinueReturnsToMenu() {
        MenuScreen menu = MenuScreen.getInstance();
        Host.choose(menu, "About Solution");
        Form help = Host.waitFor(HelpForm.getInstance());
        // One item a line of the text: an empty line is a spacer.
        assertEquals(Messages.getString(0).split("\n", -1).length, help.size());
        Host.choose(help, "Continue");
        Host.waitFor(menu);
    }
}
