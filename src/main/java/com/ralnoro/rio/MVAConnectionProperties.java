/*
 * Builds a connection's settings from caller-supplied properties and, optionally, a connection
 * URL, on top of a fixed table of defaults that every getter falls back to. Keys are matched
 * case-insensitively to their canonical spelling, and a few values are normalized: user is
 * renamed, dbms is upper-cased and segment length is clamped. Unknown keys and out-of-range
 * entries are collected as a chained warning instead of failing. The URL constructor first applies
 * the property list, then overwrites host and port from the URL, then applies query parameters, so
 * later sources win. The librefs value can further be split into statements and into a
 * libref-to-path map.
 */
package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;

/*
 * This is an internal class.
 */
@SASScope
final class MVAConnectionProperties
{

  public static final String HOST = "host";
  public static final String PORT = "port";
  private static final String EMPTY_STRING = "";
  /**
   * Backing defaults for every instance; the keys set here also define which keys are accepted,
   * through lowCaseProps.
   */
  private static final Properties defaultProperties = new Properties();
  /**
   * Maps each default key, lower-cased, to its canonical spelling, e.g. "segmentlength" to
   * "segmentLength", so lookups ignore case.
   */
  private static final Map<String, String> lowCaseProps;
  /**
   * Used when segmentLength is non-numeric or not positive; values above MAX_CHUNK_SIZE are cut
   * down to that limit instead.
   */
  private static final int DEFAULT_CHUNK_SIZE = 256;
  private static final int MAX_CHUNK_SIZE = 32760;

  static {
    defaultProperties.setProperty(HOST, EMPTY_STRING);
    defaultProperties.setProperty(PORT, EMPTY_STRING);
    defaultProperties.setProperty("userName", EMPTY_STRING);
    defaultProperties.setProperty("password", EMPTY_STRING);
    defaultProperties.setProperty("dbms", "SQLVIEW");
    defaultProperties.setProperty("dbmsOptions", EMPTY_STRING);
    defaultProperties.setProperty("remarks", "false");
    defaultProperties.setProperty("undoPolicyNone", "true");
    defaultProperties.setProperty("librefs", EMPTY_STRING);
    defaultProperties.setProperty("encryptionPolicy", EMPTY_STRING);
    defaultProperties.setProperty("encryptionContent", EMPTY_STRING);
    defaultProperties.setProperty("encryptionAlgorithms", EMPTY_STRING);
    defaultProperties.setProperty("applyFormats", "false");
    defaultProperties.setProperty("sasifyTableNames", "default");
    defaultProperties.setProperty("coerceNumericTypes", "true");
    defaultProperties.setProperty("useSspi", "none");
    defaultProperties.setProperty("spn", EMPTY_STRING);
    defaultProperties.setProperty("segmentLength", String.valueOf(DEFAULT_CHUNK_SIZE));

    HashMap<String, String> mutableLowCaseProps = new HashMap<String, String>();
    for (Object propKeyObj : defaultProperties.keySet()) {
      String propKey = (String)propKeyObj;
      mutableLowCaseProps.put(propKey.toLowerCase(), propKey);
    }

    // Wrapped read-only so the shared lookup table cannot be changed through this reference after
    // class initialization.
    lowCaseProps = Collections.unmodifiableMap(mutableLowCaseProps);
  }

  /**
   * Cached by getUserName on its first call; later changes to the userName property are not
   * reflected.
   */
  private String userName;
  private Properties connProperties;
  /**
   * Head of a chain of warnings for unknown keys or bad segment lengths; null when the input had
   * none.
   */
  private SQLWarning warnings;

  /**
   * Lazily created shared instance holding only the defaults; see getDefaults.
   */
  static private MVAConnectionProperties defaults = null;

  private MVAConnectionProperties() {

    // Starts with no explicit entries, so every lookup falls through to defaultProperties.
    connProperties = new Properties(defaultProperties);
  }

  /**
   * Synchronized so concurrent first calls create just one instance; every later call returns that
   * same object.
   */
  @Nonnull static synchronized MVAConnectionProperties getDefaults() {

    if (defaults == null) {
      defaults = new MVAConnectionProperties();
    }

    return defaults;
  }

  public MVAConnectionProperties(Properties userSupplied, String url) throws SQLException {

    // Caller properties are applied first, so the host and port taken from the URL next replace
    // any given there.
    this(userSupplied);

    connProperties.setProperty(HOST, this.getHost(url));
    connProperties.setProperty(PORT, this.getPort(url));

    // Everything after the first '?' is read as key=value pairs separated by '&'.
    int qi = url.indexOf("?");

    if (qi >= 0) {

      qi += 1;
      String query = url.substring(qi, url.length());
      StringTokenizer pairOff = new StringTokenizer(query, "&", false);

      while (pairOff.hasMoreTokens()) {

        String pair = pairOff.nextToken();
        // A pair ending in a backslash was split at an escaped '&'. The backslash is dropped and
        // the next token is rejoined, so the query "a=x\&y" yields key "a" with value "x&y".
        char last = pair.charAt(pair.length() - 1);

        if (last == '\\') {
          String realPair = pair.substring(0, pair.length() - 1) + "&" + pairOff.nextToken();
          pair = realPair;
        }

        // Splits at the first '=', so a value may itself contain '='.
        int pi = pair.indexOf("=");
        String propKey = pair.substring(0, pi);
        String propValue = pair.substring(pi + 1, pair.length());
        // Only keys that have a default are stored here; any other key, "user" included, adds a
        // warning and is ignored.
        String canonicalForm = lowCaseProps.get(propKey.toLowerCase());

        if ( canonicalForm == null ) {

          // setNextWarning on the head appends to the end of the chain, so every bad key is
          // reported and parsing continues.
          SQLWarning sqlw = new MVASQLWarning(MessageCode.MVADriver_InvalidProperty, propKey);
          if ( warnings == null )
            warnings = sqlw;
          else
            warnings.setNextWarning(sqlw);

        } else if ("dbms".equals(canonicalForm)) {
          // Upper-cased so the "SQLVIEW" check in isForeignDatabase matches whatever case was
          // given.
          connProperties.setProperty(canonicalForm, propValue.toUpperCase());
        } else {
          connProperties.setProperty(canonicalForm, propValue);
        }
      }
    }
  }

  public MVAConnectionProperties(Properties userSupplied) throws SQLException {

    connProperties = new Properties(defaultProperties);

    for (Map.Entry<Object, Object> entry : userSupplied.entrySet()) {

      String propKey = (String) entry.getKey();
      String propValue = (String) entry.getValue();
      String canonicalForm = lowCaseProps.get(propKey.toLowerCase());

      // A user and dbms specification key/value pair is allowed.
      // User gets mapped to userName and dbms is upper-cased.
      if ( "user".equalsIgnoreCase(propKey) ) {
        connProperties.put("userName", propValue);
        continue;
      } else if ("dbms".equalsIgnoreCase(propKey) ) {
        connProperties.put("dbms", propValue.toUpperCase());
        continue;
      }

      else if ( "segmentLength".equalsIgnoreCase(propKey) ) {

        // error stays true unless the value parses and lies in 1..MAX_CHUNK_SIZE. For example, "0"
        // becomes 256 and "40000" becomes 32760, both with a warning, while "4096" is kept without
        // one.
        boolean error = true;
        int value = 0;

        try {
          value = Integer.parseInt(propValue);

          if (value <= 0) {
            value = DEFAULT_CHUNK_SIZE;
          } else if (value > MAX_CHUNK_SIZE) {
            value = MAX_CHUNK_SIZE;
          } else {
            error = false;
          }
        } catch (NumberFormatException e) {
          value = DEFAULT_CHUNK_SIZE;
        }

        if (error) {
          SQLWarning sqlw = new MVASQLWarning(MessageCode.MVADriver_InvalidChunkSize, propValue);

          if (warnings == null) {
            warnings = sqlw;
          } else {
            warnings.setNextWarning(sqlw);
          }
        }

        connProperties.put("segmentLength", String.valueOf(value));
        continue;
      }

      // Known keys are stored under their canonical spelling, e.g. "HOST" under "host"; unknown
      // keys are still kept as given, but are reported.
      if (canonicalForm != null) {
        connProperties.put(canonicalForm, propValue);
      } else {
        connProperties.put(propKey, propValue);

        SQLWarning sqlw = new MVASQLWarning(MessageCode.MVADriver_InvalidProperty, propKey);

        if (warnings == null) {
          warnings = sqlw;
        } else {
          warnings.setNextWarning(sqlw);
        }
      }
    }
  }

  /**
   * Returns the live table; its entrySet lists only explicitly set keys, while getProperty also
   * sees the defaults.
   */
  public Properties getProperties() {

    return connProperties;
  }

  /**
   * Returns the shared static table itself, which backs every instance.
   */
  public static Properties getDefaultProperties() {

    return defaultProperties;
  }

  /**
   * Walks only the explicitly set entries and keeps those that have no default or a differing
   * value; e.g. an explicit remarks of "true" is kept and "false" is dropped.
   */
  public static Properties getNonDefaultProperties(MVAConnectionProperties userProps) {

    Properties nonDefault = new Properties();
    Set<Map.Entry<Object, Object>> userEntries = userProps.getProperties().entrySet();

    for ( Map.Entry<Object, Object> entry : userEntries ) {

      String userPropName = (String)entry.getKey();
      String userPropValue = (String)entry.getValue();

      String defaultPropValue = (String)defaultProperties.get(userPropName);
      if ( defaultPropValue == null || !defaultPropValue.equals(userPropValue) )
        nonDefault.put(userPropName, userPropValue);
    }

    return nonDefault;
  }

  public String getHost() {

    return connProperties.getProperty(HOST);
  }

  public String getPort() {

    return connProperties.getProperty(PORT);
  }

  public String getUserName() {

    if (userName == null) {
      userName = connProperties.getProperty("userName");
    }

    return userName;
  }

  public String getPassword() {

    return connProperties.getProperty("password");
  }

  public String getDbms() {

    return connProperties.getProperty("dbms");
  }

  public String getDbmsOptions() {

    return connProperties.getProperty("dbmsOptions");
  }

  /**
   * Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so a malformed
   * value reads as false here and in the other boolean getters.
   */
  public boolean hasRemarks() {

    return Boolean.parseBoolean(connProperties.getProperty("remarks"));
  }

  public boolean isUndoPolicyNone() {

    return Boolean.parseBoolean(connProperties.getProperty("undoPolicyNone"));
  }

  public String getLibrefs() {

    return connProperties.getProperty("librefs");
  }

  /**
   * Splits librefs at each ';' outside quotes and parentheses, dropping the ';'. For example, "a
   * 'x;y';b (c;d)" gives "a 'x;y'" and "b (c;d)". Consecutive semicolons give empty entries, a
   * trailing segment without ';' is kept, and a value with no characters gives an empty list.
   */
  public List<String> getLibnameStatements() {

    List<String> libnames = new ArrayList<String>();
    boolean inSingleQuote = false;
    boolean inDoubleQuote = false;
    boolean inParentheses = false;
    StringBuilder libname = new StringBuilder();
    String librefs = getLibrefs();
    char[] librefsArray = librefs.toCharArray();

    for (int i = 0; i < librefsArray.length; i++) {

      char c = librefsArray[i];

      if ( c == '"' ) {
        if (
          (i + 1 < librefsArray.length) &&
          (librefsArray[i + 1] == '\'')
        ) i += 1; // Skip the '
        else
          inSingleQuote = !inSingleQuote;

      } else if ( c == '\'' ) {

        if (
          i + 1 < librefsArray.length &&
          librefsArray[i + 1] == '"'
        ) i += 1; // Skip the "
        else
          inDoubleQuote = !inDoubleQuote;

      } else if ( c == '(' ) {

        // Parentheses count only outside quotes and do not nest, so the first ')' ends the region.
        if ( !inSingleQuote && !inDoubleQuote )
          inParentheses = true;

      } else if ( c == ')' ) {

        if ( !inSingleQuote && !inDoubleQuote )
          inParentheses = false;
      }

      if (
        c == ';' &&
        !inSingleQuote &&
        !inDoubleQuote &&
        !inParentheses
      ) {

        libnames.add(libname.toString());
        libname.setLength(0);

      } else {

        libname.append(c);
      }
    }

    if (libname.length() > 0) {
      libnames.add(libname.toString());
    }

    return libnames;
  }

  /**
   * Parses each statement from getLibnameStatements into a libref, which is the first word, and a
   * path, which is the rest. Quotes that open or close a region are removed, doubled quotes are
   * kept as both characters, and parentheses are kept. For example, "lib1 '/tmp/a'" maps lib1 to
   * /tmp/a, and "x 'it''s'" maps x to it''s. A repeated libref keeps its first position but takes
   * the last path.
   */
  public Map<String, String> getLibrefMap() {

    Map<String, String> librefMap = new LinkedHashMap<String, String>();

    for (String libnameStatement : getLibnameStatements()) {

      boolean parsingLibref = true;
      boolean inSingleQuote = false;
      boolean inDoubleQuote = false;
      boolean inParentheses = false;
      StringBuilder libref = new StringBuilder();
      StringBuilder path = new StringBuilder();
      char[] lsArray = libnameStatement.toCharArray();

      for (int i = 0; i < lsArray.length; i++) {

        // Leading spaces are skipped; the space that ends the libref is dropped
        char c = lsArray[i];

        if (
          c == ' '  ||
          c == '('  ||
          c == '\'' ||
          c == '"'
        ) {
          // A quote or '(' ends the libref at once and is then processed as path text; a statement
          // with none of these characters becomes the libref with an empty path.
          if (parsingLibref && c == ' ') {
            parsingLibref = (libref.length() == 0);
            continue;
          }

          parsingLibref = false;
        }

        if (parsingLibref) {

          libref.append(c);

        } else if ( c == '\'' ) {

          if (i + 1 < lsArray.length && lsArray[i + 1] == '\'') {

            path.append(c);
            path.append(lsArray[i + 1]); // Skip the '
            i += 1;

          } else if (!inDoubleQuote && !inParentheses) {

            inSingleQuote = !inSingleQuote;

          } else {

            // Inside double quotes or parentheses, a lone single quote is kept as path text.
            path.append(c);
          }

        } else if ( c == '"' ) {

          if (i + 1 < lsArray.length && lsArray[i + 1] == '"') {

            path.append(c);
            path.append(lsArray[i + 1]); // Skip the "
            i += 1;

          } else if (!inSingleQuote && !inParentheses) {

            inDoubleQuote = !inDoubleQuote;

          } else {

            path.append(c);
          }

        } else if ( c == '(' ) {

          if (!inSingleQuote && !inDoubleQuote)
            inParentheses = true;

          path.append(c);

        } else if ( c == ')' ) {

          if (!inSingleQuote && !inDoubleQuote)
            inParentheses = false;

          path.append(c);

        } else {
          path.append(c);
        }
      }

      librefMap.put(libref.toString(), path.toString());
    }

    return librefMap;
  }

  public String getEncryptionPolicy () {

    return connProperties.getProperty("encryptionPolicy");
  }

  public String getEncryptionContent() {

    return connProperties.getProperty("encryptionContent");
  }

  public String getEncryptionAlgorithms() {

    return connProperties.getProperty("encryptionAlgorithms");
  }

  public boolean isApplyFormats() {

    return Boolean.parseBoolean(connProperties.getProperty("applyFormats"));
  }

  public String getApplyFormats() {

    return connProperties.getProperty("applyFormats");
  }

  public String getSasifyTableNames() {

    return connProperties.getProperty("sasifyTableNames");
  }

  public boolean isCoerceNumeric() {

    return Boolean.parseBoolean(connProperties.getProperty("coerceNumericTypes"));
  }

  public String getCoerceNumericTypes() {

    return connProperties.getProperty("coerceNumericTypes");
  }

  public String getSspi() {

    return connProperties.getProperty("useSspi");
  }

  public String getSpn() {

    return connProperties.getProperty("spn");
  }

  public String getSegmentLength() {

    return connProperties.getProperty("segmentLength");
  }

  /**
   * Extracts the host name from the URL.
   *
   * @param url - the url from which to extract the host and port name.
   * @return the host name
   * @throws SQLException, if no host/port is specified.
   */
  private String getHost(String url) throws SQLException {

    // The host runs from index 14 up to the first ':' at or after it; e.g. a colon at index 20
    // gives characters 14 to 19. The length check requires at least two characters after that
    // colon.
    int hoststart = 14;
    int hostend = url.indexOf(':', hoststart);

    if (hostend == -1) {
      throw new MVASQLException(MessageCode.MVAConnection_urlMustSpecifyServer);
    }

    if (url.length() < hostend + 3) {
      throw new MVASQLException(MessageCode.MVAConnection_urlMustSpecifyServer);
    }

    return url.substring(hoststart, hostend);
  }

  /**
   * Extracts the port name from the URL.
   *
   * @param url - the url from which to extract the host and port name.
   * @return the port name
   * @throws SQLException, if no host/port is specified.
   */
  private String getPort(String url) throws SQLException {

    // Applies the same checks as getHost; the port is the text after that colon up to the first
    // '?' or the end of the URL.
    int hostend = url.indexOf(':', 14);
    int port = 0;

    if (hostend == -1) {
      throw new MVASQLException(MessageCode.MVAConnection_urlMustSpecifyServer);
    }

    if (url.length() < hostend + 3) {
      throw new MVASQLException(MessageCode.MVAConnection_urlMustSpecifyServer);
    }

    int portend = url.indexOf('?', hostend);
    if (portend == -1)
      port = Integer.parseInt(url.substring(hostend + 1));
    else
      port = Integer.parseInt(url.substring(hostend + 1, portend));

    // Parsing then reformatting normalizes the text, e.g. "0815" becomes "815". A non-numeric port
    // throws NumberFormatException rather than MVASQLException.
    return Integer.toString(port);
  }

  /**
   * Stores the literal text "true" or "false", so isApplyFormats reads back the same value.
   */
  void setApplyFormats(boolean applyFormats) {

    if ( applyFormats )
      connProperties.setProperty("applyFormats", "true");
    else
      connProperties.setProperty("applyFormats", "false");
  }

  void setRemarks(boolean remarks) {

    if ( remarks ) {
      connProperties.setProperty("remarks", "true");
    } else {
      connProperties.setProperty("remarks", "false");
    }
  }

  void setSasifyTableNames(String sasify) {

    connProperties.setProperty("sasifyTableNames", sasify);
  }

  SQLWarning getWarnings() {

    return warnings;
  }

  /**
   * Any dbms that does not contain "SQLVIEW" counts as foreign, so the default dbms makes this
   * false.
   */
  boolean isForeignDatabase() {

    String dbms = connProperties.getProperty("dbms");
    return (dbms != null) && (dbms.indexOf("SQLVIEW") == -1);
  }
}
