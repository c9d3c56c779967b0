/*
 * Turns an array of call records into CdrRecord band entries, each built from a pair of integer
 * codes, a value and a timestamp. buildBands picks one of two strategies by SDK version. On 16 or
 * above it turns each record's cell readings into small band lists through collectBands. Below 16
 * it adds counts and values into sets of band objects, one set per time bucket, for records inside
 * a time window. Both paths end in filterValid, so only entries with a positive value and a
 * positive timestamp are returned.
 */
package app.usage.bands;

import java.util.Collections;
import app.monitor.CdrRecord;
import app.telemetry.cell.CallRecord;
import app.telemetry.cell.CellLogEntry;
import app.data.analytics.api.format.time.TimeBuckets;
import com.tm.device.DeviceInfo;
import com.tm.location.LocationTraffic.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds band records from call records.
 */
public class UsageBandBuilder {

	/**
	 * Returns a new array that is never null. On SDK 16 or above, null records are skipped and the
	 * time window is not consulted. Below that, an empty input returns an empty array, and every
	 * entry must be non-null because each one is dereferenced.
	 */
	public CdrRecord[] buildBands(CallRecord[] cdrRecords, long startAppTime, long endAppTime) {
		int apiLevel = DeviceInfo.getSdkVersion();
		if (apiLevel >= 16) {
			ArrayList<CdrRecord> bands = new ArrayList<>();

			for (CallRecord record: cdrRecords) {
				if (record == null) {
					continue;
				}
				Place place = record.state;
				CellLogEntry cdrEntries = record.getCell();
				long time;
				int strength;
				int type;
				// Without a cell entry, the record's own time, strength and type are used. With
				// one, the cell's values win, except that a cell type above 7 falls back to the
				// record's type.
				if (cdrEntries == null) {
					time = record.getTime();
					strength = record.getSignalStrength();
					type = record.getType();
				} else {
					time = cdrEntries.time;
					strength = cdrEntries.signalStrength;
					type = cdrEntries.getType();
					if (type > 7) {
						type = record.getType();
					}
				}

				// A reading is turned into bands only when both strength and time are positive.
				// Otherwise nothing is added for it, though the cellsByTime entries below are
				// still processed.
				if (strength > 0 && time > 0) {
					bands.addAll(collectBands(time, strength, type, place));
				}

				// Only maps with at least three entries are used. Polling removes the first and
				// last entries from the record's own map, so the caller's CallRecord is changed.
				// Calling again on the same records drops two more entries each time. For example,
				// five entries give three bands sources now and one on the next call.
				TreeMap<Long, CellLogEntry> cdrList = record.cellsByTime;
				if (cdrList != null && !cdrList.isEmpty() && cdrList.size() > 2) {
					// skip the first and the last cell entry
					cdrList.pollFirstEntry();
					cdrList.pollLastEntry();

					for (Map.Entry<Long, CellLogEntry> entry : cdrList.entrySet()) {
						CellLogEntry cdr = entry.getValue();
						if (cdr != null && cdr.signalStrength > 0 && cdr.time > 0) {
							bands.addAll(collectBands(cdr.time, cdr.signalStrength, cdr.getType(), record.state));
						}
					}
				}
			}

			CdrRecord[] result = new CdrRecord[bands.size()];
			bands.toArray(result);
			return result;
		}

		// Below SDK 16 all records are combined into fixed band sets rather than one list per
		// reading.
		CdrRecord[] bands = new CdrRecord[] {};

		if (cdrRecords.length != 0) {
			ArrayList<CdrRecord> result = new ArrayList<>();
			// Starts at 0, so the first in-window record opens a new set unless its bucket is 0.
			// The initial set built below then usually stays empty and is removed by filterValid.
			long startMinHour = 0;

			// In each set the first code marks place and role, and the second is 1 for calls and 0
			// for SMS. Place codes are 0–2 for SPENT_OUT, 5–7 for HOME, 8–10 for WORK and 11–13
			// for ROAMING. The first of each trio counts events, the second sums values, and the
			// third only ever receives a timestamp.
			CdrRecord spentOutCallBand1 = new CdrRecord(0, 1);
			CdrRecord spentOutCallBand2 = new CdrRecord(1, 1);
			CdrRecord spentOutCallBand3 = new CdrRecord(2, 1);

			CdrRecord homeCallBand1 = new CdrRecord(5, 1);
			CdrRecord homeCallBand2 = new CdrRecord(6, 1);
			CdrRecord homeCallBand3 = new CdrRecord(7, 1);

			CdrRecord workCallBand1 = new CdrRecord(8, 1);
			CdrRecord workCallBand2 = new CdrRecord(9, 1);
			CdrRecord workCallBand3 = new CdrRecord(10, 1);

			CdrRecord roamingCallBand1 = new CdrRecord(11, 1);
			CdrRecord roamingCallBand2 = new CdrRecord(12, 1);
			CdrRecord roamingCallBand3 = new CdrRecord(13, 1);

			CdrRecord spentOutSmsBand1 = new CdrRecord(0, 0);
			CdrRecord spentOutSmsBand2 = new CdrRecord(1, 0);
			CdrRecord spentOutSmsBand3 = new CdrRecord(2, 0);

			CdrRecord homeSmsBand1 = new CdrRecord(5, 0);
			CdrRecord homeSmsBand2 = new CdrRecord(6, 0);
			CdrRecord homeSmsBand3 = new CdrRecord(7, 0);

			CdrRecord workSmsBand1 = new CdrRecord(8, 0);
			CdrRecord workSmsBand2 = new CdrRecord(9, 0);
			CdrRecord workSmsBand3 = new CdrRecord(10, 0);

			CdrRecord roamingSmsBand1 = new CdrRecord(11, 0);
			CdrRecord roamingSmsBand2 = new CdrRecord(12, 0);
			CdrRecord roamingSmsBand3 = new CdrRecord(13, 0);

			// All 24 objects are appended now and then updated in place through the local
			// references, so later increments show in the result list.
			result.add(spentOutCallBand1);
			result.add(spentOutCallBand2);
			Collections.addAll(result, spentOutCallBand3, homeCallBand1, homeCallBand2, homeCallBand3);
			Collections.addAll(result, workCallBand1, workCallBand2, workCallBand3, roamingCallBand1);
			Collections.addAll(result, roamingCallBand2, roamingCallBand3, spentOutSmsBand1, spentOutSmsBand2);
			Collections.addAll(result, spentOutSmsBand3, homeSmsBand1, homeSmsBand2, homeSmsBand3);
			Collections.addAll(result, workSmsBand1, workSmsBand2, workSmsBand3, roamingSmsBand1);
			result.add(roamingSmsBand2);
			result.add(roamingSmsBand3);

			for (CallRecord cdrRecord : cdrRecords) {

				long timestamp = cdrRecord.getTimestamp();
				// Both bounds are exclusive. A record whose timestamp equals startAppTime or
				// endAppTime is ignored.
				if (startAppTime < timestamp && timestamp < endAppTime) {
					// A bucket is compared only with the previous in-window record, not with all
					// buckets seen so far. Records in buckets A, B, A therefore create three sets,
					// and the second A set is separate from the first.
					long nextMinHour = TimeBuckets.bucketOf(timestamp);
					// start a new set of bands for each time bucket
					if (startMinHour != nextMinHour) {
						startMinHour = nextMinHour;
						spentOutCallBand1 = new CdrRecord(0, 1);
						spentOutCallBand2 = new CdrRecord(1, 1);
						spentOutCallBand3 = new CdrRecord(2, 1);

						homeCallBand1 = new CdrRecord(5, 1);
						homeCallBand2 = new CdrRecord(6, 1);
						homeCallBand3 = new CdrRecord(7, 1);

						workCallBand1 = new CdrRecord(8, 1);
						workCallBand2 = new CdrRecord(9, 1);
						workCallBand3 = new CdrRecord(10, 1);

						roamingCallBand1 = new CdrRecord(11, 1);
						roamingCallBand2 = new CdrRecord(12, 1);
						roamingCallBand3 = new CdrRecord(13, 1);

						spentOutSmsBand1 = new CdrRecord(0, 0);
						spentOutSmsBand2 = new CdrRecord(1, 0);
						spentOutSmsBand3 = new CdrRecord(2, 0);

						homeSmsBand1 = new CdrRecord(5, 0);
						homeSmsBand2 = new CdrRecord(6, 0);
						homeSmsBand3 = new CdrRecord(7, 0);

						workSmsBand1 = new CdrRecord(8, 0);
						workSmsBand2 = new CdrRecord(9, 0);
						workSmsBand3 = new CdrRecord(10, 0);

						roamingSmsBand1 = new CdrRecord(11, 0);
						roamingSmsBand2 = new CdrRecord(12, 0);
						roamingSmsBand3 = new CdrRecord(13, 0);

						result.add(spentOutCallBand1);
						result.add(spentOutCallBand2);
						Collections.addAll(result, spentOutCallBand3, homeCallBand1, homeCallBand2, homeCallBand3);
						Collections.addAll(result, workCallBand1, workCallBand2, workCallBand3, roamingCallBand1);
						Collections.addAll(result, roamingCallBand2, roamingCallBand3, spentOutSmsBand1, spentOutSmsBand2);
						Collections.addAll(result, spentOutSmsBand3, homeSmsBand1, homeSmsBand2, homeSmsBand3);
						Collections.addAll(result, workSmsBand1, workSmsBand2, workSmsBand3, roamingSmsBand1);
						result.add(roamingSmsBand2);
						result.add(roamingSmsBand3);
					}

					// A zero value falls back to the signal strength. A value still zero or
					// negative after that matches no branch below, so the record adds nothing.
					int cdr = cdrRecord.getValue();
					if (cdr == 0) {
						cdr = cdrRecord.getSignalStrength();
					}

					// Only one branch can match. A record that is neither a call nor an SMS, or
					// whose place is not one of the four, is ignored. For example, two HOME calls
					// in one bucket with values 30 and 45 leave homeCallBand1 at 2 and
					// homeCallBand2 at 75. Both then carry the later timestamp.
					if (cdrRecord.isCall() && cdr > 0
							&& cdrRecord.state == Place.SPENT_OUT) {

						spentOutCallBand1.value++;
						spentOutCallBand2.value += cdr;

						// The third band of each trio gets a timestamp but its value stays 0, so
						// filterValid always drops it on this path.
						spentOutCallBand1.timestamp = timestamp;
						spentOutCallBand2.timestamp = timestamp;
						spentOutCallBand3.timestamp = timestamp;
					} else if (cdrRecord.isSms() && cdr > 0
							&& cdrRecord.state == Place.SPENT_OUT) {

						spentOutSmsBand1.value++;
						spentOutSmsBand2.value += cdr;

						spentOutSmsBand1.timestamp = timestamp;
						spentOutSmsBand2.timestamp = timestamp;
						spentOutSmsBand3.timestamp = timestamp;
					} else if (cdrRecord.isCall() && cdr > 0
							&& cdrRecord.state == Place.HOME) {

						homeCallBand1.value++;
						homeCallBand2.value += cdr;

						homeCallBand1.timestamp = timestamp;
						homeCallBand2.timestamp = timestamp;
						homeCallBand3.timestamp = timestamp;
					} else if (cdrRecord.isSms() && cdr > 0
							&& cdrRecord.state == Place.HOME) {

						homeSmsBand1.value++;
						homeSmsBand2.value += cdr;

						homeSmsBand1.timestamp = timestamp;
						homeSmsBand2.timestamp = timestamp;
						homeSmsBand3.timestamp = timestamp;
					} else if (cdrRecord.isCall() && cdr > 0
							&& cdrRecord.state == Place.WORK) {

						workCallBand1.value++;
						workCallBand2.value += cdr;

						workCallBand1.timestamp = timestamp;
						workCallBand2.timestamp = timestamp;
						workCallBand3.timestamp = timestamp;
					} else if (cdrRecord.isSms() && cdr > 0
							&& cdrRecord.state == Place.WORK) {

						workSmsBand1.value++;
						workSmsBand2.value += cdr;

						workSmsBand1.timestamp = timestamp;
						workSmsBand2.timestamp = timestamp;
						workSmsBand3.timestamp = timestamp;
					} else if (cdrRecord.isCall() && cdr > 0
							&& cdrRecord.state == Place.ROAMING) {

						roamingCallBand1.value++;
						roamingCallBand2.value += cdr;

						roamingCallBand1.timestamp = timestamp;
						roamingCallBand2.timestamp = timestamp;
						roamingCallBand3.timestamp = timestamp;
					} else if (cdrRecord.isSms() && cdr > 0
							&& cdrRecord.state == Place.ROAMING) {

						roamingSmsBand1.value++;
						roamingSmsBand2.value += cdr;

						roamingSmsBand1.timestamp = timestamp;
						roamingSmsBand2.timestamp = timestamp;
						roamingSmsBand3.timestamp = timestamp;
					}

				}
			}

			// This removes untouched bands and the value-less third bands. A bucket with no
			// matching records therefore contributes nothing.
			ArrayList<CdrRecord> filtered = filterValid(result);
			bands = new CdrRecord[filtered.size()];
			filtered.toArray(bands);
		}

		return bands;
	}

	/**
	 * Returns up to two entries for cellType 1 or 2, or one for 3, using the same codes as the
	 * sets in buildBands. cellType 1 fills the pair used there for calls, and 2 the pair used for
	 * SMS. Any other cellType or an unmatched place gives an empty list.
	 */
	public List<CdrRecord> collectBands(long timestamp, int value, int cellType, Place state) {

		ArrayList<CdrRecord> cdrs = new ArrayList<>();
		try {
			CdrRecord cdr1 = null;
			CdrRecord cdr2 = null;
			CdrRecord cdr3 = null;
			// For example, HOME, cellType 1, value 17 gives (5,1) with value 1 and (6,1) with
			// value 17. With value 0 only the count entry survives filtering.
			if (state == Place.SPENT_OUT) {
				if (cellType == 1) {
					cdr1 = new CdrRecord(0, 1);
					++cdr1.value;
					cdr2 = new CdrRecord(1, 1);
					cdr2.value = value;
				} else if (cellType == 2) {
					cdr1 = new CdrRecord(0, 0);
					++cdr1.value;
					cdr2 = new CdrRecord(1, 0);
					cdr2.value = value;
				} else if (cellType == 3) {
					cdr3 = new CdrRecord(2, 1);
					++cdr3.value;
				}
			} else if (state == Place.HOME) {
				if (cellType == 1) {
					cdr1 = new CdrRecord(5, 1);
					++cdr1.value;
					cdr2 = new CdrRecord(6, 1);
					cdr2.value = value;
				} else if (cellType == 2) {
					cdr1 = new CdrRecord(5, 0);
					++cdr1.value;
					cdr2 = new CdrRecord(6, 0);
					cdr2.value = value;
				} else if (cellType == 3) {
					cdr3 = new CdrRecord(7, 1);
					++cdr3.value;
				}
			} else if (state == Place.WORK) {
				if (cellType == 1) {
					cdr1 = new CdrRecord(8, 1);
					++cdr1.value;
					cdr2 = new CdrRecord(9, 1);
					cdr2.value = value;
				} else if (cellType == 2) {
					cdr1 = new CdrRecord(8, 0);
					++cdr1.value;
					cdr2 = new CdrRecord(9, 0);
					cdr2.value = value;
				} else if (cellType == 3) {
					cdr3 = new CdrRecord(10, 1);
					++cdr3.value;
				}
			} else if (state == Place.ROAMING) {
				if (cellType == 1) {
					cdr1 = new CdrRecord(11, 1);
					++cdr1.value;
					cdr2 = new CdrRecord(12, 1);
					cdr2.value = value;
				} else if (cellType == 2) {
					cdr1 = new CdrRecord(11, 0);
					++cdr1.value;
					cdr2 = new CdrRecord(12, 0);
					cdr2.value = value;
				} else if (cellType == 3) {
					cdr3 = new CdrRecord(13, 1);
					++cdr3.value;
				}

			}

			// Entries are added only after all of them are built, so an exception raised earlier
			// in the try block leaves the list empty.
			if (cdr1 != null) {
				cdr1.timestamp = timestamp;
				cdrs.add(cdr1);
			}
			if (cdr2 != null) {
				cdr2.timestamp = timestamp;
				cdrs.add(cdr2);
			}
			if (cdr3 != null) {
				cdr3.timestamp = timestamp;
				cdrs.add(cdr3);
			}
		} catch(Exception ex) {}

		// Drops any entry whose value or timestamp is not positive. This also removes entries with
		// a timestamp of 0 or below.
		return filterValid(cdrs);
	}

	/**
	 * Builds a new list in the original order and leaves the input list unchanged. Entries need
	 * both a value above 0 and a timestamp above 0 to be kept.
	 */
	public final ArrayList<CdrRecord> filterValid(ArrayList<CdrRecord> cdrRecords) {
		ArrayList<CdrRecord> validCdrs = new ArrayList<>();
		for (CdrRecord cdrRecord : cdrRecords) {
			if (cdrRecord.value > 0 && cdrRecord.timestamp > 0) {
				validCdrs.add(cdrRecord);
			}
		}
		return validCdrs;
	}
}
