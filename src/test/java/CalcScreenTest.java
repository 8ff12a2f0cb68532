/*
 * Drives the calculator screen in headless MicroEmulator with key presses and soft key commands,
 * and checks the text its expression and answer fields hold. The class setup starts the MIDlet,
 * then RIGHT and FIRE on the main menu open the calculator, which every test shares through the
 * static calc field. Before each test the expression field is emptied and its cursor set to 0, so
 * no test sees another's text. Each test ends with the calculator current again, waiting for it
 * after every step that opens another screen, because waitFor asserts the screen it is given is
 * the one showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalcScreenTest {

    /**
     * Set once in openFromMenu and shared by every test.
     */
    private static CalcScreen calc;

    @BeforeClass
    public static void openFromMenu() {
        Host.start();
        MenuScreen menu = MenuScreen.getInstance();
        // FIRE acts on the menu's selection, so RIGHT first moves it off the plotter entry, which
        // FIRE alone opens in PlotterTest.
        Host.press(menu, Canvas.RIGHT);
        Host.press(menu, Canvas.FIRE);
        calc = Host.waitFor(CalcScreen.getInstance());
    }

    @Before
    public void emptyExpr() {
        // Asserts the calculator is current before its field is touched.
        Host.waitFor(calc);
        TextInputField expr = (TextInputField) Host.get(calc, "expressionField");
        // Resetting the cursor with the text puts the next typed key at the start of an empty
        // expression.
        expr.setText("");
        expr.setCursor(0);
    }

    /** Each paint draws the grid with the selected cell in red, also when nothing has changed. */
    private static Canvas openKeypad() {
        Host.press(calc, Canvas.FIRE);
        Canvas keypad = Host.waitFor(KeypadCanvas.getInstance());
        Host.paint(keypad);
        int[] rgb = new int[keypad.getWidth() * keypad.getHeight()];
        Host.paint(keypad).getRGB(rgb, 0, keypad.getWidth(), 0, 0, keypad.getWidth(), keypad.getHeight());
        boolean red = false;
        for (int i = 0; i < rgb.length; i++) {
            // Masking off the alpha byte leaves 0xRRGGBB, so only the exact red 0xee0000 matches,
            // and one such pixel anywhere is enough.
            red |= (rgb[i] & 0xffffff) == 0xee0000;
        }
        assertTrue(red);
        return keypad;
    }

    @Test
    public void typedDigitAndKeypadCellsCalculate() {
        Host.key(calc, Canvas.KEY_NUM1);
        Canvas keypad = openKeypad();
        // With '1' already typed, LEFT then FIRE inserts '+', and FIRE also closes the keypad back
        // to the calculator.
        Host.press(keypad, Canvas.LEFT);
        Host.press(keypad, Canvas.FIRE);
        Host.waitFor(calc);
        keypad = openKeypad();
        // DOWN, DOWN, RIGHT then FIRE on the reopened keypad inserts 'i', giving '1+i'.
        Host.press(keypad, Canvas.DOWN);
        Host.press(keypad, Canvas.DOWN);
        Host.press(keypad, Canvas.RIGHT);
        Host.press(keypad, Canvas.FIRE);
        Host.waitFor(calc);
        Host.assertText("1+i", calc, "expressionField");
        // The answer format writes the imaginary coefficient even when it is 1, so 1+i shows as
        // '1+1i'.
        Host.choose(calc, "Calc");
        Host.assertText("1+1i", calc, "answerField");
    }

    @Test
    public void editingCommandsAndARejectedExpression() {
        Host.key(calc, Canvas.KEY_NUM1);
        // Each command label names the phone key that does the same edit: '.' is added, then
        // Backspace deletes it, so only the '-' added next stays before the 2.
        Host.choose(calc, "Add '.' [#]");
        Host.choose(calc, "Backspace [*]");
        Host.choose(calc, "Add '-' [# twice]");
        Host.key(calc, Canvas.KEY_NUM2);
        Host.assertText("1-2", calc, "expressionField");
        Host.choose(calc, "Calc");
        // The calculator accepts no operator but '+', so '1-2' is rejected and the answer field
        // gets a message text instead of a number.
        Host.assertText(Messages.decodeString(Messages.KEY_7), calc, "answerField");
    }

    @Test
    public void keypadSkipsDisabledCellsPutsCursorBeforeBracketAndCentreCalculates() {
        Canvas keypad = openKeypad();
        Host.press(keypad, Canvas.UP);
        // FIRE on the cell reached by UP leaves the keypad current and inserts nothing, as a
        // disabled cell does.
        Host.press(keypad, Canvas.FIRE);
        assertSame(keypad, Host.current());
        Host.assertText("", calc, "expressionField");
        Host.press(keypad, Canvas.DOWN);
        Host.press(keypad, Canvas.DOWN);
        Host.press(keypad, Canvas.RIGHT);
        Host.press(keypad, Canvas.RIGHT);
        // OK inserts the selected cell as FIRE does; the cursor is left before ')', so the 0 typed
        // next lands inside the brackets.
        Host.choose(keypad, "OK");
        Host.waitFor(calc);
        Host.key(calc, Canvas.KEY_NUM0);
        Host.assertText("cos(0)", calc, "expressionField");
        // EasyFunc opens the keypad from a command, and Cancel returns without changing the
        // expression.
        Host.choose(calc, "EasyFunc [Action Key]");
        Host.choose(Host.waitFor(KeypadCanvas.getInstance()), "Cancel");
        Host.waitFor(calc);
        // FIRE on the keypad's starting cell calculates: cos(0) puts 1 in the answer field.
        Host.press(openKeypad(), Canvas.FIRE);
        Host.waitFor(calc);
        Host.assertText("1", calc, "answerField");
    }

    @Test
    public void helpIconAndHelpCommandOpenHelp() {
        // UP takes focus off the expression field, so EasyFunc is refused with an alert; FIRE on
        // the same spot opens help.
        Host.press(calc, Canvas.UP);
        Host.choose(calc, "EasyFunc [Action Key]");
        Alert alert = (Alert) Host.waitForOther(calc);
        assertEquals("EasyFunc is available for Expr field only", alert.getString());
        Host.choose(alert, Alert.DISMISS_COMMAND);
        Host.waitFor(calc);
        Host.press(calc, Canvas.FIRE);
        Host.choose(Host.waitFor(HelpForm.getInstance()), "Continue");
        Host.waitFor(calc);
        // DOWN brings focus back to the expression field, which the last assertion checks after
        // Help returns.
        Host.press(calc, Canvas.DOWN);
        Host.choose(calc, "Help");
        Host.choose(Host.waitFor(HelpForm.getInstance()), "Continue");
        Host.waitFor(calc);
        assertSame(Host.get(calc, "expressionField"), Host.get(calc, "currentField"));
    }
}
