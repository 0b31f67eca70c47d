/*
 * Exercises the HTTP layer: RequestData builds the URL with encoded params, HttpTask runs one
 * request and records its status, stream and exception, and TaskPool hands submitted tasks to a
 * QueueWorker thread. A loopback server logs every request and answers 201 with "ok", 204 with no
 * body on /empty, and holds /slow until the release latch opens. Tests either call execute
 * directly or submit to a pool and poll until the task's status settles. Network state is faked
 * through Robolectric's ConnectivityManager shadow.
 */
package com.myapp.cmain.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.myapp.cmain.encoding.EncodedStrings;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TaskPoolTest {

	private Context context;
	private HttpServer server;
	/** One line per request the loopback server got: method, URI, body and the X-Test header. */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Stays closed so /slow hangs; tearDown opens it so that no server thread is left waiting.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Reads the body first, so POST params show up in the log line.
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
					+ " " + exchange.getRequestHeaders().getFirst("X-Test"));
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			if (exchange.getRequestURI().getPath().equals("/empty")) {
				// A length of -1 sends no body at all.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			byte[] out = "ok".getBytes("UTF-8");
			// The server answers 201, yet the tests expect status 200, so a task's status is not
			// the raw HTTP code.
			exchange.sendResponseHeaders(201, out.length);
			try (OutputStream stream = exchange.getResponseBody()) {
				stream.write(out);
			}
		});
		// One thread per exchange, so a held /slow does not block other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** RequestData has no adder for its params: the tests fill its map as one would. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> params(RequestData request) throws Exception {
		// Reflection on the private params field; the map is the live one, so entries put here
		// appear in toString.
		Field field = RequestData.class.getDeclaredField("params");
		field.setAccessible(true);
		return (Map<String, Object>) field.get(request);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Fails with "timed out" once 15 s have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private void setApn(String apn) {
		// A connected mobile network whose extra info carries the APN name.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(apn);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void requestDataEncodesParamsSkippingNulls() throws Exception {
		RequestData request = new RequestData("http://ads.invalid/list");
		assertEquals("http://ads.invalid/list", request.toString());
		// A null value adds no key, and no bare "?" either.
		params(request).put("none", null);
		assertEquals("http://ads.invalid/list", request.toString());
		params(request).put("q", "a b&c");
		params(request).put("n", 7);
		// Values are form-encoded (space to +, & to %26) and appear in the order they were put.
		assertEquals("http://ads.invalid/list?q=a+b%26c&n=7", request.toString());
	}

	@Test
	public void poolSendsGetAndPostWithHeaders() throws Exception {
		RequestData get = new RequestData(url("/list"));
		params(get).put("id", 7);
		get.addHeader("X-Test", "h1");
		// Only a method other than METHOD_GET makes a POST.
		RequestData post = new RequestData(url("/stats")) {
			@Override
			public int getMethod() {
				return 1;
			}
		};
		params(post).put("status", 2);
		HttpTask getTask = new HttpTask(context, get);
		HttpTask postTask = new HttpTask(context, post);
		TaskPool pool = new TaskPool();
		pool.submit(getTask);
		pool.submit(postTask);
		// Status is polled from the test thread while the worker thread fills it in.
		await(() -> getTask.getStatus() == 200 && postTask.getStatus() == 200);

		// Log lines are method, URI, body and header: the GET has an empty body, hence the two
		// spaces; the POST sends its params as the body and no X-Test header, hence null.
		assertTrue(requests.toString(), requests.contains("GET /list?id=7  h1"));
		assertTrue(requests.toString(), requests.contains("POST /stats status=2 null"));
		try (InputStream in = getTask.getResponseStream()) {
			assertEquals("ok", new String(in.readAllBytes(), "UTF-8"));
		}
		// Still not idle even after its response stream was read and closed.
		assertFalse(getTask.isIdle());
	}

	@Test
	public void answerWithoutBodyIsASuccess() {
		HttpTask task = new HttpTask(context, new RequestData(url("/empty")));

		// A 204 counts as success, with status 200 and a null stream instead of an empty one.
		assertTrue(task.execute());
		assertEquals(200, task.getStatus());
		assertNull(task.getResponseStream());
	}

	@Test
	public void taskPurgedWhileRunningDoesNotDropTheNextOne() throws Exception {
		TaskPool pool = new TaskPool();
		HttpTask next = new HttpTask(context, new RequestData(url("/next")));
		HttpTask first = new HttpTask(context, new RequestData(url("/list"))) {
			@Override
			public boolean execute() {
				boolean succeeded = super.execute();
				// Cancelled after its success while another task is submitted, whose submit
				// purges this one from the queue before the worker removes it.
				cancel();
				pool.submit(next);
				return succeeded;
			}
		};
		pool.submit(first);

		// Passes only if the worker still runs next after first was purged.
		await(() -> next.getStatus() == 200);
	}

	@Test
	public void failedTaskIsCancelledAndDroppedAfterThreeLooks() throws Exception {
		int closedPort;
		// Backlog 1 on loopback; closed right away, leaving a port that refuses connections.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		AtomicInteger looks = new AtomicInteger();
		// An array so the anonymous subclass can record the worker thread.
		Thread[] worker = new Thread[1];
		HttpTask task = new HttpTask(context, new RequestData("http://127.0.0.1:" + closedPort + "/list")) {
			@Override
			public int getStatus() {
				// The worker reads the status once per look at its queue's head.
				if (Thread.currentThread() instanceof QueueWorker) {
					worker[0] = Thread.currentThread();
					looks.incrementAndGet();
				}
				return super.getStatus();
			}
		};
		new TaskPool().submit(task);
		await(() -> worker[0] != null);
		// The worker ends once its queue is empty, so join returns.
		worker[0].join(15000);

		assertFalse(worker[0].isAlive());
		// Exactly three looks at the failing head before it is cancelled and dropped.
		assertEquals(3, looks.get());
		assertEquals(NetworkTask.STATUS_CANCELLED, task.getStatus());
		assertNotNull(task.getException());
		assertTrue(task.isIdle());
	}

	@Test
	public void noNetworkGivesNoNetworkStatus() {
		// A null active network means no connection; the task fails without sending a request.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpTask task = new HttpTask(context, new RequestData(url("/list")));

		assertFalse(task.execute());
		assertEquals(NetworkTask.STATUS_NONETWORK, task.getStatus());
		assertTrue(task.isIdle());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void cancelEndsRunningRequest() throws Exception {
		HttpTask task = new HttpTask(context, new RequestData(url("/slow")));
		boolean[] result = {true};
		// execute blocks until /slow answers, so it runs on its own thread and cancel comes from
		// the test thread.
		Thread thread = new Thread(() -> result[0] = task.execute());
		thread.start();
		// A logged request means the connection is open and the server is holding it.
		await(() -> !requests.isEmpty());
		assertFalse(task.isIdle());

		task.cancel();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(result[0]);
		assertEquals(NetworkTask.STATUS_CANCELLED, task.getStatus());
	}

	@Test
	public void proxyApnSendsRequestThroughProxy() throws Exception {
		// Each of these APN names, the alternative one in upper case, gives a proxy; an ordinary
		// APN gives none.
		for (String apn : new String[] {EncodedStrings.PROXY_APN_SECOND, EncodedStrings.PROXY_APN_THIRD,
				EncodedStrings.PROXY_APN_FOURTH, EncodedStrings.ALT_PROXY_APN.toUpperCase()}) {
			setApn(apn);
			assertNotNull(apn, new HttpTask(context, new RequestData(url("/list"))).getProxy());
		}
		setApn("internet");
		assertNull(new HttpTask(context, new RequestData(url("/list"))).getProxy());

		setApn(EncodedStrings.PROXY_APN_FIRST);
		ProxyConfig[] chosen = new ProxyConfig[1];
		HttpTask task = new HttpTask(context, new RequestData("http://ads.invalid/list")) {
			@Override
			public ProxyConfig getProxy() {
				// The proxy the APN chose stands in for the loopback server: no request leaves
				// this machine.
				chosen[0] = super.getProxy();
				return chosen[0] == null ? null : new ProxyConfig("127.0.0.1", server.getAddress().getPort());
			}
		};

		assertTrue(task.execute());
		assertNotNull(chosen[0]);
		// The request line holds the full absolute URL, the form requests take through a proxy, so
		// the request went through the proxy address.
		assertEquals(requests.toString(), "GET http://ads.invalid/list  null", requests.get(0));
	}
}
