/*
 * Builds text in one buffer; newline breaks the line and repeats indent depth times only when
 * indent is set, so by default the output stays on one line.
 */
package app.json;

/**
 * Simple object tree writer with optional indentation.
 */
public class JsonWriter
{
	public StringBuilder	buffer	= new StringBuilder();
	public int             depth   = 0;
	public String          indent  = null;

	public JsonWriter append(final String str)
	{
		// A null string throws IllegalArgumentException instead of being appended.
		if (str != null)
			buffer.append(str);
		else
			throw new IllegalArgumentException("Key cannot be null!");
		return this;
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}

	public final void newline()
	{
		if (indent != null)
		{
			buffer.append("\n");
			for (int i = 0; i < depth; ++i)
				buffer.append(indent);
		}
	}
}
