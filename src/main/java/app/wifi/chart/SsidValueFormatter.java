package app.wifi.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SsidValueFormatter implements IValueFormatter {

	public String ssid;

	public SsidValueFormatter(String ssid) {
		this.ssid = ssid;
	}

	// only values above the chart floor get the SSID as label
	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

		// line sets start and end at exactly -100, so only their peak carries the SSID
		if (value > -100f) {
			return ssid;
		} else {
			return "";
		}

	}
}
