package app.lifecycle;

import android.os.IBinder;

/**
 * ObjectWrapper for a binder of another process.
 */
final class ObjectWrapperProxy implements ObjectWrapper {

	private final IBinder remote;

	ObjectWrapperProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}
}
