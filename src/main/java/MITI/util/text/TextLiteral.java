/*
 * A coded, named text. It starts as the default given at construction until setText, which
 * loadLocalizations uses, replaces it.
 */
package MITI.util.text;

public class TextLiteral
{

	private final String code;
	private final String name;
	private String text;

	public TextLiteral(String code, String name, String defaultText)
	{
		this.code = code;
		this.name = name;
		this.text = defaultText;
	}

	public String getGlobalCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
