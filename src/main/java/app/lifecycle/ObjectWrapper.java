/*
 * A binder interface identified by a fixed descriptor string, whose Stub turns an IBinder into an
 * ObjectWrapper.
 */
package app.lifecycle;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {

	public abstract static class Stub extends ipc.BinderStub implements ObjectWrapper {

		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		public static ObjectWrapper asInterface(IBinder binder) {
			if(binder == null) {
				return null;
			} else {
				// A binder created in this process returns its own object here; any other binder
				// is wrapped in ObjectWrapperProxy.
				IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
				return (iinterface instanceof ObjectWrapper)?(ObjectWrapper)iinterface:new ObjectWrapperProxy(binder);
			}
		}
	}
}
