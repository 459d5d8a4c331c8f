package springer.journal.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders the list tags of the about texts, which Html.fromHtml leaves to a TagHandler: each list
 * item goes on a line of its own after a bullet, and a list ends its line.
 */
public class HTMLTagHandler implements Html.TagHandler
{
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (tag.equalsIgnoreCase("li")) {
			endLine(output);
			if (opening) {
				output.append("\u2022 ");
			}
		} else if (tag.equalsIgnoreCase("ul")) {
			endLine(output);
		}
	}

	private static void endLine(Editable output)
	{
		// A newline is added only when there is text and it does not already end a line, so
		// adjacent or nested list tags leave no blank lines.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append('\n');
		}
	}
}
