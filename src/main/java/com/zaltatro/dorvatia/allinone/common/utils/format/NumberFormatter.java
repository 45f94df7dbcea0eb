/*
 * Parses numeric strings with quiet fallbacks and turns counts and amounts into short display text
 * using 万 (ten thousand) and 亿 (hundred million), plus a random-int helper. The long and int count
 * formatters return plain digits below 10000 and otherwise divide by the unit. The
 * DecimalFormat-based ones round, while the ones built from integer division and remainders
 * truncate. formatCount and formatDecimalFixed go through formatCountWith and formatDecimalWith,
 * which pick their unit branch by comparing the passed format to the shared constants by
 * reference. The short alias methods only forward to these.
 */
package com.zaltatro.dorvatia.allinone.common.utils.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class NumberFormatter {

    /**
     * Shared instances that formatCountWith and formatDecimalWith tell apart by reference, not by
     * pattern. "#.#" drops a zero fraction, so 1.0 prints as "1".
     */
    public static final DecimalFormat ONE_DECIMAL_FORMAT=new DecimalFormat("#.#");
    public static final DecimalFormat TWO_DECIMAL_FORMAT=new DecimalFormat("#.##");
    //固定显示一位小数，如20.0万，20.5万等
    public static final DecimalFormat FIXED_ONE_DECIMAL_FORMAT=new DecimalFormat("0.0");

    public static int parseIntOrZero(String str){
        return parseIntOrDefault(str,0);
    }
    /**
     * Tries Integer.parseInt first, then Double.parseDouble cast to int, which truncates toward
     * zero: "3.7" gives 3 and "1e3" gives 1000. Null or non-numeric text fails both parses and
     * returns defaultValue.
     */
    public static int parseIntOrDefault(String str,int defaultValue){
        int num=defaultValue;
        try{
            num=Integer.parseInt(str);
        }
        catch (Exception e){
            try{
                num=(int)Double.parseDouble(str);
            }
            catch (Exception e2){

            }
        }
        return num;
    }
    /**
     * Same two-step parse as parseIntOrDefault but for long, with 0 as the fallback: "12.9" gives
     * 12.
     */
    public static long parseLongOrZero(String str){
        long num=0;
        try{
            num=Long.parseLong(str);
        }
        catch (Exception e){
            try{
                num=(long)Double.parseDouble(str);
            }
            catch (Exception e2){

            }
        }
        return num;
    }

    /**
     * 去掉千分位符，小数部分按默认 NumberFormat 规则格式化（最多3位）
     * 如 123456.234   ===》  123456.234
     * 1234567.0       ===》   1234567
     *
     * @return String
     */
    public static String formatDecimal(double d){
        // The default-locale instance is used, so the decimal separator follows the device locale.
        NumberFormat nf=NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return  nf.format(d);
    }

    /** A coin balance as shown in the balance lines: formatDecimal (no grouping, no trailing zeros). */
    public static String formatCoin(double coin) {
        return formatDecimal(coin);
    }

    /** A count with 万 from ten thousand on (formatCount). */
    public static String formatNumber(long count) {
        return formatCount(count);
    }

    /** Another name of formatCount. */
    public static String format(long count) {
        return formatCount(count);
    }

    /** Another name of formatDecimal. */
    public static String format(double d) {
        return formatDecimal(d);
    }

    /** Another name of parseIntOrZero. */
    public static int parseInt(String str) {
        return parseIntOrZero(str);
    }

    public static String formatCount(long count) {
        return formatCountWith(count,ONE_DECIMAL_FORMAT);
    }
    public static String formatDecimalFixed(double count) {
        return formatDecimalWith(count,FIXED_ONE_DECIMAL_FORMAT);
    }
    /**
     * Values under 10000, negatives included, come back as plain digits. Above that, the two known
     * constants divide by 10000 in float arithmetic and round to their pattern: 12345 gives "1.2万"
     * with ONE_DECIMAL_FORMAT and "1.23万" with TWO_DECIMAL_FORMAT. Any other format gets the raw
     * count with no unit, and null gives an empty string.
     */
    public static String formatCountWith(long count,DecimalFormat format){
        if (count < 10000) {
            return String.valueOf(count);
        } else{
            if(format==ONE_DECIMAL_FORMAT){
                return ONE_DECIMAL_FORMAT.format(count * 1.0f / 10000) + "万";
            }
            if(format==TWO_DECIMAL_FORMAT){
                return TWO_DECIMAL_FORMAT.format(count * 1.0f / 10000) + "万";
            }
            if(format==null){
                return "";
            }
            return format.format(count);
        }

    }
    /**
     * Like formatCount but switches to 亿 from 100000000: 123456789 / 100000000 is 1.23..., shown
     * as "1.2亿".
     */
    public static String formatCountWithYi(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return ONE_DECIMAL_FORMAT.format(count * 1.0f / 10000) + "万";
        } else {
            return ONE_DECIMAL_FORMAT.format(count * 1.0f / 100000000) + "亿";
        }
    }
    /**
     * Truncates instead of rounding and leaves out the tenths digit when it would be zero: 10500
     * has remainder 500, giving "1万", and 19999 has remainder 9999, giving "1.9万".
     */
    public static String formatCountWanCompact(long count) {
        String s = "";
        if (count < 10000) {
            s = String.valueOf(count);
        } else {
            long restCount= count % 10000;
            if (restCount < 1000){
                s = (count/10000) + "万";
            }
            else {
                s = String.valueOf(count / 10000) + ("." + String.valueOf(restCount / 1000)) + "万";
            }
        }
        return s;
    }

    /**
     * Truncates like formatCountWanCompact but always keeps the tenths digit: 10500 gives "1.0万".
     */
    public static String formatIntCount(int count) {
        String s = "";
        if (count < 10000) {
            s = String.valueOf(count);
        } else
            s = String.valueOf(count / 10000) + ("." + String.valueOf(count % 10000 / 1000)) + "万";
        return s;
    }


    public static String formatIntCountWithYi(int count) {
        String s = "";
        if (count < 10000) {
            s = String.valueOf(count);
        } else if (count < 100000000) {
            s = String.valueOf(count / 10000) + ("." + String.valueOf(count % 10000 / 1000)) + "万";
        } else {
            s = String.valueOf(count / 100000000) + ("." + String.valueOf(count % 100000000 / 10000000)) + "亿";
        }
        return s;
    }

    public static String formatCountWShort(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else{
            return ONE_DECIMAL_FORMAT.format(count * 1.0f / 10000) + "w";
        }
    }

    /**
     * The threshold here is 100000, not 10000: 99999.6 rounds to "100000", while 123456 becomes
     * 12.3456 with FIXED_ONE_DECIMAL_FORMAT, giving "12.3万". Other formats get the raw value, and
     * null gives an empty string.
     */
    public static String formatDecimalWith(double d, DecimalFormat format) {
        if (d < 100000) {
            long rounded=Math.round(d);
            return String.valueOf(rounded);
        } else{
            if(format==FIXED_ONE_DECIMAL_FORMAT){
                return FIXED_ONE_DECIMAL_FORMAT.format(d * 1.0 / 10000) + "万";
            }
            if(format==null){
                return "";
            }
            return format.format(d);
        }

    }
    /**
     * 四舍五入计数，保留1位小数
     */
    public static String formatIntCountRounded(int count){
        String s;
        if(count < 10000){
            s=String.valueOf(count);
        }else if(count < 100000000){
            // Rounds to one decimal through /1000, Math.round and /10, then strips ".0". For
            // example, 15500 becomes 15.5, then 16, then 1.6, giving "1.6万"; 20000 becomes "2.0万"
            // and then "2万".
            s=(Math.round(count / 1000.0) / 10.0 + "万").replace(".0","");
        }else{
            s=(Math.round(count / 10000000.0) / 10.0 + "亿").replace(".0","");
        }
        return s;
    }
    /**
     * 四舍五入计数，只保留"万"
     */
    public static String formatIntWanRounded(int count){
        String s="";
        if(count < 10000){
            s=String.valueOf(count);
        }else if(count<100000){
            //保留1位小数
            s=(Math.round(count / 1000.0) / 10.0)+"万";
        }
        else{
            // From 100000 the rounded value is a whole long, so the replace finds nothing: 155000
            // becomes 15.5, rounds to 16 and gives "16万". The 10000–99999 branch keeps its ".0",
            // so 20000 gives "2.0万".
            s=(Math.round(count / 10000.0)+"万");
            s=s.replace(".0","");
        }
        return s;
    }

    //没有千分位，最多保留2位小数
    //123456.234,   ===>  123456.23；  123.00112 ===>  123； 123.01112===》 123.01
    public static String formatDecimalChina(double d){
        // Locale.CHINA fixes "." as the decimal separator whatever the device locale is.
        NumberFormat nfCurrency= NumberFormat.getNumberInstance(Locale.CHINA);
        nfCurrency.setMaximumFractionDigits(2);
        nfCurrency.setGroupingUsed(false);
        return nfCurrency.format(d);
    }

    /**
     * 产生随机范围值,区间[min,max)
     */
    public static int randomInRange(int min,int max){
        // The bounds may come in either order: range is their distance and min becomes the smaller
        // one, so (5, 2) yields 2, 3 or 4. Equal bounds make range 0, and Random.nextInt(0) throws
        // IllegalArgumentException.
        int range=Math.abs(max-min);
        min=min>max?max:min;

        Random random = new Random();
        return min+random.nextInt(range);
    }


}
