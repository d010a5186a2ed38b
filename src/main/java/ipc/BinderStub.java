package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local side of a binder interface: registered under its descriptor, so queryLocalInterface finds
 * it in the same process.
 */
public class BinderStub extends Binder implements IInterface {

	protected BinderStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
