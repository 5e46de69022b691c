/*
 * Serializable holder pairing an int l with a list d of StatisticsDataNewTemp; both are set
 * through the constructor or setters and read through getters.
 */
package app.lorvoza.com.saas.lib_base.db;

import java.io.Serializable;
import java.util.List;

public class StatisticsDataNewBean implements Serializable{

    int l;
    List<StatisticsDataNewTemp> d;

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public List<StatisticsDataNewTemp> getD() {
        return d;
    }

    public void setD(List<StatisticsDataNewTemp> d) {
        this.d = d;
    }

    public StatisticsDataNewBean(int l, List<StatisticsDataNewTemp> d) {
        this.l = l;
        this.d = d;
    }
}
