package com.ralnoro.storage.jdbc.export;

import com.ralnoro.MissingValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.text.ExcelFormat;
import com.ralnoro.text.SASDateTimeFormat;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * This class provides some utility methods in order to help the export to Excel.
 */
@SASScope
public class SAStoExcelUtil
{

	/**
	 * The default Excel number format for numeric cells.
	 */
	public static final String EXCEL_DEFAULT_NUMERIC_FORMAT = "General Number";

	/**
	 * The default Excel number format for date cells only (no time part).
	 */
	public static final String EXCEL_DEFAULT_DATE_FORMAT = "General Date";

	/**
	 * The default Excel number format for time cells only (no date part).
	 */
	public static final String EXCEL_DEFAULT_TIME_FORMAT = "General Time";

	/**
	 * Data type not defined
	 */
	public static final int DATA_TYPE_UNDEFINED = -1;

	/**
	 * Data type 'date'
	 */
	public static final int DATA_TYPE_DATE = 0;

	/**
	 * Data type 'time'
	 */
	public static final int DATA_TYPE_TIME = 1;

	/**
	 * Data type 'datetime'
	 */
	public static final int DATA_TYPE_DATETIME = 2;

	/**
	 * Data type 'numeric'
	 */
	public static final int DATA_TYPE_NUMERIC = 3;


	/**
	 * The prefix used to get resource bundle keys.
	 */
	public static final String RB_KEY = "SAStoExcelUtil.";

	/**
	 * The namespace for importing Excel tags in the root &lt;Workbook&gt; tag.
	 */
	public static final String EXCEL_NAME_SPACE = "xmlns:x=\"urn:schemas-microsoft-com:office:excel\"";


	/**
	 * A directive for instructing Excel to consider a value as a string.
	 * The ending space character is fundamental
	 */
	public static String EXCEL_XML_TEXT_DIRECTIVE = " x:str ";


	/**
	 * A directive for instructing Excel to consider a value as a number
	 */
	public static String EXCEL_XML_FORMATTING_NUMERIC_DIRECTIVE = " x:num";

	/**
	 * The Excel format used to force a value to be treated as a string
	 */
	public static String EXCEL_TEXT_FORMAT = "\\@";


	/**
	 * Used to indicate that a localized format has to be used
	 */
	protected static final String LOCALIZED_FORMAT = "LF";

	/**
	 * Used to indicate that a localized format for numbers has to be used.
	 */
	protected static final String NUMERIC_LOCALIZED_FORMAT = "NLF";

	/**
	 * Used to indicate that a Japanese format has to be used
	 */
	protected static final String JAPANESE_LOCALIZED_FORMAT = "JLF";

	/**
	 * Used to indicate that a Japanese format has to be used
	 */
	protected static final String JAPANESE_FORMAT = "JF";

    /**
     * Raw string forms treated as a SAS missing value, matched exactly after trimming.
     */
    private static List<String> sasMissingValues = new ArrayList<String>();
	static {
		sasMissingValues.add(".");
		sasMissingValues.add("Dot");
	};


	/**
	 * The default Locale used when a Locale is needed but null has been passed.
	 */
	protected static final Locale DEFAULT_LOCALE = Locale.US;

	/**
	 * the logger for this class
	 */
	protected static final CommonLoggerInterface log = LoggerRepository.getLogger(SAStoExcelUtil.class.getPackage().getName(), null);


	/**
	 * initializes the <code>Map</code> containing the mapping of a SAS date format name and corresponding Excel number format.
	 * Null values indicates that no default Excel number format corresponds to a SAS date format. In order to avoid possible
	 * conflicts with standard SAS format names, keys should be get in uppercase when used in Map query.
	 */
	protected static Map<String,String> DateFormatsMapping =  new HashMap<String, String>(30);
	static {
		// Keys are uppercase bare SAS names without width. Values are Excel formats, LF, JF or JLF
		// markers resolved at lookup time, or null when there is no Excel counterpart.
		DateFormatsMapping.put("AFRDFDD", "[$-436]dd.mm.yyyy"); // Afrikaans
		DateFormatsMapping.put("AFRDFDE", "[$-436]ddmmmyyyy");
		DateFormatsMapping.put("AFRDFDN", null);
		DateFormatsMapping.put("AFRDFDWN", "[$-436]dddd");
		DateFormatsMapping.put("AFRDFMN", "[$-436]mmmm");
		DateFormatsMapping.put("AFRDFMY", "[$-436]mmmyyyy");
		DateFormatsMapping.put("AFRDFWDX", "[$-436]dd mmmm yyyy");
		DateFormatsMapping.put("AFRDFWKX", "[$-436]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("B8601DA", "[$-409]yyyymmdd");
		DateFormatsMapping.put("CATDFDD", "[$-403]dd/mm/yyyy"); // Catalan
		DateFormatsMapping.put("CATDFDE", "[$-403]ddmmmyyyy");
		DateFormatsMapping.put("CATDFDN", null);
		DateFormatsMapping.put("CATDFDWN", "[$-403]dddd");
		DateFormatsMapping.put("CATDFMN", "[$-403]mmmm");
		DateFormatsMapping.put("CATDFMY", "[$-403]mmmyyyy");
		DateFormatsMapping.put("CATDFWDX", "[$-403]dd mmmm yyyy");
		DateFormatsMapping.put("CATDFWKX", "[$-403]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("CRODFDD", "[$-41a]dd.mm.yyyy"); // Croatian
		DateFormatsMapping.put("CRODFDE", "[$-41a]ddmmmyyyy");
		DateFormatsMapping.put("CRODFDN", null);
		DateFormatsMapping.put("CRODFDWN", "[$-41a]dddd");
		DateFormatsMapping.put("CRODFMN", "[$-41a]mmmm");
		DateFormatsMapping.put("CRODFMY", "[$-41a]mmmyyyy");
		DateFormatsMapping.put("CRODFWDX", "[$-41a]dd mmmm yyyy");
		DateFormatsMapping.put("CRODFWKX", "[$-41a]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("CSYDFDD", "[$-405]dd/mm/yyyy"); // Czech
		DateFormatsMapping.put("CSYDFDE", "[$-405]ddmmmyyyy");
		DateFormatsMapping.put("CSYDFDN", null);
		DateFormatsMapping.put("CSYDFDWN", "[$-405]dddd");
		DateFormatsMapping.put("CSYDFMN", "[$-405]mmmm");
		DateFormatsMapping.put("CSYDFMY", "[$-405]mmmyyyy");
		DateFormatsMapping.put("CSYDFWDX", "[$-405]dd mmmm yyyy");
		DateFormatsMapping.put("CSYDFWKX", "[$-405]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("DANDFDD", "[$-406]dd.mm.yyyy"); // Danish
		DateFormatsMapping.put("DANDFDE", "[$-406]ddmmmyyyy");
		DateFormatsMapping.put("DANDFDN", null);
		DateFormatsMapping.put("DANDFDWN", "[$-406]dddd");
		DateFormatsMapping.put("DANDFMN", "[$-406]mmmm");
		DateFormatsMapping.put("DANDFMY", "[$-406]mmmyyyy");
		DateFormatsMapping.put("DANDFWDX", "[$-406]dd mmmm yyyy");
		DateFormatsMapping.put("DANDFWKX", "[$-406]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("DATE", "[$-409]ddmmmyyyy");
		DateFormatsMapping.put("DAY", "[$-409]dd");
		DateFormatsMapping.put("DDMMYY", "[$-409]dd/mm/yyyy");
		DateFormatsMapping.put("DDMMYYB", "[$-409]dd mm yyyy");
		DateFormatsMapping.put("DDMMYYC", "[$-409]dd:mm:yyyy");
		DateFormatsMapping.put("DDMMYYD", "[$-409]dd-mm-yyyy");
		DateFormatsMapping.put("DDMMYYN", "[$-409]ddmmyyyy");
		DateFormatsMapping.put("DDMMYYP", "[$-409]dd.mm.yyyy");
		DateFormatsMapping.put("DDMMYYS", "[$-409]dd/mm/yyyy");
		DateFormatsMapping.put("DESDFDD", "[$-807]dd.mm.yyyy"); // Swiss German
		DateFormatsMapping.put("DESDFDE", "[$-807]ddmmmyyyy");
		DateFormatsMapping.put("DESDFDN", null);
		DateFormatsMapping.put("DESDFDWN", "[$-807]dddd");
		DateFormatsMapping.put("DESDFMN", "[$-807]mmmm");
		DateFormatsMapping.put("DESDFMY", "[$-807]mmmyyyy");
		DateFormatsMapping.put("DESDFWDX", "[$-807]dd mmmm yyyy");
		DateFormatsMapping.put("DESDFWKX", "[$-807]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("DEUDFDD", "[$-407]dd.mm.yyyy"); // German
		DateFormatsMapping.put("DEUDFDE", "[$-407]ddmmmyyyy");
		DateFormatsMapping.put("DEUDFDN", null);
		DateFormatsMapping.put("DEUDFDWN", "[$-407]dddd");
		DateFormatsMapping.put("DEUDFMN", "[$-407]mmmm");
		DateFormatsMapping.put("DEUDFMY", "[$-407]mmmyyyy");
		DateFormatsMapping.put("DEUDFWDX", "[$-407]dd mmmm yyyy");
		DateFormatsMapping.put("DEUDFWKX", "[$-407]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("DOWNAME", "[$-409]dddd");
		DateFormatsMapping.put("E8601DA", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("ENGDFDD", "[$-409]dd.mm.yyyy"); // English
		DateFormatsMapping.put("ENGDFDE", "[$-409]ddmmmyyyy");
		DateFormatsMapping.put("ENGDFDN", null);
		DateFormatsMapping.put("ENGDFDWN", "[$-409]dddd");
		DateFormatsMapping.put("ENGDFMN", "[$-409]mmmm");
		DateFormatsMapping.put("ENGDFMY", "[$-409]mmmyyyy");
		DateFormatsMapping.put("ENGDFWDX", "[$-409]dd mmmm yyyy");
		DateFormatsMapping.put("ENGDFWKX", "[$-409]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("ESPDFDD", "[$-c0a]dd.mm.yyyy"); // Spanish
		DateFormatsMapping.put("ESPDFDE", "[$-c0a]ddmmmyyyy");
		DateFormatsMapping.put("ESPDFDN", null);
		DateFormatsMapping.put("ESPDFDWN", "[$-c0a]dddd");
		DateFormatsMapping.put("ESPDFMN", "[$-c0a]mmmm");
		DateFormatsMapping.put("ESPDFMY", "[$-c0a]mmmyyyy");
		DateFormatsMapping.put("ESPDFWDX", "[$-c0a]dd mmmm yyyy");
		DateFormatsMapping.put("ESPDFWKX", "[$-c0a]dddd, dd mmmm yyyy");
		// The EUR names are remapped to a language-specific name before lookup, so these null
		// entries only make the names count as date formats.
		DateFormatsMapping.put("EURDFDD", null); // Euro
		DateFormatsMapping.put("EURDFDE", null);
		DateFormatsMapping.put("EURDFDN", null);
		DateFormatsMapping.put("EURDFDWN", null);
		DateFormatsMapping.put("EURDFMN", null);
		DateFormatsMapping.put("EURDFMY", null);
		DateFormatsMapping.put("EURDFWDX", null);
		DateFormatsMapping.put("EURDFWKX", null);
		DateFormatsMapping.put("FINDFDD", "[$-40b]dd.mm.yyyy"); // Finnish
		DateFormatsMapping.put("FINDFDE", "[$-40b]ddmmmyyyy");
		DateFormatsMapping.put("FINDFDN", null);
		DateFormatsMapping.put("FINDFDWN", "[$-40b]dddd");
		DateFormatsMapping.put("FINDFMN", "[$-40b]mmmm");
		DateFormatsMapping.put("FINDFMY", "[$-40b]mmmyyyy");
		DateFormatsMapping.put("FINDFWDX", "[$-40b]dd mmmm yyyy");
		DateFormatsMapping.put("FINDFWKX", "[$-40b]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("FRADFDD", "[$-40c]dd/mm/yyyy"); // French
		DateFormatsMapping.put("FRADFDE", "[$-40c]ddmmmyyyy");
		DateFormatsMapping.put("FRADFDN", null);
		DateFormatsMapping.put("FRADFDWN", "[$-40c]dddd");
		DateFormatsMapping.put("FRADFMN", "[$-40c]mmmm");
		DateFormatsMapping.put("FRADFMY", "[$-40c]mmmyyyy");
		DateFormatsMapping.put("FRADFWDX", "[$-40c]dd mmmm yyyy");
		DateFormatsMapping.put("FRADFWKX", "[$-40c]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("FRSDFDD", "[$-40c]dd/mm/yyyy"); // Swiss French
		DateFormatsMapping.put("FRSDFDE", "[$-40c]ddmmmyyyy");
		DateFormatsMapping.put("FRSDFDN", null);
		DateFormatsMapping.put("FRSDFDWN", "[$-40c]dddd");
		DateFormatsMapping.put("FRSDFMN", "[$-40c]mmmm");
		DateFormatsMapping.put("FRSDFMY", "[$-40c]mmmyyyy");
		DateFormatsMapping.put("FRSDFWDX", "[$-40c]dd mmmm yyyy");
		DateFormatsMapping.put("FRSDFWKX", "[$-40c]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("HDATE", "[$-40D]yyyy mmmm dd");
		DateFormatsMapping.put("HEBDATE", "[$-40D]yyyy mmmm dd");
		DateFormatsMapping.put("HUNDFDD", "[$-40e]dd.mm.yyyy"); // Hungarian
		DateFormatsMapping.put("HUNDFDE", "[$-40e]ddmmmyyyy");
		DateFormatsMapping.put("HUNDFDN", null);
		DateFormatsMapping.put("HUNDFDWN", "[$-40e]dddd");
		DateFormatsMapping.put("HUNDFMN", "[$-40e]mmmm");
		DateFormatsMapping.put("HUNDFMY", "[$-40e]mmmyyyy");
		DateFormatsMapping.put("HUNDFWDX", "[$-40e]dd mmmm yyyy");
		DateFormatsMapping.put("HUNDFWKX", "[$-40e]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("IS8601DA", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("IS8601DN", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("ITADFDD", "[$-410]dd/mm/yyyy"); // Italian
		DateFormatsMapping.put("ITADFDE", "[$-410]ddmmmyyyy");
		DateFormatsMapping.put("ITADFDN", null);
		DateFormatsMapping.put("ITADFDWN", "[$-410]dddd");
		DateFormatsMapping.put("ITADFMN", "[$-410]mmmm");
		DateFormatsMapping.put("ITADFMY", "[$-410]mmmyyyy");
		DateFormatsMapping.put("ITADFWDX", "[$-410]dd mmmm yyyy");
		DateFormatsMapping.put("ITADFWKX", "[$-410]dddd, dd mmmm yyyy");
		// JLF entries go through the NL name, and JF entries through their own name. Both are
		// resolved with the Japanese locale.
		DateFormatsMapping.put("JDATEMD", "JLF");
		DateFormatsMapping.put("JDATEMDW", "JF");
		DateFormatsMapping.put("JDATEMNW", "JF");
		DateFormatsMapping.put("JDATEMON", "JF");
		DateFormatsMapping.put("JDATEQRW", "JF");
		DateFormatsMapping.put("JDATEQTR", "JF");
		DateFormatsMapping.put("JDATESEM", "JF");
		DateFormatsMapping.put("JDATESMW", "JF");
		DateFormatsMapping.put("JDATEWK", "JF");
		DateFormatsMapping.put("JDATEYDW", "JF");
		DateFormatsMapping.put("JDATEYM", "JLF");
		DateFormatsMapping.put("JDATEYMD", "JF");
		DateFormatsMapping.put("JDATEYMW", "JF");
		DateFormatsMapping.put("JNENGO", "JF");
		DateFormatsMapping.put("JNENGOW", "JF");
		DateFormatsMapping.put("JULDATE", "[$-409]m/d/yyyy");
		DateFormatsMapping.put("JULDAY", "[$-409]m/d/yyyy");
		DateFormatsMapping.put("JULIAN", "[$-409]m/d/yyyy");
		DateFormatsMapping.put("MACDFDD", "[$-42f]dd.mm.yyyy"); // Macedonian
		DateFormatsMapping.put("MACDFDE", "[$-42f]ddmmmyyyy");
		DateFormatsMapping.put("MACDFDN", null);
		DateFormatsMapping.put("MACDFDWN", "[$-42f]dddd");
		DateFormatsMapping.put("MACDFMN", "[$-42f]mmmm");
		DateFormatsMapping.put("MACDFMY", "[$-42f]mmmyyyy");
		DateFormatsMapping.put("MACDFWDX", "[$-42f]dd mmmm yyyy");
		DateFormatsMapping.put("MACDFWKX", "[$-42f]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("MINGUO", "[$-804]yyyy/mm/dd");
		DateFormatsMapping.put("MMDDYY", "[$-409]mm/dd/yyyy");
		DateFormatsMapping.put("MMDDYYB", "[$-409]mm dd yyyy");
		DateFormatsMapping.put("MMDDYYC", "[$-409]mm:dd:yyyy");
		DateFormatsMapping.put("MMDDYYD", "[$-409]mm-dd-yyyy");
		DateFormatsMapping.put("MMDDYYN", "[$-409]mmddyyyy");
		DateFormatsMapping.put("MMDDYYP", "[$-409]mm.dd.yyyy");
		DateFormatsMapping.put("MMDDYYS", "[$-409]mm/dd/yyyy");
		DateFormatsMapping.put("MMYY", "[$-409]mm yyyy");
		DateFormatsMapping.put("MMYYC", "[$-409]mm:yyyy");
		DateFormatsMapping.put("MMYYD", "[$-409]mm-yyyy");
		DateFormatsMapping.put("MMYYN", "[$-409]mmyyyy");
		DateFormatsMapping.put("MMYYP", "[$-409]mm.yyyy");
		DateFormatsMapping.put("MMYYS", "[$-409]mm/yyyy");
		DateFormatsMapping.put("MONNAME", "[$-409]mmmm");
		DateFormatsMapping.put("MONTH", "[$-409]m");
		DateFormatsMapping.put("MONYY", "[$-409]mmmyyyy");
		DateFormatsMapping.put("NENGO", "m/d/yyyy");
		DateFormatsMapping.put("NLDATE", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEMD", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEMN", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEYM", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEYQ", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEYR", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEYW", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEW", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDATEWN", LOCALIZED_FORMAT);
		DateFormatsMapping.put("NLDDFDD", "[$-413]dd-mm-yyyy"); // Dutch
		DateFormatsMapping.put("NLDDFDE", "[$-413]ddmmmyyyy");
		DateFormatsMapping.put("NLDDFDN", null);
		DateFormatsMapping.put("NLDDFDWN", "[$-413]dddd");
		DateFormatsMapping.put("NLDDFMN", "[$-413]mmmm");
		DateFormatsMapping.put("NLDDFMY", "[$-413]mmmyyyy");
		DateFormatsMapping.put("NLDDFWDX", "[$-413]dd mmmm yyyy");
		DateFormatsMapping.put("NLDDFWKX", "[$-413]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("NORDFDD", "[$-414]dd.mm.yyyy"); // Norwegian
		DateFormatsMapping.put("NORDFDE", "[$-414]ddmmmyyyy");
		DateFormatsMapping.put("NORDFDN", null);
		DateFormatsMapping.put("NORDFDWN", "[$-414]dddd");
		DateFormatsMapping.put("NORDFMN", "[$-414]mmmm");
		DateFormatsMapping.put("NORDFMY", "[$-414]mmmyyyy");
		DateFormatsMapping.put("NORDFWDX", "[$-414]dd mmmm yyyy");
		DateFormatsMapping.put("NORDFWKX", "[$-414]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("PDJULG", "[$-409]yyyymmdd");
		DateFormatsMapping.put("PDJULI", "[$-409]yyyymmdd");
		DateFormatsMapping.put("POLDFDD", "[$-415]dd-mm-yyyy"); // Polish
		DateFormatsMapping.put("POLDFDE", "[$-415]ddmmmyyyy");
		DateFormatsMapping.put("POLDFDN", null);
		DateFormatsMapping.put("POLDFDWN", "[$-415]dddd");
		DateFormatsMapping.put("POLDFMN", "[$-415]mmmm");
		DateFormatsMapping.put("POLDFMY", "[$-415]mmmyyyy");
		DateFormatsMapping.put("POLDFWDX", "[$-415]dd mmmm yyyy");
		DateFormatsMapping.put("POLDFWKX", "[$-415]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("PTGDFDD", "[$-416]dd/mm/yyyy"); // Portuguese
		DateFormatsMapping.put("PTGDFDE", "[$-416]ddmmmyyyy");
		DateFormatsMapping.put("PTGDFDN", null);
		DateFormatsMapping.put("PTGDFDWN", "[$-416]dddd");
		DateFormatsMapping.put("PTGDFMN", "[$-416]mmmm");
		DateFormatsMapping.put("PTGDFMY", "[$-416]mmmyyyy");
		DateFormatsMapping.put("PTGDFWDX", "[$-416]dd mmmm yyyy");
		DateFormatsMapping.put("PTGDFWKX", "[$-416]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("QTR", "[$-409]m/d/yyyy");
		DateFormatsMapping.put("QTRR", "[$-409]m/d/yyyy");
		DateFormatsMapping.put("RSTDODB", "[$-409]d mmm yy");
		DateFormatsMapping.put("RSTDODS", "[$-409]mm/dd/yyyy");
		DateFormatsMapping.put("RSTDOMN", "[$-409]mmmyy");
		DateFormatsMapping.put("RSTDOMY", "[$-409]mmm yy");
		DateFormatsMapping.put("RUSDFDD", "[$-419]dd.mm.yyyy"); // Russian
		DateFormatsMapping.put("RUSDFDE", "[$-419]ddmmmyyyy");
		DateFormatsMapping.put("RUSDFDN", null);
		DateFormatsMapping.put("RUSDFDWN", "[$-419]dddd");
		DateFormatsMapping.put("RUSDFMN", "[$-419]mmmm");
		DateFormatsMapping.put("RUSDFMY", "[$-419]mmmyyyy");
		DateFormatsMapping.put("RUSDFWDX", "[$-419]dd mmmm yyyy");
		DateFormatsMapping.put("RUSDFWKX", "[$-419]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("SLODFDD", "[$-41b]dd.mm.yyyy"); // Slovene
		DateFormatsMapping.put("SLODFDE", "[$-41b]ddmmmyyyy");
		DateFormatsMapping.put("SLODFDN", null);
		DateFormatsMapping.put("SLODFDWN", "[$-41b]dddd");
		DateFormatsMapping.put("SLODFMN", "[$-41b]mmmm");
		DateFormatsMapping.put("SLODFMY", "[$-41b]mmmyyyy");
		DateFormatsMapping.put("SLODFWDX", "[$-41b]dd mmmm yyyy");
		DateFormatsMapping.put("SLODFWKX", "[$-41b]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("SVEDFDD", "[$-41d]dd.mm.yyyy"); // Swedish
		DateFormatsMapping.put("SVEDFDE", "[$-41d]ddmmmyyyy");
		DateFormatsMapping.put("SVEDFDN", null);
		DateFormatsMapping.put("SVEDFDWN", "[$-41d]dddd");
		DateFormatsMapping.put("SVEDFMN", "[$-41d]mmmm");
		DateFormatsMapping.put("SVEDFMY", "[$-41d]mmmyyyy");
		DateFormatsMapping.put("SVEDFWDX", "[$-41d]dd mmmm yyyy");
		DateFormatsMapping.put("SVEDFWKX", "[$-41d]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("WEEKDATE", "[$-409]dddd, mmmm dd, yyyy");
		DateFormatsMapping.put("WEEKDATX", "[$-409]dddd, dd mmmm yyyy");
		DateFormatsMapping.put("WEEKDAY", null);
		DateFormatsMapping.put("WEEKU", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("WEEKV", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("WEEKW", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("WORDDATE", "[$-409]mmmm dd, yyyy");
		DateFormatsMapping.put("WORDDATX", "[$-409]dd mmmm yyyy");
		DateFormatsMapping.put("XYYMMDD", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("YEAR", "[$-409]yyyy");
		DateFormatsMapping.put("YYMM", "[$-409]yyyy mm");
		DateFormatsMapping.put("YYMMC", "[$-409]yyyy:mm");
		DateFormatsMapping.put("YYMMD", "[$-409]yyyy-mm");
		DateFormatsMapping.put("YYMMN", "[$-409]yyyymm");
		DateFormatsMapping.put("YYMMP", "[$-409]yyyy.mm");
		DateFormatsMapping.put("YYMMS", "[$-409]yyyy/mm");
		DateFormatsMapping.put("YYMMDD", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("YYMMDDB", "[$-409]yyyy mm dd");
		DateFormatsMapping.put("YYMMDDC", "[$-409]yyyy:mm:dd");
		DateFormatsMapping.put("YYMMDDD", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("YYMMDDN", "[$-409]yyyymmdd");
		DateFormatsMapping.put("YYMMDDP", "[$-409]yyyy.mm.dd");
		DateFormatsMapping.put("YYMMDDS", "[$-409]yyyy/mm/dd");
		DateFormatsMapping.put("YYMON", "[$-409]yyyymmm");
		DateFormatsMapping.put("YYQ", "m/d/y");
		DateFormatsMapping.put("YYQC", "m/d/y");
		DateFormatsMapping.put("YYQD", "m/d/y");
		DateFormatsMapping.put("YYQN", "m/d/y");
		DateFormatsMapping.put("YYQP", "m/d/y");
		DateFormatsMapping.put("YYQR", "m/d/y");
		DateFormatsMapping.put("YYQRC", "m/d/y");
		DateFormatsMapping.put("YYQRD", "m/d/y");
		DateFormatsMapping.put("YYQRN", "m/d/y");
		DateFormatsMapping.put("YYQRP", "m/d/y");
		DateFormatsMapping.put("YYQRS", "m/d/y");
		DateFormatsMapping.put("YYQS", "m/d/y");
		DateFormatsMapping.put("YYQZ", "m/d/y");
		DateFormatsMapping.put("YYWEEKU", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("YYWEEKV", "[$-409]yyyy-mm-dd");
		DateFormatsMapping.put("YYWEEKW", "[$-409]yyyy-mm-dd");
	}

	/**
	 * initializes the <code>Map</code> containing the mapping of a SAS time format name and corresponding Excel number format.
	 * Null values indicates that no default Excel number format corresponds to a SAS time format. In order to avoid possible
	 * conflicts with standard SAS format names, keys should be get in uppercase when used in Map query.
	 */
	protected static Map<String,String> TimeFormatsMapping =  new HashMap<String,String>(20);
	static
	{
		// Same key and value rules as DateFormatsMapping, for values counted in seconds of the
		// day.
		TimeFormatsMapping.put("B8601LZ", "[$-409]hhmmss");
		TimeFormatsMapping.put("B8601TM", "[$-409]hhmmss.00");
		TimeFormatsMapping.put("B8601TZ", "[$-409]hhmmss");
		TimeFormatsMapping.put("E8601LZ", "[$-409]hh:mm:ss");
		TimeFormatsMapping.put("E8601TM", "[$-409]hh:mm:ss.00");
		TimeFormatsMapping.put("E8601TZ", "[$-409]hh:mm:ss");
		TimeFormatsMapping.put("HHMM", "[$-409][h]:mm");
		TimeFormatsMapping.put("HOUR", "[$-409]h:mm");
		TimeFormatsMapping.put("IS8601LZ", "[$-409]hh:mm:ss");
		TimeFormatsMapping.put("IS8601TM", "[$-409]hh:mm:ss");
		TimeFormatsMapping.put("IS8601TZ", "[$-409]hh:mm:ss");
		TimeFormatsMapping.put("JTIMEH",  "JF");
		TimeFormatsMapping.put("JTIMEHM", "JF");
		TimeFormatsMapping.put("JTIMEHW", "JF");
		TimeFormatsMapping.put("JTIMEMW", "JF");
		TimeFormatsMapping.put("JTIMESW", "JF");
		TimeFormatsMapping.put("JTIMEHMS", "JF");
		TimeFormatsMapping.put("MMSS", "[$-409][mm]:ss");
		TimeFormatsMapping.put("NLDATMTZ", LOCALIZED_FORMAT);
		TimeFormatsMapping.put("TIME", "[h]:mm:ss");
		TimeFormatsMapping.put("TIMEAMPM", "h:mm:ss AM/PM");
	}

	/**
	 * initializes the <code>Map</code> object containing the mapping of a SAS date time format name and corresponding Excel number format.
	 * Null values indicates that no default Excel number format corresponds to a SAS date time format. In order to avoid possible
	 * conflicts with standard SAS format names, keys should be get in uppercase when used in Map query.
	 */
	protected static Map<String,String> DateTimeFormatsMapping =  new HashMap<String,String>(43);
	static {
		// Same key and value rules, for values counted in seconds since the SAS epoch.
		DateTimeFormatsMapping.put("AFRDFDT", "[$-436]ddmmmyyyy:h:mm:ss"); // Afrikaans
		DateTimeFormatsMapping.put("B8601DN", "[$-409]yyyymmdd");
		DateTimeFormatsMapping.put("B8601DT", "[$-409]yyyymmdd\\Thhmmss");
		DateTimeFormatsMapping.put("B8601DZ", "[$-409]yyyymmdd\\Thhmmss");
		DateTimeFormatsMapping.put("CATDFDT", "[$-403]ddmmmyyyy:h:mm:ss"); // Catalan
		DateTimeFormatsMapping.put("CRODFDT", "[$-41a]ddmmmyyyy:h:mm:ss"); // Croatian
		DateTimeFormatsMapping.put("CSYDFDT", "[$-405]ddmmmyyyy:h:mm:ss"); // Czech
		DateTimeFormatsMapping.put("DANDFDT", "[$-406]ddmmmyyyy:h:mm:ss"); // Danish
		DateTimeFormatsMapping.put("DATEAMPM", "[$-409]ddmmmyyyy:h:mm:ss AM/PM");
		DateTimeFormatsMapping.put("DATETIME", "[$-409]ddmmmyyyy h:mm:ss");
		DateTimeFormatsMapping.put("DESDFDT", "[$-807]ddmmmyyyy:h:mm:ss"); // Swiss German
		DateTimeFormatsMapping.put("DEUDFDT", "[$-407]ddmmmyyyy:h:mm:ss"); // German
		DateTimeFormatsMapping.put("DTDATE", "[$-409]ddmmmyyyy");
		DateTimeFormatsMapping.put("DTMONYY", "[$-409]mmmyyyy");
		DateTimeFormatsMapping.put("DTWKDATX", "[$-409]dddd, dd mmmm yyyy");
		DateTimeFormatsMapping.put("DTYEAR", "[$-409]yyyy");
		DateTimeFormatsMapping.put("DTYYQC", "[$-409]ddmmmyyyy");
		DateTimeFormatsMapping.put("E8601DN", "[$-409]yyyy-mm-dd");
		DateTimeFormatsMapping.put("E8601DT", "[$-409]yyyy-mm-dd\\Thh:mm:ss.00");
		DateTimeFormatsMapping.put("E8601DZ", "[$-409]yyyy-mm-dd\\Thh:mm:ss");
		DateTimeFormatsMapping.put("ENGDFDT", "[$-409]ddmmmyyyy:h:mm:ss"); // English
		DateTimeFormatsMapping.put("ESPDFDT", "[$-c0a]ddmmmyyyy:h:mm:ss"); // Spanish
		DateTimeFormatsMapping.put("EURDFDT", null); // Euro
		DateTimeFormatsMapping.put("FINDFDT", "[$-40b]ddmmmyyyy:h:mm:ss"); // Finnish
		DateTimeFormatsMapping.put("FRADFDT", "[$-40c]ddmmmyyyy:h:mm:ss"); // French
		DateTimeFormatsMapping.put("FRSDFDT", "[$-40c]ddmmmyyyy:h:mm:ss"); // Swiss French
		DateTimeFormatsMapping.put("HUNDFDT", "[$-40e]ddmmmyyyy:h:mm:ss"); // Hungarian
		DateTimeFormatsMapping.put("IS8601DT", "[$-409]yyyy-mm-dd\\\\Thh:mm:ss");
		DateTimeFormatsMapping.put("IS8601DZ", "[$-409]yyyy-mm-dd\\\\Thh:mm:ss");
		DateTimeFormatsMapping.put("ITADFDT", "[$-410]ddmmmyyyy:h:mm:ss"); // Italian
		DateTimeFormatsMapping.put("JDATEYT", "JF");
		DateTimeFormatsMapping.put("JDATEYTW", "JF");
		DateTimeFormatsMapping.put("JNENGOT", "JF");
		DateTimeFormatsMapping.put("JNENGOTW", "JF");
		DateTimeFormatsMapping.put("MACDFDT", "[$-42f]ddmmmyyyy:h:mm:ss"); // Macedonian
		DateTimeFormatsMapping.put("MDYAMPM", "[$-409]mm/dd/yyyy hh:mm AM/PM");
		DateTimeFormatsMapping.put("NLDATM", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMAP", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMDT", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMMD", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMMN", "mmmm");
		DateTimeFormatsMapping.put("NLDATMTM", LOCALIZED_FORMAT);
		// NLDATMYQ and NLDATMYW are redirected by temporarilyRemappedLocalizedFormats before
		// lookup, so these null values are not normally returned.
		DateTimeFormatsMapping.put("NLDATMYQ", null);
		DateTimeFormatsMapping.put("NLDATMYR", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMYW", null);
		DateTimeFormatsMapping.put("NLDATMW", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMWN", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMWZ", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMYM", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDATMZ", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLDDFDT", "[$-413]ddmmmyyyy:h:mm:ss"); // Dutch
		DateTimeFormatsMapping.put("NLTIMAP", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NLTIME", LOCALIZED_FORMAT);
		DateTimeFormatsMapping.put("NORDFDT", "[$-414]ddmmmyyyy:h:mm:ss"); // Norwegian
		DateTimeFormatsMapping.put("POLDFDT", "[$-415]ddmmmyyyy:h:mm:ss"); // Polish
		DateTimeFormatsMapping.put("PTGDFDT", "[$-416]ddmmmyyyy:h:mm:ss"); // Portuguese
		DateTimeFormatsMapping.put("RUSDFDT", "[$-419]ddmmmyyyy:h:mm:ss"); // Russian
		DateTimeFormatsMapping.put("SLODFDT", "[$-41b]ddmmmyyyy:h:mm:ss"); // Slovene
		DateTimeFormatsMapping.put("SVEDFDT", "[$-41d]ddmmmyyyy:h:mm:ss"); // Swedish
		DateTimeFormatsMapping.put("TOD", "h:mm:ss");
		DateTimeFormatsMapping.put("TWMDY", "[$-409]h:mm dddd, mmmm dd, yyyy");
	}

	/**
	 * initializes the <code>Map</code> object containing the mapping of a SAS numeric format name and corresponding Excel number format.
	 * Null values indicates that no default Excel number format corresponds to a SAS numeric format. In order to avoid possible
	 * conflicts with standard SAS format names, keys should be get in uppercase when used in Map query.
	 */
	protected static Map<String,String> NumericFormatsMapping =  new HashMap<String,String>(40);
	static
	{
		// The "" key serves width-only formats such as "8.2". It is reached only when a width is
		// present, and gets decimals from formatsWithDecimalPart.
		NumericFormatsMapping.put("", "0");
		NumericFormatsMapping.put("BEST", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("BESTD", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("BESTX", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("BINARY", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("COMMA", "#,##0");
		NumericFormatsMapping.put("COMMAX", "#,##0");
		NumericFormatsMapping.put("D", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("DOLLAR", "[$$-409]#,##0_);[$$-409]-#,##0");
		NumericFormatsMapping.put("DOLLARX", "[$$-409]#,##0_);[$$-409]-#,##0");
		NumericFormatsMapping.put("E", "0.00E+00");
		NumericFormatsMapping.put("EURFRATS", EXCEL_DEFAULT_NUMERIC_FORMAT); // Austrian Shillings (ATS)
		NumericFormatsMapping.put("EURFRBEF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Belgian Franc (BEF)
		NumericFormatsMapping.put("EURFRCHF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Swiss Francs (CHF)
		NumericFormatsMapping.put("EURFRCZK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Czech Koruna (CZK)
		NumericFormatsMapping.put("EURFRDEM", EXCEL_DEFAULT_NUMERIC_FORMAT); // German Deutsche Mark (DEM)
		NumericFormatsMapping.put("EURFRDKK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Danish Kroner (DKK)
		NumericFormatsMapping.put("EURFRESP", EXCEL_DEFAULT_NUMERIC_FORMAT); // Spanish Pesetas (ESP)
		NumericFormatsMapping.put("EURFRFIM", EXCEL_DEFAULT_NUMERIC_FORMAT); // Finnish Markka (FIM)
		NumericFormatsMapping.put("EURFRFRF", EXCEL_DEFAULT_NUMERIC_FORMAT); // French Franc (FRF)
		NumericFormatsMapping.put("EURFRGBP", EXCEL_DEFAULT_NUMERIC_FORMAT); // British Pounds (GBP)
		NumericFormatsMapping.put("EURFRGRD", EXCEL_DEFAULT_NUMERIC_FORMAT); // Greek Drachma (GRD)
		NumericFormatsMapping.put("EURFRHUF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Hungarian Forint (HUF)
		NumericFormatsMapping.put("EURFRIEP", EXCEL_DEFAULT_NUMERIC_FORMAT); // Irish Punt (IEP)
		NumericFormatsMapping.put("EURFRITL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Italian Lira (ITL)
		NumericFormatsMapping.put("EURFRLUF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Luxembourg Franc (LUF)
		NumericFormatsMapping.put("EURFRNLG", EXCEL_DEFAULT_NUMERIC_FORMAT); // Dutch Guilder (NLG)
		NumericFormatsMapping.put("EURFRNOK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Norwegian Kroner (NOK)
		NumericFormatsMapping.put("EURFRPLZ", EXCEL_DEFAULT_NUMERIC_FORMAT); // Polish Zloty (PLZ)
		NumericFormatsMapping.put("EURFRPTE", EXCEL_DEFAULT_NUMERIC_FORMAT); // Portuguese Escudo (PTE)
		NumericFormatsMapping.put("EURFRROL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Romanian Leu (ROL)
		NumericFormatsMapping.put("EURFRRUR", EXCEL_DEFAULT_NUMERIC_FORMAT); // Russian Ruble (RUR)
		NumericFormatsMapping.put("EURFRSEK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Swedish Kronor (SEK)
		NumericFormatsMapping.put("EURFRSIT", EXCEL_DEFAULT_NUMERIC_FORMAT); // Slovenian Tolar (SIT)
		NumericFormatsMapping.put("EURFRTRL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Turkish Lira (TRL)
		NumericFormatsMapping.put("EURFRYUD", EXCEL_DEFAULT_NUMERIC_FORMAT); // Yugoslavian Dinar (YUD)
		NumericFormatsMapping.put("EURO", "[$\u20AC-1]#,##0;[$\u20AC-1]-#,##0"); // the Euro currency
		NumericFormatsMapping.put("EUROX", "[$\u20AC-1]#,##0;[$\u20AC-1]-#,##0"); // the Euro currency
		NumericFormatsMapping.put("EURTOATS", EXCEL_DEFAULT_NUMERIC_FORMAT); // Austrian Shillings (ATS)
		NumericFormatsMapping.put("EURTOBEF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Belgian Franc (BEF)
		NumericFormatsMapping.put("EURTOCHF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Swiss Francs (CHF)
		NumericFormatsMapping.put("EURTOCZK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Czech Koruna (CZK)
		NumericFormatsMapping.put("EURTODEM", EXCEL_DEFAULT_NUMERIC_FORMAT); // German Deutsche Mark (DEM)
		NumericFormatsMapping.put("EURTODKK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Danish Kroner (DKK)
		NumericFormatsMapping.put("EURTOESP", EXCEL_DEFAULT_NUMERIC_FORMAT); // Spanish Pesetas (ESP)
		NumericFormatsMapping.put("EURTOFIM", EXCEL_DEFAULT_NUMERIC_FORMAT); // Finnish Markka (FIM)
		NumericFormatsMapping.put("EURTOFRF", EXCEL_DEFAULT_NUMERIC_FORMAT); // French Franc (FRF)
		NumericFormatsMapping.put("EURTOGBP", EXCEL_DEFAULT_NUMERIC_FORMAT); // British Pounds (GBP)
		NumericFormatsMapping.put("EURTOGRD", EXCEL_DEFAULT_NUMERIC_FORMAT); // Greek Drachma (GRD)
		NumericFormatsMapping.put("EURTOHUF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Hungarian Forint (HUF)
		NumericFormatsMapping.put("EURTOIEP", EXCEL_DEFAULT_NUMERIC_FORMAT); // Irish Punt (IEP)
		NumericFormatsMapping.put("EURTOITL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Italian Lira (ITL)
		NumericFormatsMapping.put("EURTOLUF", EXCEL_DEFAULT_NUMERIC_FORMAT); // Luxembourg Franc (LUF)
		NumericFormatsMapping.put("EURTONLG", EXCEL_DEFAULT_NUMERIC_FORMAT); // Dutch Guilder (NLG)
		NumericFormatsMapping.put("EURTONOK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Norwegian Kroner (NOK)
		NumericFormatsMapping.put("EURTOPLZ", EXCEL_DEFAULT_NUMERIC_FORMAT); // Polish Zloty (PLZ)
		NumericFormatsMapping.put("EURTOPTE", EXCEL_DEFAULT_NUMERIC_FORMAT); // Portuguese Escudo (PTE)
		NumericFormatsMapping.put("EURTOROL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Romanian Leu (ROL)
		NumericFormatsMapping.put("EURTORUR", EXCEL_DEFAULT_NUMERIC_FORMAT); // Russian Ruble (RUR)
		NumericFormatsMapping.put("EURTOSEK", EXCEL_DEFAULT_NUMERIC_FORMAT); // Swedish Kronor (SEK)
		NumericFormatsMapping.put("EURTOSIT", EXCEL_DEFAULT_NUMERIC_FORMAT); // Slovenian Tolar (SIT)
		NumericFormatsMapping.put("EURTOTRL", EXCEL_DEFAULT_NUMERIC_FORMAT); // Turkish Lira (TRL)
		NumericFormatsMapping.put("EURTOYUD", EXCEL_DEFAULT_NUMERIC_FORMAT); // Yugoslavian Dinar (YUD)
		NumericFormatsMapping.put("F", "0");
		NumericFormatsMapping.put("FLOAT", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("FRACT", "#\\\\ ??/??"); // See getExcelFormat(String, Map, String, Locale)
		NumericFormatsMapping.put("HEX", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("IB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("IBR", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("IEEE", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("IEEER", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("LOGPROB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("MRB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("NEGPAREN", "#,##0_);(#,##0)"); // Negative values in parenthesis
		// NLF entries are resolved from the storage locale through ExcelFormat.getNumeric.
		NumericFormatsMapping.put("NLBEST", NUMERIC_LOCALIZED_FORMAT);
		// NLD is redirected to NLBEST before lookup.
		NumericFormatsMapping.put("NLD", null); // There is no Excel equivalent
		NumericFormatsMapping.put("NLMNIAED", "[$AED]#,##0.##_);([$AED]#,##0.##)"); // United Arab Emirates Dirham
		NumericFormatsMapping.put("NLMNIAUD", "[$AUD]#,##0.##_);([$AUD]#,##0.##)"); // Australian Dollar
		NumericFormatsMapping.put("NLMNIBGN", "[$BGN]#,##0.##_);([$BGN]#,##0.##)"); // Bulgarian Lev
		NumericFormatsMapping.put("NLMNIBRL", "[$BRL]#,##0.##_);([$BRL]#,##0.##)"); // Brazilian Real
		NumericFormatsMapping.put("NLMNICAD", "[$CAD]#,##0.##_);([$CAD]#,##0.##)"); // Canadian Dollar
		NumericFormatsMapping.put("NLMNICHF", "[$CHF]#,##0.##_);([$CHF]#,##0.##)"); // Swiss Francs
		NumericFormatsMapping.put("NLMNICNY", "[$CNY]#,##0.##_);([$CNY]#,##0.##)"); // Chinese Yuan
		NumericFormatsMapping.put("NLMNICZK", "[$CZK]#,##0.##_);([$CZK]#,##0.##)"); // Czech Republic Koruna
		NumericFormatsMapping.put("NLMNIDKK", "[$DKK]#,##0.##_);([$DKK]#,##0.##)"); // Danish Kroner
		NumericFormatsMapping.put("NLMNIEEK", "[$EEK]#,##0.##_);([$EEK]#,##0.##)"); // Estonian Kroon
		NumericFormatsMapping.put("NLMNIEGP", "[$EGP]#,##0.##_);([$EGP]#,##0.##)"); // Egyptian Pound
		NumericFormatsMapping.put("NLMNIEUR", "[$EUR]#,##0.##_);([$EUR]#,##0.##)"); // Euro
		NumericFormatsMapping.put("NLMNIGBP", "[$GBP]#,##0.##_);([$GBP]#,##0.##)"); // British Pounds
		NumericFormatsMapping.put("NLMNIHKD", "[$HKD]#,##0.##_);([$HKD]#,##0.##)"); // Hong Kong Dollar
		NumericFormatsMapping.put("NLMNIHRK", "[$HRK]#,##0.##_);([$HRK]#,##0.##)"); // Croatian Kuna
		NumericFormatsMapping.put("NLMNIHUF", "[$HUF]#,##0.##_);([$HUF]#,##0.##)"); // Hungarian Forint
		NumericFormatsMapping.put("NLMNIIDR", "[$IDR]#,##0.##_);([$IDR]#,##0.##)"); // Indonesian Rupiah
		NumericFormatsMapping.put("NLMNIILS", "[$ILS]#,##0.##_);([$ILS]#,##0.##)"); // Israeli Shekel
		NumericFormatsMapping.put("NLMNIINR", "[$INR]#,##0.##_);([$INR]#,##0.##)"); // Indian Rupee
		NumericFormatsMapping.put("NLMNIJPY", "[$JPY]#,##0.##_);([$JPY]#,##0.##)"); // Japanese Yen
		NumericFormatsMapping.put("NLMNIKRW", "[$KRW]#,##0.##_);([$KRW]#,##0.##)"); // Korean Won
		NumericFormatsMapping.put("NLMNILTL", "[$LTL]#,##0.##_);([$LTL]#,##0.##)"); // Lithuanian Litas
		NumericFormatsMapping.put("NLMNILVL", "[$LVL]#,##0.##_);([$LVL]#,##0.##)"); // Latvian Lats
		NumericFormatsMapping.put("NLMNIMOP", "[$MOP]#,##0.##_);([$MOP]#,##0.##)"); // Macau Pataca
		NumericFormatsMapping.put("NLMNIMXN", "[$MXN]#,##0.##_);([$MXN]#,##0.##)"); // Mexican New Peso
		NumericFormatsMapping.put("NLMNIMYR", "[$MYR]#,##0.##_);([$MYR]#,##0.##)"); // Malaysian Ringgit
		NumericFormatsMapping.put("NLMNINOK", "[$NOK]#,##0.##_);([$NOK]#,##0.##)"); // Norwegian Kroner
		NumericFormatsMapping.put("NLMNINZD", "[$NZD]#,##0.##_);([$NZD]#,##0.##)"); // New Zealand Dollar
		NumericFormatsMapping.put("NLMNIPLN", "[$PLN]#,##0.##_);([$PLN]#,##0.##)"); // Polish Zloty
		NumericFormatsMapping.put("NLMNIROL", "[$ROL]#,##0.##_);([$ROL]#,##0.##)"); // Romanian Leu
		NumericFormatsMapping.put("NLMNIRUB", "[$RUB]#,##0.##_);([$RUB]#,##0.##)"); // Russian New Ruble
		NumericFormatsMapping.put("NLMNIRUR", "[$RUR]#,##0.##_);([$RUR]#,##0.##)"); // Russian Ruble
		NumericFormatsMapping.put("NLMNISEK", "[$SEK]#,##0.##_);([$SEK]#,##0.##)"); // Swedish Kronor
		NumericFormatsMapping.put("NLMNISGD", "[$SGD]#,##0.##_);([$SGD]#,##0.##)"); // Singapore Dollar
		NumericFormatsMapping.put("NLMNISKK", "[$SKK]#,##0.##_);([$SKK]#,##0.##)"); // Slovakian Koruna
		NumericFormatsMapping.put("NLMNITHB", "[$THB]#,##0.##_);([$THB]#,##0.##)"); // Thai Baht
		NumericFormatsMapping.put("NLMNITRY", "[$TRY]#,##0.##_);([$TRY]#,##0.##)"); // Turkish New Lira
		NumericFormatsMapping.put("NLMNITWD", "[$TWD]#,##0.##_);([$TWD]#,##0.##)"); // Taiwan New Dollar
		NumericFormatsMapping.put("NLMNIUSD", "[$USD]#,##0.##_);([$USD]#,##0.##)"); // US Dollar
		NumericFormatsMapping.put("NLMNIZAR", "[$ZAR]#,##0.##_);([$ZAR]#,##0.##)"); // South African Rand
		NumericFormatsMapping.put("NLMNLAED", "[$AED]#,##0.##_);([$AED]#,##0.##)"); // United Arab Emirates Dirham
		NumericFormatsMapping.put("NLMNLAUD", "[$AUD]#,##0.##_);([$AUD]#,##0.##)"); // Australian Dollar
		NumericFormatsMapping.put("NLMNLBGN", "[$BGN]#,##0.##_);([$BGN]#,##0.##)"); // Bulgarian Lev
		NumericFormatsMapping.put("NLMNLBRL", "[$BRL]#,##0.##_);([$BRL]#,##0.##)"); // Brazilian Real
		NumericFormatsMapping.put("NLMNLCAD", "[$CAD]#,##0.##_);([$CAD]#,##0.##)"); // Canadian Dollar
		NumericFormatsMapping.put("NLMNLCHF", "[$CHF]#,##0.##_);([$CHF]#,##0.##)"); // Swiss Francs
		NumericFormatsMapping.put("NLMNLCNY", "[$CNY]#,##0.##_);([$CNY]#,##0.##)"); // Chinese Yuan
		NumericFormatsMapping.put("NLMNLCZK", "[$CZK]#,##0.##_);([$CZK]#,##0.##)"); // Czech Republic Koruna
		NumericFormatsMapping.put("NLMNLDKK", "[$DKK]#,##0.##_);([$DKK]#,##0.##)"); // Danish Kroner
		NumericFormatsMapping.put("NLMNLEEK", "[$EEK]#,##0.##_);([$EEK]#,##0.##)"); // Estonian Kroon
		NumericFormatsMapping.put("NLMNLEGP", "[$EGP]#,##0.##_);([$EGP]#,##0.##)"); // Egyptian Pound
		NumericFormatsMapping.put("NLMNLEUR", "[$EUR]#,##0.##_);([$EUR]#,##0.##)"); // Euro
		NumericFormatsMapping.put("NLMNLGBP", "[$GBP]#,##0.##_);([$GBP]#,##0.##)"); // British Pounds
		NumericFormatsMapping.put("NLMNLHKD", "[$HKD]#,##0.##_);([$HKD]#,##0.##)"); // Hong Kong Dollar
		NumericFormatsMapping.put("NLMNLHRK", "[$HRK]#,##0.##_);([$HRK]#,##0.##)"); // Croatian Kuna
		NumericFormatsMapping.put("NLMNLHUF", "[$HUF]#,##0.##_);([$HUF]#,##0.##)"); // Hungarian Forint
		NumericFormatsMapping.put("NLMNLIDR", "[$IDR]#,##0.##_);([$IDR]#,##0.##)"); // Indonesian Rupiah
		NumericFormatsMapping.put("NLMNLILS", "[$ILS]#,##0.##_);([$ILS]#,##0.##)"); // Israeli Shekel
		NumericFormatsMapping.put("NLMNLINR", "[$INR]#,##0.##_);([$INR]#,##0.##)"); // Indian Rupee
		NumericFormatsMapping.put("NLMNLJPY", "[$JPY]#,##0.##_);([$JPY]#,##0.##)"); // Japanese Yen
		NumericFormatsMapping.put("NLMNLKRW", "[$KRW]#,##0.##_);([$KRW]#,##0.##)"); // Korean Won
		NumericFormatsMapping.put("NLMNLLTL", "[$LTL]#,##0.##_);([$LTL]#,##0.##)"); // Lithuanian Litas
		NumericFormatsMapping.put("NLMNLLVL", "[$LVL]#,##0.##_);([$LVL]#,##0.##)"); // Latvian Lats
		NumericFormatsMapping.put("NLMNLMOP", "[$MOP]#,##0.##_);([$MOP]#,##0.##)"); // Macau Pataca
		NumericFormatsMapping.put("NLMNLMXN", "[$MXN]#,##0.##_);([$MXN]#,##0.##)"); // Mexican New Peso
		NumericFormatsMapping.put("NLMNLMYR", "[$MYR]#,##0.##_);([$MYR]#,##0.##)"); // Malaysian Ringgit
		NumericFormatsMapping.put("NLMNLNOK", "[$NOK]#,##0.##_);([$NOK]#,##0.##)"); // Norwegian Kroner
		NumericFormatsMapping.put("NLMNLNZD", "[$NZD]#,##0.##_);([$NZD]#,##0.##)"); // New Zealand Dollar
		NumericFormatsMapping.put("NLMNLPLN", "[$PLN]#,##0.##_);([$PLN]#,##0.##)"); // Polish Zloty
		NumericFormatsMapping.put("NLMNLROL", "[$ROL]#,##0.##_);([$ROL]#,##0.##)"); // Romanian Leu
		NumericFormatsMapping.put("NLMNLRUB", "[$RUB]#,##0.##_);([$RUB]#,##0.##)"); // Russian New Ruble
		NumericFormatsMapping.put("NLMNLRUR", "[$RUR]#,##0.##_);([$RUR]#,##0.##)"); // Russian Ruble
		NumericFormatsMapping.put("NLMNLSEK", "[$SEK]#,##0.##_);([$SEK]#,##0.##)"); // Swedish Kronor
		NumericFormatsMapping.put("NLMNLSGD", "[$SGD]#,##0.##_);([$SGD]#,##0.##)"); // Singapore Dollar
		NumericFormatsMapping.put("NLMNLSKK", "[$SKK]#,##0.##_);([$SKK]#,##0.##)"); // Slovakian Koruna
		NumericFormatsMapping.put("NLMNLTHB", "[$THB]#,##0.##_);([$THB]#,##0.##)"); // Thai Baht
		NumericFormatsMapping.put("NLMNLTRY", "[$TRY]#,##0.##_);([$TRY]#,##0.##)"); // Turkish New Lira
		NumericFormatsMapping.put("NLMNLTWD", "[$TWD]#,##0.##_);([$TWD]#,##0.##)"); // Taiwan New Dollar
		NumericFormatsMapping.put("NLMNLUSD", "$#,##0.##_);($#,##0.##)");           // US Dollar
		NumericFormatsMapping.put("NLMNLZAR", "[$ZAR]#,##0.##_);([$ZAR]#,##0.##)"); // South African Rand
		NumericFormatsMapping.put("NLMNY", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLMNYI", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLNUM", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLNUMI", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLPCT", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLPCTI", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLPCTN", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLPCTP", NUMERIC_LOCALIZED_FORMAT);
		NumericFormatsMapping.put("NLPVALUE", NUMERIC_LOCALIZED_FORMAT);
		// The empty negative, zero and text sections leave only positive values visible.
		NumericFormatsMapping.put("NLSTRMON", "General; ; ;"); //Hide the numerical value
		NumericFormatsMapping.put("NLSTRQTR", "General; ; ;"); //Hide the numerical value
		NumericFormatsMapping.put("NLSTRWK", "General; ; ;");  //Hide the numerical value
		NumericFormatsMapping.put("NUMX", "0");
		NumericFormatsMapping.put("OCTAL", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("ODDSR", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PCPIB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PD", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PERCENT", "0%;(0%)");
		NumericFormatsMapping.put("PERCENTN", "0%");
		NumericFormatsMapping.put("PIB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PIBR", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PK", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("PVALUE", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("RB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("ROMAN", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("RSTDOCNY", "#,##0%");
		NumericFormatsMapping.put("RSTDOCYY", "#,##0%_);(#,##0%)");
		NumericFormatsMapping.put("RSTDODN", "[$$-409]#,##0;([$$-409]#,##0)");
		NumericFormatsMapping.put("RSTDONYN", "0_);(0)");
		NumericFormatsMapping.put("RSTDOPH", "(000) 000-000");
		NumericFormatsMapping.put("RSTDOPNY", "#,##0%");
		NumericFormatsMapping.put("RSTDOPYN", "#,##0_);(#,##0)");
		NumericFormatsMapping.put("RSTDOPYY", "#,##0_)%;(#,##0%)");
		NumericFormatsMapping.put("RSTDOZP", "0000-000");
		NumericFormatsMapping.put("S370FF", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FHEX", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FIB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FIBU", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FPD", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FPDU", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FPIB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FRB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FZD", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FZDL", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FZDS", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FZDT", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("S370FZDU", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("SIZEK", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("SIZEKB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("SIZEKMG", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("SSN", "000-00-0000");
		NumericFormatsMapping.put("UNXEPOCH", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("VAXRB", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("VMSZN", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("W", "0");
		NumericFormatsMapping.put("WORDF", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("WORDS", EXCEL_DEFAULT_NUMERIC_FORMAT);
		NumericFormatsMapping.put("YEN", "[$\u00A5-411]#,##0;[$\u00A5-411]-#,##0"); // the Yen currency
		NumericFormatsMapping.put("Z", "0");
		NumericFormatsMapping.put("ZD", EXCEL_DEFAULT_NUMERIC_FORMAT);
	}

	/**
	 * Array containing the names of the formats used to calculate the Excel weekday value.
	 */
	public static String[] weekdayFormats =
		{"WEEKDAY", "AFRDFDN", "CATDFDN", "CRODFDN", "CSYDFDN", "DANDFDN", "DESDFDN", "DEUDFDN", "ENGDFDN", "ESPDFDN",
		 "EURDFDN", "FINDFDN", "FRADFDN", "FRSDFDN", "HUNDFDN", "ITADFDN", "MACDFDN", "NLDDFDN", "NORDFDN", "POLDFDN",
		 "PTGDFDN", "RUSDFDN", "SLODFDN", "SVEDFDN"};

	/**
	 * The names of formats having a decimal part
	 */
	private static String[] formatsWithDecimalPart =
	{"COMMA", "COMMAX", "DOLLAR", "DOLLARX", "EURO", "EUROX", "F", "", "PERCENT", "PERCENTN", "YEN", "SIZEMB", "SIZEKB",
	 "SIZEK", "NLNUM", "NLNUMI", "NLPCT", "NLPCTI", "NEGPAREN", "NUMX", "RSTDOCNY", "RSTDOCYY", "RSTDODN", "RSTDONYN",
	 "RSTDOPNY", "RSTDOPYN", "RSTDOPYY"};

	/**
	 * Array containing the names of the EUR localized date time formats
	 * that need to be remapped to the corresponding reference language.
	 */
	private static String[] localizedDateTimeFormatsToRemap =
		{"EURDFDD", "EURDFDE", "EURDFDT", "EURDFDWN", "EURDFMN", "EURDFMY", "EURDFWDX", "EURDFWKX"};

	/**
	 * <code>Map</code> for mapping ISO language codes to SAS language codes.<br>
	 * For instance, "ca" to "CAT".
	 */
	public static Map<String, String> iso639toSASLanguageCodeMapping = new HashMap<String, String>(40);
	static {
	    // Keys are ISO 639 language codes, plus the language-COUNTRY form that
	    // remapLocalizedDateTimeFormat builds for Switzerland.
	    iso639toSASLanguageCodeMapping.put("af", "AFR");
	    iso639toSASLanguageCodeMapping.put("ca", "CAT");
	    iso639toSASLanguageCodeMapping.put("hr", "CRO");
	    iso639toSASLanguageCodeMapping.put("cs", "CSY");
	    iso639toSASLanguageCodeMapping.put("da", "DAN");
	    iso639toSASLanguageCodeMapping.put("nl", "NLD");
	    iso639toSASLanguageCodeMapping.put("en", "ENG");
	    iso639toSASLanguageCodeMapping.put("fi", "FIN");
	    iso639toSASLanguageCodeMapping.put("fr", "FRA");
	    iso639toSASLanguageCodeMapping.put("de", "DEU");
	    iso639toSASLanguageCodeMapping.put("hu", "HUN");
	    iso639toSASLanguageCodeMapping.put("it", "ITA");
	    iso639toSASLanguageCodeMapping.put("mk", "MAC");
	    iso639toSASLanguageCodeMapping.put("no", "NOR");
	    iso639toSASLanguageCodeMapping.put("pl", "POL");
	    iso639toSASLanguageCodeMapping.put("pt", "PTG");
	    iso639toSASLanguageCodeMapping.put("ru", "RUS");
	    iso639toSASLanguageCodeMapping.put("sl", "SLO");
	    iso639toSASLanguageCodeMapping.put("es", "ESP");
	    iso639toSASLanguageCodeMapping.put("sv", "SVE");
	    iso639toSASLanguageCodeMapping.put("fr-CH", "FRS"); // Swiss French
	    iso639toSASLanguageCodeMapping.put("de-CH", "DES"); // Swiss German
	}

	/**
	 * Some locale sensitive formats in SAS hasn't an accurate mapping in Excel yet.<br>
	 * This map is used as a temporary remapping.
	 */
	public static final Map<String, String> temporarilyRemappedLocalizedFormats = new HashMap<String, String>(4);
	static {
		// Each key is replaced by its value before the mapping lookup. Both the key and the value
		// must be uppercase bare names.
		temporarilyRemappedLocalizedFormats.put("NLDATMYQ", "NLDATMYM");
		temporarilyRemappedLocalizedFormats.put("NLDATMYW", "NLDATMDT");
		temporarilyRemappedLocalizedFormats.put("NLD", "NLBEST");
	}

	/**
	 * Returns the custom attributes followed by the Microsoft Excel office formatting directive for tagging
	 * the cell value as a text value.
	 * @param rowNumber
	 * @param colModelIndex
	 * @param tm
	 * @param currentCustomAttributes
	 * @param locale
	 * @return the Excel Number formatting directives to append to the exported XML tag <i>Data</i>
	 */
	public static String appendExcelCellFormattingDirectiveToCustomAttributes(
																			  int rowNumber,
																			  int colModelIndex,
																			  TableModel  tm,
																			  String currentCustomAttributes,
																			  Locale locale)
	{
		Object rawValue = null;
		Class<?> unformattedClass = null;
		String format = null;
		String excelCellFormattingDirective = null;

		StringBuffer attrs = new StringBuffer(20);
		// Only FormattedInterface models expose the raw value, class and format. Other models
		// always get the text-format directive.
		if (tm instanceof FormattedInterface) {
			try {
				// Row and column numbers are 1-based here. The model is 0-based, hence the -1.
				rawValue = ((FormattedInterface) tm).getUnformattedValueAt(rowNumber-1, colModelIndex-1);
				unformattedClass = ((FormattedInterface) tm).getUnformattedColumnClass(colModelIndex-1);
				format = ((FormattedInterface) tm).getFormat(colModelIndex-1);
				int dataType = getDataType(locale, unformattedClass, format);
				String excelFormat = ((FormattedInterface) tm).isFormattedDataUsed() ? null : getDefaultExcelFormat(dataType);
				// Existing custom attributes are kept, and are always placed before the directive.
				if (currentCustomAttributes != null && !currentCustomAttributes.trim().equals("")) {
					attrs.append(currentCustomAttributes);
				}

				// On success the cell is still tagged as text through the x:str directive, whose
				// trailing space separates it from what follows.
				excelCellFormattingDirective = EXCEL_XML_TEXT_DIRECTIVE; // Default: cell content as a string
			} catch (Exception e) {
				// On any failure the existing custom attributes are dropped, and only the text
				// number format is returned.
				excelCellFormattingDirective =
					getMicrosoftOfficeNumberFormatXMLDirective(EXCEL_TEXT_FORMAT); // Default: cell content as a string
			}
		} else {
			excelCellFormattingDirective =
				getMicrosoftOfficeNumberFormatXMLDirective(EXCEL_TEXT_FORMAT); // Default: cell content as a string
		}

		if (excelCellFormattingDirective != null) {
			attrs.append(excelCellFormattingDirective);
		}

		return attrs.toString();
	}


	/**
	 * Returns the default Excel format for the given dataType.
	 * @param dataType the type of data whose Excel default format must be returned.
	 * @return the default Excel format for the given data type.
	 */
	public static String getDefaultExcelFormat(int dataType) {
		String excelFormat;
		// Datetime shares the date default because Excel's General Date covers both a date and a
		// time. Unknown types fall back to the text format.
		switch (dataType) {
			case SAStoExcelUtil.DATA_TYPE_DATE:
			case SAStoExcelUtil.DATA_TYPE_DATETIME:
				excelFormat = SAStoExcelUtil.EXCEL_DEFAULT_DATE_FORMAT;
				break;
			case SAStoExcelUtil.DATA_TYPE_TIME:
				excelFormat = SAStoExcelUtil.EXCEL_DEFAULT_TIME_FORMAT;
				break;
			case SAStoExcelUtil.DATA_TYPE_NUMERIC:
				excelFormat = SAStoExcelUtil.EXCEL_DEFAULT_NUMERIC_FORMAT;
				break;
			default:
				excelFormat = SAStoExcelUtil.EXCEL_TEXT_FORMAT; // Default: cell content as a string
		}

		return excelFormat;
	}


	/**
	 * Returns the data type of the passed argument
	 * @param locale
	 * @param unformattedClass
	 * @param format
	 * @return the data type
	 */
	public static int getDataType(Locale locale, Class<?> unformattedClass, String format)
	{
		// The checks run in a fixed order: date, then time, then datetime, then numeric. A format
		// found in more than one map is therefore classed by the first match.
		int dataType = DATA_TYPE_UNDEFINED;

		if (isSASDate(unformattedClass, format, locale))
			dataType = DATA_TYPE_DATE;
		else if (isSASTime(unformattedClass, format, locale))
			dataType = DATA_TYPE_TIME;
		else if (isSASDateTime(unformattedClass, format, locale))
			dataType = DATA_TYPE_DATETIME;
		else
			if (Number.class.isAssignableFrom(unformattedClass))
				dataType = DATA_TYPE_NUMERIC;

		return dataType;
	}

	/**
	 * This method split the name of the format and returns an array containing:<br>
	 * <ul>
	 * <li>the name of the format</li>
	 * <li>its width</li>
	 * <li>its decimal width</li>
	 * </ul>
	 *
	 * @param sasFormatName the SAS long format name (format in the style <i>format name.w.d</i>)
	 * @param locale the locale of the SAS Storage.
	 * @return an array containing the format name, its width, and its decimal width.
	 */
	public static String[] getFormatPieces(String sasFormatName, Locale locale) {
		// The result always has three non-null entries: name, width and decimals. The missing
		// parts stay "".
		String[] pieces = new String[] {"", "", ""};

		if (sasFormatName != null && !"".equals(sasFormatName.trim())) {
			String toSplit = "";

			// Retrieving the position of the last point, if present
			int indexOfDot = sasFormatName.lastIndexOf(".");
			// The last dot is used, so only the text after it is taken as the decimal width. For
			// example, "COMMA10.2" gives decimals "2" and "DATE9." gives decimals "".
			if (indexOfDot >= 0) {
				// Retrieving decimal width, if present
				if (indexOfDot + 1 < sasFormatName.length()) {
					pieces[2] = sasFormatName.substring(indexOfDot + 1);
				}

				// Extracting the format title, width and (when present) decimal width
				if (indexOfDot > 0) {
					toSplit = sasFormatName.substring(0, indexOfDot);
				}
				if (toSplit.length() > 0) {
					// Get the last numeric sequence
					StringBuffer buff = new StringBuffer();
					int i;
					// Scans backwards and collects trailing digits as the width. It stops at the
					// first non-digit, so "B8601DA10." yields width "10" with the name "B8601DA".
					for (i = toSplit.length() - 1; i >= 0; i--) {
						char curChar = toSplit.charAt(i);
						if (Character.isDigit(curChar)) {
							buff.append(curChar);
						} else {
							break;
						}
					}

					pieces[1] = buff.reverse().toString();
					// When the text before the dot is all digits, the name is "". For example,
					// "12.3" gives ["", "12", "3"].
					pieces[0] = sasFormatName.substring(0, i + 1);
					return pieces;
				}
			} else {
				// A name without a dot returns three empty pieces. A warning is logged for it,
				// except for BESTFIT.
				if (log.isWarnEnabled() && !"BESTFIT".equalsIgnoreCase(sasFormatName.trim())) {
					log.warn(MessageFormat.format(RB.getStringResource(RB_KEY, "invalidSASFormatName.fmt.log", locale), sasFormatName));
				}
			}
		}

		return pieces;
	}



	/**
	 * Returns the most appropriate Excel number format for a given SAS date format.
	 *
	 * @param sasFormat the SAS format used to mapping to an Excel format
	 * @param locale the locale of the SAS Storage.
	 * @return the most appropriate Excel number format
	 */
	public static String getExcelDateFormat(String sasFormat, Locale locale)
	{
		String excelFormat = getExcelFormat(sasFormat, DateFormatsMapping, EXCEL_DEFAULT_DATE_FORMAT, locale);

		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "mappingSASFormatToExcelFormat.fmt.log", locale), sasFormat, excelFormat));

		return excelFormat;
	}

	/**
	 * Returns the most appropriate Excel number format for a given SAS numeric format.
	 *
	 * @param sasFormat the SAS format used to mapping to an Excel format
	 * @param locale the locale of the SAS Storage.
	 * @return the most appropriate Excel number format
	 */
	public static String getExcelNumericFormat(String sasFormat, Locale locale)
	{
		String excelFormat = getExcelFormat(sasFormat, NumericFormatsMapping, EXCEL_DEFAULT_NUMERIC_FORMAT, locale);

		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "mappingSASFormatToExcelFormat.fmt.log", locale), sasFormat, excelFormat));

		return excelFormat;
	}


	/**
	 * Returns the most appropriate Excel number format for a given SAS date time format.
	 *
	 * @param sasFormat the SAS format used to mapping to an Excel format
	 * @param locale the locale of the SAS Storage.
	 * @return the most appropriate Excel number format
	 */
	public static String getExcelDateTimeFormat(String sasFormat, Locale locale)
	{
		String excelFormat = getExcelFormat(sasFormat, DateTimeFormatsMapping, EXCEL_DEFAULT_DATE_FORMAT, locale);

		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "mappingSASFormatToExcelFormat.fmt.log", locale), sasFormat, excelFormat));

		return excelFormat;
	}

	/**
	 * Returns the most appropriate Excel number format for a given SAS time format.
	 *
	 * @param sasFormat the SAS format used to mapping to an Excel format
	 * @param locale the locale of the SAS Storage.
	 * @return the most appropriate Excel number format
	 */
	public static String getExcelTimeFormat(String sasFormat, Locale locale)
	{
		String excelFormat = getExcelFormat(sasFormat, TimeFormatsMapping, EXCEL_DEFAULT_TIME_FORMAT, locale);

		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "mappingSASFormatToExcelFormat.fmt.log", locale), sasFormat, excelFormat));

		return excelFormat;
	}

	/**
	 * Core lookup shared by the four typed getters. It uppercases the name so it matches the map
	 * keys, strips width and decimals, applies the locale and temporary remaps, looks the name up,
	 * and then adjusts the result for the known width and decimal rules. A null, blank or "."
	 * format returns defaultExcelFormat unchanged.
	 */
	private static String getExcelFormat(String sasFormat, Map<String,String> map, String defaultExcelFormat, Locale locale)
	{
		String excelFormat = defaultExcelFormat;
		if (map != null && sasFormat != null && !".".equals(sasFormat) && !"".equals(sasFormat.trim())) {
			sasFormat = sasFormat.toUpperCase();
			// Only the bare name is used as the map key. For example, "COMMA10.2" gives "COMMA"
			// and "DATE9." gives "DATE".
			String shortSASFormat = getFormatPieces(sasFormat, locale)[0];
			// The remaps run in a fixed order: first EUR formats are turned into the locale's
			// language, then the temporary remaps, then NLDATEYQ is folded into NLDATE. The order
			// matters because "NLDATMYQ" is only redirected by the second step, after the first
			// has left it unchanged.
			shortSASFormat = remapLocalizedDateTimeFormat(shortSASFormat, locale);
			shortSASFormat = temporarilyRemapLocalizedFormats(shortSASFormat);
			if ("NLDATEYQ".equals(shortSASFormat)) shortSASFormat = "NLDATE";
			int size = -1;
			int decimalSize = -1;

			// Using size and num of decimal digit (if present in a sasFormat name in the form
			// <formatName><totalDigitSize>.<decimalDigitSize> e.g. F6.2)
			String[] pieces = getFormatPieces(sasFormat, locale);

			// Retrieve size format value (if present)
			if (pieces[1] != null && !"".equals(pieces[1].trim())) {
				try {
					size = Integer.parseInt(pieces[1]);
				} catch (NumberFormatException e) {
					if (log.isWarnEnabled()) {
						log.warn(MessageFormat.format(RB.getStringResource(RB_KEY, "unparseableInteger.fmt.log", locale), pieces[1]));
					}
				}
			}

			// Retrieve decimal size value (if present)
			if (pieces[2] != null && !"".equals(pieces[2].trim())) {
				try {
					decimalSize = Integer.parseInt(pieces[2]);
				} catch (NumberFormatException e) {
					if (log.isWarnEnabled()) {
						log.warn(MessageFormat.format(RB.getStringResource(RB_KEY, "unparseableInteger.fmt.log", locale), pieces[2]));
					}
				}
			}

			// A width-less, name-less numeric format (for example "." alone never reaches here,
			// but "" after trimming a name like "12.") returns the default directly. The "" key
			// mapping to "0" is therefore only used when a width is present, such as "8.2".
			if ("".equals(shortSASFormat) && EXCEL_DEFAULT_NUMERIC_FORMAT.equals(defaultExcelFormat) && size == -1) {
				return excelFormat; // avoid duplicating default formatting
			}

			// A key may be present with a null value. In that case the result is null and no
			// number format directive is emitted for the cell, unlike an unknown name, which keeps
			// the default.
			if (map.containsKey(shortSASFormat)) {
				excelFormat = map.get(shortSASFormat);
				// LF entries are resolved at run time from the storage locale. A null locale falls
				// back to US.
				if (LOCALIZED_FORMAT.equals(excelFormat)) {
					if (locale==null) { locale = DEFAULT_LOCALE; }
					excelFormat = ExcelFormat.getFormat(shortSASFormat, locale);
					try {
						// The format returned by ExcelFormat has its single quotes turned into
						// double quotes. This is needed because the result is later written inside
						// the single-quoted mso-number-format attribute value.
						excelFormat = Strings.replace(excelFormat, 0, -1, "'", "\"");
					} catch (Exception e) {
						// Any failure in the quote replacement, or a null format, falls back to
						// defaultExcelFormat rather than failing the export.
						excelFormat = null;
					}
					if (excelFormat == null) {
						excelFormat = defaultExcelFormat;
					}
				} else if (NUMERIC_LOCALIZED_FORMAT.equals(excelFormat)) {
					if (locale==null) { locale = DEFAULT_LOCALE; }
					excelFormat = ExcelFormat.getNumeric(shortSASFormat, locale);
					try {
						excelFormat = Strings.replace(excelFormat, 0, -1, "'", "\"");
					} catch (Exception e) {
						excelFormat = null;
					}
					if (excelFormat == null) {
						excelFormat = defaultExcelFormat;
					}
				} else if (JAPANESE_LOCALIZED_FORMAT.equals(excelFormat)) {
					// JLF names are first turned into their NL equivalent (JDATEMD becomes
					// NLDATEMD) and then resolved with the Japanese locale, whatever locale was
					// passed in.
					shortSASFormat = getCorrespondentJapaneseNLformat(shortSASFormat);
					excelFormat = ExcelFormat.getFormat(shortSASFormat, Locale.JAPAN);
					try {
						excelFormat = Strings.replace(excelFormat, 0, -1, "'", "\"");
					} catch (Exception e) {
						excelFormat = null;
					}
					if (excelFormat == null) {
						excelFormat = defaultExcelFormat;
					}
				} else if (JAPANESE_FORMAT.equals(excelFormat)) {
					// JF names are resolved under their own name, always with the Japanese locale.
					excelFormat = ExcelFormat.getFormat(shortSASFormat, Locale.JAPAN);
					try {
						excelFormat = Strings.replace(excelFormat, 0, -1, "'", "\"");
					} catch (Exception e) {
						excelFormat = null;
					}
					if (excelFormat == null) {
						excelFormat = defaultExcelFormat;
					}
				}

				// The meaning of the width and decimal size in some formats is known
				if ("FRACT".equals(shortSASFormat) && size > 5) {
					// Half the width is used for both the numerator and the denominator. For
					// example, FRACT8 gives len 4 and the format "#\\ ????/????".
					int len = size / 2;
					String questionMarks = getRepeatedPattern("?", len); // repeating "?" len times
					if (questionMarks != null) {
						excelFormat = new StringBuffer("#\\\\ ")
				            .append(questionMarks)
				            .append("/")
				            .append(questionMarks).toString();
					}
				} else if ("Z".equals(shortSASFormat)) { // Z format
					if (decimalSize > 0) {
						// For Z the integer digits are the width minus the decimals, clamped at 0.
						// For example, Z6.2 gives "0000.00", and Z2.3 gives len 0 and ".000".
						int len = size - decimalSize;
						if (len < 0) len = 0;
						String integerPart = getRepeatedPattern("0", len); // repeating "0" len times
						String decimalPart = getRepeatedPattern("0", decimalSize); // repeating "0" decimalSize times
						StringBuffer format = new StringBuffer(len + decimalSize + 1);
						if (integerPart != null) {
							format.append(integerPart);
						}
						format.append(".");
						if (decimalPart != null) {
							format.append(decimalPart);
						}
						excelFormat = format.toString();
					} else if (size > 0) {
						// A Z format without decimals pads to the full width, so Z5 gives "00000".
						// Z with no width keeps the map value "0".
						excelFormat = getRepeatedPattern("0", size); // repeating "0" size times
					}
				} else if (excelFormat != null && excelFormat.endsWith("mmmm") && size > 0 && size < 4) {
					excelFormat = excelFormat.replaceAll("mmmm", "mmm");
				} else if (excelFormat != null && excelFormat.endsWith("dddd") && size > 0 && size < 4) {
					excelFormat = excelFormat.replaceAll("dddd", "ddd");
				} else if (Strings.indexOf(shortSASFormat, formatsWithDecimalPart) != -1) {
					if (decimalSize > 0) {
						String decimals = getRepeatedPattern("0", decimalSize);
						if (decimals != null) {
							String search = null;
							// "#0" is preferred to "0" so that in "#,##0" only the last group gets
							// the decimals. With plain "0", each "0" in the string would be
							// replaced.
							if (excelFormat.indexOf("#0") != -1) {
								search = "#0";
							} else if (excelFormat.indexOf("0") != -1) {
								search = "0";
							}
							if (search != null) {
								// replaceAll takes a regular expression. "#0" and "0" contain no
								// special characters, so they match literally.
								excelFormat = excelFormat.replaceAll(search, new StringBuffer(search).append(".").append(decimals).toString());
							}
						}
					}
				}
			}
		}

		return excelFormat;
	}

	/**
	 * Returns a  <code>String</code> containing n (<code>n = times</code>) repetition of the passed
	 * pattern. If pattern is null or times <= 0 returns null.
	 * @param pattern
	 * @param times
	 * @return the repeated pattern
	 */
	public static String getRepeatedPattern(String pattern, int times)
	{
		String repeatedPattern = null;
		// A null pattern or times <= 0 gives null, not "". Callers must null-check before
		// appending.
		if (pattern != null && times > 0) {
			// The buffer is sized exactly. For example, ("?", 4) gives "????".
			StringBuffer patterns = new StringBuffer(pattern.length() * times);
			for (int i = 0; i < times; i++) {
				patterns.append(pattern);
			}
			repeatedPattern = patterns.toString();
		}
		return repeatedPattern;
	}

	/**
	 * Returns an Excel formula, if applicable. The <code>excelValue</code>
	 * represents the number coming from SAS. The formatName parameter
	 * is the SAS format that has been used to format the number. The
	 * following formats require an Excel formula:<br>
	 * <ul>
	 * <li>WEEKDAY</li>
	 * <li>AFRDFDN</li>
	 * <li>CATDFDN</li>
	 * <li>CRODFDN</li>
	 * <li>CSYDFDN</li>
	 * <li>DANDFDN</li>
	 * <li>DESDFDN</li>
	 * <li>DEUDFDN</li>
	 * <li>ENGDFDN</li>
	 * <li>ESPDFDN</li>
	 * <li>EURDFDN</li>
	 * <li>FINDFDN</li>
	 * <li>FRADFDN</li>
	 * <li>FRSDFDN</li>
	 * <li>HUNDFDN</li>
	 * <li>ITADFDN</li>
	 * <li>MACDFDN</li>
	 * <li>NLDDFDN</li>
	 * <li>NORDFDN</li>
	 * <li>POLDFDN</li>
	 * <li>PTGDFDN</li>
	 * <li>RUSDFDN</li>
	 * <li>SLODFDN</li>
	 * <li>SVEDFDN</li>
	 * </ul>
	 *
	 * @param excelValue
	 * @param sasFormatName
	 * @return an Excel formula or <b>null</b> if no formula is required
	 */
	private static String getExcelFormula(String sasFormatName, double excelValue)
	{
		// Builds a WEEKDAY formula only for the names in weekdayFormats and only for a real
		// (non-NaN) Excel date serial.
		String excelFormula = null;
		if (sasFormatName != null && !Double.isNaN(excelValue)) {
			String shortSASFormatName = getFormatPieces(sasFormatName, DEFAULT_LOCALE)[0].toUpperCase();
			// An empty short name is excluded first so that a width-only format never matches.
			if (!"".equalsIgnoreCase(shortSASFormatName) && Strings.indexOf(shortSASFormatName, weekdayFormats) != -1) {
				// Example: an Excel serial of 21916.0 with ENGDFDN gives "=WEEKDAY(21916.0,2)",
				// and with WEEKDAY gives "=WEEKDAY(21916.0)".
				StringBuilder sb = new StringBuilder("=WEEKDAY(").append(Double.toString(excelValue));
				if (shortSASFormatName.endsWith("DFDN")) {
					sb.append(",2"); // Return type 2: numbers from 1 (Monday) to 7 (Sunday)
				}
				sb.append(")");
				excelFormula = sb.toString();
			}
		}
		return excelFormula;
	}

	/**
	 * Returns the Microsoft Excel Office formatting directives containing a suggestion about how displaying the given <code>rawValue</code>
	 * value and the type of information containing in it (text or numeric data).
	 *
	 * @param rawValue the value to format.
	 * @param sasFormatName the name of the SAS format used to mapping to an Excel format
	 * @param dataType <code>DATA_TYPE_DATE</code>, <code>DATA_TYPE_DATETIME</code>, <code>DATA_TYPE_TIME</code> or <code>DATA_TYPE_NUMERIC</code>
	 * @param locale the current locale
	 * @param xFormat the Excel format to use, or <code>null</code> to derive it from the SAS format
	 * @return the Excel Numeric Formatting directives to append to the exported XML tag <code>Data</code>.
	 */
	public static ExcelDirectives getExcelXMLNumericFormattingDirective(Object rawValue, String sasFormatName, int dataType, Locale locale, String xFormat)
	{
		ExcelDirectives excelDirectives = new ExcelDirectives();

		// Rejects null values and DATA_TYPE_UNDEFINED with an IllegalArgumentException. Callers
		// must resolve the data type first.
		if (rawValue == null ||
		    !(dataType==DATA_TYPE_DATE ||
		      dataType==DATA_TYPE_DATETIME ||
		      dataType==DATA_TYPE_TIME ||
		      dataType==DATA_TYPE_NUMERIC)) {
			throw new IllegalArgumentException();
		}

		String sasValueString = rawValue.toString().trim();
		String excelFormat = xFormat;
		String numDirective = null;
		boolean isMissing = false;
		// Values listed in sasMissingValues ("." and "Dot") produce neither a value directive nor
		// a number format, so the cell keeps its formatted text.
		isMissing = sasMissingValues.contains(sasValueString);

		double sasValue = Double.NaN;
		double excelValue = Double.NaN;
		boolean treatAsString = false;

		if (!isMissing) {
			if (dataType != DATA_TYPE_NUMERIC) {
				try {
					// For date, time and datetime values, the raw value is tried as a SAS number
					// first. If that fails, it is tried as a java.util.Date converted to the SAS
					// epoch. Only if both fail is the value written as text.
					sasValue = Double.parseDouble(sasValueString);
				} catch (NumberFormatException e) {
					sasValue = getSASDateTimeValue(rawValue, dataType);
					if (Double.isNaN(sasValue)) {
						// treating it as string
						treatAsString = true;
						// Blank values are not logged as unparseable because they are expected for
						// empty cells.
						if (sasValueString != null && !"".equals(sasValueString.trim())) {
							if (log.isWarnEnabled()) {
								log.warn(MessageFormat.format(RB.getStringResource(RB_KEY, "unparseableDouble.fmt.log", locale), sasValueString));
							}
						}
					}
				}
				if (treatAsString) {
					// A text value gets both the x:num value and the text number format, so Excel
					// keeps the original string instead of converting it.
					numDirective = getExcelXMLFormattingDirectiveForNumberStoredAsText(sasValueString);
					if (log.isInfoEnabled()) {
						log.info(MessageFormat.format(RB.getStringResource(RB_KEY, "numberStoredAsText.fmt.log", locale), sasValueString));
					}
				} else {
					// The SAS day or second count is converted to an Excel serial before it is
					// written.
					excelValue = getExcelValue(dataType, sasValue, locale);
					numDirective = getExcelXMLNumDirective(excelValue, sasFormatName);
				}
			} else { // Numeric
				if (sasValueString != null) {
					try {
						sasValue = Double.parseDouble(sasValueString);
						// The parsed value is written back in Java's canonical form. For example,
						// " 1e3" becomes "1000.0", so the x:num attribute always holds a plain
						// double literal.
						sasValueString = Double.toString(sasValue); // Normalize the retrieved double value
					} catch (NumberFormatException e1) {
						treatAsString = true;
					}
					// "NaN" parses as a double, but it is written as text because it is not a
					// value Excel can hold.
					if ("NaN".equals(sasValueString.trim())) {
						treatAsString = true;
					}
					if (treatAsString) {
						// Unparseable numeric values get only the text format and no x:num
						// directive.
						excelFormat = EXCEL_TEXT_FORMAT; // Default: cell content as a string
					} else {
						numDirective = getExcelXMLNumDirective(sasValueString);
					}
				}
			}
		}

		if (numDirective != null) {
			excelDirectives.getXmlDirectives().add(numDirective);
		}

		// An explicit xFormat always wins. The SAS format is only consulted when none was given,
		// and never for missing values.
		if (excelFormat == null && !isMissing) {
			excelFormat = getExcelFormat(sasFormatName, dataType, locale);
		}

		// Appending Excel formula, if required
		String excelFormula = getExcelFormula(sasFormatName, excelValue);
		if (excelFormula != null) {
			// The formula directive is added after the value directive, so the attribute order in
			// the Data tag is value first, then formula.
			excelDirectives.getXmlDirectives().add(getExcelFormulaXMLDirective(excelFormula));
		}

		if (excelFormat != null) {
			excelDirectives.setFormatDirective(getMicrosoftOfficeNumberFormatXMLDirective(excelFormat));
		}

		return excelDirectives;
	}

	/**
	 * Retrieve the Excel format String corresponding to the dataType passed as a parameter.
	 * @param sasFormatName
	 * @param dataType
	 * @param locale
	 * @return the Excel formatting String
	 */
	public static String getExcelFormat(String sasFormatName, int dataType, Locale locale) {
		String excelFormat = null;
		switch (dataType) {
		case DATA_TYPE_DATE:
			excelFormat = getExcelDateFormat(sasFormatName, locale);
			break;
		case DATA_TYPE_TIME:
			excelFormat = getExcelTimeFormat(sasFormatName, locale);
			break;
		case DATA_TYPE_DATETIME:
			excelFormat = getExcelDateTimeFormat(sasFormatName, locale);
			break;
		case DATA_TYPE_NUMERIC:
			excelFormat = getExcelNumericFormat(sasFormatName, locale);
			break;
		}
		return excelFormat;
	}

	/**
	 * Returns the Excel Value, given the sasValue (considering the sas datatype passed as a parameter)
	 * @param dataType the dataType
	 * @param sasValue
	 * @param locale
	 * @return the Excel Value
	 */
	public static double getExcelValue(int dataType, double sasValue, Locale locale) {
		double excelValue = Double.NaN;
		switch (dataType) {
		case DATA_TYPE_DATE:
			excelValue = getExcelDate(sasValue, locale);
			break;
		case DATA_TYPE_TIME:
			excelValue = getExcelTime(sasValue, locale);
			break;
		case DATA_TYPE_DATETIME:
			excelValue = getExcelDateTime(sasValue, locale);
			break;
		}
		return excelValue;
	}

	/**
	 * Retrieves the SAS value for the given Date time object, considering the kind of date time SAS datum (dataType).
	 * @param rawValue the raw value of the cell.
	 * @param dataType the dataType of the cell.
	 * @return a sas datetime value or <code>Double.NaN</code> if the rowValue type isn't a <code>java.util.Date</code>.
	 */
	public static double getSASDateTimeValue(Object rawValue, int dataType) {
		double sasValue = Double.NaN;

		// Non-Date values, and DATA_TYPE_NUMERIC or UNDEFINED, give NaN. The caller reads NaN as
		// "write as text".
		if (rawValue instanceof java.util.Date) {
			switch (dataType) {
			case DATA_TYPE_DATE:
				// A java.util.Date is converted from epoch milliseconds into the SAS unit for the
				// requested type: days, seconds of the day, or seconds since the SAS epoch.
				sasValue = SASDateTimeFormat.javaDateToSASDate(((java.util.Date) rawValue).getTime());
				break;
			case DATA_TYPE_TIME:
				sasValue = SASDateTimeFormat.javaDateToSASTime(((java.util.Date) rawValue).getTime());
				break;
			case DATA_TYPE_DATETIME:
				if (rawValue instanceof java.sql.Timestamp) {
					sasValue = SASDateTimeFormat.javaDateToSASDateTime(((java.sql.Timestamp) rawValue).getTime());
				} else {
					sasValue = SASDateTimeFormat.javaDateToSASDateTime(((java.util.Date) rawValue).getTime());
				}
				break;
			}
		}

		return sasValue;
	}

	/**
	 * Returns the Excel Numeric Formatting directives for the given <code>sasValue</code>
	 * to include in the <Data> XML Excel tag.
	 *
	 * @param rawValue the value to format.
	 * @param sasFormatName the name of the SAS format used to mapping to an Excel format
	 * @param dataType <code>DATA_TYPE_DATE</code>, <code>DATA_TYPE_DATETIME</code>, <code>DATA_TYPE_TIME</code> or <code>DATA_TYPE_NUMERIC</code>
	 * @param locale the current locale
	 * @return the Excel Numeric Formatting directives to append to the exported XML tag <code>Data</code>.
	 */
	public static ExcelDirectives getExcelXMLNumericFormattingDirective(Object rawValue, String sasFormatName, int dataType, Locale locale)
	{
		return getExcelXMLNumericFormattingDirective(rawValue, sasFormatName, dataType, locale, null);
	}

	/**
	 * Emits x:num="value" with the value XML-escaped. A null value gives null, not an empty
	 * attribute.
	 */
	private static String getExcelXMLNumDirective(String excelValue)
	{
		String directive = null;

		if (excelValue != null) {
			directive = new StringBuffer(EXCEL_XML_FORMATTING_NUMERIC_DIRECTIVE)
			.append("=\"")
			.append(Strings.quoteForXML(excelValue))
			.append("\"")
			.toString(); // Number format kept
		}
		return directive;
	}

	/**
	 * Emits the Excel value for a date, time or datetime cell. For weekday formats only the bare "
	 * x:num" is written, because the value is carried by the formula instead.
	 */
	private static String getExcelXMLNumDirective(double excelValue, String sasFormatName)
	{
		StringBuffer buffer = new StringBuffer(EXCEL_XML_FORMATTING_NUMERIC_DIRECTIVE);
		if (!Double.isNaN(excelValue) && sasFormatName != null) {
			String shortSASFormatName = getFormatPieces(sasFormatName, DEFAULT_LOCALE)[0].toUpperCase();
			// If weekday directive add formula, not the num directive
			if (Strings.indexOf(shortSASFormatName, weekdayFormats) == -1) {
				buffer.append("=\"").append(excelValue).append("\"");
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns the Microsoft formatting attribute suggestion in XML format according to the excelFormat parameter.
	 *
	 * @param excelFormat the Excel number format used to specify the number format.
	 * @return the Excel number format suggestion regarding formatting in XML format.
	 */
	public static String getMicrosoftOfficeNumberFormatXMLDirective(String excelFormat)
	{
		// Example: "#,##0" gives "mso-number-format:'#,##0'". The format is XML-escaped, and a
		// null format gives "" so that callers can always append the result.
		return excelFormat != null ?
			new StringBuffer("mso-number-format:'")
			.append(Strings.quoteForXML(excelFormat))
			.append("'")
			.toString() :
			"";
	}

	private static String getExcelFormulaXMLDirective(String excelFormula)
	{
		// Wraps the formula as x:fmla="...", with a leading space to separate it from preceding
		// attributes. A null formula gives "".
		return excelFormula != null ?
			new StringBuffer(" x:fmla=\"")
			.append(Strings.quoteForXML(excelFormula))
			.append("\"")
			.toString() :
			"";
	}


	/**
	 * Returns the Microsoft Excel Office formatting directives for the given dataCellValue number, whenever it's interpreted as a text value
	 *
	 * @param dataCellValue the value to format.
	 * @return the Excel Numeric Formatting directives to append to the exported XML tag <code>Data</code>.
	 */
	public static String getExcelXMLFormattingDirectiveForNumberStoredAsText(String dataCellValue)
	{
		String directives = null;

		if (dataCellValue != null) {
			// Combines the value directive with the text format in one string. The text format is
			// what makes Excel keep the digits as text.
			directives = new StringBuffer(getExcelXMLNumDirective(dataCellValue))
			.append(getMicrosoftOfficeNumberFormatXMLDirective(EXCEL_TEXT_FORMAT))
			.toString();
		}

		return directives;
	}

	/**
	 * Returns true if the passed argument represents a SAS time value: either a <code>java.sql.Time</code> class,
	 * or a date or double class with a SAS time format.
	 * @param unformattedClass
	 * @param sasFormat the SAS Format
	 * @param locale the locale of the SAS Storage.
	 * @return true or false
	 */
	public static boolean isSASTime(Class<?> unformattedClass, String sasFormat, Locale locale) {
		// && binds tighter than ||. A java.sql.Time column is a time whatever its format.
		// Otherwise a Date or exactly Double column counts only with a mapped time format.
		return unformattedClass != null &&
				(Time.class.isAssignableFrom(unformattedClass) ||
						isSASTimeFormat(sasFormat, locale) &&
						(java.util.Date.class.isAssignableFrom(unformattedClass) ||
								Double.class == unformattedClass)); // the unformatted class might be a Date or a Double
	}


	/**
	 * Returns true if the passed argument represents a SAS date time value: either a <code>java.sql.Timestamp</code> class,
	 * or a date or double class with a SAS date time format.
	 * @param unformattedClass
	 * @param sasFormat the SAS Format
	 * @param locale the locale of the SAS Storage.
	 * @return true or false
	 */
	public static boolean isSASDateTime(Class<?> unformattedClass, String sasFormat, Locale locale) {
		// As in isSASTime: a Timestamp column is a datetime whatever its format. A Date or Double
		// column needs a format found in DateTimeFormatsMapping.
		return unformattedClass != null &&
				(Timestamp.class.isAssignableFrom(unformattedClass) ||
						isSASDateTimeFormat(sasFormat, locale) &&
						(java.util.Date.class.isAssignableFrom(unformattedClass) ||
								Double.class == unformattedClass)); // the unformatted class might be a Date or a Double
	}

	/**
	 * Returns true if the passed argument represents a SAS date value: a date or double class
	 * with a SAS date format.
	 * @param unformattedClass
	 * @param sasFormat the SAS Format
	 * @param locale the locale of the SAS Storage.
	 * @return true or false
	 */
	public static boolean isSASDate(Class<?> unformattedClass, String sasFormat, Locale locale)
	{
		// Unlike time and datetime, no class alone makes a date. A mapped date format is always
		// required.
		return unformattedClass != null &&
				(Double.class == unformattedClass || java.util.Date.class.isAssignableFrom(unformattedClass)) &&
				isSASDateFormat(sasFormat, locale);
	}

	/**
	 * Returns a representation of the SAS date provided in the Excel format, that is the serial day number
	 * of the Excel 1900 date system.
	 * @param sasDate the SAS date
	 * @param locale the locale of the SAS Storage.
	 * @return an Excel date
	 */
	public static double getExcelDate(double sasDate, Locale locale) {
		// 21916 days separate the SAS epoch (1 Jan 1960) from the Excel day-0 origin, so SAS date
		// 0 maps to Excel serial 21916.
		double excelDate = sasDate + 21916.0; // offset in days between the Excel and the SAS (01/Jan/1960) epochs
		// adjustment for the Excel leap year handling
	  if(excelDate <= 60)
	    excelDate += -1.0;
	  else {
	    // The two upper thresholds each add one more day. Both checks are cumulative, so a serial
	    // past the second gets +2.
	    if(excelDate >= 767070)
	      excelDate += 1.0;
	    if(excelDate >= 2228040)
	      excelDate += 1.0;
	  }
	  if (log.isDebugEnabled())
		  log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "computingExcelDate.fmt.log", locale), new Double(sasDate), new Double(excelDate)));
	  return excelDate;
	}

	/**
	 * Returns a representation of the SAS time provided in the Excel format, that is the fraction
	 * of a day elapsed from 00:00
	 * @param sasTime
	 * @param locale the locale of the SAS Storage.
	 * @return the excel time
	 */
	public static double getExcelTime(double sasTime, Locale locale) {
		// A SAS time counts seconds, and Excel counts fractions of a day. For example, 43200
		// (12:00) becomes 0.5. Values of 86400 or more give results of 1 or greater.
		double excelValue = sasTime/86400;
		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "computingExcelTime.fmt.log", locale), new Double(sasTime), new Double(excelValue)));
		return excelValue;
	}


	/**
	 * Returns a representation of the SAS date time provided in the Excel format, that is the Excel serial
	 * day number plus a fractional value representing the time.
	 * @param sasDateTime
	 * @param locale the locale of the SAS Storage.
	 * @return the excel datetime
	 */
	public static double getExcelDateTime(double sasDateTime, Locale locale) {
		// The excel date is computed obtaining the integer day value
		// and adding it to a fractional value representing the time
		double seconds = sasDateTime / 86400;
		// floor, not truncation, keeps the time fraction between 0 and 1 for negative values. For
		// example, -3600 seconds gives days = -1 and a fraction of about 0.9583.
		double days = Math.floor(seconds);
		seconds -= days;
		// Only the whole-day part goes through the date offset and adjustments. For example,
		// 129600 seconds gives day 1, which becomes 21917, plus 0.5, giving 21917.5.
		days = getExcelDate(days, locale);
		double excelValue = days + seconds;
		if (log.isDebugEnabled())
			log.debug(MessageFormat.format(RB.getStringResource(RB_KEY, "computingExcelDateTime.fmt.log", locale), new Double(sasDateTime), new Double(excelValue)));

		return excelValue;
	}


	/**
	 * Returns true if the given format string should be interpreted as a SAS date format.
	 * @param format the value format string.
	 * @param locale the locale of the SAS Storage.
	 * @return true if the given format is interpreted as a SAS date format
	 */
	public static boolean isSASDateFormat(String format, Locale locale) {
		if (format!=null) {
			format = format.toUpperCase();
		}
		// A null format splits to "". DateFormatsMapping has no "" key, so it returns false.
		return DateFormatsMapping.containsKey(getFormatPieces(format, locale)[0]);
	}



	/**
	 * Returns true if the given format string should be interpreted as a SAS time format.
	 * @param format the value format string.
	 * @param locale the locale of the SAS Storage.
	 * @return true if the given format is interpreted as a SAS time format
	 */
	public static boolean isSASTimeFormat(String format, Locale locale) {
		if (format!=null) {
			format = format.toUpperCase();
		}
		// A null or unknown format gives false. The key test ignores the width and decimals.
		return TimeFormatsMapping.containsKey(getFormatPieces(format, locale)[0]);
	}



	/**
	 * Returns true if the given format string should be interpreted as a date time format.
	 * @param format the value format string.
	 * @param locale the locale of the SAS Storage.
	 * @return true if the given format is interpreted as a date time format
	 */
	public static boolean isSASDateTimeFormat(String format, Locale locale) {
		if (format!=null) {
			format = format.toUpperCase();
		}
		// The same name-only test against DateTimeFormatsMapping.
		return DateTimeFormatsMapping.containsKey(getFormatPieces(format, locale)[0]);
	}

	/**
	 * Remaps the EUR localized date time formats to the format localized in the
	 * language of the given locale.
	 * @param shortSASFormat a SAS format (without width and decimal descriptor)
	 * @param locale the variable's locale
	 * @return the remapped SAS format
	 */
	public static String remapLocalizedDateTimeFormat(String shortSASFormat, Locale locale) {
		String remapped = shortSASFormat;
		if (shortSASFormat != null) {
			shortSASFormat = shortSASFormat.toUpperCase();
		}

		// Only the EUR date and datetime names listed in localizedDateTimeFormatsToRemap are
		// rewritten. Anything else is returned as given.
		if (Strings.indexOf(shortSASFormat, localizedDateTimeFormatsToRemap) != -1) {
			// With a null locale the EUR name is returned unchanged.
			if (locale != null) {
				String isoLanguage = locale.getLanguage();
				if (!iso639toSASLanguageCodeMapping.containsKey(isoLanguage)) {
					// Languages without a SAS code fall back to English. For example, a Japanese
					// locale turns EURDFDD into ENGDFDD.
					isoLanguage = "en"; // reference language for date time localized formats (the default is English)
				}
				if (shortSASFormat.startsWith("EUR") && !shortSASFormat.equals("EUR")) { // rebuilding correct local format with the reference language
					if ("fr".equals(isoLanguage) || "de".equals(isoLanguage)) {
						// Different Swiss local formats
						String country = locale.getCountry();
						// Only French and German in Switzerland use the Swiss codes. For example,
						// fr_CH turns EURDFDE into FRSDFDE, while fr_FR gives FRADFDE.
						if ("CH".equals(country)) { // Swiss French (fr-CH) or Swiss German (de-CH)
							isoLanguage = isoLanguage + "-" + country;
						}
					}
					// The "EUR" prefix is replaced by the three-letter SAS language code, and the
					// rest of the name is kept.
					remapped = iso639toSASLanguageCodeMapping.get(isoLanguage) + shortSASFormat.substring(3);
				}
			}
		}
		return remapped;
	}

	/**
	 * Returns the NL format corresponding to the given Japanese format
	 * @param shortSASFormat
	 * @return the corresponding NL format
	 */
	public static String getCorrespondentJapaneseNLformat(String shortSASFormat) {
		String nlFormat = shortSASFormat;
		if (shortSASFormat != null) {
			shortSASFormat = shortSASFormat.toUpperCase();
			// Only names starting with J are rewritten. For example, JDATEYM becomes NLDATEYM. The
			// result is uppercase, while other names are returned as passed.
			if (shortSASFormat.startsWith("J")) {
				nlFormat = "NL" + shortSASFormat.substring(1);
			}
		}
		return nlFormat;
	}

	/**
	 * Returns an array containing the names of the SAS formats for the given data type. If the data type
	 * equals <code>SAStoExcelUtil.DATA_TYPE_UNDEFINED</code>, an array containing all the default SAS formats
	 * names is returned; if it is not one of the defined data types, an empty array is returned.
	 * @param dataType
	 * @return the <code>String</code> array of the mapped SAS format names.
	 */
	public static String[] getMappedSASFormatNames(int dataType)
	{
		Vector<String> mappedSASFormatNames = new Vector<String>();

		// UNDEFINED returns the keys of all four maps. A name found in more than one map appears
		// once for each. Any other value returns an empty array.
		switch (dataType) {
		case DATA_TYPE_DATE:
			mappedSASFormatNames.addAll(DateFormatsMapping.keySet());
			break;
		case DATA_TYPE_TIME:
			mappedSASFormatNames.addAll(TimeFormatsMapping.keySet());
			break;
		case DATA_TYPE_DATETIME:
			mappedSASFormatNames.addAll(DateTimeFormatsMapping.keySet());
			break;
		case DATA_TYPE_NUMERIC:
			mappedSASFormatNames.addAll(NumericFormatsMapping.keySet());
			break;
		case DATA_TYPE_UNDEFINED:
			mappedSASFormatNames.addAll(DateFormatsMapping.keySet());
			mappedSASFormatNames.addAll(TimeFormatsMapping.keySet());
			mappedSASFormatNames.addAll(DateTimeFormatsMapping.keySet());
			mappedSASFormatNames.addAll(NumericFormatsMapping.keySet());
			break;
		default:
			break;
		}

		// The array is a fresh snapshot. Changing it does not affect the maps.
		return mappedSASFormatNames.toArray(new String[0]);
	}


	/**
	 * Returns whether the given value is a numeric missing value or not.
	 */
	public static boolean isNumericMissingValue(String value) {
		boolean isMissing = false;
		if (value != null) {
			MissingValues.getNumericMissingValues(null);
			int count = 29;
			// Compares the value against the query strings of the first 29 entries of
			// MissingValues. A null value is never missing.
			for (int i = 0; i < count; i++) {
				if (value.equals(MissingValues.toQueryString(MissingValues.get(i)))) {
					isMissing = true;
					break;
				}
			}
		}
		return isMissing;
	}

	/**
	 * Returns whether the given format can be mapped to the expected data type (i.e. date, time, date time,
	 * numeric, or undefined).
	 * @param formatName
	 * @param dataType
	 * @return <b>true</b> if the format is correctly mapped
	 */
	public static boolean isFormatSupported(String formatName, int dataType)
	{
		boolean formatSupported = false;
		if (formatName != null) {
			Set<String> keys = null;
			switch (dataType) {
			case DATA_TYPE_DATE:
				keys = DateFormatsMapping.keySet();
				break;
			case DATA_TYPE_TIME:
				keys = TimeFormatsMapping.keySet();
				break;
			case DATA_TYPE_DATETIME:
				keys = DateTimeFormatsMapping.keySet();
				break;
			case DATA_TYPE_NUMERIC:
				keys = NumericFormatsMapping.keySet();
				break;
			// UNDEFINED and unknown types have no key set, so they are never supported.
			case DATA_TYPE_UNDEFINED:
			default:
				break;
			}

			if (keys != null) {
				// The name is trimmed and uppercased before splitting. Like the lookups, only the
				// bare name decides: "comma10.2" is supported for numeric.
				String[] pieces = getFormatPieces(formatName.trim().toUpperCase(), Locale.US);
				if (pieces[0] != null) {
					formatSupported = keys.contains(pieces[0]);
				}
			}
		}
		return formatSupported;
	}

	/**
	 * Returns a <code>String</code> equivalent to the passed formatted value in order to be included
	 * as a format in the exported Excel Xml file.
	 * @param formattedValue the formatted value.
	 * @return the formatted value as an Excel format string.
	 */
	public static String getFormattedValueAsExcelFormat(String formattedValue)
	{
	    String formattedValueAsExcelFormat = null;
	    if (formattedValue != null) {
	        StringBuffer sb = new StringBuffer();
	        int nChars = formattedValue.length();
	        // Every character is prefixed by a backslash, so Excel shows the value literally. For
	        // example, "1/2" becomes "\\1\\/\\2" (each character preceded by a backslash pair in
	        // the string).
	        for (int i = 0; i < nChars; i++) {
	            // Prepending "\\" so that each character is shown as-is by the Excel format
	            sb.append('\\').append('\\').append(formattedValue.charAt(i));
	        }
	        formattedValueAsExcelFormat = sb.toString();

	        // Quote characters replaced by their entities
	        char[] specialCharacters = {'\"', '\''};
	        String[] replacementStrings = {"&quot;", "&rsquo;"};
	        // Quotes are replaced with entities after the escaping, so that they do not end the
	        // surrounding attribute value.
	        formattedValueAsExcelFormat =
	            Strings.replace(formattedValueAsExcelFormat, specialCharacters, replacementStrings);
	    }
	    return formattedValueAsExcelFormat;
	}

	/**
	 * Some locale sensitive formats in SAS hasn't an accurate mapping in Excel yet.<br>
	 * This method is used as a temporary remapping. The remapping must be done only for those formats
	 * that hasn't an appropriate localized correspondence to Excel that is known.
	 * @param shortSASFormat
	 * @return the remapped format
	 */
	public static String temporarilyRemapLocalizedFormats(String shortSASFormat) {
		String remapped = shortSASFormat;
		// Lookup is case-sensitive, so callers must pass an uppercased name, as getExcelFormat
		// does.
		if (temporarilyRemappedLocalizedFormats.containsKey(shortSASFormat)) {
			remapped = temporarilyRemappedLocalizedFormats.get(shortSASFormat);
		}
		return remapped;
	}
	
}
