/*
 * Parses text such as "3", "3/4", "1 1/2" or "0.25" into one improper fraction of ints, the
 * numerator fenzi and the denominator fenmu. Arithmetic reduces by gcd, splits off the whole part
 * and rebuilds a new Fraction through the string constructor. description prints a mixed number or
 * a decimal. roundDescription snaps the fractional part down to one of a fixed set of common
 * fractions.
 */
package com.dorrara.basiclibrary.bean.units;

import com.dorrara.dorrara.utils.StringUtils;

import java.util.Locale;

/**
 * 分数实体类(运算用的)
 */

public class Fraction {
    /**
     * The value is fenzi/fenmu, with the sign on the numerator; parsing turns a zero or missing
     * denominator into 1.
     */
    private int fenzi,fenmu;


    public Fraction(String str){

        if(str==null||"".equals(str)){
            str = "0";
        }
        str = str.trim();
        String[] strs =str.split(" ");
        int zhengshu = 0;
        if(str.indexOf("/")!=-1){
            if(str.indexOf(" ")!=-1){
                 zhengshu = stringToInt(strs[0].trim());

                String fenshu = strs[1];
                String[] fenshuArray = fenshu.split("/");
                fenzi =  stringToInt(fenshuArray[0]);
                fenmu = fenshuArray.length>1 ? stringToInt(fenshuArray[1]) : 0;
                if(fenmu==0){
                    fenmu = 1;
                }
            }else{
                String[] fenshuArray = str.split("/");
                fenzi =  stringToInt(fenshuArray[0]);
                fenmu = fenshuArray.length>1 ? stringToInt(fenshuArray[1]) : 0;
                if(fenmu==0){
                    fenmu = 1;
                }
            }
        }else{
            // With a space but no slash, only the first token counts: "2 3" parses as 2.
            if(str.indexOf(" ")!=-1){
                zhengshu =  stringToInt(strs[0]);
                fenzi = 0;
                fenmu = 1;
            }else{
                zhengshu = setDecimal(strs[0]);
            }
        }
        // This folds the whole part into the numerator so that every later method sees a single
        // improper fraction.
        fenzi =fenzi+zhengshu*fenmu;
    }


    /**
     * As a side effect this stores the decimal digits as a reduced fraction in fenzi/fenmu and
     * returns the whole part. "1.5" stores 1/2 and returns 1. "-0.5" stores -1/2 and returns 0,
     * because stringToInt("-0") is 0, so the sign must come from the leading "-" check.
     */
    public int setDecimal(String str) {
        if(str.indexOf(".")!=-1){
            String[] decimals = str.split("\\.");
            String zhengshu = decimals[0];
            String deciPart = decimals.length>1 ? decimals[1] : "";

            int molecule = stringToInt(deciPart);
            // There is one power of ten per digit: "25" gives 100, so 25/100 reduces by gcd 25 to
            // 1/4.
            int denominator = (int) Math.pow(10,deciPart.length());
            int gcd = gcd(molecule, denominator);

            fenzi = molecule/gcd;
            fenmu = denominator/gcd;
            if(zhengshu.startsWith("-")){
                fenzi = -fenzi;
            }
            if("0".equals(zhengshu)){
                return 0;
            }
            return stringToInt(zhengshu);
        }else{
            fenzi = 0;
            fenmu = 1;
            return stringToInt(str);
        }
    }

    /*字符串转整数, 为空或无法解析时返回0*/
    public static int stringToInt(String str){
        int result = 0;
        if(!StringUtils.isEmpty(str)){
            // Text that cannot be parsed, such as "abc" or "1.5", yields 0 instead of throwing.
            try{
                result = Integer.parseInt(str.trim());
            }catch (Exception e){
            }
        }
        return result;
    }

    /*最大公约数*/
    public  int gcd(int n, int m) {
        n = Math.abs(n);
        m = Math.abs(m);
        int big = Math.max(n, m);
        int small = Math.min(n, m);
        while (small != 0) {
            int temp = big % small;
            big = small;
            small = temp;
        }
        return big;
    }


    /**
     * Builds the text form that the constructor expects, so the result is parsed back into an
     * improper fraction; (1, 1, 2) becomes "1 1/2", stored as 3/2.
     */
    private Fraction getFenShuEntity(int zhengshu, int fenzi, int fenmu){
        if(zhengshu==0){
            if(fenzi==0){
                return new Fraction("0");
            }else{
                return new Fraction(fenzi+"/"+fenmu);
            }
        }else{
            if(fenzi==0){
                return new Fraction(zhengshu+"");
            }else{
                return new Fraction(zhengshu+" "+fenzi+"/"+fenmu);
            }
        }

    }



    /*乘法*/
    public Fraction multi(Fraction fenShuEntity){
        // Example: 2/3 × 3/4 = 6/12, which reduces by 6 to 1/2, giving whole part 0 and remainder
        // 1.
        int newFenZi = fenzi*fenShuEntity.fenzi;
        int newFenMu = fenmu*fenShuEntity.fenmu;
        int gcd = gcd(newFenZi, newFenMu);
        newFenZi = newFenZi/gcd;
        newFenMu = newFenMu/gcd;

        int newZhengShu = newFenZi/newFenMu;
        newFenZi = newFenZi%newFenMu;
        return getFenShuEntity(newZhengShu,newFenZi,newFenMu);
    }

    /*小数值*/
    public double getDoubleValue(){
        return fenzi/(double)fenmu;
    }

    public boolean isInt(){
        if(fenzi%fenmu==0){
            return true;
        }
        return false;
    }

    public Fraction getIntPart(){
        int zhengshu = fenzi/fenmu;
        return new Fraction(zhengshu+"");
    }

    public Fraction getFenshuPart(){
        int subFenzi = fenzi%fenmu;
        return new Fraction(subFenzi+"/"+fenmu);
    }

    public boolean isBiggerOrEqual(Fraction fenShuEntity){
        // Cross-multiplying compares a/b with c/d without division; the comparison holds as
        // written only when both denominators are positive.
        return fenzi*fenShuEntity.fenmu>=fenShuEntity.fenzi*fenmu;
    }

    public boolean isLessThan(Fraction fenShuEntity){
        return fenzi*fenShuEntity.fenmu<fenShuEntity.fenzi*fenmu;
    }

    public String description(){
        return description(0);
    }
    /**
     * 返回该类型的全称描述
     */
    public String description(float epsilon){
        String str;
        int zhengshu = fenzi/fenmu;
        int subFenzi = fenzi%fenmu;
        int subFenmu = fenmu;

        //denominator
        double denominatorD = 1/epsilon;
        int denominatorI = (int) denominatorD;
        if(zhengshu==0){
            if(subFenzi==0){
                str = "0";
            }else{
                if(epsilon!=0) {
                    int thu = (int)(Math.log10(1/epsilon)/Math.log10(10));
                    String formatStr = "%."+thu+"f";
                    str = String.format(Locale.US, formatStr, fenzi / (float) fenmu * denominatorI / denominatorI);
                }else{
                    str = subFenzi+"/"+subFenmu;
                }
            }
        }else{
            if(subFenzi==0){
                str = ""+zhengshu;
            }else{
                // The same digit count as above: epsilon 0.01 gives 2 digits.
                int thu = (int)(Math.log10(1/epsilon)/Math.log10(10));
                if(epsilon!=0) {
                    String formatStr = "%."+thu+"f";
                    str = String.format(Locale.US, formatStr, fenzi / (float) fenmu * denominatorI / denominatorI);
                }else{
                    str = zhengshu+" "+subFenzi+"/"+subFenmu;
                }
            }
        }
        return str;
    }

    /*除法*/
    public Fraction division(Fraction fenShuEntity) {
        int newFenZi = fenzi*fenShuEntity.fenmu;
        int newFenMu = fenmu*fenShuEntity.fenzi;
        if(newFenMu==0){
            newFenMu = 1;
        }
        if(newFenMu<0){
            newFenZi = -newFenZi;
            newFenMu = -newFenMu;
        }
        int gcd = gcd(newFenZi, newFenMu);
        newFenZi = newFenZi/gcd;
        newFenMu = newFenMu/gcd;

        int newZhengShu = newFenZi/newFenMu;
        newFenZi = newFenZi%newFenMu;
        return getFenShuEntity(newZhengShu,newFenZi,newFenMu);
    }


    /*加法*/
    public Fraction add(Fraction fenShuEntity){
        // The sum is built over the least common denominator. For 1/6 + 1/4: gcd is 2, mul1 is 3,
        // mul2 is 2, the denominator is 12 and the numerator is 2·1 + 3·1 = 5, giving 5/12.
        int gcd = gcd(fenmu, fenShuEntity.fenmu);//返回最大公约数
        int mul1 = fenmu/gcd, mul2 = fenShuEntity.fenmu/gcd;
        int newFenMu = fenmu*mul2;
        int newFenZi = mul2*fenzi+mul1*fenShuEntity.fenzi;
        int gcd2 = gcd(newFenZi, newFenMu);//返回最大公约数
        newFenZi/=gcd2;
        newFenMu/=gcd2;

        int newZhengShu = newFenZi/newFenMu;
        newFenZi = newFenZi%newFenMu;
        return getFenShuEntity(newZhengShu,newFenZi,newFenMu);
    }

    public Fraction subtraction(Fraction fenShuEntity){
        int gcd = gcd(fenmu, fenShuEntity.fenmu);
        int mul1 = fenmu/gcd, mul2 = fenShuEntity.fenmu/gcd;
        int newFenMu = fenmu*mul2;
        // This is the same least-common-denominator step as add, with the second numerator
        // subtracted.
        int newFenZi = mul2*fenzi-mul1*fenShuEntity.fenzi;
        int gcd2 = gcd(newFenZi, newFenMu);
        newFenZi/=gcd2;
        newFenMu/=gcd2;

        int newZhengShu = newFenZi/newFenMu;
        newFenZi = newFenZi%newFenMu;
        return getFenShuEntity(newZhengShu,newFenZi,newFenMu);
    }


    public String roundDescription() {
        String str = description(0);
        return convert(str);
    }
    /**
     * Parses the exact text form again and returns integers unchanged. Otherwise it rounds the
     * fractional part down to the largest of 3/4, 2/3, 1/2, 1/3, 1/4 and 1/8 that does not exceed
     * it, falling back to 1/16. For example, 7/10 lies in [2/3, 3/4) and becomes "2/3".
     */
    private String convert(String str){
        Fraction fraction = new Fraction(str);
        String zhengshu = fraction.getIntPart().description();
        Fraction fenshuPart = fraction.getFenshuPart();
        if(fraction.isInt()){
            return str;
        }
        Fraction fenshu1 = new Fraction("3/4");
        Fraction fenshu2 = new Fraction("2/3");
        Fraction fenshu3 = new Fraction("1/2");
        Fraction fenshu4 = new Fraction("1/3");
        Fraction fenshu5 = new Fraction("1/4");
        Fraction fenshu6 = new Fraction("1/8");
        Fraction fenshu7 = new Fraction("1/16");
        String subFenShu;
        if(fenshuPart.isLessThan(new Fraction("1"))&&fenshuPart.isBiggerOrEqual(fenshu1)){
            subFenShu = "3/4";
        }else if(fenshuPart.isLessThan(fenshu1)&&fenshuPart.isBiggerOrEqual(fenshu2)){
            subFenShu = "2/3";
        }else if(fenshuPart.isLessThan(fenshu2)&&fenshuPart.isBiggerOrEqual(fenshu3)){
            subFenShu = "1/2";
        }else if(fenshuPart.isLessThan(fenshu3)&&fenshuPart.isBiggerOrEqual(fenshu4)){
            subFenShu = "1/3";
        }else if(fenshuPart.isLessThan(fenshu4)&&fenshuPart.isBiggerOrEqual(fenshu5)){
            subFenShu = "1/4";
        }else if(fenshuPart.isLessThan(fenshu5)&&fenshuPart.isBiggerOrEqual(fenshu6)){
            subFenShu = "1/8";
        }else{
            subFenShu = "1/16";
        }
        if(zhengshu.equalsIgnoreCase("0")){
            return subFenShu;
        }else{
            return zhengshu+" "+subFenShu;
        }
    }

    /**
     * Matches on exact description text, so this is true only for 0, 1 or one of the seven listed
     * proper fractions; "1 1/2" is false.
     */
    public boolean isSupportType() {
        String des = description();
        if(new Fraction("3/4").description().equals(des)){
            return true;
        }
        if(new Fraction("2/3").description().equals(des)){
            return true;
        }
        if(new Fraction("1/2").description().equals(des)){
            return true;
        }
        if(new Fraction("1/3").description().equals(des)){
            return true;
        }
        if(new Fraction("1/4").description().equals(des)){
            return true;
        }
        if(new Fraction("1/8").description().equals(des)){
            return true;
        }
        if(new Fraction("1/16").description().equals(des)){
            return true;
        }
        if(new Fraction("0").description().equals(des)){
            return true;
        }
        if(new Fraction("1").description().equals(des)){
            return true;
        }
        return false;
    }

    public boolean isLessThen1000() {
        if(isLessThan(new Fraction("1000"))){
            return true;
        }return false;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-integer text; valid input is only
     * normalised, so "007" becomes "7".
     */
    public String divide100(String str){
        return Integer.parseInt(str)+"";
    }

    public String multi100() {
        return multi(new Fraction("100")).description(2);
    }
}
