package bus;

import java.util.concurrent.Executor;

public interface Bus {

	/** Events of the given class go to the subscriber on the given executor. */
	void subscribe(Class event, Executor dispatcher, Subscriber subscriber);
}
