package com.ixvoza.ixnebex;

import android.content.Context;
import android.os.Build;

import app.config.PermissionChecker;
import app.config.UserOnlyMode;
import app.monitor.MonitorController;
import app.monitor.PerformStateAdapter;
import app.monitor.SdkInstance;
import app.cache.PrefStore;
import com.tm.config.RemoteConfig2;
import com.tm.device.DeviceInfo;
import com.tm.heartbeat.HeartBeatReceiver;
import com.tm.optin.OptInState;
import com.tm.state.StateMachine;
import com.tm.telemetry.OptInManager;
import config.ConfigLoader;

import java.util.List;

import telemetry.util.TelemetryUtils;

/**
 * Entry point of the IxneBex measurement SDK.
 *
 * The constructor loads the SDK configuration from the named asset and creates the monitor
 * (MonitorController); a() then resumes what the stored settings ask for. The static calls are the
 * app's controls:
 * a(listener) registers a listener and opts in without personalisation when not opted in yet,
 * b(listener, id) opts in personalised with the given id (without personalisation for an empty
 * id), b(listener) opts out; c(listener) removes a listener and ends a personalised opt-in (it
 * stays opted in without the id). State changes reach the
 * listeners passed in (and those registered through g.j.z.StateListeners) on the main thread.
 */
public class IxneBexContext {

    /** Stored personalisation id (subscriber number) of a personalised opt-in. */
    public static final String KEY_PERSONALIZED_ID = "KEY_IXNEBEX_PERSONALIZED_ID";

    /** Why a measurement upload could not be sent. */
    public enum TransmissionFailedReason {
        INACTIVE, NO_DATA_COVERAGE, SERVER_ERROR
    }

    /** Outcome of a measurement upload: a(reason, detail) on failure, a() when sent. */
    public interface TransmissionCallback {
        void a(TransmissionFailedReason reason, String message);

        void a();
    }

    /** The transmission callback as implemented by the app. */
    public interface c_2 extends TransmissionCallback {
    }

    /**
     * Loads the configuration and creates the monitor. Throws IllegalStateException when the
     * configuration asset cannot be read or is not valid for this SDK.
     */
    public IxneBexContext(Context context, String configAssetName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceInfo.init(appContext);
        RemoteConfig2 config;
        try {
            config = ConfigLoader.loadConfig(appContext, configAssetName);
        } catch (Exception e) {
            throw new IllegalStateException("IxneBex configuration " + configAssetName + " could not be loaded", e);
        }
        MonitorController controller = MonitorController.initialize(appContext, config);
        SdkInstance.current = new SdkInstance(appContext, controller);
    }

    /**
     * Restores the stored personalisation modes and moves to the state the stored settings ask
     * for: an opted-in user's monitoring is started again, otherwise the SDK stays inactive (or in
     * the remote heartbeat state).
     */
    public void a() {
        MonitorController controller = MonitorController.instance;
        if (controller == null) {
            return;
        }
        controller.provider.loadModes();
        controller.lifecycleTracker.autoOptIn();
        if (OptInManager.isOptedIn() && !c()) {
            controller.startServices();
        }
        controller.eventDispatcher.dispatchUpdate();
    }

    // ------------------------------------------------------------------ controls

    /**
     * Registers the listener for the SDK's state changes and opts in without personalisation when
     * not opted in; an existing consent stays as it is. Without the required permissions the
     * listener gets MISSING_PERMISSIONS.
     */
    public static void a(IxneBexStateListener listener) {
        g.j.z.StateListeners.add(listener);
        if (MonitorController.instance != null && !Permissions.d()) {
            notifyError(listener, IxneBexStateListener.Error.MISSING_PERMISSIONS);
        }
        if (!d()) {
            b(listener, "");
        }
    }

    /** Opts out: monitoring stops and the listener gets onStopped (at once when already stopped). */
    public static void b(IxneBexStateListener listener) {
        MonitorController controller = MonitorController.instance;
        if (controller == null) {
            return;
        }
        g.j.z.StateListeners.add(listener);
        controller.lifecycleTracker.optOut();
        if (controller.provider.findMode(OptInState.OptScope.USER_ONLY) != null) {
            controller.provider.disableMode(OptInState.OptScope.USER_ONLY, true, listener);
        }
        if (controller.eventDispatcher.getState() == StateMachine.State.INACTIVE) {
            notifyStopped(listener);
            return;
        }
        forwardStates(controller, listener);
        controller.eventDispatcher.dispatch(StateMachine.Event.DEACTIVATE);
    }

    /**
     * Opts in personalised with the given id (the subscriber number). An empty id opts in
     * without personalisation.
     */
    public static void b(IxneBexStateListener listener, String personalizedId) {
        MonitorController controller = MonitorController.instance;
        if (controller == null) {
            return;
        }
        g.j.z.StateListeners.add(listener);
        if (c()) {
            notifyError(listener, IxneBexStateListener.Error.DEACTIVATED_REMOTELY);
            return;
        }
        if (personalizedId == null || personalizedId.length() == 0) {
            // opted in without personalisation: a personalised mode set earlier is switched off
            if (controller.provider.findMode(OptInState.OptScope.USER_ONLY) != null) {
                controller.provider.disableMode(OptInState.OptScope.USER_ONLY, true, listener);
            }
            PrefStore.putString(KEY_PERSONALIZED_ID, "");
            start(controller, listener);
            return;
        }
        PrefStore.putString(KEY_PERSONALIZED_ID, personalizedId);
        UserOnlyMode mode = new UserOnlyMode();
        mode.status = OptInState.OptStatus.ON;
        mode.timestamp = System.currentTimeMillis();
        controller.provider.addMode(mode, listener);
        start(controller, listener);
    }

    /**
     * Removes a listener added by one of the calls above; a personalised opt-in ends and stays
     * opted in without the id.
     */
    public static void c(IxneBexStateListener listener) {
        g.j.z.StateListeners.remove(listener);
        MonitorController controller = MonitorController.instance;
        if (e()) {
            controller.provider.disableMode(OptInState.OptScope.USER_ONLY, true, listener);
            PrefStore.putString(KEY_PERSONALIZED_ID, "");
        }
    }

    private static void start(MonitorController controller, IxneBexStateListener listener) {
        controller.lifecycleTracker.optIn();
        StateMachine.State state = controller.eventDispatcher.getState();
        if (state == StateMachine.State.ACTIVE) {
            notifyStarted(listener);
            return;
        }
        forwardStates(controller, listener);
        if (state != StateMachine.State.STARTING) {
            controller.startServices();
            controller.eventDispatcher.dispatch(StateMachine.Event.ACTIVATE);
        }
    }

    /** Reports the next state reached to the listener and to the registered listeners. */
    private static void forwardStates(MonitorController controller, IxneBexStateListener listener) {
        if (listener != null) {
            controller.eventDispatcher.register(new PerformStateAdapter(controller.eventDispatcher, listener));
        }
        for (IxneBexStateListener registered : g.j.z.StateListeners.all()) {
            if (registered != listener) {
                controller.eventDispatcher.register(new PerformStateAdapter(controller.eventDispatcher, registered));
            }
        }
    }

    private static void notifyError(final IxneBexStateListener listener, final IxneBexStateListener.Error error) {
        if (listener != null) {
            app.scheduler2.Schedulers.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    private static void notifyStopped(final IxneBexStateListener listener) {
        if (listener != null) {
            app.scheduler2.Schedulers.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopped();
                }
            });
        }
    }

    private static void notifyStarted(final IxneBexStateListener listener) {
        if (listener != null) {
            app.scheduler2.Schedulers.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted();
                }
            });
        }
    }

    // ------------------------------------------------------------------ state

    /** Whether data collection runs (monitoring is starting or active). */
    public static boolean b() {
        return isDataCollectionActive();
    }

    public static boolean isDataCollectionActive() {
        MonitorController controller = MonitorController.instance;
        if (controller == null) {
            return false;
        }
        StateMachine.State state = controller.eventDispatcher.getState();
        return state == StateMachine.State.ACTIVE || state == StateMachine.State.STARTING;
    }

    public static boolean isInactive() {
        return !isDataCollectionActive();
    }

    /**
     * Whether the backend switched the SDK off: a heartbeat activation code is stored, so only
     * heartbeats are sent.
     */
    public static boolean c() {
        return HeartBeatReceiver.isActivationCode(TelemetryUtils.getActivationCode());
    }

    public static boolean isDeactivatedRemotely() {
        return c();
    }

    /** Whether the user opted in. */
    public static boolean d() {
        return OptInManager.isOptedIn();
    }

    /** Whether the opt-in is personalised. */
    public static boolean e() {
        return MonitorController.hasUserOnlyConsent();
    }

    public static void reportException(Exception e) {
        MonitorController.reportException(e);
    }

    /** The permissions the SDK depends on. */
    public static final class Permissions {

        public enum UsageAccessState {
            GRANTED, DENIED, NOT_SUPPORTED
        }

        private Permissions() {
        }

        private static PermissionChecker checker() {
            return MonitorController.instance != null ? (PermissionChecker) MonitorController.getNetworkState() : null;
        }

        /** Whether usage access (app usage statistics) is granted; it exists from API 23 on. */
        public static UsageAccessState c() {
            if (Build.VERSION.SDK_INT < 23) {
                return UsageAccessState.NOT_SUPPORTED;
            }
            PermissionChecker checker = checker();
            return checker != null && checker.checkUsageStatsPermission() ? UsageAccessState.GRANTED : UsageAccessState.DENIED;
        }

        /**
         * Rethrows the throwable unchanged (checked ones without wrapping), so a caller can end a
         * handler with it.
         */
        public static void c(Throwable throwable) {
            Permissions.<RuntimeException>rethrow(throwable);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /** Whether every permission the SDK requires is granted. */
        public static boolean d() {
            PermissionChecker checker = checker();
            return checker != null && checker.checkRequiredPermissions();
        }

        /**
         * The required permissions not granted yet, limited to those the app declares (others
         * cannot be requested).
         */
        public static String[] getRequiredPermissionsNotGranted() {
            PermissionChecker checker = checker();
            if (checker == null) {
                return new String[0];
            }
            List<String> missing = checker.getMissingPermissions();
            List<String> declared = checker.getManifestPermissions();
            if (declared != null) {
                missing.retainAll(declared);
            }
            return missing.toArray(new String[0]);
        }
    }
}
