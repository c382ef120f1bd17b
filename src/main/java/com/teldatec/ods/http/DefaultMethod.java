package com.teldatec.ods.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import com.teldatec.ods.http.Decoder.Actions;

/**
 * Base for one HTTP request over NIO. All instances share one static selector and one selector
 * thread. The caller blocks in getResponse until that thread completes, fails or times out the
 * request.
 */
public abstract class DefaultMethod implements Runnable {

	/**
	 * When the output of the socket is shut down
	 */
	public static enum CLOSING_STRATEGY {
		WHEN_ALL_SENT, WHEN_FIRST_READ, WHEN_FINISHED
	};

	/** Timeout value in milliseconds for all actions */
	protected static final long TIMEOUT = 5000;

	/** How long the selector thread wait for some events before starting again */
	protected static final long WAIT_SELECT = 100L;

	/** How long before each check of objects 'TIMEOUT' limit. */
	protected static final long CHECK_TIMEOUT = 1000L;

	/**
	 * 
	 * Default port number. http is 80, https is 443.
	 */
	protected static final int DEFAULT_PORT = 80;

	protected long timeout = TIMEOUT;
	/** Encoding used for request send by HTTP. Defaut value is "ISO-8859-1" */
	protected String encoding = ENCODING;

	protected Charset charset = Charset.forName(ENCODING);

	protected CLOSING_STRATEGY whenToClose = CLOSING_STRATEGY.WHEN_ALL_SENT;

	protected boolean computeHttp400ErrorContents = false;
	protected long maxResponseSize = 0;

	protected boolean debugLogs = true;

	public enum Steps {
		CONNEXION, SEND, READ
	};

	/**
	 * Default encoding for requests
	 */
	protected static final String ENCODING = "ISO-8859-1";

	private static final Debug debug = new Debug();

	/** global selector used for NIO connects */
	private static volatile Selector selector = null;
	private static volatile Thread thread = null;

	/**
	 * Serves both as the monitor guarding selector, thread and timer, and as a flag that Periodic
	 * raises every CHECK_TIMEOUT ms to ask for a timeout scan.
	 */
	private static AtomicBoolean lock = new AtomicBoolean(false);

	public DefaultMethod() {

	}

	/**
	 * set request timeout in milliseconds
	 * 
	 * @param ms
	 */
	public void setTimeout(long ms) {
		this.timeout = ms;
	}

	/**
	 * get request timeout in milliseconds
	 * 
	 * @return request timeout in milliseconds
	 */
	public long getTimeout() {
		return this.timeout;
	}

	/**
	 * set request max response size in bytes. If more data into response than
	 * maxResponseSize, an error is sent
	 * 
	 * @param max
	 */
	public void setMaxResponseSize(long max) {
		this.maxResponseSize = max;
	}

	/**
	 * get request max response size in bytes
	 * 
	 * @return request max response size in bytes
	 */
	public long getMaxResponseSize() {
		return this.maxResponseSize;
	}

	/**
	 * get encoding used for request send by HTTP
	 * 
	 * @return String
	 */
	public String getEncoding() {
		return this.encoding;
	}

	/**
	 * set encoding used for request send by HTTP
	 * 
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
		// Charset.forName throws for an unknown or unsupported name. charset, not encoding, is
		// what encodes requests.
		this.charset = Charset.forName(encoding);
	}

	/**
	 * set binary mode. Has no effect here
	 * 
	 * @param binaryMode
	 */
	public void setBinaryMode(boolean binaryMode) {

	}

	/**
	 * get binary mode
	 * 
	 * @return boolean
	 */
	public boolean getBinaryMode() {

		return true;
	}

	/**
	 * Set when the output stream is shutdown.
	 * 
	 * @param whenToClose
	 */
	public void setWhenToClose(CLOSING_STRATEGY whenToClose) {
		this.whenToClose = whenToClose;
	}

	public CLOSING_STRATEGY getWhenToClose() {
		return this.whenToClose;
	}

	public boolean isComputeHttp400ErrorContents() {
		return computeHttp400ErrorContents;
	}

	public void setComputeHttp400ErrorContents(boolean computeHttp400ErrorContents) {
		this.computeHttp400ErrorContents = computeHttp400ErrorContents;
	}

	public boolean isDebugLogs() {
		return debugLogs;
	}

	public void setDebugLogs(boolean debugLogs) {
		this.debugLogs = debugLogs;
	}

	/**
	 * Return the request encoded with the current charset
	 * 
	 * @return the request to send. NULL on error
	 */
	protected ByteBuffer buildEncodedRequest() {
		ByteBuffer b = null;
		try {
			// newEncoder() reports unmappable characters. With ISO-8859-1, one character above
			// U+00FF makes the whole result null.
			b = charset.newEncoder().encode(CharBuffer.wrap(buildRequest()));
		} catch (CharacterCodingException e) {
			debug.exception(e);
		}
		return b;
	}

	protected abstract CharSequence buildRequest();

	/**
	 * The request target: the URL's path ("/" when it has none) and its own query, then the
	 * parameters encoded with the given encoding, after "&" or "?".
	 */
	protected static CharSequence requestTarget(URL url, ParamsMap params, String encoding) {
		return (url.getPath().length() > 0 ? "" : "/") + url.getFile()
				+ ((url.getQuery() != null && !params.isEmpty()) ? "&" + params.generate(encoding)
						: params.generateForGet(encoding));
	}

	protected abstract String getUrl();

	protected abstract SocketChannel connect() throws IOException;

	public Response getResponse() throws IOException {
		// Settings are read into the Controleur here, so later setter calls do not affect this
		// request. The timeout clock starts now, before connecting.
		Controleur controleur = new Controleur(timeout);
		controleur.request = buildEncodedRequest();

		if (debugLogs && controleur.request != null) {
			ByteBuffer b = controleur.request.duplicate();
			byte[] ar = new byte[b.remaining()];
			b.get(ar);
			debug.log(new String(ar));
		}

		if (controleur.request == null) {
			debug.error("null request");
			return new ErrorResponse(5, "null request");
		}

		SocketChannel channel = connect();

		if (channel == null || channel.socket() == null) {
			debug.error("null channel");
			return new ErrorResponse(5, "null channel");
		}

		controleur.setUrl(getUrl());

		// The controleur monitor is held from before registration until wait() releases it.
		// Because the selector thread must take the same monitor to notify, the notify cannot come
		// before this thread waits.
		synchronized (controleur) {
			synchronized (lock) {
				// Registering under lock keeps run() from closing this selector between lookup and
				// registration. The channel from connect() must be non-blocking or register
				// throws.
				channel.register(getSelectorOrCreateOne(), SelectionKey.OP_CONNECT, controleur);
			}
			startThread();
			try {
				// No wait timeout: the wake-up relies on the selector thread, including its
				// timeout scan.
				controleur.wait();
			} catch (InterruptedException e) {
				debug.exception(e);
				return new ErrorResponse(5, e.getMessage());
			}
		}
		if (debug.isDebugEnabled())
			debug.debug("Response for " + controleur.getUrl() + " is " + controleur.getResponse().printErrorCode());

		return controleur.getResponse();
	}

	protected SocketChannel openChannel(SocketChannel socketChannel, InetSocketAddress remoteAddress)
			throws IOException {
		// On any failure the channel is closed before rethrowing. A non-blocking connect may still
		// be pending and is finished on OP_CONNECT in Controleur.event.
		try {
			socketChannel.connect(remoteAddress);
		} catch (IOException e) {
			if (socketChannel != null)
				socketChannel.close();
			throw e;
		} catch (RuntimeException e) {
			if (socketChannel != null)
				socketChannel.close();
			throw e;
		}
		return socketChannel;
	}

	protected SocketChannel bindAndOpenChannel(SocketChannel socketChannel, InetSocketAddress remoteAddress,
			SocketAddress localBind) throws IOException {
		try {
			socketChannel.socket().bind(localBind);
			socketChannel.connect(remoteAddress);
		} catch (IOException e) {
			if (socketChannel != null)
				socketChannel.close();
			throw e;
		} catch (RuntimeException e) {
			if (socketChannel != null)
				socketChannel.close();
			throw e;
		}
		return socketChannel;
	}

	/**
	 * Returns null when Selector.open fails.
	 */
	protected Selector getSelectorOrCreateOne() {
		synchronized (lock) {
			if (selector == null) {
				try {
					if (debug.isDebugEnabled()) {
						debug.debug("Create new selector");
					}

					selector = Selector.open();
				} catch (Exception e) {
					debug.exception(e);
					selector = null;
				}
			}
		}

		return selector;
	}

	/**
	 * Call it on a manual basis if the sock is not created by the HTTP client.
	 * The HTTP start the thread at each requests.
	 */
	protected void startThread() {
		// Start internal thread
		synchronized (lock) {
			// Starts only when a selector exists and no thread runs. Both threads are daemons. The
			// thread runs this instance's run() but serves every registered channel.
			if (selector != null && thread == null) {
				thread = new Thread(this);
				thread.setDaemon(true);
				if (debug.isDebugEnabled())
					debug.debug("Start selector thread");
				thread.start();
				timer = new Timer("SelectorTimerThread", true);
				timer.schedule(new Periodic(), CHECK_TIMEOUT, CHECK_TIMEOUT);
			}
		}

	}

	private static Timer timer = null;

	/**
	 * Only raises the flag; the scan itself runs on the selector thread.
	 */
	public class Periodic extends TimerTask {
		@Override
		public void run() {
			lock.set(true);
		}
	}

	/**
	 * Per-request state machine CONNEXION, SEND, READ, attached to the selection key. It reads
	 * whenToClose and debugLogs of the DefaultMethod that created it.
	 */
	public class Controleur {
		ByteBuffer request, buffer;
		Steps state = Steps.CONNEXION;
		long debut = System.currentTimeMillis(), timeout;
		String url = null;

		boolean headersChecked = false, debugSlices = true;

		HttpBinaryDecoder2 httpDecoder;
		Response response = httpDecoder = new HttpBinaryDecoder2();

		Controleur(long timeout) {
			httpDecoder.setComputeHttp400ErrorContents(computeHttp400ErrorContents);
			// A value of 0 or less leaves the decoder's size limit unset.
			if (maxResponseSize > 0)
				httpDecoder.setMaxSize(maxResponseSize);

			// Values below 1 fall back to TIMEOUT, 5000 ms.
			if (timeout < 1)
				this.timeout = TIMEOUT;
			else
				this.timeout = timeout;
		}

		/**
		 * Also replaces response with error 4 once expired. It is only called on Periodic ticks,
		 * so a 5000 ms timeout reports about 5000 to 6100 ms after creation (1000 ms tick plus up
		 * to 100 ms select wait).
		 */
		public Actions checkTimeout() {
			Actions r;

			if (System.currentTimeMillis() - debut > timeout) {
				response = new ErrorResponse(4);
				r = Actions.ERROR;
			}

			else
				r = Actions.CONTINUE;

			return r;
		}

		/**
		 * Handles one ready key. CONTINUE keeps waiting; RETURN or ERROR makes run() close the
		 * channel and wake the caller. Any throwable becomes error 10 while connecting, 9
		 * afterwards.
		 */
		public Actions event(Selector selector, SelectionKey key, SocketChannel channel) {
			Actions resultat;

			try {

				switch (state) {

				// The receive buffer is direct, at least BUFFER_SIZE, and as large as the socket's
				// receive buffer. Registering again replaces the interest set with OP_WRITE.
				case CONNEXION:
					// CONNEXION
					if (key.isConnectable()) {
						// Get channel with connection request
						if (channel.isConnectionPending())
							channel.finishConnect();

						// now connected to remote host, prepare for read
						if (channel.socket().getReceiveBufferSize() > BigByteBufferBuilder.BUFFER_SIZE)
							buffer = ByteBuffer.allocateDirect(channel.socket().getReceiveBufferSize());
						else
							buffer = ByteBuffer.allocateDirect(BigByteBufferBuilder.BUFFER_SIZE);

						// connected, now listen to WRITE events to send the
						// request
						channel.register(selector, SelectionKey.OP_WRITE, this);
						if (debugLogs)
							debug.log("{HttpClient} Connexion to [" + url + "] opened => sending request");
						if (debug.isDebugEnabled())
							debug.debug("Request for " + getUrl() + " is [" + HexDump.toOnlineDisplayableString(request)
									+ "]");

						state = Steps.SEND;
					}
					resultat = Actions.CONTINUE;
					break;
				case SEND:
					if (key.isWritable()) {
						if (request.hasRemaining()) {
							if (debugLogs)
								debug.log("{HttpClient} Sending more request to [" + url + "]");
							// write may send only part of request. The rest goes out on the next
							// writable event.
							channel.write(request);
						} else {
							// WHEN_ALL_SENT half-closes right after the last byte; the peer then
							// sees end of stream.
							if (whenToClose == CLOSING_STRATEGY.WHEN_ALL_SENT)
								// Request send => close output
								channel.socket().shutdownOutput();
							if (debugLogs)
								debug.log("{HttpClient} Request complete to [" + url + "] => waiting for response");
							channel.register(selector, SelectionKey.OP_READ, this);
							state = Steps.READ;
						}
					}
					resultat = Actions.CONTINUE;
					break;

				case READ:
					if (key.isReadable()) {
						// On end of stream the decoder decides between a complete response and an
						// error.
						if (channel.read(buffer) == -1) {
							if (debugLogs)
								debug.log("{HttpClient} Received end of connexion for [" + url + "]");
							resultat = httpDecoder.closeConnection();
							break;
						}
						buffer.flip();
						if (buffer.hasRemaining()) {

							// The isOutputShutdown check makes this happen once, on the first
							// non-empty read.
							if (whenToClose == CLOSING_STRATEGY.WHEN_FIRST_READ && !channel.socket().isOutputShutdown())
								channel.socket().shutdownOutput();

							if (debug.isDebugEnabled() || debugLogs) {
								// Whether slices are printed is decided once, when isContentBinary
								// stops returning null; binary content is not printed.
								if ((headersChecked == false)) {
									Boolean contentBinary = httpDecoder.isContentBinary();
									if (contentBinary != null) {
										headersChecked = true;
										debugSlices = contentBinary.booleanValue() == false;
									}
								}

								if (debug.isDebugEnabled()) {
									debug.debug("Recieved slice " + buffer.remaining() + " for " + url + " "
											+ ((debugSlices) ? ("[" + Util.toString(buffer) + "]") : ""));
								} else if (debugLogs) {
									debug.log("{HttpClient} Recieved slice " + buffer.remaining() + " for " + url + " "
											+ ((debugSlices) ? ("[" + Util.toString(buffer) + "]") : ""));
								}
							}
							// A read occured, check if there is something
							// new
							// in the buffer
							resultat = httpDecoder.pushContent(buffer);
							if (debugLogs)
								debug.log("{HttpClient} decoder returned [" + resultat.name() + "]");
							// Keeps bytes the decoder left unread and returns the buffer to write
							// mode for the next read.
							buffer.compact();
							break;
						}
					}
					// continue, just launch another multiplex
					resultat = Actions.CONTINUE;
					break;

				default:
					resultat = Actions.CONTINUE;
					break;
				}
			} catch (Throwable e) {
				debug.exception(e, "Error for " + url);
				response = new ErrorResponse((state == Steps.CONNEXION) ? 10 : 9, e.getMessage());
				resultat = Actions.ERROR;
			}
			return resultat;
		}

		public Response getResponse() {
			return response;
		}

		protected void setResponse(ErrorResponse r) {
			this.response = r;
		}

		protected void setUrl(String url) {
			this.url = url;
		}

		protected String getUrl() {
			return url;
		}

	}

	/**
	 * Every method ignores its arguments. isDebugEnabled always returns true, so guarded messages
	 * are still built.
	 */
	public static class Debug {
		public void exception(Throwable throwable) {
		}

		public void exception(Throwable throwable, String msg) {
		}

		public void debug(String msg) {
		}

		public void error(String msg) {
		}

		public void log(String msg) {
		}

		public void fatal(String msg) {
		}

		public boolean isDebugEnabled() {
			return true;
		}
	}

	/**
	 * Separate try blocks, so a failed cancel still closes the channel.
	 */
	protected void closeChannel(SelectionKey key, SocketChannel channel) {
		if (key != null) {
			try {
				key.cancel();
			} catch (Exception ex) {
				debug.exception(ex);
			}
		}
		if (channel != null) {
			try {
				channel.close();
			} catch (Exception ex) {
				debug.exception(ex);
			}
		}

	}

	/**
	 * Selector loop shared by all requests. Once no key remains it closes and clears selector,
	 * thread and timer, so the next getResponse creates new ones.
	 */
	public void run() {
		try {
			while (selector != null) {
				if (selector.select(WAIT_SELECT) < 1) {
					// Checked under lock so no request registers between the emptiness test and
					// the close.
					synchronized (lock) {
						// no more registered channel: stop the selector thread
						if (selector.keys().size() < 1) {
							try {
								selector.close();
							} catch (Exception e) {
								debug.exception(e);
							}
							selector = null;
							thread = null;
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							break;
						}
					}
				}
				Iterator<SelectionKey> readyItor = selector.selectedKeys().iterator();

				// Walk set
				while (readyItor.hasNext()) {
					SelectionKey key = readyItor.next();
					// Selected keys stay in the set until removed. Without this a key would be
					// handled again after the next select.
					readyItor.remove();

					// Get channel
					SocketChannel channel = (SocketChannel) key.channel();
					Controleur controleur = (Controleur) key.attachment();

					if (controleur == null) {
						closeChannel(key, channel);
						continue;
					}

					try {
						Actions action = controleur.event(selector, key, channel);
						switch (action) {
						case RETURN:
						case ERROR:

							closeChannel(key, channel);

							synchronized (controleur) {
								// wake up again
								controleur.notify();
							}

							break;
						case CONTINUE:
							break;
						}
					} catch (Throwable e) {
						debug.exception(e);
						closeChannel(key, channel);

						synchronized (controleur) {
							controleur.setResponse(new ErrorResponse(5, e.getMessage()));
							// wake up again
							controleur.notify();
						}
					}
				}

				// Then check if timeouted requests are to be
				// canceled
				if (lock.getAndSet(false)) {
					synchronized (lock) {

						// getAndSet above clears the flag, so this scan runs at most once per
						// Periodic tick.
						for (SelectionKey key : selector.keys()) {
							Controleur c = (Controleur) key.attachment();
							if (c != null) {
								if (c.checkTimeout() == Actions.ERROR) {
									//
									// we got a timeout. cleanup
									//
									closeChannel(key, (SocketChannel) key.channel());
									synchronized (c) {
										// wake up again
										c.setResponse(new ErrorResponse(4));
										c.notify();
									}
								}
							}
						}
					}
				}
			}

		} catch (Throwable e) {
			debug.fatal("Error in general http thread ");
			debug.exception(e);
		}

		if (debug.isDebugEnabled())
			debug.debug("Closed empty selector thread");
	}
}
