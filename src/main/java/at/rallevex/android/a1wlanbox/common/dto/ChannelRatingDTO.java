/*
 * Pairs a Wi-Fi channel number and its frequency band with a numeric rating; OptimizationResultDTO
 * holds lists of these per band.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;

/**
 * DTO for channel rating
 */
public class ChannelRatingDTO
{
	public int channel;
	public double rating;
	/**
	 * Null until set, while channel and rating default to 0.
	 */
	public FrequencyBand frequencyBand;

	public int getChannel()
	{
		return channel;
	}

	public FrequencyBand getFrequencyBand()
	{
		return frequencyBand;
	}

	public double getRating()
	{
		return rating;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public void setFrequencyBand(FrequencyBand band)
	{
		this.frequencyBand = band;
	}

	public void setRating(double rating)
	{
		this.rating = rating;
	}
}
