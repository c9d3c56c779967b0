/*
 * Finds the hidden android.os.SystemProperties class by reflection once, when the class loads, and
 * reads string properties through its static get method. Both the class lookup and each read
 * happen only when the SDK version is 26 or lower. On newer versions, or when the class is absent,
 * the call throws, or the result is not a String, getSystemProperty returns null.
 */
package app.device;

import com.tm.device.DeviceInfo;

import java.lang.reflect.Method;

public class SystemProperties {
    public static final Class<?> systemPropertiesClass;

    static {
        Class<?> clazz = null;
        if (DeviceInfo.getSdkVersion() <= 26) {
            try {
                clazz = Class.forName("android.os.SystemProperties");
            } catch (ClassNotFoundException ex) {}
        }
        systemPropertiesClass = clazz;
    }

    public static String getSystemProperty(String key){
        String sysProp = null;
        if (systemPropertiesClass != null &&
                (DeviceInfo.getSdkVersion() <= 26)) {
            try {
                Method getter = systemPropertiesClass.getMethod("get", String.class);
                // get is static, so the receiver passed to invoke is null.
                Object obj = getter.invoke(null, key);
                if (obj instanceof String) {
                    sysProp = (String) obj;
                }
            } catch (Exception ex) {}
        }
        return sysProp;
    }
}
