/*
 * Logs in to a local web interface by challenge and response, and passes the resulting URL,
 * carrying the session id, to a SessionCallback. login stores the credentials and fetches the
 * session XML through an EncodeTask. onSessionXml then either finds a session id, or computes a
 * response from the challenge and the password and fetches again. loginSent allows only one such
 * retry, so a second reply without a session ends the attempt with an empty URL, as do empty or
 * unparsable replies.
 */
package telbevia.login;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.async.EncodeTask;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TelbeViaSessionLogin implements EncodeTask.Callback {

    public SessionCallback callback;
    public String user;
    public String password;
    /**
     * Set once the challenge response has been sent; login resets it so that each new attempt gets
     * exactly one try.
     */
    public boolean loginSent = false;

    public TelbeViaSessionLogin(SessionCallback callback){
        this.callback = callback;
    }

    public interface SessionCallback {
        void onLoginUrl(String url);
    }

    public void login(String user, String password){
        this.user = user;
        this.password = password;
        loginSent = false;
        EncodeTask encodeTask = new EncodeTask(this);
        encodeTask.execute("https://fritz.box/login_sid.lua");
    }


    @Override
    public void onSessionXml(String result) {
        if (TextUtils.isEmpty(result)) {
            callback.onLoginUrl("");
            return;
        }
        String sid = "", cha = "", resp = "";
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // no DOCTYPE, so no external entities get loaded
        try {
            // disallow-doctype-decl rejects any DOCTYPE. A parser that does not know this feature
            // throws, and then entity expansion is switched off instead.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            dbf.setExpandEntityReferences(false);
        }
        Document document = null;
        DocumentBuilder db = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                db = dbf.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            try {
                document = db.parse(new InputSource(new StringReader(result)));
            } catch (SAXException | IOException e) {
                Log.i(TelbeViaSessionLogin.class.getSimpleName(), "parsing telbeVia session xml failed");
                callback.onLoginUrl("");
                return;
            }
        }
        Element rootElement = document.getDocumentElement();
        Element sessXml = null;
        if (rootElement != null) {
            rootElement.normalize();
            NodeList nodes = document.getElementsByTagName("SessionInfo");
            sessXml = (Element) nodes.item(0);
        }
        sid = getXmlValue("SID", sessXml);
        // A SID of sixteen zeros is treated as no session. On the first pass the challenge is
        // answered. On the second pass, with loginSent set, the response did not yield a session,
        // so the attempt ends with an empty URL instead of looping.
        if (sid.equals("0000000000000000")) {
            if (loginSent) {
                callback.onLoginUrl("");
                return;
            }
            String url;
            cha = getXmlValue("Challenge", sessXml);
            url = "https://fritz.box/login_sid.lua?username=" + Uri.encode(user);
            // The response is the challenge, a dash, and the md5 hex of the challenge, a dash and
            // the password. For example, challenge abc and password pw give abc- followed by the
            // md5 of "abc-pw". The user name is URL-encoded but the response is not.
            resp = "&response=" + cha + "-" +
                    md5(cha + "-" + password);
            url += resp;
            loginSent = true;
            EncodeTask encodeTask = new EncodeTask(this);
            encodeTask.execute(url);
        } else {
            // Any other SID counts as a live session and becomes part of the returned URL, which
            // uses plain HTTP.
            String url = "http://fritz.box/?sid=" + sid + "&lp=";
            callback.onLoginUrl(url);
        }
    }


    /**
     * Returns the text of the first element with this tag below element. If the tag or its child
     * node is missing, item(0) yields null and the chained call throws NullPointerException.
     */
    public final String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag);
        Node line = nodes.item(0);
        return line.getChildNodes().item(0).getNodeValue();
    }


    private String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-16LE bytes of the string, so each ASCII character contributes itself
            // followed by a zero byte.
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_16LE));
            StringBuffer hexstr = new StringBuffer();
            String tmp;
            for (int i = 0; i < digest.length; i++) {
                // & binds before |, so the byte is first made unsigned, then 0x100 forces three
                // hex digits and characters 1 to 3 keep any leading zero. For example, 0x0A gives
                // 0x10A, "10a", and "0a" is appended, while 0xFF gives "1ff" and "ff".
                tmp = Integer.toHexString(0xFF & digest[i] | 0x100);
                hexstr.append(tmp, 1, 3);
            }
            return hexstr.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
