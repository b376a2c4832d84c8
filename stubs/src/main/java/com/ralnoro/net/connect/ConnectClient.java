// Stand-in for the CONNECT client library: a remote session over a TCP socket (remote submit, log and listing lines).
package com.ralnoro.net.connect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A session with a remote CONNECT server over one TCP connection. The line protocol: the
 * client sends {@code RSUBMIT}, the code, {@code ENDRSUBMIT}; the remote side answers with
 * {@code LOG <text>} and {@code LST <text>} lines ended by {@code END}. {@code SIGNOFF} ends the
 * session. Sign-on is the subclass's job.
 */
public abstract class ConnectClient {
	public static final int LINE_TYPE_NORMAL = 0;
	public static final int LINE_TYPE_ERROR = 6;
	public static final int LINE_TYPE_WARNING = 7;
	public static final int LINE_TYPE_NOTE = 8;

	protected static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int SUBMIT_TIMEOUT_MILLIS = 120000;

	protected Socket m_socket;
	protected BufferedReader m_in;
	protected Writer m_out;
	private final List<String> m_logLines = new ArrayList<String>();
	private final List<Integer> m_logTypes = new ArrayList<Integer>();
	private final List<String> m_listLines = new ArrayList<String>();

	protected void openSocket(String host, int port) throws ConnectException {
		try {
			m_socket = new Socket();
			m_socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
			m_in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
			m_out = new OutputStreamWriter(m_socket.getOutputStream(), StandardCharsets.UTF_8);
		} catch (IOException exc) {
			closeSocket();
			throw new ConnectException("Cannot connect to " + host + ":" + port + ": " + exc.getMessage(), exc);
		}
	}

	protected void send(String line) throws IOException {
		m_out.write(line + "\r\n");
		m_out.flush();
	}

	/** Submits code to the remote session and collects the log and listing it answers with. */
	public void rsubmit(String code) throws ConnectException {
		if (m_socket == null) {
			throw new ConnectException("Not connected");
		}
		m_logLines.clear();
		m_logTypes.clear();
		m_listLines.clear();
		try {
			m_socket.setSoTimeout(SUBMIT_TIMEOUT_MILLIS);
			send("RSUBMIT");
			for (String line : code.split("\r?\n")) {
				send(line);
			}
			send("ENDRSUBMIT");
			String line;
			while ((line = m_in.readLine()) != null && !line.equals("END")) {
				if (line.startsWith("LOG ")) {
					String text = line.substring(4);
					m_logLines.add(text);
					m_logTypes.add(Integer.valueOf(lineType(text)));
				} else if (line.startsWith("LST ")) {
					m_listLines.add(line.substring(4));
				}
			}
			if (line == null) {
				throw new ConnectException("The remote session ended during the submit");
			}
		} catch (SocketTimeoutException exc) {
			throw new ConnectException("No answer from the remote session", exc);
		} catch (IOException exc) {
			throw new ConnectException(exc.getMessage(), exc);
		}
	}

	private static int lineType(String text) {
		String upper = text.toUpperCase(Locale.ROOT);
		if (upper.startsWith("ERROR")) {
			return LINE_TYPE_ERROR;
		} else if (upper.startsWith("WARNING")) {
			return LINE_TYPE_WARNING;
		} else if (upper.startsWith("NOTE")) {
			return LINE_TYPE_NOTE;
		}
		return LINE_TYPE_NORMAL;
	}

	public int getLogLineCount() {
		return m_logLines.size();
	}

	/** Fills the arrays (sized by getLogLineCount) with the last submit's log lines and their types. */
	public void getLogLines(String[] lines, Integer[] types) {
		for (int index = 0; index < lines.length && index < m_logLines.size(); index++) {
			lines[index] = m_logLines.get(index);
			types[index] = m_logTypes.get(index);
		}
	}

	public String getLogLines() {
		return String.join("\n", m_logLines);
	}

	public String getListLines() {
		return String.join("\n", m_listLines);
	}

	/** Signs off and closes the connection; does nothing when not connected. */
	public void disconnect() throws ConnectException {
		if (m_socket == null) {
			return;
		}
		try {
			if (!m_socket.isClosed()) {
				send("SIGNOFF");
			}
		} catch (IOException exc) {
			throw new ConnectException(exc.getMessage(), exc);
		} finally {
			closeSocket();
		}
	}

	protected void closeSocket() {
		try {
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (IOException exc) {
			// nothing left to release
		}
		m_socket = null;
	}
}
