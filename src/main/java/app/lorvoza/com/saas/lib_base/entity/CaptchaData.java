/*
 * Holds a single random_key string; nothing here generates or checks it.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class CaptchaData extends BaseData {

    String random_key;

    public String getRandom_key() {
        return random_key;
    }

    public void setRandom_key(String random_key) {
        this.random_key = random_key;
    }
}
