/*
 * Drives the function plotter in the emulator: the plot menu's text fields are filled by
 * reflection, the Plot command opens the graph screen or an alert, and the graph's pixels are read
 * back to check the curve, axes, panning and zoom. Setup opens the plot menu once from the main
 * menu. Every test must leave that menu current, since backAtPlotMenu asserts it before each test,
 * so the test that leaves for the main menu reopens the plot menu at its end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlotterTest {

    private static PlotMenu menu;
    private static GraphScreen graph;

    @BeforeClass
    public static void openFromMenu() {
        Host.start();
        Host.press(MenuScreen.getInstance(), Canvas.FIRE);
        menu = Host.waitFor(PlotMenu.getInstance());
        graph = GraphScreen.getInstance();
    }

    @Before
    public void backAtPlotMenu() {
        Host.waitFor(menu);
    }

    private static void fill(String fx, String xMin, String xMax, String yMin, String yMax, String a) {
        // Parallel arrays: names[i] receives texts[i], in the order function, x range, y range,
        // then a.
        String[] names = {"functionField", "xMinField", "xMaxField", "yMinField", "yMaxField", "aField"};
        String[] texts = {fx, xMin, xMax, yMin, yMax, a};
        for (int i = 0; i < names.length; i++) {
            TextInputField field = (TextInputField) Host.get(menu, names[i]);
            field.setText(texts[i]);
            field.setCursor(texts[i].length());
        }
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            // Drops the alpha byte so pixels compare as plain 0xRRGGBB values.
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /**
     * In the window -5..5 by -5..5, the curve's pixel in the middle column is F(0)'s row, and the
     * axes are black. The plot area starts below the 16-pixel header image and its 7-pixel margins.
     */
    private static void assertCurveCrossesMiddleAt(double y, Image image) {
        int[] rgb = pixels(image);
        int width = image.getWidth();
        // 30 pixels: the 16-pixel header plus a 7-pixel margin above and below it.
        int top = 2 * 7 + 16;
        int height = image.getHeight() - top;
        // Puts y=5 at the top of the plot area and y=-5 at its bottom: with a 200-pixel area, y=1
        // lands 20 rows above the middle.
        int row = top + (int) (height / 2 - y * height / 10.0);
        boolean red = false;
        // The rows above and below are checked too, since the drawn row can differ from this one
        // by the mapping's rounding.
        for (int r = row - 1; r <= row + 1; r++) {
            red |= rgb[r * width + width / 2] == 0xff0000;
        }
        assertTrue("curve at row " + row, red);
        // In the middle column, x=0, 20 rows down lies on the y axis; 10 pixels in on the middle
        // row, y=0, lies on the x axis.
        assertEquals(0x000000, rgb[(top + 20) * width + width / 2]);
        assertEquals(0x000000, rgb[(top + height / 2) * width + 10]);
    }

    private static Alert plotExpectingAlert() {
        Host.choose(menu, "Plot");
        // A rejected entry shows an alert over the menu instead of the graph; dismissing it here
        // leaves the menu current again.
        Alert alert = (Alert) Host.waitForOther(menu);
        Host.choose(alert, Alert.DISMISS_COMMAND);
        Host.waitFor(menu);
        return alert;
    }

    @Test
    public void plotDrawsFxWithABoundToAAndASecondPlotItsOwnCurve() {
        // With a = -3, the curve at x=0 is 1+pi-3, about 1.14.
        fill("x+1+pi+a", "-5", "5", "-5", "5", "-3");
        Host.choose(menu, "Plot");
        assertCurveCrossesMiddleAt(1 + Math.PI - 3, Host.paint(Host.waitFor(graph)));
        Host.choose(graph, "Back");
        Host.waitFor(menu);
        // The second plot must draw only x+3, crossing at 3, with nothing left from the first
        // function or its a.
        fill("x+3", "-5", "5", "-5", "5", "0");
        Host.choose(menu, "Plot");
        Host.waitFor(graph);
        assertCurveCrossesMiddleAt(3, Host.paint(graph));
        Host.choose(graph, "Back");
    }

    @Test
    public void badNumberRangeAndFxGiveAlerts() {
        // Each fill has one fault: a bound that isn't a number, a y range with equal ends, and an
        // f(x) using '-', which the evaluator rejects.
        fill("x", "five", "5", "-5", "5", "0");
        assertEquals(Messages.decodeString(Messages.INPUT_ERROR), plotExpectingAlert().getString());
        fill("x", "-5", "5", "5", "5", "0");
        assertEquals(Messages.decodeString(Messages.RANGE_ERROR), plotExpectingAlert().getString());
        fill("x-1", "-5", "5", "-5", "5", "0");
        assertEquals(Messages.decodeString(Messages.KEY_5), plotExpectingAlert().getString());
    }

    @Test
    public void graphPansZoomsAndRecentres() {
        fill("x+1", "-5", "5", "-5", "5", "0");
        Host.choose(menu, "Plot");
        Host.waitFor(graph);
        int[] start = pixels(Host.paint(graph));
        // Each press returns the image painted right after it, so these arrays are the views after
        // one pan or zoom step.
        int[] right = pixels(Host.press(graph, Canvas.RIGHT));
        // FIRE recentres and must restore the exact starting picture, as '*' must after the '#'
        // zoom-out.
        assertArrayEquals(start, pixels(Host.press(graph, Canvas.FIRE)));
        int[] up = pixels(Host.press(graph, Canvas.UP));
        Host.press(graph, Canvas.FIRE);
        int[] out = pixels(Host.key(graph, Canvas.KEY_POUND));
        assertArrayEquals(start, pixels(Host.key(graph, Canvas.KEY_STAR)));
        // Setting the window directly reproduces each step: RIGHT shifts x by 2.5, a quarter of
        // the 10-wide range, UP shifts y likewise, and '#' doubles both ranges about the centre.
        graph.setWindow(-2.5, 7.5, -5, 5, 0);
        assertArrayEquals(right, pixels(Host.paint(graph)));
        graph.setWindow(-5, 5, -2.5, 7.5, 0);
        assertArrayEquals(up, pixels(Host.paint(graph)));
        graph.setWindow(-10, 10, -10, 10, 0);
        assertArrayEquals(out, pixels(Host.paint(graph)));
        Host.choose(graph, "Back");
    }

    @Test
    public void arrowsMoveFocusOverTheFieldGrid() {
        // Focus puts a field's cursor at its start, so on xMin's '-5' two RIGHTs walk the cursor
        // to the end and the third moves focus to xMax; UP from aField goes to yMaxField, not back
        // to yMinField.
        int[] keys = {Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT,
            Canvas.DOWN, Canvas.LEFT, Canvas.DOWN, Canvas.UP, Canvas.UP, Canvas.UP};
        // RIGHT in a field moves its cursor first and the focus only from the end of the text.
        String[] focus = {"helpButton", "functionField", "xMinField", "xMinField", "xMinField", "xMaxField",
            "yMaxField", "yMinField", "aField", "yMaxField", "xMaxField", "functionField"};
        fill("x", "-5", "5", "-5", "5", "0");
        for (int i = 0; i < keys.length; i++) {
            Host.press(menu, keys[i]);
            assertSame("key " + i, Host.get(menu, focus[i]), Host.get(menu, "selected"));
        }
    }

    @Test
    public void keypadInsertsXAndItsCentrePlotsThenHelpAndBack() {
        // An empty function field, so the keypad's DOWN cell leaves exactly 'x'.
        fill("", "-5", "5", "-5", "5", "0");
        Host.press(menu, Canvas.FIRE);
        Canvas keypad = Host.waitFor(KeypadCanvas.getInstance());
        Host.paint(keypad);
        Host.press(keypad, Canvas.DOWN);
        Host.press(keypad, Canvas.FIRE);
        Host.waitFor(menu);
        Host.assertText("x", menu, "functionField");
        Host.press(menu, Canvas.FIRE);
        Host.paint(Host.waitFor(keypad));
        // In the plotter's keypad, FIRE on the starting cell plots the function instead of
        // inserting text.
        Host.press(keypad, Canvas.FIRE);
        Host.choose(Host.waitFor(graph), "Back");
        Host.waitFor(menu);
        Host.choose(menu, "Help");
        Host.choose(Host.waitFor(HelpForm.getInstance()), "Continue");
        Host.waitFor(menu);
        // UP from the function field reaches the help button, which FIRE opens like the Help
        // command.
        Host.press(menu, Canvas.UP);
        Host.press(menu, Canvas.FIRE);
        Host.choose(Host.waitFor(HelpForm.getInstance()), "Continue");
        Host.waitFor(menu);
        Host.press(menu, Canvas.DOWN);
        Host.choose(menu, "Back");
        Host.waitFor(MenuScreen.getInstance());
        // The next test starts at the plot menu again.
        Host.press(MenuScreen.getInstance(), Canvas.FIRE);
    }
}
