/*
 * Describes a personal-page row's hidden extra entries as a list of items, each with a title, a
 * value, an address and a click flag that the list reads through getters.
 */
package app.lorvoza.com.saas.lib_base.widget;

/**
 * The "more" part of a row on the server-driven personal page (the row's "more" array): extra
 * entries hidden behind the row's "look more" link and listed by {@link MoreViewAdapter} once it
 * is tapped.
 */
public class MoreViewBean {

    /** One extra entry: a title, a value and, when clickable, the address it opens. */
    public static class MoreViewItem {

        /**
         * Only title has a setter; info, goto_url and click are read here through getters alone.
         */
        private String title;
        private String info;
        private String goto_url;
        /** Whether tapping the entry opens goto_url. */
        private boolean click;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public String getGoto_url() {
            return goto_url;
        }

        public boolean isClick() {
            return click;
        }
    }
}
