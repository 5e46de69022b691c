/*
 * Groups the token details and the app details of a token response, each as its own Parcelable,
 * with RunInfoBean nested inside AppInfoBean. Every class writes its fields in writeToParcel and
 * reads them back in its protected Parcel constructor. The two must list the same types in the
 * same order, because a Parcel holds no field names. Nested objects go through writeParcelable and
 * readParcelable, which record and then locate each inner class's CREATOR.
 */
package app.lorvoza.com.saas.lib_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppTokenResult implements Parcelable {

    private TokenInfoBean token_info;
    private AppInfoBean app_info;

    public TokenInfoBean getToken_info() {
        return token_info;
    }

    public void setToken_info(TokenInfoBean token_info) {
        this.token_info = token_info;
    }

    public AppInfoBean getApp_info() {
        return app_info;
    }

    public void setApp_info(AppInfoBean app_info) {
        this.app_info = app_info;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as token info then app info; the constructor below reads them back in that
        // order.
        dest.writeParcelable(this.token_info, flags);
        dest.writeParcelable(this.app_info, flags);
    }

    public AppTokenResult() {
    }

    protected AppTokenResult(Parcel in) {
        // Passing each class's own loader lets readParcelable resolve that nested class's CREATOR.
        this.token_info = in.readParcelable(TokenInfoBean.class.getClassLoader());
        this.app_info = in.readParcelable(AppInfoBean.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to make a typed array
     * when reading arrays of this class.
     */
    public static final Parcelable.Creator<AppTokenResult> CREATOR = new Parcelable.Creator<AppTokenResult>() {
        @Override
        public AppTokenResult createFromParcel(Parcel source) {
            return new AppTokenResult(source);
        }

        @Override
        public AppTokenResult[] newArray(int size) {
            return new AppTokenResult[size];
        }
    };

    /**
     * Access token plus its expiry, both strings, parcelled in declaration order.
     */
    public static class TokenInfoBean implements Parcelable {

        private String access_token;
        /**
         * The expiry is held as a String as received; nothing here parses it.
         */
        private String expire_in;


        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getExpire_in() {
            return expire_in;
        }

        public void setExpire_in(String expire_in) {
            this.expire_in = expire_in;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as access_token then expire_in; the Parcel constructor reads them in that
            // same order.
            dest.writeString(this.access_token);
            dest.writeString(this.expire_in);
        }

        public TokenInfoBean() {
        }

        protected TokenInfoBean(Parcel in) {
            this.access_token = in.readString();
            this.expire_in = in.readString();
        }

        public static final Parcelable.Creator<TokenInfoBean> CREATOR = new Parcelable.Creator<TokenInfoBean>() {
            @Override
            public TokenInfoBean createFromParcel(Parcel source) {
                return new TokenInfoBean(source);
            }

            @Override
            public TokenInfoBean[] newArray(int size) {
                return new TokenInfoBean[size];
            }
        };
    }

    /**
     * Identity and display fields of an app, a long saveTime and its RunInfoBean, all parcelled
     * together.
     */
    public static class AppInfoBean implements Parcelable {

        private String app_id;
        private String avatar;
        private String name;
        private String scheme;
        private RunInfoBean run_info;
        /**
         * Defaults to 0 until setSaveTime is called, and is parcelled with the other fields.
         */
        private long saveTime;

        public long getSaveTime() {
            return saveTime;
        }

        public void setSaveTime(long saveTime) {
            this.saveTime = saveTime;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public RunInfoBean getRun_info() {
            return run_info;
        }

        public void setRun_info(RunInfoBean run_info) {
            this.run_info = run_info;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.app_id);
            dest.writeString(this.avatar);
            dest.writeString(this.name);
            dest.writeString(this.scheme);
            // saveTime and run_info are written after the four strings, not in declaration order;
            // the reading constructor mirrors exactly this order, so a change here must be made
            // there too.
            dest.writeLong(this.saveTime);
            dest.writeParcelable(this.run_info, flags);
        }

        public AppInfoBean() {
        }

        /**
         * Reads in the order writeToParcel wrote: four strings, then the long, then the nested
         * RunInfoBean.
         */
        protected AppInfoBean(Parcel in) {
            this.app_id = in.readString();
            this.avatar = in.readString();
            this.name = in.readString();
            this.scheme = in.readString();
            this.saveTime = in.readLong();
            this.run_info = in.readParcelable(RunInfoBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<AppInfoBean> CREATOR = new Parcelable.Creator<AppInfoBean>() {
            @Override
            public AppInfoBean createFromParcel(Parcel source) {
                return new AppInfoBean(source);
            }

            @Override
            public AppInfoBean[] newArray(int size) {
                return new AppInfoBean[size];
            }
        };

        /**
         * Run settings for an app: two URLs, a manifest string, a numeric run type and a manifest
         * JSON string, all parcelled in field order.
         */
        public static class RunInfoBean implements Parcelable {

            private String h5_url;
            private String manifest;
            /**
             * The values of this int are not interpreted anywhere in this class.
             */
            private int run_type;
            private String resource_url;
            /**
             * Package-private, unlike its siblings, so other classes in this package can read and
             * set it directly as well as through the accessors.
             */
            String appManifestJson;

            public String getResource_url() {
                return resource_url;
            }

            public void setResource_url(String resource_url) {
                this.resource_url = resource_url;
            }

            public String getH5_url() {
                return h5_url;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }


            public String getManifest() {
                return manifest;
            }

            public void setManifest(String manifest) {
                this.manifest = manifest;
            }

            public int getRun_type() {
                return run_type;
            }

            public void setRun_type(int run_type) {
                this.run_type = run_type;
            }


            public String getAppManifestJson() {
                return appManifestJson;
            }

            public void setAppManifestJson(String appManifestJson) {
                this.appManifestJson = appManifestJson;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is h5_url, manifest, run_type, resource_url, appManifestJson; the
                // Parcel constructor must read the same sequence, with the int in third place.
                dest.writeString(this.h5_url);
                dest.writeString(this.manifest);
                dest.writeInt(this.run_type);
                dest.writeString(this.resource_url);
                dest.writeString(this.appManifestJson);
            }

            public RunInfoBean() {
            }

            /**
             * Reading run_type as an int in third place matches the writer; reading any other type
             * there would shift every later field.
             */
            protected RunInfoBean(Parcel in) {
                this.h5_url = in.readString();
                this.manifest = in.readString();
                this.run_type = in.readInt();
                this.resource_url = in.readString();
                this.appManifestJson = in.readString();
            }

            /**
             * Creator resolves to Parcelable.Creator because the class implements Parcelable;
             * Parcel rebuilds RunInfoBean through it.
             */
            public static final Creator<RunInfoBean> CREATOR = new Creator<RunInfoBean>() {
                @Override
                public RunInfoBean createFromParcel(Parcel source) {
                    return new RunInfoBean(source);
                }

                @Override
                public RunInfoBean[] newArray(int size) {
                    return new RunInfoBean[size];
                }
            };
        }


    }
}
