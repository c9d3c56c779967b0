/*
 * Receives package-removed and package-added broadcast intents from PackageReceiver.
 */
package app.monitor2;

import android.content.Intent;

public interface PackageListener {
	void onPackageRemoved(Intent intent);
	
	void onPackageAdded(Intent intent);
}
