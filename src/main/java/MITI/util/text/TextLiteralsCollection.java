package MITI.util.text;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class TextLiteralsCollection
{

	public abstract String getPrefix();

	protected abstract String getDocumentId();

	protected abstract ArrayList<TextLiteral> listAllTextLiterals();

	/**
	 * Replaces the literals' texts, by name, from the bundle named after the document id in the collection's package;
	 * without such a bundle the default texts stay.
	 */
	public void loadLocalizations()
	{
		ResourceBundle bundle;
		try
		{
			// Built from the runtime class's package, so a subclass finds the bundle next to
			// itself.
			bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + getDocumentId());
		} catch (MissingResourceException e)
		{
			return;
		}
		for (TextLiteral literal : listAllTextLiterals())
			if (bundle.containsKey(literal.getName()))
				literal.setText(bundle.getString(literal.getName()));
	}
}
