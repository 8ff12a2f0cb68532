import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class HelpForm extends Form
	implements CommandListener
{

	private HelpForm()
	{
		super("Solution");
		continueCommand = new Command("Continue", 2, 1);
		addCommand(continueCommand);
		setCommandListener(this);
	}

	public static HelpForm getInstance()
	{
		if(instance == null)
			instance = new HelpForm();
		return instance;
	}

	public final void show(int k, Displayable displayable)
	{
		deleteAll();
		returnTo = displayable;
		Font font = Font.getFont(0, 0, 0);
		try
		{
			int i = 0;
			String s = new String();
			s = Messages.getString(k);
			for(int j = 0; j < s.length(); j++)
				if(s.charAt(j) == '\n')
					i++;

			String as1[] = new String[++i];
			int l = 0;
			String s1 = new String("");
			for(int i1 = 0; i1 < s.length(); i1++)
				if(s.charAt(i1) == '\n')
				{
					as1[l] = s1;
					s1 = new String("");
					l++;
				} else
				{
					s1 = (new StringBuffer()).append(s1).append(s.charAt(i1)).toString();
				}

			as1[l] = s1;
			for(int j1 = 0; j1 < as1.length; j1++)
			{
				StringItem stringitem = new StringItem("", as1[j1]);
				stringitem.setFont(j1 != 0 ? font : Font.getFont(0, 1, 16));
				stringitem.setLayout(0x4300);
				if(stringitem.getText().equals(""))
				{
					Spacer spacer = new Spacer(10, 10);
					spacer.setLayout(0x4300);
					append(spacer);
				} else
				if(stringitem.getText().charAt(0) == '*')
				{
					stringitem.setFont(Font.getFont(0, 1, 0));
					stringitem.setText(as1[j1].substring(1));
					append(stringitem);
				} else
				{
					append(stringitem);
				}
			}

			Solution.getInstance().getDisplay().setCurrent(this);
		}
		catch(Exception exception1)
		{
			exception1.getMessage();
			exception1.printStackTrace();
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
