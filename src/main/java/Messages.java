/**
 * Supplies display text by integer key: getString returns the strings entry, or an empty string
 * when the key is past its end. decodeString XORs each char of an encodedStrings entry with 0x77.
 * The KEY_n and error fields are public, non-final int keys.
 */
public final class Messages
{

	private Messages()
	{
	}

	public static String decodeString(int index)
	{
		char chars[] = encodedStrings[index].toCharArray();
		for(int i = 0; i < chars.length; i++)
			chars[i] ^= 0x77;

		return new String(chars);
	}

	public static String getString(int keyID)
	{
		if(keyID < strings.length)
			return strings[keyID];
		else
			return "";
	}

	public static int KEY_0 = 0;
	public static int KEY_1 = 1;
	public static int KEY_2 = 2;
	public static int KEY_3 = 3;
	public static int KEY_4 = 4;
	public static int KEY_5 = 5;
	public static int KEY_6 = 6;
	public static int KEY_7 = 7;
	public static int ERROR_TITLE = 1;
	public static int RANGE_ERROR = 2;
	public static int INPUT_ERROR = 3;
	public static String encodedStrings[] = {
		"", "", "", "", "", "", "", "", "", "", 
		"", "", "", "", ""
	};
	private static final String strings[] = {
		"", "", "", "", ""
	};

}
