/*
 * Maps the cached workbench JSON into nested types: the bean's result, its workbench groups, and
 * each group's members. Only MembersBean is Parcelable, and it carries all five fields, pinyin and
 * py included, so a found app keeps its search keys through an Intent. Groups and result are
 * read-only views of the JSON.
 */
package app.lorvoza.com.saas.module_contact.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.List;

/**
 * The workbench as cached for the current scene (the same JSON the workbench tab shows), read to
 * search light apps by name: result.workbench holds groups (group_type 3 is not searched), each
 * with its light apps (name, avatar, scheme). pinyin and py are filled in by the search.
 */
public class SearchLightAppBean extends BaseBean {

    /**
     * Null when the cache has no result part, so check it before calling getWorkbench().
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The result part of the workbench JSON.
     */
    public static class ResultBean {

        /**
         * Groups in cache order; may be null.
         */
        private List<WorkbenchBean> workbench;

        public List<WorkbenchBean> getWorkbench() {
            return workbench;
        }

        /**
         * A group of the workbench.
         */
        public static class WorkbenchBean {

            private int group_type;
            /**
             * Light apps of this group; may be null or empty.
             */
            private List<MembersBean> members;

            public int getGroup_type() {
                return group_type;
            }

            public List<MembersBean> getMembers() {
                return members;
            }

            /**
             * A light app of a group.
             */
            public static class MembersBean implements Parcelable {

                /**
                 * name, avatar and scheme come from the JSON and have no setters.
                 */
                private String name;
                private String avatar;
                private String scheme;
                /** The name in full pinyin, lower case. */
                private String pinyin;
                /** The initials of the name's pinyin, lower case. */
                private String py;

                /**
                 * Leaves every field null. pinyin and py stay null until the search sets them.
                 */
                public MembersBean() {
                }

                /**
                 * Reads the five strings in the order writeToParcel writes them: name, avatar,
                 * scheme, pinyin, py.
                 */
                protected MembersBean(Parcel in) {
                    name = in.readString();
                    avatar = in.readString();
                    scheme = in.readString();
                    pinyin = in.readString();
                    py = in.readString();
                }

                public String getName() {
                    return name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getScheme() {
                    return scheme;
                }

                public String getPinyin() {
                    return pinyin;
                }

                /**
                 * The two search keys are the only fields with setters.
                 */
                public void setPinyin(String pinyin) {
                    this.pinyin = pinyin;
                }

                public String getPy() {
                    return py;
                }

                public void setPy(String py) {
                    this.py = py;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(name);
                    dest.writeString(avatar);
                    dest.writeString(scheme);
                    // pinyin and py are parcelled too, so a rebuilt member keeps its search keys
                    // without converting name again.
                    dest.writeString(pinyin);
                    dest.writeString(py);
                }

                public static final Creator<MembersBean> CREATOR = new Creator<MembersBean>() {
                    @Override
                    public MembersBean createFromParcel(Parcel source) {
                        return new MembersBean(source);
                    }

                    @Override
                    public MembersBean[] newArray(int size) {
                        // Used by Android to size arrays of parcelled members.
                        return new MembersBean[size];
                    }
                };
            }
        }
    }
}
