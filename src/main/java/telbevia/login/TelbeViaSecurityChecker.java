/*
 * Asks a local UPnP control endpoint, through a DecodeTask started by requestAnonymousLoginConfig,
 * whether anonymous login is enabled. parseAnonymousLogin then passes the single character after
 * the matching opening tag to the AnonymousLoginCallback.
 */
package telbevia.login;

import android.text.TextUtils;

import app.async.DecodeTask;

/**
 * Check whether TelbeVia allows anonymous logins
 */

public class TelbeViaSecurityChecker implements DecodeTask.Callback {

    public AnonymousLoginCallback session;

    public interface AnonymousLoginCallback {
        void onAnonymousLoginState(String state);
    }

    public TelbeViaSecurityChecker(AnonymousLoginCallback session){
        this.session = session;
    }


    public void requestAnonymousLoginConfig(){
        DecodeTask decodeTask = new DecodeTask(this);
        decodeTask.execute("https://fritz.box:49443/upnp/control/lanconfigsecurity");
    }

    @Override
    public void parseAnonymousLogin(String result) {
        if(!TextUtils.isEmpty(result)) {
            String opt = "<NewX_AVM-DE_AnonymousLoginEnabled>";
            // indexOf gives -1 when the tag is missing, so pos becomes 34, one less than the
            // 35-character tag, and the check below rejects it. If the tag is found at index 100,
            // pos is 135 and the state is the character at that position. An empty or null result
            // triggers no callback at all.
            int pos = result.indexOf(opt) + opt.length();
            // Without the element the state is unknown: "" still opens the login form, with both fields.
            String state = pos >= opt.length() && pos < result.length() ? result.substring(pos, pos+1) : "";
            session.onAnonymousLoginState(state);
        }
    }
}
