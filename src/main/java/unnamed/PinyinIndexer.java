/*
 * Converts Chinese text to toneless pinyin with pinyin4j for contact search and alphabetical
 * grouping. init keeps the name list and builds, at the same index, an initials string and a
 * full-pinyin string per name. search matches a keyword against the raw name or either pinyin
 * form, so init must run first; charToInitial also uses the formatter that init creates.
 * sortContracts and firstLetters are static and independent of that state: each contact's first
 * name character is reduced to a letter, stored with setName, and the list is reordered by that
 * letter.
 */
package unnamed;

import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.entity.ContractsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinIndexer {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PinyinIndexer instance;
    /**
     * Holds one single-key map per name, in the same order as names: name -> {"simple": initials,
     * "complex": full pinyin}.
     */
    private List<Map<String, Map<String, String>>> entries;

    public static PinyinIndexer getInstance() {
        if (instance == null) {
            synchronized (PinyinIndexer.class) {
                if (instance == null) {
                    instance = new PinyinIndexer();
                }
            }
        }
        return instance;
    }

    private PinyinIndexer() {
    }

    /**
     * currentMap and currentEntry are scratch slots for the loop in init. Each pass assigns fresh
     * maps, so entries already added are not overwritten.
     */
    private Map<String, Map<String, String>> currentMap;

    private Map<String, String> currentEntry;

    private HanyuPinyinOutputFormat formatter;

    private List<String> names;

    /**
     * Rebuilds the index from scratch on every call. For example, "张三" stores simple "zs" and
     * complex "zhangsan". names is the caller's list itself, and search reads it by the positions
     * in entries.
     */
    public void init(List<String> data) throws BadHanyuPinyinOutputFormatCombination {
        names = data;
        formatter = new HanyuPinyinOutputFormat();
        formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        formatter.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        entries = new ArrayList<>();

        for (int i = 0, len = data.size(); i < len; i++) {
            currentMap = new HashMap<>();
            currentEntry = new HashMap<>();

            currentMap.clear();
            currentEntry.put("simple", toInitials(data.get(i)));
            currentEntry.put("complex", toPinyin(data.get(i)));
            currentMap.put(data.get(i), currentEntry);

            entries.add(currentMap);
        }
    }

    /**
     * Characters with code 128 or below are copied unchanged. Others become the first letter of
     * their first pinyin reading. charToInitial returns "" for a character with no reading, so
     * such characters are dropped.
     */
    public String toInitials(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = input.length(); i < len; i++) {
            if (input.charAt(i) > 128) {
                String vl = charToInitial(input.charAt(i));
                if (vl == null)
                    sb.append(input.charAt(i));
                else
                    sb.append(vl);
            } else {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Uses the formatter set up in init. For a character with several readings only the first
     * counts. Returns "" when there is no reading or pinyin4j rejects the format.
     */
    public String charToInitial(char ch) {
        String[] res = null;
        try {
            res = PinyinHelper.toHanyuPinyinStringArray(ch, formatter);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        if (null == res || res.length == 0) {
            return "";
        }
        if (TextUtils.isEmpty(res[0])) {
            return "";
        } else {
            return res[0].charAt(0) + "";
        }
    }

    /**
     * Unlike toInitials, a character with no reading is kept as written, because charToPinyin
     * returns null for it.
     */
    public String toPinyin(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = input.length(); i < len; i++) {
            if (input.charAt(i) > 128) {
                String pinyin = charToPinyin(input.charAt(i));
                if (pinyin == null)
                    sb.append(input.charAt(i));
                else
                    sb.append(pinyin);

            } else {
                sb.append(input.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Creates a toneless formatter if init has not run, so this method also works on its own.
     * Returns the first reading, or null when there is none.
     */
    public String charToPinyin(char ch) {
        if (TextUtils.isEmpty(ch + "")) {
            return "";
        }
        String[] res = null;
        try {
            if (null == formatter) {
                formatter = new HanyuPinyinOutputFormat();
                formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            }
            res = PinyinHelper.toHanyuPinyinStringArray(ch, formatter);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        if (null != res && res.length != 0) {
            return res[0];
        }
        return null;
    }

    /**
     * A name matches if it contains the keyword exactly, or if its full pinyin or initials contain
     * the keyword ignoring case. For example, both "zs" and "ZHANG" find "张三". entries is null
     * until init has run.
     */
    public List<String> search(String keywords) {
        List<String> result = new ArrayList<>();
        for (int i = 0, len = entries.size(); i < len; i++) {
            if (names.get(i).contains(keywords) ||
                    entries.get(i).get(names.get(i)).get("complex").toLowerCase().contains(keywords.toLowerCase()) ||
                    entries.get(i).get(names.get(i)).get("simple").toLowerCase().contains(keywords.toLowerCase())) {
                result.add(names.get(i));
            }
        }
        return result;
    }

    /**
     * Sets each item's name to a lowercase letter from the first character of name_cn, or "#" when
     * name_cn is empty. It then reorders the list in place and returns the same list. Null or
     * empty input comes back untouched.
     */
    public static List<ContractsItem> sortContracts(List<ContractsItem> contractsItems) {
        if (null == contractsItems || contractsItems.size() == 0) {
            return contractsItems;
        }
        if (contractsItems.size() == 1) {
            // A single item with an empty name_cn gets the same '#' letter as in the loop below.
            if (StringUtil.isEmpty(contractsItems.get(0).getName_cn())) {
                contractsItems.get(0).setName("#");
            } else {
                contractsItems.get(0).setName(firstLetters(contractsItems.get(0).getName_cn().charAt(0) + ""));
            }
            return contractsItems;
        }

        String name;
        for (int i = 0; i < contractsItems.size(); i++) {
            if (StringUtil.isEmpty(contractsItems.get(i).getName_cn())) {
                contractsItems.get(i).setName("#");
            } else {
                // The character 曾 is mapped to "z" directly instead of taking its first pinyin
                // reading. The single-item path above does not make this exception.
                if ('曾' == contractsItems.get(i).getName_cn().charAt(0)) {
                    contractsItems.get(i).setName("z");
                } else {
                    name = firstLetters(contractsItems.get(i).getName_cn().charAt(0) + "");
                    contractsItems.get(i).setName(name);
                }
            }

        }
        // An exchange sort on the lowercased first character of name: any later item with a
        // smaller character is swapped into slot i. For example, names b, a, # become a, b, #,
        // then #, b, a, then #, a, b, because '#' is below every letter. Items with an empty name
        // are never compared, and items sharing a letter may change order.
        for (int i = 0; i < contractsItems.size() - 1; i++) {
            for (int y = i + 1; y < contractsItems.size(); y++) {
                if (!TextUtils.isEmpty(contractsItems.get(y).getName()) && !TextUtils.isEmpty(contractsItems.get(i).getName()) && contractsItems.get(y).getName().toLowerCase().charAt(0) < contractsItems.get(i).getName().toLowerCase().charAt(0)) {
                    ContractsItem temp = contractsItems.get(y);
                    contractsItems.set(y, contractsItems.get(i));
                    contractsItems.set(i, temp);

                }
            }
        }
        return contractsItems;
    }

    /**
     * Maps each character above code 128 to the lowercase first letter of its first reading and
     * keeps other characters as they are. When pinyin4j returns null for a character, indexing it
     * throws, the exception is caught, and that character is left out.
     */
    public static String firstLetters(String s) {
        char[] chars = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        HanyuPinyinOutputFormat pinyinOutputFormat = new HanyuPinyinOutputFormat();
        pinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], pinyinOutputFormat);
                    sb.append(pinyins[0].charAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(chars[i]);
            }
        }
        return sb.toString();
    }
}
