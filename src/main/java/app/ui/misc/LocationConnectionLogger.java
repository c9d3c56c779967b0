package app.ui.misc;

import android.os.Bundle;
import android.util.Log;

import g.d.a.a.f.k.c_2;

/**
 * Only logs connection events under tag "k" and changes no state.
 */
public final class LocationConnectionLogger implements c_2.b {
	@Override
	public void c(final Bundle bundle) {
		Log.i("k", "Location services connected.");
	}

	@Override
	public void a(final int i) {
		Log.i("k", "Location services connection suspended.");
	}
}
