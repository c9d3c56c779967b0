package e.a.a.a.j.wifi.presenter;

import at.rallevex.android.a1wlanbox.common.pojo.HiLinkData;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

/**
 * Screen driven by a {@link WifiSettingsPresenter}: receives the modem data loaded over HiLink and
 * the HiLink errors.
 */
public interface WifiSettingsView {

    /**
     * The modem's device data was loaded; hiLinkData is the data held by the HiLinkManager.
     */
    void onDataLoaded(HiLinkData hiLinkData);

    /**
     * The modem answered a request with an error; resultCode is the code it sent.
     */
    void onHiLinkError(HiLinkResponseType type, String resultCode);

    /**
     * A request to the modem failed (transport, HTTP status or parsing).
     */
    void onHiLinkFailure(HiLinkResponseType type, HiLinkException hiLinkException);
}
