/*
 * Looks up display strings by index from one of three tables, chosen by a static locale that
 * starts as Locale.CHINA. Locale.US reads UsStrings and Locale.TRADITIONAL_CHINESE reads
 * TraditionalStrings. Any other locale reads DefaultStrings.
 */
package unnamed;

import java.util.Locale;

public class LocaleStrings {
    private static Locale locale = Locale.CHINA;
    
    public static String getTitle(int index){
        String[] titles = DefaultStrings.titles;
        
        if(locale.equals(Locale.US)){
            titles = UsStrings.titles;
        } else if(locale.equals(Locale.TRADITIONAL_CHINESE)){
            titles = TraditionalStrings.titles;
        }
        
        // An index outside the table returns an empty string instead of throwing.
        if(index >= 0 && index < titles.length){
            return titles[index];
        }else{
            return "";
        }
    }
    
    public static String getLabel(int index){
        String[] labels = DefaultStrings.labels;
        
        if(locale.equals(Locale.US)){
            labels = UsStrings.labels;
        }else if(locale.equals(Locale.TRADITIONAL_CHINESE)){
            labels = TraditionalStrings.labels;
        }
        
        // Index 0 counts as out of range here. So getLabel(0), like any index that is too large,
        // returns getDescription(1) from the same locale's tables.
        if(index > 0 && index < labels.length){
            return labels[index];
        }else{
            return getDescription(1);
        }
    }
    
    public static String getDescription(int index){
        String[] descriptions = DefaultStrings.descriptions;
        
        if(locale.equals(Locale.US)){
            descriptions = UsStrings.descriptions;
        }else if(locale.equals(Locale.TRADITIONAL_CHINESE)){
            descriptions = TraditionalStrings.descriptions;
        }
        
        if(index >= 0 && index < descriptions.length){
            return descriptions[index];
        }else{
            return "";
        }
    }
    
}
