/*
 * One callback that delivers a result as an int type, an int result code and an Android Bundle of
 * data.
 */
package app.speedtest;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int type, int resultCode, Bundle data);
}
