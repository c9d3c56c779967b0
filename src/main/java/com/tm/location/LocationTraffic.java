/*
 * Splits the device's data usage into home, work, out and roaming buckets. classifyPlace decides
 * the place from the serving cell, or from the connected BSSID when the wifi state is 3. A home or
 * work match over wifi teaches the current cell to that place's cell list. Wifi and location
 * callbacks from MonitorHub call setPlace, which first runs rollOverIfNeeded so usage since the
 * last reading is booked to the place current until then. flush and restore persist the BSSIDs,
 * names and learned cells through preferences, while save and restore move each PlaceTraffic
 * through a TotalTrafficTracker.
 */
package com.tm.location;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import app.telephony.cell.CellState;
import app.monitor2.CellEventListener;
import app.monitor2.MonitorHub;
import app.monitor2.WifiListener;
import app.monitor.MonitorController;
import app.core.places.PlaceTraffic;
import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.core.telemetry.TrafficStore;
import sdk.telephony.WifiProvider;
import app.location.Clock;
import app.usage.TrafficCounters;
import traffic.usage.UsageSource;
import com.tm.cellinfo.CellSample;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.signal.SignalStrength2;
import com.tm.telemetry.TotalTrafficTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

public class LocationTraffic implements TrafficStore, WifiListener, CellEventListener
{


    // Serving Cell info
    public CellState currentCell;

    /**
     * Cells learned while connected to the home BSSID; 5 is only the initial capacity, not a
     * limit.
     */
    public ArrayList<CellState> homeCells = new ArrayList<>(5);

    public ArrayList<CellState> workCells = new ArrayList<>(5);

    /**
     * Compared with equals against the connected BSSID; a null value matches no access point.
     */
    public String  workBssid;

    public String  workName;

    public String  homeBssid;

    public String  homeName;

    //Wifi
    public int     lastWifiState;

    // Place
    public Place   currentPlace = Place.SPENT_OUT;

    // Date
    public final Calendar  now;

    // Data provider
    public final WifiProvider dataProvider;

    // Traffic tracker
    public final UsageSource tracker;

    // Daily counters
    public TrafficCounters lastSnapshot;

    /**
     * Time of the last rollover; its day-of-year decides whether the next rollover crossed a day.
     */
    public Calendar        lastCalendar;

    // Tracking objects
    public final PlaceTraffic  homeTraffic;

    public final PlaceTraffic  workTraffic;

    public final PlaceTraffic  spentOutTraffic;

    public final PlaceTraffic  roamingTraffic;

    /**
     * The first baseline is read here, so only usage after construction is booked.
     * MonitorController.instance must already exist; if its triggerManager is null, no callbacks
     * are registered.
     */
    public LocationTraffic(final UsageSource trafficTracker)
    {
        this.tracker = trafficTracker;
        this.now = new GregorianCalendar();
        this.dataProvider = DeviceInfo.getDataProvider();

        this.homeTraffic = new PlaceTraffic(Place.HOME);
        this.workTraffic = new PlaceTraffic(Place.WORK);
        this.spentOutTraffic = new PlaceTraffic(Place.SPENT_OUT);
        this.roamingTraffic = new PlaceTraffic(Place.ROAMING);

        this.lastCalendar = new GregorianCalendar();
        this.lastCalendar.setTimeInMillis(Clock.now());

        this.lastSnapshot = this.tracker.getUsage(this.lastCalendar);

        final MonitorHub triggerManager = MonitorController.instance.triggerManager;
        if (triggerManager != null)
        {
            triggerManager.locationObservable.addListener(this);
            triggerManager.deviceInfo.addListener(this);
        }
    }

    /**
     * Called when a wifi state is observed.
     */
    @Override
    public void onWifiState(final int wifiState)
    {
        try
        {
            final String desc = "Wifi state changed: " + wifiState;

            final Place place = classifyPlace(wifiState);

            setPlace(place);
        }
        catch (final Exception ex)
        {
            MonitorController.reportException(ex);
        }
    }

    @Override
    public void save(final TotalTrafficTracker totalTrafficTracker) throws Exception
    {
        // Writes the pending and last entries of each place; clear empties only pending.
        totalTrafficTracker.writeTraffic(this.spentOutTraffic.pending, this.spentOutTraffic.last);

        totalTrafficTracker.writeTraffic(this.workTraffic.pending, this.workTraffic.last);

        totalTrafficTracker.writeTraffic(this.homeTraffic.pending, this.homeTraffic.last);

        totalTrafficTracker.writeTraffic(this.roamingTraffic.pending, this.roamingTraffic.last);

    }

    /**
     * Once the place is ROAMING this returns ROAMING until onCellChanged resets it. For any state
     * other than 3, a missing cell is looked up from DeviceInfo and matched against the learned
     * lists. For state 3, a null or unknown BSSID gives SPENT_OUT. A home or work match also adds
     * the current cell to that list. Example: the home BSSID is seen while cell C serves, so C
     * joins homeCells; later, with wifi in another state and C serving, the result is HOME.
     * lastWifiState is recorded on every path except the roaming return.
     */
    public final Place classifyPlace(final int wifiState)
    {

        // Get BSSID
        String bssid = null;

        final WifiInfo wifiInfo = ((WifiProvider) dataProvider).getConnectionInfo();
        if (wifiInfo != null)
        {
            bssid = wifiInfo.getBSSID();
        }

        Place place = Place.SPENT_OUT;

        if(currentPlace == Place.ROAMING)
        {
            return Place.ROAMING;
        }

        // any state other than 3 classifies the place by the serving cell, 3 by the wifi BSSID
        if (wifiState != 3) {
            // lookup serving cell if it is null
            if (currentCell == null)
            {
                currentCell = MonitorController.toCellState(DeviceInfo.getCellLocation());
            }

            if (containsCell(homeCells, currentCell))
            {
                place = Place.HOME;

            }
            else if (containsCell(workCells, currentCell))
            {
                place = Place.WORK;
            }
            else
            {
                place = Place.SPENT_OUT;
            }
        }
        else
        {
            if (bssid != null)
            {
                if (bssid.equals(homeBssid))
                {
                    // the wifi point is acknowledges to be at home
                    place = Place.HOME;
                }
                else if (bssid.equals(workBssid))
                {
                    // the wifi point is acknowledges to be at work
                    place = Place.WORK;
                }

                // if the cell is unknown, store it along with the bssid

                // first, check if there is a current cell defined
                if (currentCell != null)
                {
                    if (place == Place.HOME)
                    {
                        // if the current cell is not contained in the cell list for home

                        boolean contains = false;
                        // Same test as containsCell; a cell is added only when absent, so the
                        // lists hold no duplicates.
                        for (CellState cellState : homeCells)
                        {
                            if (currentCell.equals(cellState))
                            {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains)
                        {
                            homeCells.add(currentCell);
                        }
                    }
                    else if (place == Place.WORK)
                    {
                        // if the current cell is not contained in the cell list for work
                        boolean contains = false;
                        for (CellState cellState : workCells)
                        {
                            if (currentCell.equals(cellState))
                            {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains)
                        {
                            workCells.add(currentCell);
                        }
                    }

                }
            }
        }

        lastWifiState = wifiState;

        return place;
    }

    @Override
    public boolean flush()
    {

        // Books usage up to this moment before the four PlaceTraffic objects are reset below.
        rollOverIfNeeded();
        PrefEditor storage = new PrefEditor();

        storage.putString("loctraffic.bssid_home", homeBssid);
        storage.putString("loctraffic.name_home", homeName);

        // Cells are joined with a trailing separator, for example "A|B|"; restore splits on "|",
        // so CellState.toString must not contain that character.
        StringBuffer servingCells = new StringBuffer();
        for (CellState cellState : homeCells)
        {
            servingCells.append(cellState.toString());
            servingCells.append("|");
        }

        storage.putString("loctraffic.servingcells_home", servingCells.toString());

        storage.putString("loctraffic.bssid_work", workBssid);
        storage.putString("loctraffic.name_work", workName);

        servingCells = new StringBuffer();
        for (CellState cellState : workCells)
        {
            servingCells.append(cellState.toString());
            servingCells.append("|");
        }
        storage.putString("loctraffic.servingcells_work", servingCells.toString());

        storage.editor.apply();

        this.spentOutTraffic.reset();
        this.workTraffic.reset();
        this.homeTraffic.reset();
        this.roamingTraffic.reset();

        return true;
    }

    @Override
    public void clear()
    {
        this.spentOutTraffic.pending.clear();
        this.workTraffic.pending.clear();
        this.homeTraffic.pending.clear();
        this.roamingTraffic.pending.clear();

    }

    /**
     * A null cell is replaced by a lookup from DeviceInfo. When roaming, the place becomes ROAMING
     * and classification is skipped. Otherwise the place is first set to SPENT_OUT, so
     * classifyPlace no longer returns early on ROAMING. If the following classification picks HOME
     * or WORK, setPlace runs a second rollover, and usage between the two calls goes to SPENT_OUT.
     */
    public final void onCellChanged(final CellState newCell)
    {
        try
        {
            CellState workingCell = newCell;

            // lookup serving cell if it is null
            if (workingCell == null)
            {
                workingCell = MonitorController.toCellState(DeviceInfo.getCellLocation());
            }


            if(NetworkUtils.isRoaming()) {
                setPlace(Place.ROAMING);
                return;
            }
            else {
                setPlace(Place.SPENT_OUT);
            }

            // The new cell is set first, so the place is classified by it.
            currentCell = workingCell;

            final Place place = classifyPlace(lastWifiState);

            setPlace(place);
        }
        catch (final Exception ex)
        {
            MonitorController.reportException(ex);
        }
    }

    @Override
    public void onLocationEvent(final CellState state, int event)
    {
        // Only states supporting the DATA type trigger reclassification; all others are ignored.
        if (state.supportsType(CellSample.DataState.DATA))
        {
            onCellChanged(state);
        }
    }

    /**
     * The rollover runs only on a real change and before currentPlace is replaced, so usage up to
     * the switch is credited to the place being left.
     */
    public void setPlace(Place place)
    {
        if (place != currentPlace)
        {
            rollOverIfNeeded();
        }
        currentPlace = place;
    }

    /**
     * Returns false for a null list or a null cell; a match uses CellState.equals.
     */
    public final boolean containsCell(ArrayList<CellState> cells, CellState cellToSearchFor)
    {

        boolean result = false;

        if (cells != null && cellToSearchFor != null)
        {
            for (CellState cellState : cells)
            {
                if (cellToSearchFor.equals(cellState))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public final void addTraffic(final long timestamp, final TrafficCounters traffic)
    {
        switch (currentPlace)
        {
            case HOME:
                homeTraffic.add(timestamp, traffic);
                break;
            case WORK:
                workTraffic.add(timestamp, traffic);
                break;
            case SPENT_OUT:
                spentOutTraffic.add(timestamp, traffic);
                break;
            case ROAMING:
                roamingTraffic.add(timestamp, traffic);
                break;
        }
    }

    /**
     * For each counter, turns current into the delta since mark and moves mark to the new absolute
     * value. Example: mark.rxBytes 1000 and current.rxBytes 1500 give current 500 and mark 1500. A
     * reading at or below the mark gives 0, and the mark still takes the lower value, so a counter
     * that dropped is measured from its new level.
     */
    public static void accumulate(final TrafficCounters mark, final TrafficCounters current)
    {
        final long crx = current.rxBytes;
        current.rxBytes = crx > mark.rxBytes ? crx - mark.rxBytes : 0;
        mark.rxBytes = crx;

        final long ctx = current.txBytes;
        current.txBytes = ctx > mark.txBytes ? ctx - mark.txBytes : 0;
        mark.txBytes = ctx;

        final long crp = current.rxPackets;
        current.rxPackets = crp > mark.rxPackets ? crp - mark.rxPackets : 0;
        mark.rxPackets = crp;

        final long ctp = current.txPackets;
        current.txPackets = ctp > mark.txPackets ? ctp - mark.txPackets : 0;
        mark.txPackets = ctp;
    }

    /**
     * Only the day-of-year is compared. On a day change, the reading for the previous day minus
     * the baseline is booked at lastCalendar's time. Today's reading is then booked whole at now
     * and becomes the new baseline. Within one day, the delta since the baseline is booked at now,
     * and accumulate advances the baseline. All bookings go to currentPlace.
     */
    public void rollOverIfNeeded()
    {
        final long timestamp = Clock.now();
        now.setTimeInMillis(timestamp);

        if (lastCalendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
        {
            final TrafficCounters previousTraffic = tracker.getUsage(lastCalendar);
            accumulate(lastSnapshot, previousTraffic);
            addTraffic(lastCalendar.getTimeInMillis(), previousTraffic);

            final TrafficCounters freshSnapshot = tracker.getUsage(now);
            addTraffic(now.getTimeInMillis(), freshSnapshot);
            lastSnapshot = freshSnapshot;
        }
        else
        {
            final TrafficCounters freshSnapshot = tracker.getUsage(now);
            accumulate(lastSnapshot, freshSnapshot);
            addTraffic(now.getTimeInMillis(), freshSnapshot);
        }

        lastCalendar.setTimeInMillis(timestamp);
    }

    /**
     * Returns a copy, so callers cannot alter the history; the map is empty when nothing falls in
     * the range.
     */
    public TreeMap<Long, TrafficCounters> getTraffic(final Place place, final long startDate,
                                                     final long endDate)
    {
        TreeMap<Long, TrafficCounters> ret = new TreeMap<>();
        PlaceTraffic pt = null;
        switch(place) {
            case HOME:
                pt = homeTraffic;
                break;
            case WORK:
                pt = workTraffic;
                break;
            case SPENT_OUT:
                pt = spentOutTraffic;
                break;
            case ROAMING:
                pt = roamingTraffic;
                break;
        }
        if (pt != null) {
            // Buckets from startDate (inclusive) up to endDate (exclusive).
            ret = new TreeMap<>(pt.history.subMap(startDate, true, endDate, false));
        }
        return ret;
    }

    /**
     * Appends to homeCells and workCells without checking for existing entries, so it expects the
     * empty lists left by construction. split drops trailing empty strings and empty pieces are
     * skipped, so "A|B|" yields two cells. An exception while reading history is swallowed, and
     * the BSSIDs and cells restored above stay in place.
     */
    public void restore(TotalTrafficTracker totalTrafficTracker)
    {

        homeBssid = PrefStore.getString2("loctraffic.bssid_home", null);
        homeName = PrefStore.getString2("loctraffic.name_home", null);

        String servingCells = PrefStore.getString2("loctraffic.servingcells_home", "");
        if (servingCells != null && servingCells.length() > 0)
        {
            String[] cellsArray = servingCells.split("\\|");
            for (String cell : cellsArray)
            {
                if (cell != null && cell.length() > 0)
                {
                    CellState cellState = CellState.fromString(cell);
                    homeCells.add(cellState);
                }
            }
        }

        workBssid = PrefStore.getString2("loctraffic.bssid_work", null);
        String test = "Restore_DB BSSID_WORK: ";
        if(workBssid == null) test += "null";
        else  test += workBssid;
        workName = PrefStore.getString2("loctraffic.name_work", null);

        servingCells = PrefStore.getString2("loctraffic.servingcells_work", "");
        if (servingCells != null && servingCells.length() > 0)
        {
            String[] cellsArray = servingCells.split("\\|");
            for (String cell : cellsArray)
            {
                if (cell != null && cell.length() > 0)
                {
                    CellState cellState = CellState.fromString(cell);
                    workCells.add(cellState);
                }
            }
        }

        try
        {
            totalTrafficTracker.readTraffic(this.spentOutTraffic.history, Place.SPENT_OUT);
            totalTrafficTracker.readTraffic(this.workTraffic.history, Place.WORK);
            totalTrafficTracker.readTraffic(this.homeTraffic.history, Place.HOME);
            totalTrafficTracker.readTraffic(this.roamingTraffic.history, Place.ROAMING);
        }
        catch (Exception e)
        {
        }

    }
    /**
     * The remaining listener callbacks are empty; only wifi state and location events change the
     * place.
     */
    @Override
    public void onNetworkInfo(NetworkInfo networkInfo) {
    }

    @Override
    public void onTelephonyEvent(CellSample cellSample, int i) {
    }

    @Override
    public void onSignalEvent(SignalStrength2 signalStrength2, int i) {
    }

    @Override
    public void onScanResults(List<ScanResult> list) {
    }

    @Override
    public void onRssiChanged(int i) {
    }

    public enum Place
    {
        SPENT_OUT,
        HOME,
        WORK,
        ROAMING
    }
}
