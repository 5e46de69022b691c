/*
 * Models a workbench response as a tree. WorkBenchBean holds a ResultBean, which holds one
 * SceneBean and a list of WorkBenchGroupItem, each of which holds a list of WorkBenchMemberItem.
 * Every level is Parcelable, so the whole tree can be passed through an Intent or Bundle and
 * rebuilt recursively by each class's CREATOR. In each class, writeToParcel and the Parcel
 * constructor must handle fields in the same order, or later values land in the wrong fields.
 */
package app.lorvoza.com.saas.module_lightapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;

import java.util.List;

public class WorkBenchBean extends BaseBean implements Parcelable {


    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested ResultBean, which recursively writes the scene and all groups. A null
        // result is written as a null marker.
        dest.writeParcelable(this.result, flags);
    }

    public WorkBenchBean() {
    }

    protected WorkBenchBean(Parcel in) {
        // Uses ResultBean's class loader so readParcelable can locate the nested class when the
        // parcel is read in another component.
        this.result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<WorkBenchBean> CREATOR = new Parcelable.Creator<WorkBenchBean>() {
        @Override
        public WorkBenchBean createFromParcel(Parcel source) {
            return new WorkBenchBean(source);
        }

        @Override
        public WorkBenchBean[] newArray(int size) {
            return new WorkBenchBean[size];
        }
    };

    /**
     * Holds the scene and the list of workbench groups for one response.
     */
    public static class ResultBean implements Parcelable {

        private SceneBean scene;
        private List<WorkBenchGroupItem> workbench;

        public SceneBean getScene() {
            return scene;
        }

        public void setScene(SceneBean scene) {
            this.scene = scene;
        }

        public List<WorkBenchGroupItem> getWorkbench() {
            return workbench;
        }

        public void setWorkbench(List<WorkBenchGroupItem> workbench) {
            this.workbench = workbench;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.scene, flags);
            // Writes the scene before the group list, matching the read order. writeTypedList
            // stores a null list as a marker, which createTypedArrayList reads back as null rather
            // than an empty list.
            dest.writeTypedList(this.workbench);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.scene = in.readParcelable(SceneBean.class.getClassLoader());
            // Reads the list through WorkBenchGroupItem's own CREATOR, so no class loader is
            // needed here and every element is rebuilt as a WorkBenchGroupItem.
            this.workbench = in.createTypedArrayList(WorkBenchGroupItem.CREATOR);
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, which is inherited because
         * ResultBean implements Parcelable.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        /**
         * Identifies one scene by an int id and a name.
         */
        public static class SceneBean implements Parcelable {

            private int scene_id;
            private String name;

            public int getScene_id() {
                return scene_id;
            }

            public void setScene_id(int scene_id) {
                this.scene_id = scene_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written as int then string; the Parcel constructor reads them in the same order.
                dest.writeInt(this.scene_id);
                dest.writeString(this.name);
            }

            public SceneBean() {
            }

            protected SceneBean(Parcel in) {
                this.scene_id = in.readInt();
                this.name = in.readString();
            }

            /**
             * The fully qualified names refer to this same SceneBean class.
             */
            public static final Parcelable.Creator<WorkBenchBean.ResultBean.SceneBean> CREATOR = new Parcelable.Creator<WorkBenchBean.ResultBean.SceneBean>() {
                @Override
                public WorkBenchBean.ResultBean.SceneBean createFromParcel(Parcel source) {
                    return new WorkBenchBean.ResultBean.SceneBean(source);
                }

                @Override
                public WorkBenchBean.ResultBean.SceneBean[] newArray(int size) {
                    return new WorkBenchBean.ResultBean.SceneBean[size];
                }
            };
        }

        /**
         * A named group of members, with an int id and an int type whose values are not
         * interpreted here.
         */
        public static class WorkBenchGroupItem implements Parcelable {

            private int group_id;
            private String group_name;
            private int group_type;
            private List<WorkBenchMemberItem> members;

            public int getGroup_id() {
                return group_id;
            }

            public void setGroup_id(int group_id) {
                this.group_id = group_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public int getGroup_type() {
                return group_type;
            }

            public void setGroup_type(int group_type) {
                this.group_type = group_type;
            }

            public List<WorkBenchMemberItem> getMembers() {
                return members;
            }

            public void setMembers(List<WorkBenchMemberItem> members) {
                this.members = members;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written as id, name, type, then members, matching the read order below. A
                // mismatch would read, for example, the name's bytes as the type int.
                dest.writeInt(this.group_id);
                dest.writeString(this.group_name);
                dest.writeInt(this.group_type);
                dest.writeTypedList(this.members);
            }

            public WorkBenchGroupItem() {
            }

            protected WorkBenchGroupItem(Parcel in) {
                this.group_id = in.readInt();
                this.group_name = in.readString();
                this.group_type = in.readInt();
                // Rebuilds each member through WorkBenchMemberItem.CREATOR. Like the list in
                // ResultBean, a null members list comes back as null.
                this.members = in.createTypedArrayList(WorkBenchMemberItem.CREATOR);
            }

            public static final Parcelable.Creator<WorkBenchGroupItem> CREATOR = new Parcelable.Creator<WorkBenchGroupItem>() {
                @Override
                public WorkBenchGroupItem createFromParcel(Parcel source) {
                    return new WorkBenchGroupItem(source);
                }

                @Override
                public WorkBenchGroupItem[] newArray(int size) {
                    return new WorkBenchGroupItem[size];
                }
            };
        }
    }
}
