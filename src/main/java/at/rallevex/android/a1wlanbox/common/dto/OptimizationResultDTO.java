/*
 * Holds channel ratings grouped by frequency band, read from JSON with unknown properties skipped.
 * Each band's list holds ChannelRatingDTO entries, and the map is null until set.
 */
package at.rallevex.android.a1wlanbox.common.dto;

import at.rallevex.android.a1wlanbox.common.FrequencyBand;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptimizationResultDTO {
    public Map<FrequencyBand, List<ChannelRatingDTO>> optimization;

    public Map<FrequencyBand, List<ChannelRatingDTO>> getOptimization() {
        return optimization;
    }

    public void setOptimization(Map<FrequencyBand, List<ChannelRatingDTO>> optimization) {
        this.optimization = optimization;
    }
}
