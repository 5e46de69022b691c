/*
 * A mutable holder of three ints; DateUtil.today fills first, second and third with the year, the
 * month and the day of the month.
 */
package unnamed;

public class IntTriple {
    int first;
    int second;
    int third;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }


}
