/*
 * Draws a Wi-Fi channel occupancy chart for one frequency band on an MPAndroidChart CombinedChart.
 * The constructor sets up the legend, axes and label arrays, then seeds the chart with an
 * invisible placeholder curve. Callers pass scan and optimization results through update, which
 * stores them and calls refreshChart. On 2.4 GHz each network becomes a peaked line of signal
 * strength across the channels its bandwidth covers, optionally overlaid with a channel rating
 * curve, and a red bar marks the selected channel. On 5 GHz every network is a single bar;
 * toChannelIndex turns channel numbers into x positions, and setChartData combines bars and lines
 * and redraws.
 */
package app.wifi.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import at.rallevex.android.a1wlanbox.R;
import at.rallevex.android.a1wlanbox.common.FrequencyBand;
import at.rallevex.android.a1wlanbox.common.dto.ChannelRatingDTO;
import at.rallevex.android.a1wlanbox.common.dto.DeviceSsidDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimalChannelDTO;
import at.rallevex.android.a1wlanbox.common.dto.OptimizationResultDTO;
import at.rallevex.android.a1wlanbox.common.dto.WifiInfoDTO;
import at.rallevex.android.a1wlanbox.util.chart.WifiType;

import app.session.model.SessionModel;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class WifiChannelChart {

	/**
	 * X-axis labels for 5 GHz. The axis formatter reads index x+1 and toChannelIndex returns the
	 * position minus one, so channel 36 at index 2 sits at x=1. The empty strings pad both ends
	 * and leave an unlabeled slot at x=9 between 64 and 100.
	 */
	public static final String[] channels5Ghz = {"", "", "36", "40", "44", "48", "52", "56", "60", "64", "", "100", "104", "108", "112",
		"116", "120", "124", "128", "132", "136", "140",  ""};

	public Context context;

	public CombinedChart chart;

	public OptimizationResultDTO optimizationResult;

	public OptimalChannelDTO optimalChannel;

	public boolean allowChannel13;

	public SessionModel frequencyMapper;

	public FrequencyBand band;

	public List<DeviceSsidDTO> knownSsids;

	/**
	 * Channel marked by the red bar; update stores it and toChannelIndex turns it into an x
	 * position.
	 */
	public int selectedChannel;

	/**
	 * Stays false unless set from outside. When true, refreshChart draws the rating curve on 2.4
	 * GHz and reads optimizationResult, so update must have stored a non-null result first.
	 */
	public boolean showOptimization;

	/**
	 * Because the formatter reads index x+1, the label at x=n is "n", which matches toChannelIndex
	 * leaving 2.4 GHz channel numbers unchanged.
	 */
	public String[] channels24Ghz;

	public WifiChannelChart(Context context, CombinedChart chart,
	                        boolean allowChannel13, FrequencyBand band, List<DeviceSsidDTO> knownSsids) {

		showOptimization = false;

		this.context = context;
		this.chart = chart;
		this.allowChannel13 = allowChannel13;
		this.band = band;
		this.knownSsids = knownSsids;

		frequencyMapper = SessionModel.getInstance();

		if (allowChannel13) {
			// With channel 13 the array has 17 entries, so the axis runs from -1 to 15; without it
			// there are 15 entries and the maximum is 13.
			channels24Ghz = new String[]{"", "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "", ""};
		} else {
			channels24Ghz = new String[]{"", "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "", ""};
		}

		Legend legend = this.chart.getLegend();
		legend.setEnabled(true);

		LegendEntry legend1 = new LegendEntry();
		legend1.label = context.getString(R.string.wifi_environment_chart_connected);
		legend1.formColor = ContextCompat.getColor(context, R.color.a1_primary);

		LegendEntry legend2 = new LegendEntry();
		legend2.label = context.getString(R.string.wifi_environment_chart_known);
		legend2.formColor = ContextCompat.getColor(context, R.color.a1_secondary);

		LegendEntry legend3 = new LegendEntry();
		legend3.label = context.getString(R.string.wifi_environment_chart_unknown);
		legend3.formColor = ContextCompat.getColor(context, R.color.a1_grey_3);


		// Replaces the legend entries derived from data sets with three fixed colour keys, which
		// match the colours getTypeColor assigns.
		legend.resetCustom();
		legend.setCustom(new LegendEntry[]{legend1, legend2, legend3});


		this.chart.getDescription().setEnabled(false);
		this.chart.setBackgroundColor(Color.WHITE);
		this.chart.setDrawGridBackground(false);
		this.chart.setDrawBarShadow(false);
		this.chart.setHighlightFullBarEnabled(false);
		this.chart.setTouchEnabled(true);

		// Bars are drawn first so the curves lie over them.
		this.chart.setDrawOrder(new CombinedChart.DrawOrder[]{
			CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
		});

		YAxis rightAxis = this.chart.getAxisRight();
		// The right axis carries the 0 to 100 scale used by the rating curve and all bars. It is
		// shown only on 2.4 GHz, although 5 GHz bars are still scaled against it.
		rightAxis.setEnabled(this.band == FrequencyBand.FB_24_GHZ);
		rightAxis.setDrawGridLines(false);
		rightAxis.setAxisMinimum(0f);
		rightAxis.setAxisMaximum(100f);

		YAxis leftAxis = this.chart.getAxisLeft();
		leftAxis.setDrawGridLines(true);
		// Signal curves use this dBm range. -100 is the floor where each curve starts and ends,
		// and SsidValueFormatter hides labels at that value.
		leftAxis.setAxisMinimum(-100f);
		leftAxis.setAxisMaximum(-30f);

		XAxis xAxis = this.chart.getXAxis();

		if (band == FrequencyBand.FB_50_GHZ) {
			xAxis.setDrawGridLines(false);
			xAxis.setAxisMinimum(0f);
			xAxis.setAxisMaximum(channels5Ghz.length - 2);
			xAxis.setGranularity(1f);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			// 1 % length is 1 here, so x=0 reads the empty index 1 and x=1 reads "36". Only eight
			// slots are visible at once, so the view scrolls across positions 0 to 21.
			xAxis.setValueFormatter((value, axis) -> channels5Ghz[1 % channels5Ghz.length + (int) value]);
			this.chart.setVisibleXRangeMaximum(8f);
		} else {
			xAxis.setDrawGridLines(false);
			xAxis.setAxisMinimum(-1f);
			xAxis.setAxisMaximum(channels24Ghz.length - 2);
			xAxis.setGranularity(1f);
			xAxis.setLabelCount(channels24Ghz.length);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setValueFormatter((value, axis) -> channels24Ghz[1 % channels24Ghz.length + (int) value]);
			// Every 2.4 GHz position fits in the view, so this band does not scroll.
			this.chart.setVisibleXRangeMaximum(channels24Ghz.length);
		}

		// Placeholder network with channel, bandwidth and RSSI all -100. createLineDataSet turns
		// it into points at x=-110, -100 and -90, all at y=-100, so nothing falls in the visible
		// range and no SSID label is drawn.
		WifiInfoDTO wi = new WifiInfoDTO();
		wi.setChannel(-100);
		wi.setBandwidth(-100);
		wi.setRssi(-100);

		LineDataSet dummySet = createLineDataSet(wi, WifiType.UNKNOWN);

		setChartData(new LineData(dummySet), null);
	}

	@SuppressWarnings("unchecked")
	public final void refreshChart() {

		// Without scan results there is nothing to draw, and the chart keeps what it showed
		// before.
		if (optimalChannel == null) {
			return;
		}

		if (band == FrequencyBand.FB_24_GHZ) {

			List<WifiInfoDTO> otherWifi = optimalChannel.getOtherWifi().get(band);

			List<ILineDataSet> lineDataSets = new ArrayList<>();

			for (WifiInfoDTO wifiDto: otherWifi) {

				boolean isKnown = false;

				if (knownSsids != null) {
					for (DeviceSsidDTO dto : knownSsids) {
						// A network counts as known when its SSID equals any SSID in knownSsids;
						// the first match ends the search.
						if (dto.getSsid().equals(wifiDto.getSsid())) {
							isKnown = true;
							break;
						}
					}
				}

				// unknown networks go first so that known ones are drawn on top
				if (isKnown) {
					lineDataSets.add(createLineDataSet(wifiDto, WifiType.KNOWN));
				} else {
					lineDataSets.add(0, createLineDataSet(wifiDto, WifiType.UNKNOWN));
				}
			}

			// The connected network is added last, so it is drawn above every other curve.
			lineDataSets.add(createLineDataSet(optimalChannel.getConnectedWifi(), WifiType.CONNECTED));

			if (showOptimization) {
				OptimizationResultDTO optimizationResult = this.optimizationResult;

				List<Entry> lineEntries = new ArrayList<>();

				List<ChannelRatingDTO> optimization = optimizationResult.getOptimization().get(band);

				// Zero anchors at x=0 and, further down, one past the last allowed channel pull
				// the smoothed curve down to the baseline at both ends.
				lineEntries.add(new Entry(0f, 0f));

				for (ChannelRatingDTO channelRating : optimization) {

					// Inverts the rating onto the right axis: a rating of 0.25 gives 1 - 0.25 =
					// 0.75, plotted at 75. Points follow the order of the optimization list.
					float rating = 1f + ((float) channelRating.getRating() * -1f) ;

					// Channels 12 and 13 are dropped when channel 13 is not allowed.
					if (band == FrequencyBand.FB_50_GHZ || allowChannel13 || channelRating.getChannel() <= 11) {
						lineEntries.add(new Entry(toChannelIndex(channelRating.getChannel()), rating * 100f));
					}


				}

				if (band == FrequencyBand.FB_24_GHZ) {
					// The trailing anchor sits at x=14 when channel 13 is allowed, otherwise at
					// 12.
					lineEntries.add(new Entry(allowChannel13 ? 14f : 12f, 0f));
				}

				LineDataSet lineDataSet = new LineDataSet(lineEntries, null);
				lineDataSet.setColor(ContextCompat.getColor(context, R.color.a1_black));
				lineDataSet.setLineWidth(2.5f);
				lineDataSet.setDrawCircles(false);
				lineDataSet.setFillColor(ContextCompat.getColor(context, R.color.a1_black));
				lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
				lineDataSet.setDrawValues(false);
				lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

				lineDataSets.add(lineDataSet);

			}

			LineData lineData = new LineData(lineDataSets);

			BarDataSet barDataSet = createOptimalBarDataSet();

			BarData barDataSet1 = new BarData(barDataSet);
			barDataSet1.setBarWidth(0.45f);

			setChartData(lineData, barDataSet1);

		} else {

			List<WifiInfoDTO> otherWifi = optimalChannel.getOtherWifi().get(band);

			List<IBarDataSet> barDataSets = new ArrayList<>();

			// The optimal-channel bar comes first, so the network bars are drawn after it.
			barDataSets.add(createOptimalBarDataSet());

			for (WifiInfoDTO wifiDto: otherWifi) {
				barDataSets.add(createBarDataSet(wifiDto, false));
			}

			// The connected network is charted only when its frequency, mapped through the session
			// model, gives the same friendly value as this band.
			boolean isConnected = frequencyMapper.toFriendlyValue(optimalChannel.getConnectedWifi().getFrequency()).equals(band.getFriendlyValue());

			if (isConnected) {
				barDataSets.add(createBarDataSet(optimalChannel.getConnectedWifi(), true));
			}

			BarData barData = new BarData(barDataSets);
			barData.setBarWidth(0.45f);

			// On 5 GHz there are no curves; every network appears as a bar.
			setChartData(new LineData(new ArrayList<>()), barData);
		}
	}


	public final LineDataSet createLineDataSet(WifiInfoDTO wi, WifiType type) {

		List<Entry> entryList = new ArrayList<>();

		int channel = wi.getChannel();
		// A bandwidth of 0 is treated as 20.
		int bandwidth = wi.getBandwidth() == 0 ? 20 : wi.getBandwidth();

		// Half the width in channel steps: a bandwidth of 20 gives 2, and 40 gives 4.
		float bandwidthHalf = bandwidth / 10f;
		float rssi = (float) wi.getRssi();

		// Three points form the peak. For example, channel 6 with width 20 and RSSI -55 gives
		// (4,-100), (6,-55) and (8,-100), which the cubic Bezier mode smooths.
		entryList.add(new Entry(channel - bandwidthHalf,  -100f));
		entryList.add(new Entry(channel, rssi));
		entryList.add(new Entry(channel + bandwidthHalf, -100f));

		LineDataSet lineDataSet = new LineDataSet(entryList, null);
		lineDataSet.setColor(ContextCompat.getColor(context, getTypeColor(type)));
		lineDataSet.setLineWidth(2.5f);
		lineDataSet.setDrawCircles(false);
		lineDataSet.setFillColor(ContextCompat.getColor(context, getTypeColor(type)));
		lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		lineDataSet.setDrawValues(true);
		lineDataSet.setValueTextSize(10f);
		lineDataSet.setValueTextColor(ContextCompat.getColor(context, getTypeColor(type)));
		// Every point gets a label, but SsidValueFormatter blanks the two at -100, so only the
		// peak shows the SSID.
		lineDataSet.setValueFormatter(new SsidValueFormatter(wi.getSsid()));
		lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

		return lineDataSet;
	}


	/**
	 * Returns a colour resource id rather than a colour; callers resolve it with
	 * ContextCompat.getColor. A null or any other type falls back to grey.
	 */
	public final int getTypeColor(WifiType type) {
		if (type == WifiType.CONNECTED) {
			return R.color.a1_primary;
		} else if (type == WifiType.UNKNOWN) {
			return R.color.a1_grey_3;
		} else if (type == WifiType.KNOWN) {
			return R.color.a1_secondary;
		}

		return R.color.a1_grey_3;
	}


	public final BarDataSet createBarDataSet(WifiInfoDTO wi, boolean isConnected) {

		List<BarEntry> barEntries = new ArrayList<>();

		int channel = wi.getChannel();

		// Shifts RSSI onto the right axis, so -60 dBm becomes a bar of 40. The SSID label shows on
		// any bar whose RSSI is above -200.
		float rssi = (float) wi.getRssi() + 100f;

		int index = toChannelIndex(channel);

		barEntries.add(new BarEntry(index, rssi));

		BarDataSet barDataSet = new BarDataSet(barEntries, null);
		barDataSet.setColor(ContextCompat.getColor(context, isConnected ? R.color.a1_primary : R.color.a1_grey_3));
		barDataSet.setDrawValues(true);
		barDataSet.setValueTextSize(10f);
		barDataSet.setValueTextColor(ContextCompat.getColor(context, isConnected ? R.color.a1_primary : R.color.a1_grey_3));
		barDataSet.setValueFormatter(new SsidValueFormatter(wi.getSsid()));
		barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

		return barDataSet;
	}

	public final BarDataSet createOptimalBarDataSet() {

		List<BarEntry> barEntries = new ArrayList<>();

		int index = toChannelIndex(selectedChannel);

		// The bar is full height (100) once an optimization result has been stored; otherwise it
		// has zero height.
		barEntries.add(new BarEntry(index, optimizationResult == null ? 0 : 100f));

		BarDataSet barDataSet = new BarDataSet(barEntries, "");
		barDataSet.setColor(ContextCompat.getColor(context, R.color.a1_warning_red));
		barDataSet.setDrawValues(false);
		barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

		return barDataSet;
	}

	public final void setChartData(LineData lineData, BarData barData) {

		CombinedData data = new CombinedData();
		// The constructor passes null bar data here, giving a chart with lines only.
		data.setData(barData);
		data.setData(lineData);

		chart.setData(data);
		chart.invalidate();
	}

	public void update(OptimizationResultDTO optimizationResult, OptimalChannelDTO optimalChannel, int selectedChannel) {

		// A null result keeps the one stored earlier, while optimalChannel and selectedChannel are
		// always replaced.
		if (optimizationResult != null) {
			this.optimizationResult = optimizationResult;
		}

		this.optimalChannel = optimalChannel;
		this.selectedChannel = selectedChannel;

		refreshChart();
	}

	// 5 GHz channels map to their x-axis position; other bands use the channel number itself
	public final int toChannelIndex(int channel) {
		if (band == FrequencyBand.FB_50_GHZ) {
			for (int i = 0; i < channels5Ghz.length; i++) {
				// Looks for the label text equal to the channel number; the empty padding entries
				// never match.
				if (TextUtils.equals(String.valueOf(channel), channels5Ghz[i])) {
					// Returns the label position minus one because the axis formatter adds one
					// back, so channel 100 at index 11 becomes x=10.
					return i > 0 ? (i - 1) : 0;
				}
			}
		}

		// Other bands, and 5 GHz channels with no label, keep the raw channel number as their x
		// position.
		return channel;
	}
}
