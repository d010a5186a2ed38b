package app.future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Static helper methods for futures.
 */
public abstract class Futures extends FuturesBase {

	/**
	 * Registers a callback that is run on the given executor when the future
	 * completes. It receives either the result or the cause of the failure.
	 *
	 * @param future The future to attach the callback to.
	 * @param callback The callback to invoke when {code future} is completed.
	 * @param executor The executor to run {code callback} on.
	 */
	public static <V> void addCallback(final ListenableFuture<V> future, final FutureCallback<? super V> callback, Executor executor) {
		// Checked here so a null callback fails when it is registered, not later on the executor's
		// thread.
		Preconditions.checkNotNull(callback);
		future.addListener(new CallbackRunnable<>(future, callback), executor);
	}

	private static final class CallbackRunnable<V> implements Runnable {
		final Future<V> future;
		final FutureCallback<? super V> callback;

		CallbackRunnable(Future<V> future, FutureCallback<? super V> callback) {
			this.future = future;
			this.callback = callback;
		}

		@Override
		public void run() {
			V value;
			try {
				value = getDone(future);
			} catch (ExecutionException e) {
				// The cause is unwrapped so the callback sees the future's own failure rather than
				// the ExecutionException wrapper.
				callback.onFailure(e.getCause());
				return;
			} catch (RuntimeException | Error e) {
				// Exceptions thrown while reading the result go to onFailure as they are.
				callback.onFailure(e);
				return;
			}
			// Called outside the try so an exception from onSuccess is not reported back through
			// onFailure.
			callback.onSuccess(value);
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper(this).addValue(callback).toString();
		}
	}

	/**
	 * Returns the result of the input {link Future}, which must have already
	 * completed.
	 *
	 * @throws ExecutionException if the {code Future} threw an exception
	 */
	public static <V> V getDone(Future<V> future) throws ExecutionException {
		// Throws rather than blocks when the future is not yet done.
		Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
		return Uninterruptibles.getUninterruptibly(future);
	}
}
