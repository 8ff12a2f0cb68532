import java.util.Stack;

public final class ExpressionEvaluator
{

	public ExpressionEvaluator()
	{
		variableNames = (new String[] {
			"pi", "e", "a", "i"
		});
		variableValues = (new double[] {
			3.1415926535897931D, 2.7182818284590451D, 0D, 0D
		});
		activeNames = null;
		functionNames = (new String[] {
			"asin", "acos", "sin", "cos", "actg", "atan", "ctg", "tan", "ln", "TEMP1", "TEMP2", "TEMP3", 
			"TEMP4", "TEMP8", "TEMP9", "TEMP10", "TEMP11", "abs", "exp", "log", "TEMP5", "TEMP6", "TEMP7", 
			"sqrt"
		});
		altFunctionNames = (new String[] {
			"TEMP10", "TEMP11", "sin", "TEMP12", "TEMP13", "TEMP14", "TEMP14", "TEMP15", "TEMP16", "TEMP17", "TEMP18", "TEMP19", 
			"TEMP20", "TEMP21", "TEMP22", "TEMP23", "TEMP24", "TEMP25", "TEMP26", "TEMP27", "TEMP28", "TEMP29", "TEMP30", "TEMP31"
		});
		symbols = (new char[] {
			0x690, 0x691, 0x692, 0x693, 0x694, 0x695, 0x696, 0x697, 0x698, 0x699, 0x69a, 0x69b,
			0x69c, 0x69d, 0x69e, 0x69f, 0x6a0, 0x6a1, 0x6a2, 0x6a3, 0x6a4, 0x6a5, 0x6a6, 0x6a7
		});
		precedenceTable = (new byte[][] {
			{ 4, 1, 1, 1, 1, 1, 1, 5, 1, 6 },
			{ 2, 2, 2, 1, 1, 1, 1, 2, 1, 6 },
			{ 2, 2, 2, 1, 1, 1, 1, 2, 1, 6 },
			{ 2, 2, 2, 2, 2, 1, 1, 2, 1, 6 },
			{ 2, 2, 2, 2, 2, 1, 1, 2, 1, 6 },
			{ 2, 2, 2, 2, 2, 2, 1, 2, 7, 6 },
			{ 5, 1, 1, 1, 1, 1, 1, 3, 1, 6 },
			{ 2, 2, 2, 2, 2, 2, 1, 2, 7, 6 }
		});
		postfix = "";
		operandStack = new Stack();
		evalStack = new Stack();
	}

	public final void setVariable(String s, double d)
	{
		for(int i = 0; i < variableNames.length; i++)
			if(s.compareTo(variableNames[i]) == 0)
				variableValues[i] = d;

	}

	public final boolean validate(String s)
	{
		s = tokenize(s);
		StringBuffer stringbuffer = new StringBuffer();
		Stack stack = new Stack();
		boolean flag = false;
		boolean flag1 = false;
		try
		{
			for(boolean flag2 = false; !flag2 && !flag1;)
			{
				switch(precedenceTable[topIndex(stack)][symbolIndex(s)])
				{
				case 1: // '\001'
					stack.push(new Character(s.charAt(0)));
					s = s.substring(1);
					break;

				case 2: // '\002'
					stringbuffer.append(((Character)stack.pop()).charValue());
					break;

				case 3: // '\003'
					stack.pop();
					s = s.substring(1);
					break;

				case 6: // '\006'
					stringbuffer.append(s.charAt(0));
					s = s.substring(1);
					break;

				case 4: // '\004'
					flag2 = true;
					break;

				case 5: // '\005'
				case 7: // '\007'
					flag1 = true;
					break;
				}
			}

			postfix = stringbuffer.toString();
			flag = !flag1 && verifyPostfix();
			if(stringbuffer.toString().indexOf('-') != -1 || stringbuffer.toString().indexOf('/') != -1 || stringbuffer.toString().indexOf('^') != -1 || stringbuffer.toString().indexOf('*') != -1)
				flag = false;
		}
		catch(Exception exception)
		{
			flag = false;
		}
		catch(Throwable throwable)
		{
			// errors keep the result computed so far
		}
		return flag;
	}

	private char classifyChar(char c)
	{
		for(int i = 0; i < symbols.length; i++)
			if(c == symbols[i])
				return 'f';

		return c;
	}

	private int symbolIndex(String s)
	{
		if(s.compareTo("") == 0)
			return 0;
		switch(classifyChar(s.charAt(0)))
		{
		default:
			return -1;

		case '(': // '('
			return 6;

		case ')': // ')'
			return 7;

		case 'f': // 'f'
			return 8;

		case 'x': // 'x'
			return 9;

		case '+': // '+'
			return 1;

		case '0': // '0'
			return 9;
		}
	}

	private int topIndex(Stack stack)
	{
		if(stack.isEmpty())
			return 0;
		switch(classifyChar(((Character)stack.peek()).charValue()))
		{
		default:
			return -1;

		case '(': // '('
			return 6;

		case 'f': // 'f'
			return 7;

		case '+': // '+'
			return 1;
		}
	}

	private String tokenize(String s)
	{
		activeNames = useAltNames ? altFunctionNames : functionNames;
		operandStack.removeAllElements();
		s = s.toLowerCase();
		int j;
		for(; (j = s.indexOf(' ')) != -1; s = (new StringBuffer()).append(s.substring(0, j)).append(s.substring(j + 1)).toString());
		for(int i = 0; i < activeNames.length; i++)
		{
			for(int k; (k = s.indexOf(activeNames[i])) != -1; s = (new StringBuffer()).append(s.substring(0, k)).append(symbols[i]).append(s.substring(k + activeNames[i].length())).toString());
		}

		for(int l = 0; l < s.length(); l++)
			if("1234567890".indexOf(s.charAt(l)) != -1)
			{
				int i1 = l + 1;
				for(; i1 < s.length() && "1234567890.".indexOf(s.charAt(i1)) != -1; i1++);
				double d = Double.parseDouble(s.substring(l, i1));
				s = (new StringBuffer()).append(s.substring(0, l)).append("0").append(s.substring(i1)).toString();
				if(l > 1 && s.charAt(l - 1) == '-' && s.charAt(l - 2) == '(' || l == 1 && s.charAt(0) == '-')
				{
					d = -d;
					s = (new StringBuffer()).append(s.substring(0, l - 1)).append(s.substring(l)).toString();
					l--;
				}
				System.out.println(d);
				operandStack.addElement(new Double(d));
			}

		for(int j1 = 0; j1 < variableNames.length; j1++)
		{
			for(int k1; (k1 = s.indexOf(variableNames[j1])) != -1;)
			{
				s = (new StringBuffer()).append(s.substring(0, k1)).append("0").append(s.substring(k1 + variableNames[j1].length())).toString();
				int l1 = 0;
				for(int i2 = 0; i2 < k1; i2++)
					if(s.charAt(i2) == '0')
						l1++;

				operandStack.insertElementAt(new Double(variableValues[j1]), l1);
			}

		}

		System.out.println(s);
		return s;
	}

	// Dry run of the postfix program; only checks that the stack balances.
	private boolean verifyPostfix()
	{
		int i = 0;
		evalStack.removeAllElements();
		for(int j = 0; j < postfix.length(); j++)
		{
			char c = postfix.charAt(j);
			if(c == '0')
				evalStack.addElement(operandStack.elementAt(i++));
			else
			if(c == 'x')
			{
				evalStack.addElement(new Double(1.0D));
			} else
			{
				double d = ((Double)evalStack.pop()).doubleValue();
				switch(c)
				{
				case 94: // '^'
					d = ((Double)evalStack.pop()).doubleValue() + d;
					break;

				case 42: // '*'
					d += ((Double)evalStack.pop()).doubleValue();
					break;

				case 47: // '/'
					d = ((Double)evalStack.pop()).doubleValue() + d;
					break;

				case 43: // '+'
					d += ((Double)evalStack.pop()).doubleValue();
					break;

				case 45: // '-'
					d = ((Double)evalStack.pop()).doubleValue() + d;
					break;
				}
				evalStack.addElement(new Double(d));
			}
		}

		((Double)evalStack.pop()).doubleValue();
		return evalStack.empty();
	}

	public final double evaluate(double d)
	{
		int i = 0;
		evalStack.removeAllElements();
		for(int j = 0; j < postfix.length(); j++)
		{
			char c = postfix.charAt(j);
			if(c == '0')
				evalStack.addElement(operandStack.elementAt(i++));
			else
			if(c == 'x')
			{
				evalStack.addElement(new Double(d));
			} else
			{
				double d1 = ((Double)evalStack.pop()).doubleValue();
				switch(c)
				{
				case 43: // '+'
					d1 += ((Double)evalStack.pop()).doubleValue();
					break;

				case '\u0692':
					d1 = Math.sin(d1);
					break;

				case '\u0693':
					d1 = Math.cos(d1);
					break;

				case '\u06a1':
					d1 = Math.abs(d1);
					break;

				case '\u06a2':
					d1 = MathUtil.exp(d1);
					break;

				case '\u06a7':
					d1 = Math.sqrt(d1);
					break;

				default: // no evaluation here: undefined, so not plotted
					d1 = Double.NaN;
					break;
				}
				evalStack.addElement(new Double(d1));
			}
		}

		double d2 = ((Double)evalStack.pop()).doubleValue();
		return d2;
	}

	private final String functionNames[];
	private final String altFunctionNames[];
	private double variableValues[];
	private final char symbols[];
	private final byte precedenceTable[][];
	private final String variableNames[];
	private boolean useAltNames;
	private String activeNames[];
	private String postfix;
	private Stack operandStack;
	private Stack evalStack;

}
