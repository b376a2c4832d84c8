// Stand-in for the CONNECT client library's telnet sign-on: a scripted prompt/response sign-on to a spawner over TCP.
package com.ralnoro.net.connect;

import com.ralnoro.net.connect.privapp.PrivilegedApplicationExtension;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Signs on by a telnet-style script: for i = 1, 2, ... while property {@code prompt<i>} is set,
 * wait (at most {@code promptTimeout<i>} seconds, default 30) for that prompt text and answer
 * with {@code response<i>}. Then wait (at most {@code sasPortTagTimeout} seconds) for the line
 * {@link #SESSION_TAG} that the started session sends. Seeing {@code invalidLoginTag} while
 * waiting means the sign-on was refused. A line {@code PRIVAPP <hex>} is a challenge that an
 * installed {@link PrivilegedApplicationExtension} answers.
 */
public class TelnetConnectClient extends ConnectClient {
	public static final String SESSION_TAG = "SESSION READY";
	private static final String CHALLENGE = "PRIVAPP";
	private static final int DEFAULT_TIMEOUT_SECONDS = 30;

	private final Properties m_properties;
	private final Map<String, Object> m_extensions = new HashMap<String, Object>();

	public TelnetConnectClient(Properties properties) {
		m_properties = properties;
	}

	/** Loads the named extension class through the loader and keeps an instance under its name. */
	public void addExtension(String className, ClassLoader loader) throws ConnectException {
		try {
			m_extensions.put(className, Class.forName(className, true, loader).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException exc) {
			throw new ConnectException("Cannot load extension " + className, exc);
		}
	}

	public Object getExtension(String className) {
		return m_extensions.get(className);
	}

	public void connect(String host, int port) throws ConnectException {
		openSocket(host, port);
		try {
			for (int step = 1; m_properties.getProperty("prompt" + step) != null; step++) {
				waitFor(m_properties.getProperty("prompt" + step), false, seconds("promptTimeout" + step));
				String response = m_properties.getProperty("response" + step);
				send(response == null ? "" : response);
			}
			waitFor(SESSION_TAG, true, seconds("sasPortTagTimeout"));
		} catch (ConnectException exc) {
			closeSocket();
			throw exc;
		} catch (IOException exc) {
			closeSocket();
			throw new ConnectException(exc.getMessage(), exc);
		}
	}

	private int seconds(String key) {
		String value = m_properties.getProperty(key);
		try {
			return (value == null || value.trim().length() == 0) ? DEFAULT_TIMEOUT_SECONDS : Integer.parseInt(value.trim());
		} catch (NumberFormatException exc) {
			return DEFAULT_TIMEOUT_SECONDS;
		}
	}

	/**
	 * Reads until the text appears (a prompt may end without a line end; the tag must be a whole
	 * line), answering privileged-application challenges on the way.
	 */
	private void waitFor(String text, boolean wholeLine, int timeoutSeconds) throws ConnectException, IOException {
		String deniedTag = m_properties.getProperty("invalidLoginTag");
		String wanted = text.toLowerCase(Locale.ROOT);
		long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
		StringBuilder line = new StringBuilder();
		while (true) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				throw new ConnectException("Timed out waiting for \"" + text + "\"");
			}
			m_socket.setSoTimeout((int) Math.min(left, Integer.MAX_VALUE));
			int ch;
			try {
				ch = m_in.read();
			} catch (SocketTimeoutException exc) {
				throw new ConnectException("Timed out waiting for \"" + text + "\"");
			}
			if (ch == -1) {
				throw new ConnectException("The remote side closed the connection while waiting for \"" + text + "\"");
			}
			if (ch == '\n' || ch == '\r') {
				String complete = line.toString().trim();
				line.setLength(0);
				if (complete.startsWith(CHALLENGE + " ")) {
					answerChallenge(complete.substring(CHALLENGE.length() + 1).trim());
				} else if (wholeLine && complete.equalsIgnoreCase(text)) {
					return;
				}
				continue;
			}
			line.append((char) ch);
			String current = line.toString().toLowerCase(Locale.ROOT);
			if (deniedTag != null && current.contains(deniedTag.toLowerCase(Locale.ROOT))) {
				throw new ConnectLoginException("Sign-on refused: " + line.toString().trim());
			}
			if (!wholeLine && current.contains(wanted)) {
				return;
			}
		}
	}

	private void answerChallenge(String hex) throws IOException {
		PrivilegedApplicationExtension extension = null;
		for (Object value : m_extensions.values()) {
			if (value instanceof PrivilegedApplicationExtension) {
				extension = (PrivilegedApplicationExtension) value;
			}
		}
		byte[] answer = (extension == null) ? null : extension.answer(fromHex(hex));
		send(CHALLENGE + (answer == null ? "" : " " + toHex(answer)));
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int index = 0; index < bytes.length; index++) {
			bytes[index] = (byte) Integer.parseInt(hex.substring(2 * index, 2 * index + 2), 16);
		}
		return bytes;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
