package app.config;

import android.util.Base64;

import app.cache.PrefEditor;
import app.cache.PrefStore;
import app.messages.MessageListener;
import app.messages.MessageResult;
import app.messages.MessageTransport;
import app.monitor.MeasurementManager;
import app.monitor.MonitorController;
import app.scheduler2.Schedulers;
import telemetry.util.ByteCodec;
import com.tm.optin.OptInState;
import com.tm.config2.MeasurementConfig;
import com.ixvoza.ixnebex.IxneBexStateListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages personalization as opt-in/out. It stores the state and also allows to change its state.
 */
public class PersonalizationManager {

    /** List of modes currently selected. At most one mode per scope is allowed in this list. */
    public final List<OptInState> modes = new ArrayList<OptInState>();

    /**
     * Browses the modes looking for the specified scope.
     *
     * @param scope the scope to look for
     * @return the first mode with the specified scope, or null if none is found
     */
    public OptInState findMode(final OptInState.OptScope scope) {
        for (final OptInState mode : modes) {
            if (mode.scope == scope) {
                return mode;
            }
        }

        return null;
    }

    /**
     * Removes all modes with the specified scope.
     *
     * @param scope the scope of the modes to be removed
     */
    public final void removeModes(OptInState.OptScope scope) {
        Iterator<OptInState> it = modes.iterator();
        while (it.hasNext()) {
            OptInState mode = it.next();
            if (mode.scope == scope) {
                it.remove();
            }
        }
    }

    /**
     * Adds the specified mode if no mode with its scope exists yet, saves the list and sends an
     * anonymisation request.
     *
     * @param mode the mode to be saved
     * @param listener the listener to be notified
     */
    public void addMode(OptInState mode, IxneBexStateListener listener) {
        // This only acts if no mode with this scope exists yet. Otherwise nothing is saved or
        // sent, and the listener is never notified.
        if (findMode(mode.scope) == null) {
            removeModes(mode.scope);
            modes.add(mode);
            saveModes();
            sendAnonymisationRequest(mode, listener);
        }
    }

    /**
     * Encodes all modes and saves them to the preferences.
     */
    public final void saveModes() {
        try {
            JSONArray array = new JSONArray();

            for (OptInState mode : modes) {
                array.put(mode.toJson());
            }

            // The bytes use the platform default charset, and loadModes decodes with the same
            // default.
            byte[] buffer = array.toString().getBytes();
            // The bytes are transformed in place before encoding. loadModes applies the same call
            // with the same constant before parsing, so both places must change together.
            ByteCodec.transform(buffer, 0, buffer.length, -8526607216885045059L);
            String entry = Base64.encodeToString(buffer, Base64.NO_WRAP);

            // Any failure is reported, and the stored entry keeps its previous value.
            PrefStore.putString("KEY_ANON_MODES", entry);
        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

    /**
     * Changes the status of a mode to OFF_MANUAL.
     *
     * @param scope identifies the mode to be modified
     * @param status whether the stored random ids are cleared once the mode is switched off
     * @param listener the listener to be notified
     */
    public void disableMode(OptInState.OptScope scope, boolean status, IxneBexStateListener listener) {
        OptInState.OptStatus optStatus = OptInState.OptStatus.OFF_MANUAL;

        OptInState mode = findMode(scope);
        if (mode != null) {
            mode.status = optStatus;
            // The status argument is stored as the resolved flag. In onModeChanged it decides
            // whether the random ids are cleared.
            mode.resolved = status;
            // The mode stays in the list for now. onModeChanged removes it once the request
            // starts.
            sendAnonymisationRequest(mode, listener);
        }
    }

    /**
     * Sends an anonymisation request to the server.
     *
     * @param mode the mode whose status decides the request type. A switched off mode requests
     *             the anonymisation, a mode that is on reverses it and an updated mode updates it.
     * @param listener the listener to be notified
     */
    public final void sendAnonymisationRequest(final OptInState mode, final IxneBexStateListener listener) {
        MessageListener msgListener = new MessageListener() {
            @Override
            public void onStart(MessageResult result) {
                // onModeChanged runs when the message starts, not when the server answers.
                onModeChanged(listener, mode);
            }

        };

        // If no session exists, the token is sent as an empty string.
        StringBuilder anode = new StringBuilder(50000);
        MeasurementManager monitorController = MonitorController.instance.session;
        if (monitorController != null) {
            monitorController.appendMeasurements(anode);
        }

        MeasurementConfig msg = new MeasurementConfig(msgListener);
        MeasurementConfig.RequestType frequency;
        switch (mode.status) {
            case UPDATED:
                frequency = MeasurementConfig.RequestType.ANONYMISATION_UPDATE;
                break;
            // Both switched-off statuses ask the server to turn anonymisation on, and ON asks to
            // turn it off. The request type is the inverse of the opt-in status.
            case OFF_MANUAL:
            case OFF_REMOTE:
                frequency = MeasurementConfig.RequestType.ANONYMISATION_ON;
                break;
            case ON:
                frequency = MeasurementConfig.RequestType.ANONYMISATION_OFF;
                break;
            // Any other status is treated like ON.
            default:
                frequency = MeasurementConfig.RequestType.ANONYMISATION_OFF;
                break;
        }
        
        msg.frequency = frequency;
        msg.token = anode.toString();
        msg.collectCells = true;
        msg.intervalMinutes = 102;
        msg.mode = MeasurementConfig.ConfigMode.OPT_IN_OUT;

        MessageTransport.sendMessageAsync(msg);
    }

    /**
     * Changes a mode's status and sends an anonymisation request to the server.
     *
     * @param scope identifies the mode to be modified
     * @param status the new status of the mode
     * @param resolved whether the stored random ids are cleared once the mode is switched off
     * @param listener the listener to be notified
     */
    public final void updateMode(OptInState.OptScope scope, OptInState.OptStatus status, boolean resolved, IxneBexStateListener listener) {
        OptInState mode = findMode(scope);
        if (mode != null) {
            mode.status = status;
            mode.resolved = resolved;
            sendAnonymisationRequest(mode, listener);
        }
    }

    /**
     * Appends the anonymisation state and modes to the specified buffer. This is used for dump.
     *
     * @param build the buffer to append it to
     */
    public void appendDump(StringBuilder build) {
        build.append("dAM{");
        if (!modes.isEmpty()) {
            // Each mode is prefixed with its index. With two modes the output is
            // "dAM{e0<mode0>e1<mode1>}".
            for (int e = 0, es = modes.size(); e < es; e++) {
                build.append("e").append(e);
                build.append(modes.get(e).describe());
            }
        } else {
            // An empty list is dumped as the OFF_MANUAL ordinal. Reordering OptStatus changes this
            // output.
            build.append("state{");
            build.append(OptInState.OptStatus.OFF_MANUAL.ordinal());
            build.append("}");
        }

        build.append("}");
    }

    /**
     * Called when the mode was changed.
     * <p>
     * Clears the tag of the mode, removes switched off modes (clearing the random ids if
     * requested), saves the modes and reports the state update to the listener if it is not null.
     *
     * @param listener the listener to be notified
     */
    public final void onModeChanged(final IxneBexStateListener listener, final OptInState mode) {
        if (mode.tag != null && mode.tag.length() > 0) {
            mode.tag = "";
        }

        // Both switched-off statuses drop every mode of this scope, so the saveModes call below
        // persists the list without them.
        if (mode.status == OptInState.OptStatus.OFF_REMOTE || mode.status == OptInState.OptStatus.OFF_MANUAL) {
            if (mode.resolved) {
                PrefEditor editor = new PrefEditor();
                // The ids are blanked rather than removed. apply() writes them asynchronously.
                editor.putString("KEY_RANDOM_ID_1", "");
                editor.putString("KEY_RANDOM_ID_2", "");
                editor.putString("KEY_RANDOM_ID_3", "");
                editor.editor.apply();
            }

            removeModes(mode.scope);
        }

        saveModes();

        if (listener != null) {
            // The listener is called on the main thread and only when non-null. StateNotifier
            // relies on this non-null listener.
            Schedulers.getMainThread().execute(new StateNotifier(this, mode, listener));
        }
    }

    /**
     * Handles a remote opt-in/out command. The command identifies the opt-out to be executed.
     *
     * @param command the command to be executed
     */
    public void handleRemoteCommand(long command) {
        // Only these two values are acted on, and any other command is ignored. Both affect only
        // the USER_ONLY mode, do nothing if that mode is absent, and pass no listener, so no one
        // is notified.
        if (command == 1992022801L) {
            // Remote opt out without clearing the random ids.
            updateMode(OptInState.OptScope.USER_ONLY, OptInState.OptStatus.OFF_REMOTE, false, null);
        } else if (command == 1992022802L) {
            // Remote opt out with clearing the random ids.
            updateMode(OptInState.OptScope.USER_ONLY, OptInState.OptStatus.OFF_REMOTE, true, null);
        }
    }

    public void loadModes() {
        try {
            // A missing or empty entry returns without clearing the modes already in memory.
            String modesString = PrefStore.getString2("KEY_ANON_MODES", "");
            if (modesString == null || modesString.length() == 0) {
                return;
            }
            byte[] buffer = Base64.decode(modesString.getBytes(), Base64.NO_WRAP);
            ByteCodec.transform(buffer, 0, buffer.length, -8526607216885045059L);
            String mode = new String(buffer);

            JSONArray array = new JSONArray(mode);

            // The list is cleared only after decoding and parsing succeed. An earlier failure
            // leaves it unchanged, but a failure inside the loop leaves only the entries read so
            // far.
            modes.clear();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    OptInState optInState = null;

                    if (jsonObject != null || jsonObject.has("t")) {
                        // A missing or non-integer "t" leaves t at 0, which is then matched
                        // against the scope ordinals like any stored value.
                        int t = 0;
                        try {
                            t = jsonObject.getInt("t");
                        } catch (JSONException e) {
                            e.getMessage();
                        }

                        // Scopes are stored as ordinals, so reordering OptScope changes how saved
                        // modes are read. Unknown values are skipped.
                        if (t == OptInState.OptScope.USER_ONLY.ordinal()) {
                            optInState = new UserOnlyMode();
                        } else if (t == OptInState.OptScope.GROUP.ordinal()) {
                            optInState = new GroupMode();
                        }

                        if (optInState != null) {
                            optInState.fromJson(jsonObject);
                        }
                    }

                    if (optInState != null) {
                        modes.add(optInState);
                    }
                }
            }

        } catch (Exception e) {
            MonitorController.reportException(e);
        }
    }

}
