package MITI.util.text;

/**
 * A text literal with parameters, a level string and possible causes.
 */
public class MessageLiteral extends TextLiteral
{

	private final TextLiteralParameter[] params;
	private final String mirLevel;
	private final PossibleCause[] possibleCauses;

	public MessageLiteral(String code, String name, String defaultText, TextLiteralParameter[] params, String mirLevel,
			PossibleCause[] possibleCauses)
	{
		super(code, name, defaultText);
		this.params = params;
		this.mirLevel = mirLevel;
		this.possibleCauses = possibleCauses;
	}

	public String getLevel()
	{
		return mirLevel;
	}

	/**
	 * The text with each parameter in place of {0}, {1}... by plain replacement, so that quotes stay as written.
	 */
	protected String createParameterizedText(String[] values)
	{
		// The current text, so a localised text loaded earlier is used here.
		String result = getText();
		for (int i = 0; i < values.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(values[i]));
		return result;
	}
}
