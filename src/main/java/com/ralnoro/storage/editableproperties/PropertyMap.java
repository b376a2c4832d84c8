package com.ralnoro.storage.editableproperties;

import com.ralnoro.text.Message;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maintains a set of properties and their values read from a property file
 * format that supports comments, property name-value pairs, sections, and
 * Unicode escape sequences.
 * 
 * <p>
 * Lines are handled as follows:
 * <ul>
 * <li>a line that is empty or holds only spaces and tabs is a blank line</li>
 * <li>a line whose first non-blank character is "#" or "!" is a comment</li>
 * <li>when sections are parsed, a line whose first non-blank character is
 * "[" starts a section; the name ends at "]"</li>
 * <li>any other line is a property of the form {@code name=value}</li>
 * </ul>
 * The escapes "&#92;r", "&#92;n", "&#92;t" and "&#92;u" followed by four hex
 * digits are recognized; any other escaped character stands for itself.
 */
public class PropertyMap implements Serializable, 
      com.ralnoro.util.log.ComponentLogFactoryInterface
{                                   

   /**
	 * Default serial version id. 
	 */
	private static final long serialVersionUID = 1L;
	/** 
    * Resource bundle key preface for resource strings defined in PropertyMap
    */
   private static final String RB_KEY = "PropertyMap.";

   
   /** 
    * Map of property name/value pairs. 
    */
   Map<String, String> map;
   
   /** logging service associated with this object. */
   private transient com.ralnoro.util.log.LoggerFactoryInterface loggerFactory = null;
   
   /** logger object */
   private transient com.ralnoro.util.log.CommonLoggerInterface logger = null;
   
   /** Name of section. This is null if it not a section */
   protected String sectionName = null;
   
   /**
    * Constant used to indicate a comment
    */
   protected static final int COMMENT = 1;
   
   /**
    * Constant used to indicate a propertyName
    */
   protected static final int PROPERTY_NAME = 2;
   
   /**
    * Constant used to indicate a property value
    */
   protected static final int PROPERTY_VALUE = 3;
   
   /**
    * Constant used to indicate a Section Name
    */
   protected static final int SECTION_NAME = 5;
   
   /**
    * Constant used to indicate a blank line
    */
   protected static final int BLANK_LINE = 6;
   
   // CONSTRUCTORS //////////////////////////////////////////////////

   /**
    * Constructs a new property that is empty.
    */
   public PropertyMap() {
      // LinkedHashMap keeps keys in insertion order, so iteration follows the order in which
      // properties were read from the file or set.
      map = new LinkedHashMap<String, String>();
   }

   /**
    * Loads properties from a Reader into the property set.
    * 
    * @param reader
    *            the Reader from which the properties are loaded
    * @return number of errors encountered in loading the property
    *         set.
    * @throws IOException
    *             if something goes wrong reading data from the reader
    */
   public int load(Reader reader)
      throws java.io.IOException
   {
      // Plain loads never treat "[" as a section header, so a line starting with "[" is read as a
      // property line.
      return load(reader, false);
   }
   
   /**
    * Loads properties from a Reader into the property set.
    * 
    * @param reader
    *            the Reader from which the properties are loaded
    * @param parseSection
    *            flag where true indicates a section is to be parsed
    * @return number of errors encountered in loading the property
    *         set. return a value of "-1" if there were no lines left
    *         to read, and "0" if the property
    *         was successfully loaded without errors.
    * @throws IOException
    *             if something goes wrong reading data from the reader
    */
   protected int load(Reader reader, boolean parseSection)
      throws IOException 
   {
      // The count stays 0 until something goes wrong; it becomes -1 only when no line at all was
      // read before end of input.
      int errorCount = 0;
      boolean firstPass = true;
      LineNumberReader myreader;
      if (reader instanceof LineNumberReader)
         myreader = (LineNumberReader)reader;
      else
         myreader = new LineNumberReader(reader);
      
      // Each pass consumes exactly one line. With sections enabled, a pass either handles the line
      // or pushes it back and returns.
      while (true) {
         // Allow for sections
         if (parseSection)
            myreader.mark(1024 + 4);
         
         // Begin line processing
         String line = myreader.readLine();
         // End of input ends the loop. If no line was read at all, firstPass stays true and the
         // method returns -1.
         if (line == null)
            break;
         
         // make a choice on line type
         int i=0;
         // After this scan, i indexes the first non-blank character, and c holds it. Parsing
         // resumes from i, so leading spaces and tabs never appear in a name.
         char c = '\0';
         for (; i<line.length(); i++) { 
            c = line.charAt(i);
            if (c != ' ' && c != '\t')
               break;
         }
         int state = PROPERTY_NAME;
         // A line of only spaces and tabs ends the scan with i at the line length. Such a line is
         // blank even if it is longer than zero.
         if (i >= line.length())
            state = BLANK_LINE;
         else if (c == '!' || c == '#')
            state = COMMENT;
         else if (parseSection && c == '[')
         {
            // New Section
            if (!firstPass)
            {
               // This a section name, but not the first one
               myreader.reset();
               // The reader was reset to the mark, so the next section header is read again by the
               // caller's next load. The mark allows 1028 characters of read-ahead, so a longer
               // header line may not reset.
               return errorCount;
            }
            else
            {
               // The header is accepted only when it is the first non-comment, non-blank line of
               // this pass. That is how each load call gathers exactly one section.
               state = SECTION_NAME;
            }
         }
         // All other line format will be treated as properties

         // Parse all other lines
         StringBuffer buffer = new StringBuffer();
         // propname stays null unless an unescaped "=" is seen while reading the name. A line
         // without "=" therefore ends in PROPERTY_NAME and is rejected as an invalid line.
         String propname = null;
         for (; i<line.length(); i++) {
            c = line.charAt(i);

            // An escaped character is always appended and never tested as "=" or "]". So "a\=b=c"
            // gives the name "a=b" and the value "c".
            if (c == '\\') {
               i++;
               if (i < line.length())
                  c = line.charAt(i);
               else {
                  // A trailing backslash is counted as an error. c still holds the backslash, so
                  // the backslash itself is appended.
                  ++errorCount;
                  getLogger().error(Message.format(
                     RB.getStringResource(RB_KEY,"IncompleteEscape.fmt.log"),
                     new Integer(myreader.getLineNumber())));
               }
               
               // process all escaped characters
               if (c == 'r')
                  buffer.append('\r');
               else if (c == 'n')
                  buffer.append('\n');
               else if (c == 't')
                  buffer.append('\t');
               else if (c == 'u') {
                  if (i + 4 < line.length()) {
                     int cval = 0;
                     for (int j=0; j<4; ++j) {
                        ++i;
                        int d = Character.digit(line.charAt(i), 16);
                        if (d >= 0)
                           cval = cval * 16 + d;
                        else {
                           ++errorCount;
                           cval = -1;
                           String badEscape = line.substring(i - j - 2, i);
                           --i;
                           buffer.append(badEscape);
                           getLogger().error(Message.format(
                              RB.getStringResource(RB_KEY,"IncompleteUnicodeEscape.fmt.log"),
                              new Integer(myreader.getLineNumber()), 
                              badEscape));
                           break;
                        }
                     }
                     // A cval of -1 marks a rejected escape whose text was already appended.
                     if (cval >= 0)
                        buffer.append((char)cval);
                  } else {
                     ++errorCount;
                     // Setting i to the last index makes the loop's i++ stop it, so the rest of
                     // the line, from the backslash on, is kept literally in the buffer.
                     String badEscape = line.substring(i-1);
                     i = line.length() - 1;
                     buffer.append(badEscape);
                     getLogger().error(Message.format(
                        RB.getStringResource(RB_KEY,"IncompleteUnicodeEscape.fmt.log"),
                        new Integer(myreader.getLineNumber()), 
                        badEscape));
                  }
               } else
                  buffer.append(c);
               continue;
            }

            // Only the first unescaped "=" splits name from value. Later "=" characters are part
            // of the value, and no spaces are trimmed around either side.
            if (state == PROPERTY_NAME && c == '=') {
               propname = buffer.toString();
               state = PROPERTY_VALUE;
               buffer.setLength(0);
               continue;
            }
            else if (state == SECTION_NAME) {
               // The text after "]" is dropped. The buffer still holds the leading "[", which is
               // removed when sectionName is set.
               if (c == ']')
                  break;
            }
            
            buffer.append(c);
         }
         
         if (state == BLANK_LINE || state == COMMENT)
         {
            // Ignore
         }
         else if (state == PROPERTY_VALUE) {
            // This is a set of property names and values
            if (containsProperty(propname)) {
               // The first definition wins. Later duplicates are logged and counted, but not
               // stored.
               ++errorCount;
               getLogger().error(Message.format(
                  RB.getStringResource(RB_KEY,"DuplicatePropertyIgnored.fmt.log"),
                  PropertyList.escapeString(null, null, propname, 4),
                  new Integer(myreader.getLineNumber())));
            }
            else
               setProperty(propname, buffer.toString());
         }
         else if (state == SECTION_NAME)
         {
            // Drop the leading "["
            sectionName = buffer.substring(1);
         }
         else
         {
            // Only a PROPERTY_NAME line that never reached "=" gets here.
            ++errorCount;
            getLogger().error(Message.format(
               RB.getStringResource(RB_KEY,"InvalidLineIgnored.fmt.log"),
               new Integer(myreader.getLineNumber())));
         }
         
         // This is set after comments and blank lines too. A header that follows leading comments
         // is therefore treated as the start of a new section.
         firstPass = false;
      }
      
      if (firstPass)
         errorCount = -1;
      
      return errorCount;
   }
   

   /**
    * Gets the value of a property.
    * 
    * @param name the name of the property to get, must be non-null
    * @return the value of the property or null if no such property exists
    */
   public String getProperty(String name) {
      return map.get(name);
   }

   /**
    * Gets the value of a property.
    * 
    * @param name the name of the property to get, must be non-null
    * @param index the index of the property value (must be non-negative)
    * @return the value of the indexed property or null if no such property exists
    */
   public String getProperty(String name, int index) {
      return map.get(makeIndexedPropertyName(name, index));
   }

   /**
    * Gets the PropertyMap of properties whose names start with
    * {@code name + "."}.
    * 
    * If no properties are there the return is null.
    * 
    * @param name the property prefix, must be non-null
    * @return a PropertyMap of nested properties, null if none
    */
   public PropertyMap getNestedProperties(String name)
   {
      // The "." is part of the prefix, so "foobar.x" does not match "foo".
      String prefix = name + ".";
      int prefixLength = prefix.length();
      
      PropertyMap nested = new PropertyMap();
      
      for (String propname : map.keySet()) {
         if (propname.startsWith(prefix))
            nested.setProperty(propname.substring(prefixLength), map.get(propname));
      }
      // An empty result is returned as null, not as an empty map.
      if (nested.map.isEmpty())
         return null;

      return nested;
   }

   /**
    * Gets the PropertyMap of properties whose names start with
    * {@code name[index] + "."}.
    * 
    * If no properties are there the return is null.
    * 
    * @param name the property prefix, must be non-null
    * @param index the index of the nested properties (must be non-negative)
    * @return a PropertyMap of nested properties, null if none
    */
   public PropertyMap getNestedProperties(String name, int index)
   {
      // Negative indexes are rejected only here. getProperty(name, index) and
      // containsIndexedNestedProperty would simply look up a name like "x[-1]".
      if (index < 0)
         throw new IllegalArgumentException();
      
      return getNestedProperties(makeIndexedPropertyName(name, index));
   }
   
   /**
    * Finds all the indexes of properties matching the specified name.
    * The indexes are returned in no particular order.
    * @param name the property name, must be non-null
    * @return the set of indexes or null if none
    */
   public int[] getPropertyIndexes(String name)
   {
      int[] indexes = new int[100];
      // \Q...\E quotes the name, so regex characters in it are taken literally. The pattern
      // "0|[1-9][0-9]*" rejects leading zeros, so "a[01]" is not matched. An index too large for
      // an int makes parseInt throw.
      Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]");

      int count = 0;
      for (String propname : map.keySet()) {
         Matcher m = p.matcher(propname);
         if (m.matches())
         {
            // Found a match
            if (count >= indexes.length)
            {
               // Array needs to be re-sized
               int[] newIndexes = new int[indexes.length + 100];
               for (int i=0; i<count; i++)
                  newIndexes[i] = indexes[i];
               indexes = newIndexes;
            }
            // The array grows in steps of 100 and is trimmed to count below. Order follows map
            // iteration, and no duplicates are possible because keys are unique.
            indexes[count++] = Integer.parseInt(m.group(1));
         }
      }
      if (count == 0)
         return null;
      int[] newIndexes = new int[count];
      for (int i=0; i<count; i++)
         newIndexes[i] = indexes[i];
      return newIndexes;
   }

   /**
    * Finds all the indexes of properties matching the specified name,
    * that have nested properties.
    * The indexes are returned in no particular order.
    * @param name the property name, must be non-null
    * @return the set of indexes or null if none
    */
   public int[] getNestedPropertyIndexes(String name)
   {
      // The pattern requires a "." and at least one character after the bracket. A set removes
      // duplicates, since many nested keys share one index.
      Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]\\..+");
      Set<Integer> indexSet = new HashSet<Integer>();
      
      for (String propname : map.keySet()) {
         Matcher m = p.matcher(propname);
         if (m.matches())
            indexSet.add(new Integer(m.group(1)));
      }
      
      if (indexSet.size() == 0)
         return null;
      
      int[] indexes = new int[indexSet.size()];
      
      int i = 0;
      for (Integer index : indexSet)
         indexes[i++] = index.intValue();
      
      return indexes;
   }

   /**
    * Checks if the property set contains the specified property name.
    * 
    * @param name the name of the property, must be non-null
    * @return true if the property contains the specified non-indexed property
    */
   public boolean containsProperty(String name)
   {
      return map.containsKey(name);
   }

   /**
    * Checks if the property set contains the specified indexed property name.
    * 
    * @param name the name of the property, must be non-null
    * @return true if the property contains the specified indexed property
    */
   public boolean containsIndexedProperty(String name)
   {
      Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]");
      for (String propname : map.keySet()) {
         Matcher m = p.matcher(propname);
         if (m.matches())
            return true;
      }
      return false;
   }

   /**
    * Checks if the property set contains the specified indexed property name.
    * 
    * @param name the name of the property, must be non-null
    * @param index the index of the property
    * @return true if the property contains the specified indexed property
    */
   public boolean containsIndexedProperty(String name, int index)
   {
      // This builds the same key as makeIndexedPropertyName, without its negative check.
      return map.containsKey( name + "[" + Integer.toString(index) + "]");
   }

   /**
    * Checks if the property set contains nested properties with the specified property name.
    * For instance, if the name is "foo.bar" then this method returns true if there are 
    * properties like "foo.bar.baz" or "foo.bar.wibble" but it does not try to resolve
    * that "foo.bar.baz" might actually be an indexed property like <code>foo.bar[0].baz</code>.
    * 
    * @param name the name of the property, must be non-null
    * @return true if the property contains the specified nested property
    */
   public boolean containsNestedProperty(String name)
   {
      String prefix = name + ".";
      
      for (String propname : map.keySet()) {
         if (propname.startsWith(prefix))
            return true;
      }
      return false;
   }

   /**
    * Checks if the property set contains nested properties with the specified property name
    * that may be in an indexed property. For instance, if the name is "foo.bar" then this
    * method returns true if there are properties like "foo.bar[0].baz" or "foo.bar[1].wibble"
    * but not a property named "foo.bar.baz".
    * 
    * If you know that  the top-level property is indexed, then use one of the forms of 
    * {@link #getNestedProperties(String, int)} and {@link #containsNestedProperty(String)}
    * instead.
    * 
    * @param name the name of the property, must be non-null
    * @return true if the property contains the specified indexed property
    */
   public boolean containsIndexedNestedProperty(String name)
   {
      Pattern p = Pattern.compile("\\Q" + name + "\\E\\[(0|[1-9][0-9]*)\\]\\..+");
      
      for (String propname : map.keySet()) {
         Matcher m = p.matcher(propname);
         if (m.matches())
            return true;
      }
      
      return false;
   }
   
   /**
    * Checks if the property set contains nested properties under the specified
    * indexed property. For instance, if the name is "foo.bar" and the index is 0
    * then this method returns true if there are properties like "foo.bar[0].baz".
    * 
    * @param name the name of the property
    * @param index the index of the property values, must be non-negative
    * @return true if the property contains the specified indexed nested property
    */
   public boolean containsIndexedNestedProperty(String name, int index)
   {
      // We could write it two ways -- look explicitly for "foo.bar[i]", or just
      // use the containsNestedProperty("foo.bar") implemention
      return containsNestedProperty(makeIndexedPropertyName(name, index));
   }

   /**
    * Checks if the property set is empty.
    * 
    * @return true if the property set is empty
    */
   public boolean isEmpty() {
      return map.isEmpty();
   }

   /**
    * Finds all properties with a given simple property name.  This is useful
    * for finding all "version" properties when you know that the individual
    * property names are of the form "{component name}.version".
    * 
    * @param suffix the non-empty suffix to match
    * @return the list of all properties matching the suffix, null if none
    */
   public String[] getPropertiesBySuffix(String suffix)
   {
      // This matches the suffix whole, as "x.suffix" or "suffix", with an optional "[n]". Here
      // leading zeros are allowed, unlike the index patterns above.
      String pattern = "((.*\\.)?\\Q" + suffix + "\\E(\\[[0-9]+\\])?)";
      Pattern p = Pattern.compile(pattern);
      Set<String> indexSet = new HashSet<String>();
      
      for (String propname : map.keySet()) {
         Matcher m = p.matcher(propname);
         if (m.matches())
            indexSet.add(m.group(1));
      }
      
      if (indexSet.size() == 0)
         return null;
      
      String[] names = new String[indexSet.size()];
      
      int i = 0;
      for (String propname : indexSet)
         names[i++] = propname;
      
      return names;
   }


   /**
    * Extracts the possible property suffix from a full property name.
    * Specifically, this method finds the last dot, if present, then the
    * last "[NNN]" after that, if present. Thus, the suffix of 
    * "foo.bar[99].baz" is "baz", but the suffix of "foo.bar[99]" is "bar".
    * 
    * @param name the non-null name
    * @return the property suffix
    */
   public String getPropertySuffix(String name)
   {
      int index = name.lastIndexOf('.');
      if (index > -1)
         name = name.substring(index + 1);
      
      // "[0-9]*" also accepts "[]", so "bar[]" gives "bar". Only a trailing bracket group is
      // removed.
      String pattern = "(.*)(\\[[0-9]*\\])";
      Pattern p = Pattern.compile(pattern);
      Matcher m = p.matcher(name);
      if (m.matches())
         return m.group(1);
      
      return name;
   }


   /**
    * Formats a property name properly for an indexed property.  Although
    * a particular property name may have nested properties or may not,
    * this method blindly works.
    * 
    * @param name the property base name
    * @param index the non-negative index
    * @return the property name for the given index
    */
   public static String makeIndexedPropertyName(String name, int index)
   {
      return name + "[" + Integer.toString(index) + "]";
   }

   /**
    * Gets an iterator for the property names (keys). 
    * The iterator's remove operation removes the corresponding
    * entry in the property set.  The iteration order is the same
    * as the file order.
    *
    * Callers should not further modify the Map between the call to
    * this method an use of a returned Iterator.  Concurrent modifications
    * of the Map cause undefined results.
    * 
    * @return iterator for the property names (keys)
    */
   public Iterator<String> getPropertyIterator() {
      // The iterator's remove writes through to the map.
      return map.keySet().iterator();
   }
   
   /**
    * Sets the logging service factory associated with this object. 
    * The logging service factory allows log objects for this instance 
    * to be extracted from and released back to a caller provided source.
    * 
    * @param factory the new logging service 
    */
   public void setLoggerFactory(com.ralnoro.util.log.LoggerFactoryInterface factory) {
      loggerFactory = factory;
      // A null factory keeps any logger already created.
      if (loggerFactory != null)
         // Reset for lazy initialization
         logger = null;
   }

   /***
    * @return the current logging service factory associated with this object.  
    * May be null.
    */
   public final com.ralnoro.util.log.LoggerFactoryInterface getLoggerFactory() {
      return loggerFactory;
   }

   /**
    * Gets or initializes the service used for logging.
    * 
    * @return the wrapped logger; may be null but should never be null during normal functioning
    */
   protected com.ralnoro.util.log.CommonLoggerInterface getLogger()
   {
      // The logger is transient, so it is rebuilt lazily after deserialization.
      if (null == logger)
         logger = com.ralnoro.util.log.LoggerRepository.getLogger(this.getClass().getName(), loggerFactory);
      return logger;
   }

   // Standard ////////////////////////////////////////////////

   /**
    * Removes a property.
    * 
    * @param name the name of the property to remove; must be non-null
    */
   public void removeProperty(String name) {
      map.remove(name);
   }

   /**
    * Associates a property and value in the current property map.
    * 
    * @param name     the name of the property; non-null 
    * @param value    the value of the property; may be null 
    */
   public void setProperty(String name, String value) {
      map.put(name, value);
   }
}
