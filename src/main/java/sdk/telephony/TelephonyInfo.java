/*
 * Wraps the platform TelephonyManager behind TelephonyApi. Each query is gated on the SDK level
 * and on phone-state, location or carrier-privilege checks from MonitorController, and returns an
 * empty string, zero, an empty list or an empty state instead of reaching the platform. The
 * manager is either fetched lazily from the context by getTelephonyManager, or injected together
 * with a subscription id when forSubscription builds a per-subscription instance. Identifier
 * lookups fall through by SDK level to the legacy or privileged IMEI/MEID helpers, and the type
 * allocation code is cut from those identifiers on older releases. Cell lookups filter the
 * registered cells and prefer the one whose MCC/MNC match the SIM operator.
 */
package sdk.telephony;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.telephony.cell.CellState;
import app.config.PermissionChecker;
import app.monitor.MonitorController;
import sdk.core.telephony.api.TelephonyApi;
import telemetry.util.ReflectionTarget;
import com.tm.device.DeviceInfo;
import com.tm.network.NetworkUtils;
import com.tm.radio.RadioAccessMapper.RadioAccess;
import com.tm.radio.ServiceStateInfo;
import com.tm.sim.OperatorInfo;
import com.tm.sim.DualSimInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("MissingPermission")
public class TelephonyInfo implements TelephonyApi {
  /**
   * Cached manager; the methods below call getTelephonyManager() first so that this field is
   * filled, then read the field directly.
   */
  public TelephonyManager telephonyManager;
  /**
   * -1 means not bound to a subscription; getNetworkOperator takes its per-subscription branch
   * only for values above -1.
   */
  public int              subscriptionId = -1;
  public Context          context;

  public TelephonyInfo(final Context context) {
    this.context = context;
  }

  /**
   * Used by forSubscription; context stays null here, so the injected manager must be non-null or
   * the lazy lookup in getTelephonyManager would dereference the null context.
   */
  public TelephonyInfo(final TelephonyManager telephonyManager, final int subscriptionId) {
    this.telephonyManager = telephonyManager;
    this.subscriptionId = subscriptionId;
  }

  public void startListening(final PhoneStateListener phoneStateListener, final int events) {
    // Without a manager the listener is simply not registered and no error is raised.
    if (getTelephonyManager() != null)
      telephonyManager.listen(phoneStateListener, events);
  }

  /**
   *
   * @param simSlotIndex -
   * @return DeviceId
   */
  @TargetApi(23)
  public String getDeviceId(final int simSlotIndex) {
    if (getTelephonyManager() != null && DeviceInfo.getSdkVersion() >= 23) {
      if (DeviceInfo.getSdkVersion() < 26 && MonitorController.getPermissionManager().isPhoneStateGranted())
        return telephonyManager.getDeviceId(simSlotIndex);
      if (DeviceInfo.getSdkVersion() < 29)
        return getImeiOrMeidLegacy(simSlotIndex);
      return getImeiOrMeid(simSlotIndex);
    }
    return "";
  }

  public final TelephonyManager getTelephonyManager() {
    // Resolved once from the context and cached; a null result is looked up again on the next
    // call.
    if (telephonyManager == null)
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager;
  }

  public String getNetworkOperator() {
    String networkOperator = "";
    if (subscriptionId > -1) {
      final int sdkVersion = DeviceInfo.getSdkVersion();
      // Only multi-SIM devices below SDK 26 take the reflective path that asks for the operator of
      // a specific slot; all other bound instances use the plain getter of their own manager.
      if (isMultiSim() && sdkVersion < 26) {
        // Autoboxed from an int, so slot is never null here and the getNetworkOperator(int)
        // overload is the one looked up and invoked.
        final Integer slot = subscriptionId;
        try {
          final TelephonyManager manager = getTelephonyManager();
          ReflectionTarget reflectionTarget = null;
          if (manager != null) {
            try {
              // Resolves the runtime class of the manager, which may be a subclass, so that
              // methods declared on it can be found.
              final Class<?> telManager = Class.forName(telephonyManager.getClass().getName());
              if (telManager != null)
                reflectionTarget = new ReflectionTarget(telephonyManager, telManager);
            } catch (ClassNotFoundException e) {
              // no reflective access, the operator stays empty
            } catch (Exception e) {
              MonitorController.reportException(e);
            }
          }
          // reflectionTarget stays null when there is no manager or the class lookup failed, and
          // the result then stays "".
          if (reflectionTarget != null) {
            final Method getNetworkOperator;
            if (slot == null)
              getNetworkOperator = reflectionTarget.findMethod("getNetworkOperator", new Class[0]);
            else
              getNetworkOperator = reflectionTarget.findMethod("getNetworkOperator", new Class[]{int.class});
            if (getNetworkOperator != null)
              networkOperator = slot == null
                      ? (String) getNetworkOperator.invoke(reflectionTarget.target)
                      : (String) getNetworkOperator.invoke(reflectionTarget.target, slot.intValue());
          }
        } catch (Exception e) {
          MonitorController.reportException(e);
        }
      } else if (getTelephonyManager() != null)
        networkOperator = telephonyManager.getNetworkOperator();
      // A bound instance returns here even when reflection failed, so the unbound fallback on the
      // last line is never used for it.
      return networkOperator;
    }
    return getTelephonyManager() != null ? telephonyManager.getNetworkOperator() : networkOperator;
  }

  public String getSimOperator() {
    if (getTelephonyManager() != null)
      return telephonyManager.getSimOperator();
    return "";
  }

  /**
   *
   * @return CellState
   */
  public CellState getCellData() {
    // Without location permission an empty CellState is returned and the radio is not queried.
    if (!MonitorController.hasLocationPermission())
      return new CellState();

    if (DeviceInfo.getSdkVersion() >= 26) {
      final List<CellInfo> registeredCellInfo = getRegisteredCellInfo();
      CellInfo cellInfo = null;
      // The SIM operator's MCC and MNC are the key for choosing among several registered cells.
      final OperatorInfo simOperatorInfo = NetworkUtils.getSimOperatorInfo(this);

      // With no registered cell, cellInfo stays null and CellState.fromCellInfo receives null.
      if (DeviceInfo.getSdkVersion() > 17 && !registeredCellInfo.isEmpty()) {
        // A single registered cell is taken without comparing its operator.
        if (registeredCellInfo.size() == 1) {
          cellInfo = registeredCellInfo.get(0);
        } else {
          // Example: SIM MCC 262 and MNC 1 with registered LTE cells 262/2 and then 262/1 selects
          // the second cell, and the loop stops at that first match.
          int mcc = simOperatorInfo.mcc;
          int mnc = simOperatorInfo.mnc;
          for (CellInfo ci : registeredCellInfo) {
            boolean simMatches = false;
            if (DeviceInfo.getSdkVersion() > 17) {
              // Only GSM, WCDMA and LTE identities are compared; any other cell type never matches
              // and can only be picked by the first-cell fallback.
              if (ci instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) ci).getCellIdentity();
                simMatches = id.getMcc() == mcc && id.getMnc() == mnc;
              } else if (ci instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) ci).getCellIdentity();
                simMatches = id.getMcc() == mcc && id.getMnc() == mnc;
              } else if (ci instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) ci).getCellIdentity();
                simMatches = id.getMcc() == mcc && id.getMnc() == mnc;
              }
            }
            if (simMatches) {
              cellInfo = ci;
              break;
            }
          }
          // no cell of the SIM operator: fall back to the first registered cell
          if (cellInfo == null)
            cellInfo = registeredCellInfo.get(0);
        }
      }
      return CellState.fromCellInfo(cellInfo);
    }
    // Below SDK 26 the network operator's PLMN, name and country are packed into a NETWORK-type
    // OperatorInfo; a null name or country leaves that field at its default.
    final OperatorInfo simOp = new OperatorInfo(OperatorInfo.OperatorType.NETWORK);
    simOp.setPlmn(getTelephonyManager().getNetworkOperator());
    final String operatorName = getTelephonyManager().getNetworkOperatorName();
    if (operatorName != null)
      simOp.operatorName = operatorName;
    final String countryIso = getTelephonyManager().getNetworkCountryIso();
    if (countryIso != null)
      simOp.countryCode = countryIso;

    return CellState.fromLocation(getTelephonyManager().getCellLocation(), simOp);
  }

  @TargetApi(23)
  public boolean isMultiSim() {
    // From SDK 23 the platform phone count decides; below that the DeviceInfo dual-SIM record
    // counts only on SDK 18 or higher.
    if (getTelephonyManager() != null && DeviceInfo.getSdkVersion() >= 23)
      return getTelephonyManager().getPhoneCount() > 1;
    final DualSimInfo dualSimInfo = DeviceInfo.getSubscriptions();
    return dualSimInfo != null && dualSimInfo.dualSim && DeviceInfo.getSdkVersion() >= 18;
  }

  public String getSubscriberId() {
    if (getTelephonyManager() == null)
      return "";
    // From SDK 29 the subscriber id needs carrier privileges; before that phone-state permission
    // is enough, and otherwise "" is returned.
    if (DeviceInfo.getSdkVersion() >= 29) {
      if (hasCarrierPrivileges())
        return telephonyManager.getSubscriberId();
    } else if (MonitorController.getPermissionManager().isPhoneStateGranted())
      return telephonyManager.getSubscriberId();
    return "";
  }

  public String getDeviceId() {
    if (getTelephonyManager() == null)
      return "";
    // Same SDK ladder as the per-slot getDeviceId, except that it also runs below SDK 23.
    if (DeviceInfo.getSdkVersion() < 26 && MonitorController.getPermissionManager().isPhoneStateGranted())
      return telephonyManager.getDeviceId();
    // A null subId makes the helper call the slot-less getImei or getMeid.
    if (DeviceInfo.getSdkVersion() < 29)
      return getImeiOrMeidLegacy((Integer) null);
    if (DeviceInfo.getSdkVersion() >= 29)
      return getImeiOrMeid(null);
    return "";
  }

  public int getSimState() {
    if (getTelephonyManager() != null)
      return telephonyManager.getSimState();
    // 0 equals TelephonyManager.SIM_STATE_UNKNOWN.
    return 0;
  }

  public String getSimCountryIso() {
    if (getTelephonyManager() != null)
      return telephonyManager.getSimCountryIso();
    return "";
  }

  public String getSimOperatorName() {
    if (getTelephonyManager() != null)
      return telephonyManager.getSimOperatorName();
    return "";
  }

  public String getNetworkCountryIso() {
    if (getTelephonyManager() != null)
      return telephonyManager.getNetworkCountryIso();
    return "";
  }

  public String getNetworkOperatorName() {
    if (getTelephonyManager() != null)
      return telephonyManager.getNetworkOperatorName();
    return "";
  }

  public int getCallState() {
    if (getTelephonyManager() != null)
      return telephonyManager.getCallState();
    // 0 equals TelephonyManager.CALL_STATE_IDLE, so a missing manager reads as no call.
    return 0;
  }

  /**
   * @return - a list of any available cell information
   */
  public List<CellInfo> getAllCellInfo() {
    // Below SDK 17 the platform has no cell list, so an empty list is returned; a null list from
    // the platform also becomes an empty, immutable list that callers must not add to.
    if (DeviceInfo.getSdkVersion() < 17)
      return Collections.emptyList();
    if (DeviceInfo.getSdkVersion() < 29) {
      if (getTelephonyManager() != null && MonitorController.hasLocationPermission()) {
        final List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
        if (allCellInfo != null)
          return allCellInfo;
      }
      return Collections.emptyList();
    }
    if (getTelephonyManager() != null && MonitorController.hasLocationPermission()) {
      final List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
      if (allCellInfo != null)
        return allCellInfo;
    }
    return Collections.emptyList();
  }

  public int getPhoneType() {
    if (getTelephonyManager() != null)
      return telephonyManager.getPhoneType();
    // 0 equals TelephonyManager.PHONE_TYPE_NONE.
    return 0;
  }

  public String getDeviceSoftwareVersion() {
    if (getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted())
      return telephonyManager.getDeviceSoftwareVersion();
    return "";
  }

  public int getNetworkType() {
    if (getTelephonyManager() != null)
      return telephonyManager.getNetworkType();
    else
      return RadioAccess.UNKNOWN.toNetworkType();
  }

  /**
   * Getter function to obtain the MultiSimSupport status from TelephonyManager
   *
   * @return MultiSimSupport
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public String getMultiSimConfiguration() {
    // Only up to SDK 26 is the method called by reflection; getDeclaredMethod throws instead of
    // returning null when it is absent, and that exception is reported and "" returned.
    if (getTelephonyManager() != null && DeviceInfo.getSdkVersion() <= 26) {
      try {
        final Class<?> telManager = Class.forName(telephonyManager.getClass().getName());
        final Method getMultiSimConfiguration = telManager.getDeclaredMethod("getMultiSimConfiguration");
        if (getMultiSimConfiguration != null) {
          getMultiSimConfiguration.setAccessible(true);
          // setAccessible lets a non-public method be invoked, and the result is returned as its
          // string form.
          return getMultiSimConfiguration.invoke(telephonyManager).toString();
        }
      } catch (Exception e) {
        MonitorController.reportException(e);
      }
    }
    return "";
  }

  /**
   * Getter function to obtain the registered cells
   *
   * @return CellInfo
   */
  @TargetApi(17)
  public List<CellInfo> getRegisteredCellInfo() {
    if (!MonitorController.hasLocationPermission())
      return new ArrayList<>();

    // A fresh mutable list that keeps only the cells reporting isRegistered, in platform order.
    final List<CellInfo> cellInfo = new ArrayList<>();
    if (DeviceInfo.getSdkVersion() > 16 && getTelephonyManager() != null) {
      final List<CellInfo> allCellInfo = getTelephonyManager().getAllCellInfo();
      if (allCellInfo != null && !allCellInfo.isEmpty()) {
        for (CellInfo info : allCellInfo) {
          if (info.isRegistered())
            cellInfo.add(info);
        }
      }
    }
    return cellInfo;
  }

  /**
   * @return - true if the user's mobile data preference is enabled
   */
  @TargetApi(Build.VERSION_CODES.O)
  public boolean isDataEnabled() {
    // Below SDK 26 this always reports data as disabled.
    if (DeviceInfo.getSdkVersion() >= 26 && getTelephonyManager() != null) {
      return telephonyManager.isDataEnabled();
    }
    return false;
  }

  /**
   * @return - true if the app has carrier privileges
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
  public boolean hasCarrierPrivileges() {
    // Below SDK 22 (LOLLIPOP_MR1) privileges cannot be queried and are reported as absent.
    if (getTelephonyManager() != null && DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      return telephonyManager.hasCarrierPrivileges();
    }
    return false;
  }

  /**
   * @return - for a given sub Id, return a SubscriberId
   */
  @TargetApi(23)
  public String getSubscriberIdForSlot(final int subId) {
    // SDK 23 uses a reflective getSubscriberId(int) with phone-state permission, SDK 24 to 28 a
    // per-subscription manager with phone-state permission, and SDK 29 and up a per-subscription
    // manager with carrier privileges; SDK 22 and below always return "". For example, subId -1 on
    // SDK 27 makes forSubscription return this instance, so the default subscription's id comes
    // back.
    if (DeviceInfo.getSdkVersion() == 23) { // Marshmallow
      if (getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted()) {
        try {
          final Class<?> telManager = Class.forName(telephonyManager.getClass().getName());
          final Method getSubscriberId = telManager.getDeclaredMethod("getSubscriberId", int.class);
          if (getSubscriberId != null) {
            getSubscriberId.setAccessible(true);
            return (String) getSubscriberId.invoke(telephonyManager, subId);
          }
        } catch (Exception e) {
          MonitorController.reportException(e);
        }
      }
    } else if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.N && DeviceInfo.getSdkVersion() < Build.VERSION_CODES.Q) {
      if (getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted())
        return forSubscription(subId).getSubscriberId();
    } else if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.Q) {
      if (getTelephonyManager() != null && hasCarrierPrivileges())
        return forSubscription(subId).getSubscriberId();
    }
    return "";
  }

  /**
   * @return - an instance bound to the given subscription, or this one if none applies
   */
  @TargetApi(24)
  public TelephonyInfo forSubscription(final int subscriptionId) {
    // Callers in this class reach this only after confirming a manager exists, so the null return
    // does not reach them.
    if (getTelephonyManager() == null)
      return null;

    // Negative ids and SDK levels below 24 reuse this instance instead of binding a new manager.
    if (subscriptionId <= -1 || DeviceInfo.getSdkVersion() < 24)
      return this;

    // The new instance carries only the derived manager and the id; its context is null.
    return new TelephonyInfo(getTelephonyManager().createForSubscriptionId(subscriptionId), subscriptionId);
  }

  /**
   * @return - the MEID on CDMA networks, otherwise the IMEI, if the app has carrier privileges
   */
  @TargetApi(Build.VERSION_CODES.Q)
  public final String getImeiOrMeid(final Integer subId) {
    if (getTelephonyManager() != null && hasCarrierPrivileges()) {
      // The choice follows the current network type, not the phone type: on a CDMA network the
      // MEID is returned, otherwise the IMEI.
      if (getTelephonyManager().getNetworkType() == RadioAccess.CDMA.toNetworkType()) {
        return (subId != null) ? getTelephonyManager().getMeid(subId) : getTelephonyManager().getMeid();
      } else {
        return (subId != null) ? getTelephonyManager().getImei(subId) : getTelephonyManager().getImei();
      }
    }
    return "";
  }

  /**
   * @return - 8-digit type allocation code of slot 0
   */
  public String getTypeAllocationCode() {
    // Slot 0 is passed on as the subscription or slot index.
    return getTypeAllocationCode(0);
  }

  /**
   * @return - the MEID on CDMA networks, otherwise the IMEI, if phone state access is granted
   */
  @TargetApi(26)
  public final String getImeiOrMeidLegacy(final Integer subId) {
    // Same choice as getImeiOrMeid, but gated on phone-state permission instead of carrier
    // privileges.
    if (getTelephonyManager() != null && MonitorController.getPermissionManager().isPhoneStateGranted()) {
      if (getTelephonyManager().getNetworkType() == RadioAccess.CDMA.toNetworkType()) {
        return (subId != null) ? getTelephonyManager().getMeid(subId) : getTelephonyManager().getMeid();
      } else {
        return (subId != null) ? getTelephonyManager().getImei(subId) : getTelephonyManager().getImei();
      }
    }
    return "";
  }

  /**
   * @return 8 digit code
   */
  public String getTypeAllocationCode(final int subId) {
    if (getTelephonyManager() != null) {
      // From SDK 29 the platform supplies the code; from 23 the first 8 characters of the per-slot
      // device id are used, with subId passed as the slot index; below 23 the slot-less device id
      // is used.
      if (DeviceInfo.getSdkVersion() >= 29)
        return getTelephonyManager().getTypeAllocationCode(subId);
      else if (DeviceInfo.getSdkVersion() >= 23)
        return truncateTac(getDeviceId(subId));
      else
        return truncateTac(getDeviceId());
    }
    return "";
  }

  /**
   * @return - the service state information
   */
  public ServiceStateInfo getServiceStateInfo() {
    // From SDK 26, either phone-state permission or carrier privileges allows reading the service
    // state; in every other case a ServiceStateInfo wrapping null is returned.
    if (getTelephonyManager() != null && DeviceInfo.getSdkVersion() >= 26 && (MonitorController.getPermissionManager().isPhoneStateGranted() || hasCarrierPrivileges()))
      return new ServiceStateInfo(getTelephonyManager().getServiceState());
    return new ServiceStateInfo(null);
  }

  /**
   * @param str device identifier
   * @return - first 8 digits
   */
  public final String truncateTac(final String str) {
    // Input is trimmed before both the length check and the cut, so "  123456789012345" yields
    // "12345678", and anything shorter than 8 characters after trimming yields "".
    if (str == null || str.trim().length() < 8) {
      return "";
    }
    return str.trim().substring(0, 8);
  }
}
