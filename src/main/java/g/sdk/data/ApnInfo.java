package g.sdk.data;

/**
 * One access point name of the device (NetworkUtils.getApnSet). type tells where it came from:
 * 1 preferred APN, 2 current APN of the carriers table, 3 extra info of the active mobile
 * connection. Equality rests on apn and name only, so a preferred entry replaces the same
 * current one in a set.
 */
public class ApnInfo {
    public String apn = "";
    public String name = "";
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApnInfo)) {
            return false;
        }
        ApnInfo other = (ApnInfo) o;
        return (apn == null ? other.apn == null : apn.equals(other.apn))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        int result = apn != null ? apn.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "apn{" + apn + "|" + name + "|" + type + "}";
    }
}
