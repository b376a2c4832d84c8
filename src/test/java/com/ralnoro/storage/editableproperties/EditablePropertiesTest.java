/*
 * Tests the editable properties classes. PropertyMap loads escaped keys and values, counts bad
 * lines, and exposes indexed nested groups such as app[1].lib. PropertyList writes in insertion
 * order with escapes and rejects duplicate keys. The sectioned variants read and write [section]
 * headers. Bundles resolve a key from locale to language to default. LocalizationUtil collects the
 * .locprop files that sit beside a base file. Save output is compared with the platform line
 * separator, while loaded text uses plain \n.
 */
package com.ralnoro.storage.editableproperties;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Property maps and lists, sections, localized bundles and .locprop files. */
class EditablePropertiesTest {

    private static final String NL = System.getProperty("line.separator");

    @Test
    void mapLoadsEscapesAndLooksUpNestedAndIndexedProperties() throws Exception {
        PropertyMap map = new PropertyMap();
        // Leading blanks on a key are skipped, an escaped '=' stays in the key, and the first
        // unescaped '=' splits key from value. The second "tab" line and the line with no '=' are
        // the two errors counted.
        int errors = map.load(new StringReader(
                "# comment\n  a\\=b=x=y\ntab=\\t\\u0041\napp[0].name=3270\napp[1].name=Weblink\napp[1].lib=wl.dll\n"
                + "tab=again\nno equals sign\n"));
        assertEquals(2, errors);
        assertEquals("x=y", map.getProperty("a=b"));
        assertEquals("\tA", map.getProperty("tab"));
        assertEquals("wl.dll", map.getNestedProperties("app", 1).getProperty("lib"));
        assertEquals("3270", map.getProperty("app[0].name"));
        assertNull(map.getNestedProperties("nothing"));
        int[] indexes = map.getNestedPropertyIndexes("app");
        // The order of the returned indexes is not relied on, so they are sorted before comparing.
        java.util.Arrays.sort(indexes);
        assertArrayEquals(new int[] {0, 1}, indexes);
        // The suffix is the part after the indexed prefix, "name" in app[1].name.
        assertEquals("name", map.getPropertySuffix("app[1].name"));
    }

    @Test
    void listSavesWithEscapesAndReadsBack() throws Exception {
        PropertyList nested = new PropertyList();
        nested.addProperty("name", "a=b\n");
        PropertyList list = new PropertyList();
        list.addComment("made by a test");
        list.addProperty(" lead", "caf\u00e9");
        list.addProperty("app", 0, nested);
        StringWriter w = new StringWriter();
        list.save(w);
        assertEquals("# made by a test" + NL + "\\u0020lead=caf\\u00e9" + NL + "app[0].name=a=b\\n" + NL, w.toString());

        PropertyMap back = new PropertyMap();
        // Loading the saved text reports no errors and returns the original strings, so save and
        // load are inverse for these escapes.
        assertEquals(0, back.load(new StringReader(w.toString())));
        assertEquals("caf\u00e9", back.getProperty(" lead"));
        assertEquals("a=b\n", back.getNestedProperties("app", 0).getProperty("name"));

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> list.addProperty(" lead", "x"));
        // The message shows the key in its escaped form.
        assertEquals("Property \"\\u0020lead\" is already defined", e.getMessage());
    }

    @Test
    void sectionsLoadAndSaveInOrder() throws Exception {
        SectionedPropertyMap map = new SectionedPropertyMap();
        // Sections keep the order of their first header, starting with the unnamed top section.
        // The repeated [en] header with k=dup is the one error, and the first value of k stays.
        int errors = map.load(new StringReader("top=1\n[en]\nk=v\n[fr]\nk=w\n[en]\nk=dup\n"));
        assertEquals(1, errors);
        assertEquals("[, en, fr]", map.getSections().toString());
        assertEquals("v", map.getSection("en").getProperty("k"));

        SectionedPropertyList list = new SectionedPropertyList();
        PropertyList en = new PropertyList();
        en.addProperty("k", "v");
        list.addSection("en", en);
        list.addSection("a]b", new PropertyList());
        StringWriter w = new StringWriter();
        list.save(w);
        w.flush();
        // A blank line separates sections, and a ']' in a section name is escaped so the header
        // still parses; an empty section writes only its header.
        assertEquals("[en]" + NL + "k=v" + NL + NL + "[a\\]b]" + NL, w.toString());
        assertThrows(IllegalArgumentException.class, () -> list.addSection("en", en));
    }

    @Test
    void bundlesFallBackFromLocaleToLanguageToDefault() {
        // The text holds default keys first, then sections named by locale string.
        LocalizedResourceBundleFactory f = LocalizedResourceBundleFactory.getFactory(
                "k=default\nonly=d\n[fr]\nk=fr\n[fr_CA]\nk=frca\n");
        // Each key falls back on its own: fr_CA has k, FRANCE finds k in fr and "only" in the
        // default section, and GERMAN has no section, so it uses defaults or null.
        assertEquals("frca", f.getBundle(Locale.CANADA_FRENCH).getResource("k"));
        assertEquals("fr", f.getBundle(Locale.FRANCE).getResource("k"));
        assertEquals("d", f.getBundle(Locale.FRANCE).getResource("only"));
        assertEquals("default", f.getBundle(Locale.GERMAN).getResource("k"));
        assertNull(f.getBundle(Locale.GERMAN).getResource("none"));
        // Bundles are cached per locale, so the same instance comes back.
        assertSame(f.getBundle(Locale.FRANCE), f.getBundle(Locale.FRANCE));
    }

    @Test
    void locpropFilesAreFoundBesideTheBaseFileAndUrl(@TempDir Path dir) throws Exception {
        // The directory name holds a dot to check that only the file name, not the path, is split
        // when the base name is derived.
        Path data = Files.createDirectory(dir.resolve("loc.v2"));
        Files.writeString(data.resolve("data_fr.locprop"), "[x]\nk=fr\n");
        Files.writeString(data.resolve("data_en_GB.locprop"), "[x]\nk=gb\n");
        Files.writeString(data.resolve("other_de.locprop"), "k=de\n");
        Logger logger = Logger.getLogger(getClass());

        // Only files named after the base name "data" with a locale suffix count, so other_de is
        // left out. The suffix en_GB maps to Locale.UK and fr to Locale.FRENCH.
        Map<Locale, SectionedPropertyMap> files = LocalizationUtil.getMultiLocaleProperties(logger, data.resolve("data").toFile());
        assertEquals(2, files.size());
        assertEquals("gb", files.get(Locale.UK).getSection("x").getProperty("k"));

        // The directory name holds a dot and the base file has no extension: nothing is stripped.
        Map<Locale, SectionedPropertyMap> urls = LocalizationUtil.getMultiLocalePropertiesFromURL(logger,
                new File(data.toFile(), "data").toURI().toURL());
        assertEquals("fr", urls.get(Locale.FRENCH).getSection("x").getProperty("k"));
        assertEquals("gb", urls.get(Locale.UK).getSection("x").getProperty("k"));
    }
}
