package app.json;

import app.util.TimeUtils;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This class represents the json object for jsonwriter
 */
public class JsonObject
{
	/**
	 * linked list of key/value pairs in insertion order
	 */
	public LinkedList<Pair2<String, Object>> items = new LinkedList<>();

	/**
	 * Joins elements of a collection with a separator
	 */
	@Deprecated
	public static class Joiner
	{
		public String				separator	= "#";
		public StringBuilder		builder		= new StringBuilder();

		public Joiner() {
		}

		public Joiner(String separator) {
			this.separator = separator;
		}

		public Joiner append(Object param)
		{
			// Booleans become "1" or "0", the same as in writeTo.
			if (param instanceof Boolean)
				param = (Boolean)param ? "1" : "0";
			// The separator goes only between elements, so an empty or null collection gives an
			// empty string.
			if (builder.length() > 0)
				builder.append(separator);
			builder.append(param);
			return this;
		}

		public String toString()
		{
			return builder.toString();
		}
	}

	public String toString()
	{
		try
		{
			final JsonWriter buf = new JsonWriter();
			writeTo(buf);
			return buf.toString();
		}
		catch (final Exception ex)
		{
			// Any exception while writing gives an empty string. A null key makes append throw, so
			// the result is "" rather than partial text.
			return "";
		}
	}

	public void writeTo(final JsonWriter buf)
	{
		for (final Pair2<String, Object> pair : items)
		{
			// key
			buf.append(pair.first);

			// value
			final Object val = pair.second;
			// Each value is wrapped in braces right after its key, with no separator between
			// items. For example, putLong("a", 5) then putBoolean("b", true) gives a{5}b{1}.
			buf.append("{");

			if (val instanceof JsonObject)
			{
				// Depth is raised before the newline, so the nested items are indented one level
				// deeper.
				buf.depth++;
				buf.newline();
				((JsonObject)val).writeTo(buf);
				buf.depth--;
			}
			else if (val instanceof Boolean)
			{
				buf.append((Boolean)val ? "1" : "0");
			}
			else if (val instanceof Number)
			{
				// Numbers go straight into the buffer, skipping the null check in append.
				buf.buffer.append((Number)val);
			}
			else if (val == null)
			{
				buf.append("null");
			}
			else
			{
				// value quoter
				final String inner = val.toString();
				final int length   = inner.length();
				for (int i = 0; i < length; ++i)
				{
					final char ch = inner.charAt(i);
					switch (ch)
					{
					// Braces inside text are replaced by markers so they cannot end the enclosing
					// value early. For example, x}y becomes x#$b2$#y.
					case '{':	buf.append("#$b1$#"); break;
					case '}':	buf.append("#$b2$#"); break;
					default:
						if (ch <= 0x1f)
							buf.append(String.format("\\u%04x", (int)ch));
						else
							buf.buffer.append(ch);
						break;
					}
				}
			}

			buf.append("}");
			buf.newline();
		}
	}

	/**
	 * object item
	 * @param key
	 * @param val
	 * @return this
	 */
	public JsonObject putString(final String key, final String val)
	{
		items.add(new Pair2<String, Object>(key, val));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param val
	 * @return this
	 */
	public JsonObject putNested(final String key, final JsonObject val)
	{
		items.add(new Pair2<String, Object>(key, val));
		return this;
	}

	/**
	 * object item
	 * @param objs
	 * @return this
	 */
	public JsonObject writeAll(final Collection<? extends JsonWritable> objs)
	{
		if (objs != null)
		{
			for (final JsonWritable obj : objs)
				obj.writeTo(this);
		}
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param val
	 * @return this
	 */
	public JsonObject putBoolean(final String key, final boolean val)
	{
		items.add(new Pair2<String, Object>(key, val));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param ts		timestamp
	 * @return this
	 */
	public JsonObject putTimestamp(final String key, final long ts)
	{
		items.add(new Pair2<String, Object>(key, TimeUtils.format(ts)));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param val
	 * @return this
	 */
	public JsonObject putLong(final String key, final long val)
	{
		items.add(new Pair2<String, Object>(key, val));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param sep
	 * @param collection
	 * @return this
	 */
	public JsonObject putJoined(final String key, final String sep, final Collection<?> collection)
	{
		final Joiner joiner = new Joiner(sep);
		if (collection != null)
			for (final Object elem : collection)
				joiner.append(elem);
		// The Joiner is stored itself and written through toString, so it goes through the value
		// quoter.
		items.add(new Pair2<String, Object>(key, joiner));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param obj		JsonWritable
	 * @return this
	 */
	public JsonObject putWritable(final String key, final JsonWritable obj)
	{
		final JsonObject object = new JsonObject();
		// obj must not be null. It fills a new nested object.
		obj.writeTo(object);
		items.add(new Pair2<String, Object>(key, object));
		return this;
	}

	/**
	 * object item
	 * @param key
	 * @param list
	 * @return this
	 */
	public JsonObject putList(final String key, final Collection<? extends JsonWritable> list)
	{
		final JsonObject object = new JsonObject();
		object.writeAll(list);
		items.add(new Pair2<String, Object>(key, object));
		return this;
	}

	/**
	 * object
	 * @param obj
	 */
	public JsonObject merge(final JsonObject obj)
	{
		final LinkedList<Pair2<String, Object>> items = obj.items;
		// Items are appended, not merged. A key present in both objects appears twice.
		this.items.addAll(items);
		return this;
	}
}
