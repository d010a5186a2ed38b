/*
 * Checks that Futures.addCallback runs the callback on the given executor once the future
 * completes. It passes a value to onSuccess, and passes the exception object itself, not a
 * wrapper, to onFailure.
 */
package app.future;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FuturesTest {
	@Test public void callbackGetsTheResultOrTheFailureCause() {
		List<Object> got = new ArrayList<>();
		FutureCallback<Object> callback = new FutureCallback<Object>() {
			@Override public void onSuccess(Object result) { got.add(result); }
			@Override public void onFailure(Throwable t) { got.add(t); }
		};
		SettableFuture<String> ok = SettableFuture.create();
		SettableFuture<String> bad = SettableFuture.create();
		Futures.addCallback(ok, callback, MoreExecutors.directExecutor());
		Futures.addCallback(bad, callback, MoreExecutors.directExecutor());
		// Neither future has completed yet, so no callback has run.
		assertTrue(got.isEmpty());
		IOException cause = new IOException("down");
		ok.set("done");
		bad.setException(cause);
		// With the direct executor each callback runs inside set or setException, so the list
		// order follows the order the futures completed.
		assertEquals(asList("done", cause), got);
	}
}
