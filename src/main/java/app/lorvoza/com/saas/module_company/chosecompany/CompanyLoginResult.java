/*
 * Holds the whole reply of a company login as plain fields, one nested class per part. Company
 * names where the user is now, User carries the profile, LoginData the token pair, Im the chat
 * login and Config the per-company header setting.
 */
package app.lorvoza.com.saas.module_company.chosecompany;

import app.lorvoza.com.saas.lib_base.entity.BaseData;
import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;

/**
 * What a company login returns: the company, the user's profile in it, the company tokens, the
 * IM account of the user and the company's client configuration.
 */
public class CompanyLoginResult extends BaseData {

    /**
     * The company logged into, with the portal that identifies it.
     */
    Company company;
    User user;
    /**
     * The same LoginData shape a token refresh returns, so both replies can be stored the same
     * way.
     */
    LoginData token;
    /**
     * Credentials for the IM login, kept apart from the company tokens.
     */
    Im im;
    /**
     * May carry no portal_header; callers check it before use.
     */
    Config config;

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public User getUser() {
        return user;
    }

    public LoginData getToken() {
        return token;
    }

    public void setToken(LoginData token) {
        this.token = token;
    }

    public Im getIm() {
        return im;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * The company logged into.
     */
    public static class Company {

        String name;
        String portal;
        String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The key the company is addressed by in later requests, such as loginCompany and
         * getAdConfig.
         */
        public String getPortal() {
            return portal;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * The user's profile in the company; open_id identifies the user inside it.
     */
    public static class User extends StorageUserInfoItem {
    }

    /**
     * The user's IM account: the accid and the token the IM login takes.
     */
    public static class Im {

        String accid;
        String token;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Client configuration of the company. portal_header, when present, names the header that
     * requests to the company's host carry.
     */
    public static class Config {

        /**
         * Null when the company needs no extra header.
         */
        PortalHeader portal_header;

        public PortalHeader getPortal_header() {
            return portal_header;
        }
    }

    /**
     * A portal value and the host it is sent to.
     */
    public static class PortalHeader {

        String portal;
        /**
         * Only requests to this host carry the portal value.
         */
        String host;

        public String getPortal() {
            return portal;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
