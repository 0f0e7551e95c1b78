package net.zalvetix.ltf;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import net.zalvetix.ltf.db.common.DBConfig;
import net.zalvetix.ltf.db.common.interfaces.logging.ILog;
import net.zalvetix.ltf.services.ServiceLocator;
import net.zalvetix.ltf.util.DateUtil;

/**
 * Base for managed beans; it is Serializable, so subclasses must keep their instance fields
 * serializable too.
 */
public abstract class AbstractManagedBean implements Serializable {

    private static final long serialVersionUID = -6027182280574276881L;
    private ILog LOG = DBConfig.getDbLogFactory().getLog(AbstractManagedBean.class);
    protected static final String EOL = "<br/>";
    protected static final DateFormat ddMMyyyyFormat = new SimpleDateFormat("dd.MM.yyyy");
    protected static final DateFormat ddMMFormat = new SimpleDateFormat("dd.MM");
    protected static final DateFormat MMyyyyFormat = new SimpleDateFormat("MM.yyyy");
    protected static final DateFormat yyyyFormat = new SimpleDateFormat("yyyy");
    protected String focus;
    protected List<String> SessionScopeBeansList = new ArrayList<String>();

    public ServiceLocator getServiceLocator() {
        return ServiceLocator.getServiceLocator();
    }

    /**
     * @param obj the object to convert to string
     * @return the string "null" if object is null or the string returned from
     * obj.toString()
     */
    public static String valueOf(Object obj) {
        return obj == null ? "null" : obj.toString();
    }

    public String RoundFloat(Float f) {
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            // The comma is swapped for a dot, so output always uses a dot whatever the locale's
            // separator is. Example: 3.456 gives "3.46". Null input makes format throw, so it
            // returns "" and logs a warning.
            return df.format(f).replace(",", ".");
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    public String RoundDouble(Double f) {
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            // Same as RoundFloat: a dot separator always, and "" with a warning on null input.
            return df.format(f).replace(",", ".");
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    public BigDecimal RoundBigDecimal(BigDecimal bd) {
        // No rounding mode is given, so this throws ArithmeticException when nonzero digits lie
        // beyond two decimals. 1.5 gives 1.50; 1.234 throws.
        return bd.setScale(2);
    }

    public float f(String value) {
        // Throws NumberFormatException on non-numeric text and NullPointerException on null.
        return Float.valueOf(value).floatValue();
    }

    public double d(String value) {
        return Double.valueOf(value).doubleValue();
    }

    public String dateToString(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            return sdf.format(date);
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    public Date strToDate(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
            // Unparseable text returns null, not an exception, so callers must check for null.
            return df.parse(date);
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return null;
        }

    }

    public String dateTimeToStr(Date date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            return df.format(date);
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    public Date strToDateTime(String date) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            return df.parse(date);
        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return null;
        }
    }

    /**
     * The input must be in sourcePattern and is re-emitted as dd.MM.yyyy; any parse failure returns "".
     */
    public String strDateFormat(String date, String sourcePattern) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(sourcePattern);
            Date parsedDate = df.parse(date);
            SimpleDateFormat dft = new SimpleDateFormat("dd.MM.yyyy");
            return dft.format(parsedDate);

        } catch (Exception e) {
            LOG.warn(e.getMessage());
            return "";
        }
    }

    public Date dateAddSubstract(Date date, String method, String by, String what) {
        return DateUtil.dateAddSubstract(date, method, by, what);
    }

    public boolean IntToBool(Integer in) {
        // Null throws NullPointerException; any non-zero value, negative included, is true.
        return in.intValue() != 0;
    }

    public int BoolToInt(boolean boo) {
        return boo ? 1 : 0;
    }

    /**
     * Returns the first match or -1. An item with a null value throws NullPointerException.
     */
    public int getIndexByValue(SelectItem[] myselItem, String value) {
        int index = -1;
        for (int i = 0; i < myselItem.length; i++) {
            if (myselItem[i].getValue().toString().equals(value)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public int getIndexByValue(List<SelectItem> myselItem, String value) {
        int index = -1;
        for (int i = 0; i < myselItem.size(); i++) {
            if (myselItem.get(i).getValue().toString().equals(value)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public Date getFirstDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        //get beggining of the month
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day changes; the time of day is kept, read in the default time zone.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }

    private String getCharCode(char letter) {
        // The letter's distance from A is added to 10, so A becomes "10", B "11", and Z "35".
        // Lowercase letters are upper-cased first.
        return String.valueOf(10 + Character.toUpperCase(letter) - 'A');

    }

    // proverka za validnost na IBAN po algoritmut MOD97
    public boolean checkIBAN(String iban) {
        // Only 22-character input is accepted. The check runs before any trimming, so surrounding
        // spaces count toward the length.
        if (iban.length() != 22) {

            return false;
        }
        iban.trim();
        // premestvame prvite 4 simvola ot iban v kraq
        iban = iban.substring(4) + iban.substring(0, 4);

        char[] ibanCh = iban.toCharArray();
        String result = "";

        //razmenqme bykvite ot ibana s ciferten eguivalent na poziciqta
        for (int i = 0; i < ibanCh.length; i++) {
            if (Character.isLetter(ibanCh[i])) {
                result += getCharCode(ibanCh[i]);
            } else {
                result += String.valueOf(ibanCh[i]);
            }
        }

        BigInteger ibanBI = BigInteger.ZERO;
        try {
            // Any character that is neither a letter nor a digit leaves a non-numeric string, so
            // this fails and the IBAN is rejected; the leading 0 keeps a sign from being read as one.
            ibanBI = new BigInteger("0" + result);
        } catch (Exception e) {
            // ako v result ne poluchee chislo
            LOG.warn(e.getMessage());
            return false;
        }

        // An IBAN is valid only when the number modulo 97 equals 1.
        if (ibanBI.mod(BigInteger.valueOf(97L)).equals(BigInteger.ONE)) {
            //iban-a e validen
            return true;
        } else {

            return false;
        }
    }

    /**
     * The <i>static</i> array of roman numbers
     *
     */
    public static String[] romanNumbers = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "L", "C", "D", "M"};

    /**
     * Returns string containing the sql with substituted $P!{*paramName*}
     * parameter markers by corresponding parameter values from the params
     * <code>Map</code>. If the value V for a parameter N is null the marker
     * $P!{N} is left unchanged.
     *
     * @param sql the <code>String</code> containing sql with parameters like
     * $P!{USERNAME} in it
     * @param params <code>Map</code> with keys of type K and values type V. If
     * the type K is not string keys must etend toString() method so it returns
     * the same value as the parameter without $P!{} brackets in the sql string
     * @return <code>String</code> with the parameters substituted by the given
     * values
     */
    public static <K, V> String reportSqlForLog(String sql, Map<K, V> params) {
        String res = sql;
        for (Map.Entry<K, V> entry : params.entrySet()) {
            String parameter = "\\$P!\\{" + entry.getKey() + "\\}";
            V value = entry.getValue();
            if (value != null) {
                // quoteReplacement makes '$' and '\' in values literal; entries with null values
                // leave their marker as it is.
                res = res.replaceAll(parameter, Matcher.quoteReplacement(value.toString()));
            }
        }
        return res;
    }

    /**
     * This method reports the current stacktrace whithin the calling thread to
     * the log.
     *
     * @param level int specifies how many lines of the stacktrace will be
     * written in the log. If it is not specified the whole stacktrace is
     * written.
     *
     */
    public void StackTrace(int... level) {

        StackTraceElement[] threadstacktrace = Thread.currentThread().getStackTrace();
        int count;
        if (threadstacktrace == null) {
            return;
        }
        if (level == null || level.length == 0) {
            count = threadstacktrace.length;
        } else {
            // The count is capped at the stack depth; a level of 0 or below logs nothing.
            count = threadstacktrace.length < level[0] ? threadstacktrace.length : level[0];
        }
        if (threadstacktrace != null) {
            for (int i = 0; i < count; i++) {
                if (threadstacktrace[i] != null) {
                    StackTraceElement el = threadstacktrace[i];
                    String msg = String.format("classaname = %s, method name = %s, filename = %s, lineNumber = %d", el.getClassName(), el.getMethodName(), el.getFileName(), el.getLineNumber());
                    LOG.debug(msg);
                }
            }
        }
    }

    /**
     * Справи с връщането на float.
     * @param d Числото, което ще закръгляме.
     * @return Закръгленото число.
     */
    public static float roundFloat(float d, int decimalPlace) {
        // Going through Float.toString rounds the printed decimal, not the binary expansion.
        // Example: 2.675 becomes "2.675", which gives 2.68 with HALF_UP.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        // The rounded BigDecimal is converted back to float, so the result can again only
        // approximate the decimal.
        return bd.floatValue();
    }
    
    /**
     * Справи с връщането на BigDecimal.
     * @param d Числото, което ще закръгляме.
     * @return Закръгленото число.
     */
    public static BigDecimal roundFloatToBigDecimal(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }
    
    /**
     * Справи с връщането на double.
     * @param d Числото, което ще закръгляме.
     * @return Закръгленото число.
     */
    public static double roundDouble(double d, int decimalPlace) {
        // Double.toString keeps 2.675 as "2.675", giving 2.68. new BigDecimal(2.675) would hold
        // 2.67499... and give 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
    
    /**
     * Справи с връщането на BigDecimal.
     * @param d Числото, което ще закръгляме.
     * @return Закръгленото число.
     */
    public static BigDecimal roundDoubleToBigDecimal(double d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }
}
