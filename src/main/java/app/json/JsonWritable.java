package app.json;

/**
 * Provides the ability for object to be converted to JsonObject
 */
public interface JsonWritable
{
	/**
	 * Adds items to the given object. writeAll passes the caller's object, and putWritable passes
	 * a new one.
	 */
	public void writeTo(JsonObject obj);
}
