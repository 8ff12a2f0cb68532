/*
 * Abstract canvas with a public title and flag array; subclasses implement updateScreen.
 */
import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas
{

	public BaseCanvas()
	{
		title = null;
		flags = null;
	}

	public abstract void updateScreen();

	public String title;
	public boolean flags[];
}
