// Stand-in for the Cling UPnP library: searches the (stand-in) network and sends actions to the
// renderer found there, each on a worker thread as the library does.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.standin.StandInRenderer;

public class ControlPoint {

	private final Registry registry;
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cling-control-point");
			t.setDaemon(true);
			return t;
		}
	});

	public ControlPoint(Registry registry) {
		this.registry = registry;
	}

	/** The renderer on the network answers; the registry then adds it and tells its listeners. */
	public void search() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				registry.addDevice(StandInRenderer.get().getDevice());
			}
		});
	}

	/** A UPnP error from the renderer arrives as failure() with the SOAP fault's HTTP 500 response. */
	public Future<?> execute(final ActionCallback callback) {
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				ActionInvocation invocation = callback.getActionInvocation();
				try {
					StandInRenderer.get().invoke(invocation);
				} catch (StandInRenderer.Fault fault) {
					callback.failure(invocation, new UpnpResponse(500, "Internal Server Error"), fault.getMessage());
					return;
				}
				callback.success(invocation);
			}
		});
	}
}
