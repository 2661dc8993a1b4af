/*
 * Turns a recipe ingredient's stored amount into display text for two measuring systems, scaled to
 * the chosen number of servings. getIngCount is the entry point. It looks up a unit conversion in
 * DataTable, computes a serving factor, and uses getCalCount and getUnitCount to build short texts
 * (number only) and long texts (number plus unit word). Cup amounts are then rewritten by
 * convertCup, which rounds to kitchen fractions and passes leftovers down to Tbsp through
 * convertTbsp and then to tsp through convertTsp. Results travel as two-entry SparseArrays keyed 0
 * and 1, and the class keeps no state besides its singleton.
 */
package com.dorrara.basiclibrary.bean.units;

import android.util.SparseArray;

import com.dorrara.basiclibrary.bean.recipe.Ingredients;
import com.dorrara.dorrara.utils.StringUtils;

import java.util.Locale;

public class UsConvertUtil {
    /**
     * The instance is created eagerly when the class loads; getInstance rebuilds it only if the
     * field has been cleared.
     */
    private static UsConvertUtil ourInstance = new UsConvertUtil();
    public static UsConvertUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new UsConvertUtil();
        }
        return ourInstance;
    }

    /**
     * Returns 0 for an empty string or for any text Integer.parseInt rejects, such as "2.5" or
     * "1/2", so callers cannot tell a bad value from a real zero.
     */
    public int stringToInt(String value) {
        int number = 0;
        if (StringUtils.isEmpty(value)) {
            return number;
        }
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * Returns 0 when the text is not a valid float: "1/2" gives 0 while "0.5" gives 0.5.
     */
    public float stringToFloat(String value) {
        float number = 0;
        try {
            number = Float.parseFloat(value);
        } catch (NumberFormatException nfe) {

        }
        return number;
    }

    /**
     * Scans every entry of the shared conversion table in key order and returns the first one
     * whose source id matches, or null when the unit has no conversion.
     */
    private Conversion getConversion(int sourceId) {
        SparseArray<Conversion> conversionTable = DataTable.getInstance().getConversion();
        int size = conversionTable.size();
        Conversion conversion = null;
        for (int i=0; i<size; i++) {
            conversion = conversionTable.valueAt(i);
            if (conversion.getSource_id() == sourceId) {
                return conversion;
            }
        }
        return null;
    }

    /**
     * Formats to two decimals with Locale.US so the separator is always a dot, then strips
     * trailing zeros and a dangling dot: 2.50 gives "2.5", 10.00 gives "10" and 0.004 gives "0".
     */
    private String trimright0(double value) {
        String sourceValue = String.format(Locale.US,"%.2f", value);
        int l = sourceValue.length();
        int i;
        // The loop stops at the first non-zero character, which is at the latest the dot, so zeros
        // in the integer part are never removed.
        for (i = 0; i < l; i++) {
            if (!sourceValue.endsWith("0")) break;
            sourceValue = sourceValue.substring(0, sourceValue.length() -1);
        }
        if (sourceValue.endsWith(".")) {
            sourceValue = sourceValue.substring(0, sourceValue.length() - 1);
            return sourceValue;
        }
        return sourceValue;
    }

    /**
     * A unit whose display field is "0" is shown as a fraction; a null unit or an empty display
     * means decimals.
     */
    public boolean needFraction(Unit unit) {
        if (unit != null) {
            String display = unit.getDisplay();
            if (!StringUtils.isEmpty(display)) {
                if ("0".equalsIgnoreCase(display)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Index 0 holds the amount alone and index 1 the amount followed by the unit word; amounts up
     * to 1 take the simplified English name and larger ones the plural name.
     */
    private SparseArray<String> getUnitCount(Fraction fZoon, Unit targetUnit) {
        String fenShu_short = "";
        String fenShu_long = "";
        // The size test uses the float parsed from description(0.1F); if that text is not a plain
        // number, the float is 0 and the singular branch is taken.
        float floatValue = stringToFloat(fZoon.description(0.1F));



        SparseArray<String> result = new SparseArray<>(2);

        // For decimal units, amounts up to 1 keep two decimals through trimright0, and larger ones
        // are rounded to a whole number by round, so 2.6 becomes "3".
        if (floatValue <= 1) {

            if (needFraction(targetUnit)) {
                fenShu_short = fZoon.description();
                fenShu_long = fenShu_short + " " + targetUnit.getSimplified_en();
            } else {
                fenShu_short = trimright0(floatValue);
                fenShu_long = fenShu_short + " " + targetUnit.getSimplified_en();
            }
        } else {
            if (needFraction(targetUnit)) {
                fenShu_short = fZoon.description();
                fenShu_long = fenShu_short + " " + targetUnit.getPlural_en();
            } else {
                fenShu_short = round(floatValue);
                fenShu_long = fenShu_short + " " + targetUnit.getPlural_en();
            }
        }
        result.put(0, fenShu_short);
        result.put(1, fenShu_long);
        return result;
    }

    /**
     * Cuts the amount text before the unit word, parses it as a Fraction and rounds only its
     * fractional part down to the nearest of 3/4, 2/3, 1/2, 1/3 or 1/4, showing anything below 1/4
     * as 1/8. For example, 13/8 tsp has integer part 1 and remainder 5/8, which lies between 1/2
     * and 2/3, giving "1 1/2 tsp".
     */
    private String convertTsp(String value) {
        String unit = " tsp";
        int i = value.indexOf(" tsp");
        if (i != -1) {
            value = value.substring(0, i);
        } else {
            unit = " tsps";
            i = value.indexOf(" tsps");
            if (i != -1) {
                value = value.substring(0, i);
            }
        }
        Fraction fr = new Fraction(value);
        String ge = fr.getIntPart().description();
        Fraction xiaoshu = fr.getFenshuPart();
        // This starting value serves whole amounts; the rounding branches below overwrite it.
        String result = value + unit;
        if (fr.isInt()) { //是整数不用转换
            result = value + unit;
        } else {
            Fraction f_3_4 = new Fraction("3/4");
            Fraction f_2_3 = new Fraction("2/3");
            Fraction f_1_2 = new Fraction("1/2");
            Fraction f_1_3 = new Fraction("1/3");
            Fraction f_1_4 = new Fraction("1/4");

            if (xiaoshu.isLessThan(new Fraction("1")) && xiaoshu.isBiggerOrEqual(f_3_4)) {
                result = "3/4" + unit;
            } else if (xiaoshu.isLessThan(f_3_4) && xiaoshu.isBiggerOrEqual(f_2_3)) {
                result = "2/3" + unit;
            } else if (xiaoshu.isLessThan(f_2_3) && xiaoshu.isBiggerOrEqual(f_1_2)) {
                result = "1/2" + unit;
            } else if (xiaoshu.isLessThan(f_1_2) && xiaoshu.isBiggerOrEqual(f_1_3)) {
                result = "1/3" + unit;
            } else if (xiaoshu.isLessThan(f_1_3) && xiaoshu.isBiggerOrEqual(f_1_4)) {
                result = "1/4" + unit;
            } else {
                result = "1/8" + unit;
            }
            // An integer part of "0" is dropped, so 5/8 tsp reads "1/2 tsp" rather than "0 1/2
            // tsp".
            if (!ge.equalsIgnoreCase("0")) {
                result = ge + " " + result;
            }
        }
        return result;
    }

    /**
     * Works like convertTsp, but a remainder of at least 1/4 Tbsp is split by converTbspSubValue
     * into the bucket and a tsp leftover, so what rounding would drop is carried into the smaller
     * unit.
     */
    private String convertTbsp(String value) {
        String unit = " Tbsp";
        int i = value.indexOf(" Tbsp");
        if (i != -1) {
            value = value.substring(0, i);
        } else {
            unit = " Tbsps";
            i = value.indexOf(" Tbsps");
            if (i != -1) {
                value = value.substring(0, i);
            }
        }
        Fraction fr = new Fraction(value);

        String ge = fr.getIntPart().description();
        Fraction xiaoshu = fr.getFenshuPart();
        String result = value + unit;

        if (fr.isInt()) { //是整数不用转换
            result = value + unit;
        } else {
            Fraction f_3_4 = new Fraction("3/4");
            Fraction f_2_3 = new Fraction("2/3");
            Fraction f_1_2 = new Fraction("1/2");
            Fraction f_1_3 = new Fraction("1/3");
            Fraction f_1_4 = new Fraction("1/4");
            // Set only in the below-1/4 branch, where the result text ends in tsp and the integer
            // part needs its own Tbsp word; in the other branches the Tbsp word already follows
            // the fraction.
            boolean useTsp = false;
            if (xiaoshu.isLessThan(new Fraction("1")) && xiaoshu.isBiggerOrEqual(f_3_4)) {
                result = converTbspSubValue(xiaoshu, "3/4", unit);
            } else if (xiaoshu.isLessThan(f_3_4) && xiaoshu.isBiggerOrEqual(f_2_3)) {
                result = converTbspSubValue(xiaoshu, "2/3", unit);
            } else if (xiaoshu.isLessThan(f_2_3) && xiaoshu.isBiggerOrEqual(f_1_2)) {
                result = converTbspSubValue(xiaoshu, "1/2", unit);
            } else if (xiaoshu.isLessThan(f_1_2) && xiaoshu.isBiggerOrEqual(f_1_3)) {
                result = converTbspSubValue(xiaoshu, "1/3", unit);
            } else if (xiaoshu.isLessThan(f_1_3) && xiaoshu.isBiggerOrEqual(f_1_4)) {
                result = converTbspSubValue(xiaoshu, "1/4", unit);
            } else {
                // A remainder below 1/4 Tbsp is shown in tsp (× 3), so the integer part keeps its
                // own Tbsp word: 3 1/5 Tbsp gives "3 Tbsp 1/2 tsp".
                useTsp = true;
                Fraction frTps = xiaoshu;
                String t = frTps.multi(new Fraction("3/1")).description();
                result = convertTsp(t + " tsp");
            }
            if (!ge.equalsIgnoreCase("0")) {
                // With useTsp false the integer is joined without a unit: 7/4 Tbsp gives "1" plus
                // "3/4 Tbsp", so "1 3/4 Tbsp".
                result = ge + (useTsp ? unit : "") + " " + result;
            }
        }
        return result;
    }

    /**
     * Rounds the fractional part of a cup amount the same way, with leftovers converted at 16 Tbsp
     * per cup. For example, 3/5 cup takes the 1/2 bucket and leaves 1/10 cup, which is 8/5 Tbsp,
     * and convertTbsp shows that as "1 1/2 Tbsp 1/4 tsp", giving "1/2 cup 1 1/2 Tbsp 1/4 tsp".
     */
    private String convertCup(String value) {
        String unit = " cups";
        int i = value.indexOf(" cups");
        if (i != -1) {
            value = value.substring(0, i);
        } else {
            unit = " cup";
            i = value.indexOf(" cup");
            if (i != -1) {
                value = value.substring(0, i);
            }
        }
        Fraction fr = new Fraction(value);
        String ge = fr.getIntPart().description();
        Fraction xiaoshu = fr.getFenshuPart();
        String result = value + unit;

        if (fr.isInt()) { //是整数不用转换
            result = value + unit;
        } else {
            Fraction f_3_4 = new Fraction("3/4");
            Fraction f_2_3 = new Fraction("2/3");
            Fraction f_1_2 = new Fraction("1/2");
            Fraction f_1_3 = new Fraction("1/3");
            Fraction f_1_4 = new Fraction("1/4");

            boolean useTbsp = false;
            if (xiaoshu.isLessThan(new Fraction("1")) && xiaoshu.isBiggerOrEqual(f_3_4)) {
                result = converCupSubValue(xiaoshu, "3/4", unit);
            } else if (xiaoshu.isLessThan(f_3_4) && xiaoshu.isBiggerOrEqual(f_2_3)) {
                result = converCupSubValue(xiaoshu, "2/3", unit);
            } else if (xiaoshu.isLessThan(f_2_3) && xiaoshu.isBiggerOrEqual(f_1_2)) {
                result = converCupSubValue(xiaoshu, "1/2", unit);
            } else if (xiaoshu.isLessThan(f_1_2) && xiaoshu.isBiggerOrEqual(f_1_3)) {
                result = converCupSubValue(xiaoshu, "1/3", unit);
            } else if (xiaoshu.isLessThan(f_1_3) && xiaoshu.isBiggerOrEqual(f_1_4)) {
                result = converCupSubValue(xiaoshu, "1/4", unit);
            } else {
                // Remainders below 1/4 cup are expressed entirely in Tbsp, so the integer part
                // needs its own cup word, "cup" for 1 and "cups" above; for example, 9/8 cup gives
                // "1 cup 2 Tbsp".
                useTbsp = true;
                Fraction frTsp = new Fraction("16/1");
                frTsp = xiaoshu.multi(frTsp);
                String t = frTsp.description();
                result = convertTbsp(t + " Tbsp");
            }
            if (!ge.equalsIgnoreCase("0")) {

                String cupUnit = "";
                if (useTbsp) {
                    int num = stringToInt(ge);
                    if (num > 1) {
                        cupUnit = " cups";
                    } else {
                        cupUnit = " cup";
                    }
                }
                result = ge + cupUnit + " " + result;
            }
        }
        return result;
    }

    /**
     * Subtracts the chosen bucket from the remainder. A zero leftover gives just the bucket and
     * unit; otherwise the leftover is scaled by 16 to Tbsp and its convertTbsp text is appended.
     */
    private String converCupSubValue(Fraction xiaoshu, String subStr, String unit) {
        Fraction f_1_2 = new Fraction(subStr);
        Fraction subValue = xiaoshu.subtraction(f_1_2);
        String result ="";
        String value = subValue.description();
        if (value.equalsIgnoreCase("0")) {
            result = subStr + unit;
        } else {
            value = new Fraction(value).multi(new Fraction("16/1")).description();
            value = convertTbsp(value + " Tbsp");
            result = subStr + unit + " " + value;
        }
        return result;
    }

    /**
     * Works like converCupSubValue one step down, multiplying the leftover by 3 to get tsp. For
     * example, 7/10 Tbsp takes the 2/3 bucket and leaves 1/30 Tbsp, which is 1/10 tsp; convertTsp
     * shows that as 1/8, giving "2/3 Tbsp 1/8 tsp".
     */
    private String converTbspSubValue(Fraction xiaoshu, String subStr, String unit) {
        Fraction f_1_2 = new Fraction(subStr);
        Fraction subValue = xiaoshu.subtraction(f_1_2);
        String result ="";
        String value = subValue.description();
        if (value.equalsIgnoreCase("0")) {
            result = subStr + unit;
        } else {
            value = new Fraction(value).multi(new Fraction("3/1")).description();
            value = convertTsp(value + " tsp");
            result = subStr + unit + " " + value;
        }
        return result;
    }

    /**
     * Applies an ingredient's cup-conversion override. The override text splits into a value at
     * index 0 and a unit name at index 1, and the result is a copy of the conversion retargeted to
     * that unit with that value. The original conversion is returned when there is no override or
     * when the source unit already matches the override unit, and null is returned when the target
     * unit is unknown.
     */
    public Conversion getFixedConversion(Conversion conversion, Ingredients ingredients) {
        Conversion result = new Conversion(conversion);
        String fixvalue;
        String fixUnitStr;
        if (result == null) {
            return null;
        }
        if (!StringUtils.isEmpty(ingredients.getCup_conversion())) {
            fixUnitStr = ingredients.getCup_conversion_split_value()[1];
            fixvalue = ingredients.getCup_conversion_split_value()[0];
        } else {
            return conversion;
        }

        Unit targetUnit = DataTable.getInstance().getUnit(result.getTarget_id());
        Unit sourceUnit = DataTable.getInstance().getUnit(result.getSource_id());

        if (targetUnit == null) {
            return null;
        }

        if (StringUtils.isEmpty(ingredients.cup_conversion)
            || sourceUnit.isEquals(fixUnitStr)) {
            return conversion;
        }

        result.target_id = DataTable.getInstance().getUnit(fixUnitStr).getId();
        result.value = fixvalue;
        return result;
    }

    /**
     * Index 0 is the singular name and index 1 the plural, which falls back to the singular when
     * no plural is stored.
     */
    private SparseArray<String> getIngName(Ingredients ingredients) {
        SparseArray<String> result = new SparseArray<>(2);
        result.put(0, ingredients.getIngredient_name());
        result.put(1, StringUtils.isEmpty(ingredients.getPlural()) ? ingredients.getIngredient_name(): ingredients.getPlural());
        return  result;
    }

    /**
     * Each flag is true only when its amount is strictly above 1: "1" gives false and "3/2" gives
     * true.
     */
    private SparseArray<Boolean> getIsPlural(String str1, String str2) {
        SparseArray<Boolean> result = new SparseArray<>(2);
        Fraction frac = new Fraction(str1);
        double dou = frac.getDoubleValue();
        boolean has1 = dou > 1;

        frac = new Fraction(str2);
        dou = frac.getDoubleValue();
        boolean has2 = dou > 1;

        result.put(0, has1);
        result.put(1, has2);
        return result;
    }

    /**
     * Multiplies the serving factor by the per-unit size and formats the product for the given
     * unit through getUnitCount; when DataTable has no unit for the id, the raw fraction text is
     * paired with the name passed in instead.
     */
    private SparseArray<String> getCalCount(int us_unitId, String realSize, String sourceName, Fraction servingSize) {

        SparseArray<String> result = new SparseArray<>(2);
        String splitstr = sourceName;

        Unit targetUnit = DataTable.getInstance().getUnit(us_unitId);

        Fraction bufferRealSize = new Fraction(realSize);
        // Sizes below 1 are cut to 11 characters before being parsed again, so "0.333333333333"
        // becomes "0.333333333"; larger sizes keep the Fraction built above.
        if (!StringUtils.isEmpty(realSize)) {
            float r = stringToFloat(realSize);
            if (r < 1) {
                if (realSize.length() > 11) {
                    realSize = realSize.substring(0, 11);
                }
                bufferRealSize = new Fraction(realSize);
            }
        }
        Fraction fZoonList = servingSize.multi(bufferRealSize);

        String fenShu_short;
        String fenShu_long;
        if (targetUnit != null) {
            SparseArray<String> re =  getUnitCount(fZoonList, targetUnit);
            fenShu_short = re.get(0);
            fenShu_long = re.get(1);
        } else {
            fenShu_short = fZoonList.description();
            fenShu_long = fenShu_short + " " + splitstr;
        }

        result.put(0, fenShu_short);
        result.put(1, fenShu_long);
        return  result;
    }

    /**
     * When a conversion exists, fenShuList ends up with the US-side amount and fenShuList_long
     * with the other side, and ids holds their unit ids at 0 and 1; each list holds its short text
     * at 0 and its long text at 1.
     */
    public ConvertResult getIngCount(ConvertParam ingRow) {

        ConvertResult convertResult = new ConvertResult();
        Ingredients ing = ingRow.ing;
        String dealStr = ing.getDeal();
        int unit_id = ing.getUnit_id();

        SparseArray<Integer> ids = new SparseArray<>(2);
        ids.put(0, unit_id);
        ids.put(1, unit_id);


        SparseArray<String> fenShuList = new SparseArray<>(2);
        SparseArray<String> fenShuList_long = new SparseArray<>(2);
        //计算原料的数量
        SparseArray<String> names = getIngName(ingRow.ing);
        SparseArray<Boolean> pluls = new SparseArray<>(2);
        pluls.put(0, false);
        pluls.put(1, false);
        // "To taste" ingredients skip all arithmetic: the short texts are empty, the long texts
        // read "to taste", and both plural flags stay false.
        if (unit_id == Unit.toTaste) {
            fenShuList.put(0, "");
            fenShuList_long.put(0, "");
            fenShuList.put(1, "to taste");
            fenShuList_long.put(1, "to taste");
            convertResult.setConvertResult(fenShuList, fenShuList_long, names, pluls);
            convertResult.setUnitId(ids);
            return convertResult;
        }
        Unit _uinit = DataTable.getInstance().getUnit(unit_id);

        // Unit id 0 is treated as no unit, so amounts fall back to plain fraction text further
        // down.
        if (unit_id == 0) {
            _uinit = null;
        }


        Conversion conversion = getConversion(unit_id);

        int us_unit_id = unit_id;
        if (conversion != null) {
            // Spoon units keep their table conversion; only a Cup source with an
            // ingredient-specific cup conversion is replaced by getFixedConversion.
            if (unit_id == Unit.Tbsp || unit_id == Unit.Tsp) {

            } else {
                if (ingRow.ing.hasCup_conversion()) {
                    if (unit_id == Unit.Cup) {
                        conversion = getFixedConversion(conversion, ingRow.ing);
                    }
                }
            }

            // us_unit_id becomes the unit on the converted side; without a conversion it stays the
            // ingredient's own unit.
            us_unit_id = conversion.getTarget_id();
        }


        //计算多少组合
        Fraction dealF = new Fraction(dealStr);
        Fraction servingSizeF = new Fraction(ingRow.m_servingSize);
        // The serving factor is the deal value divided by the serving size: a deal of 4 with a
        // serving size of 2 gives 2, which doubles every amount.
        Fraction servingSize = dealF.division(servingSizeF);

        //计算用量 1cup(150g) sugar 我们转换成 48 tsp

        //计算数量
        if (conversion != null) {
            int us_min_unit_id = unit_id;
            int min_unit_id = us_unit_id;
            String sourceName = conversion.getSource_name();
            String targetName = conversion.getTarget_name();
            // Source and target names are expected as "system:unit", so split(":")[0] is the
            // system and split(":")[1] the unit word; a name without a colon throws here.
            String unit = sourceName.split(":")[1];

            String realSize = ingRow.realSize;
            String value = conversion.getValue();
            Fraction value_US;

            // A US source fills fenShuList directly and fenShuList_long from the converted value;
            // otherwise the roles swap so that fenShuList still holds the US amount, which is read
            // back from its short text into value_US.
            if (sourceName.split(":")[0].equalsIgnoreCase("US")) {
                fenShuList = getCalCount(unit_id, realSize, unit, servingSize);
                value_US = servingSize.multi(new Fraction(realSize));
                fenShuList_long = getCalCount(us_unit_id, value, targetName.split(":")[1], value_US);
            } else {
                fenShuList_long = getCalCount(unit_id, realSize, unit, servingSize);
                Fraction value_ES = servingSize.multi(new Fraction(realSize));
                fenShuList = getCalCount(us_unit_id, value, targetName.split(":")[1], value_ES);
                value_US = new Fraction(fenShuList.get(0));

                // the source unit is not US, so the converted US amount comes first
                us_min_unit_id = us_unit_id;
                min_unit_id = unit_id;
            }

            // Uses 48 tsp per cup (16 Tbsp × 3 tsp): a realSize of 1/2 with factor 2 gives
            // value_US 1 and the text "48".
            String actureValue = value_US.multi(new Fraction("48/1")).description();
            // Whichever side is in cups has its long text rewritten as cup/Tbsp/tsp phrasing, its
            // short text set to the tsp count, and its unit id switched to Tsp to match.
            if (min_unit_id == Unit.Cup) { //把里面的cup转换成tsp  重量单位保持不动
                fenShuList_long.put(1, convertCup(fenShuList_long.get(1)));
                fenShuList_long.put(0,  actureValue);


                min_unit_id = Unit.Tsp;
            }

            if (us_min_unit_id == Unit.Cup) { //把里面的cup转换成tsp  重量单位保持不动
                fenShuList.put(1, convertCup(fenShuList.get(1)));
                fenShuList.put(0,  actureValue);

                us_min_unit_id = Unit.Tsp;
            }
            ids.put(0, us_min_unit_id);
            ids.put(1, min_unit_id);

        } else {
            String realSize_ES = ingRow.realSize;
            Fraction value_ES = servingSize.multi(new Fraction(realSize_ES));
            if (_uinit != null && _uinit.getId() != 0) {
                fenShuList_long = getUnitCount(value_ES, _uinit);
            } else {
                fenShuList_long.put(0, value_ES.description());
                fenShuList_long.put(1, value_ES.description());
            }
            fenShuList = fenShuList_long;

        }

        // Only conversions whose target is not Cup, Tbsp or Tsp pass their texts through convert.
        boolean needFix = needRoundUnit(conversion);
        if (needFix) {
            fenShuList = convert(fenShuList.get(0), fenShuList.get(1));
            fenShuList_long = convert(fenShuList_long.get(0), fenShuList_long.get(1));

        }
        // Plural flags come from the two short texts, so these must parse as Fractions; for a cup
        // side the short text is the tsp count.
        convertResult.setConvertResult(fenShuList, fenShuList_long, names, getIsPlural(fenShuList.get(0), fenShuList_long.get(0)));

        convertResult.setUnitId(ids);
        return  convertResult;
    }

    /**
     * Returns false when there is no conversion or its target is Cup, Tbsp or Tsp, and true for
     * any other target unit.
     */
    private boolean needRoundUnit(Conversion conversion) {
        boolean needFix = false;
        if (conversion != null) {
            if (conversion.getTarget_id() == Unit.Cup) {
            } else if (conversion.getTarget_id() == Unit.Tbsp) {
            } else if (conversion.getTarget_id() == Unit.Tsp) {
            } else {
                needFix = true;
            }
        }
        return needFix;
    }

    /**
     * Returns the two texts in a new two-entry array, short at 0 and long at 1.
     */
    private SparseArray<String> convert(String fenShu_short, String fenShu_long) {
        SparseArray<String> result = new SparseArray<>(2);
        if (fenShu_long.contains(fenShu_short)) {
            fenShu_long.replace(fenShu_short, "");
        }
        result.put(0, fenShu_short);
        result.put(1, fenShu_long);
        return  result;
    }

    /**
     * True for non-empty text containing a slash, such as "1/2".
     */
    private boolean isFraction(String fenshuValue) {
        return !StringUtils.isEmpty(fenshuValue) && fenshuValue.contains("/");
    }

    /**
     * Parses the text and reports whether its fractional part falls outside what
     * Fraction.isSupportType accepts.
     */
    private boolean needRoundFraction(String description) {
        Fraction round = new Fraction(description);
        Fraction fenShuValue = round.getFenshuPart();
        return !fenShuValue.isSupportType();
    }

    /**
     * Amounts up to 1 keep two decimals via trimright0, so 0.75 gives "0.75"; larger amounts are
     * rounded half up to a whole number, so 2.5 gives "3".
     */
    public String round(double d) {
        if (d <= 1) {
            return trimright0(d);
        } else {
            long result = 0;
            result = Math.round(d);
            return "" + result;
        }
    }
}
