/*
 * Shows a text from Messages as a form of styled lines and goes back to the calling screen on
 * Continue. getInstance builds one shared form lazily; show rebuilds its items on each call and
 * records the screen to return to.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form
	implements CommandListener
{

	private HelpForm()
	{
		super("Solution");
		continueCommand = new Command("Continue", Command.BACK, 1);
		addCommand(continueCommand);
		setCommandListener(this);
	}

	public static HelpForm getInstance()
	{
		if(instance == null)
			instance = new HelpForm();
		return instance;
	}

	/**
	 * Splits the text on '\n': the first line is large bold, a line starting with '*' is medium
	 * bold without the star, an empty line becomes a 10x10 spacer, and the rest are medium plain.
	 * Example: "Title\n\n*Step" gives a heading, a spacer and bold "Step".
	 */
	public final void show(int textIndex, Displayable displayable)
	{
		deleteAll();
		returnTo = displayable;
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		try
		{
			int lineCount = 0;
			String text = Messages.getString(textIndex);
			for(int j = 0; j < text.length(); j++)
				if(text.charAt(j) == '\n')
					lineCount++;

			// One more entry than newlines, since the text after the last '\n' is a line too.
			String lines[] = new String[++lineCount];
			int lineIndex = 0;
			String line = "";
			for(int j = 0; j < text.length(); j++)
				if(text.charAt(j) == '\n')
				{
					lines[lineIndex] = line;
					line = "";
					lineIndex++;
				} else
				{
					line += text.charAt(j);
				}

			lines[lineIndex] = line;
			for(int j = 0; j < lines.length; j++)
			{
				StringItem stringitem = new StringItem("", lines[j]);
				stringitem.setFont(j != 0 ? font : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
				stringitem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
				if(stringitem.getText().equals(""))
				{
					Spacer spacer = new Spacer(10, 10);
					spacer.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
					append(spacer);
				} else
				if(stringitem.getText().charAt(0) == '*')
				{
					stringitem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					stringitem.setText(lines[j].substring(1));
					append(stringitem);
				} else
				{
					append(stringitem);
				}
			}

			Solution.getInstance().getDisplay().setCurrent(this);
		}
		catch(Exception e)
		{
			// The exception is only printed, and the form is not made current.
			e.printStackTrace();
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == continueCommand)
			Solution.getInstance().getDisplay().setCurrent(returnTo);
	}

	private Command continueCommand;
	private static HelpForm instance = null;
	private Displayable returnTo;
}
