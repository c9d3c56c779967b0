package app.usage.records;

import com.tm.monitor.calls.model.CellInfo.Category;
import com.tm.monitor.calls.model.CellInfo.ConnectionType;

/**
 * Holds a connection type, a category and a label.
 */
public class CellRecord {
	/**
	 * Every field starts with a non-null default: UNKNOWN or an empty label.
	 */
	public ConnectionType connectionType = ConnectionType.UNKNOWN;
	public Category category = Category.UNKNOWN;
	public String label = "";
}
