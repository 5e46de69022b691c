/*
 * Keeps the stub server's whole state in maps and lists guarded by the instance's monitor, and
 * seeds that state in the constructor. A captcha login runs in a fixed order: sendCaptcha stores a
 * code under a random key, checkCaptcha uses up that key, and issueLoginCode records a short-lived
 * grant. exchangeLoginCode then turns the grant into a "pt_" platform token, and loginCompany
 * stacks a "ct_" company token on that platform token. A company token counts as live only while
 * its platform token is live too, so when a platform session ends or expires, the company sessions
 * under it stop working. Endpoints turn a Refusal into an error_code and message, and an
 * Unavailable into HTTP 503.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the stub SaaS server (stands in for the portal.example / logs.example API): the
 * in-memory data and the rules the endpoints apply to it. Accounts log in with an SMS code (a
 * code is good once, for the phone and purpose it was sent for, for five minutes) or with a
 * password hashed as sha-256 hex of (password + salt) with a salt the server issued; a login code
 * is exchanged once for a platform token; the tokens issued are the only ones accepted; companies
 * list their members and invitations; an account joins a company by accepting its invitation, by
 * one of its invite codes or by being mapped onto a user the company registered ahead (with that
 * user's validation code). All methods are thread-safe.
 * <p>
 * Seed: account +86 13800000000 (password "123456", 张三), member of the companies "lorvoza"
 * (洛沃萨科技) and "northwind" (北风贸易); SMS areas +86, +852, +853 and +886; colleagues
 * 13800000001-6 (same password), departments and groups in {@link #seedAddressBook}.
 */
public final class SaasData {

    /** Phone of the seeded account. */
    public static final String SEED_TEL = "13800000000";
    /** Password of the seeded account. */
    public static final String SEED_PASSWORD = "123456";

    static final long CAPTCHA_TTL_MS = 5 * 60 * 1000L;
    static final int CAPTCHA_MAX_TRIES = 5;
    static final long LOGIN_CODE_TTL_MS = 5 * 60 * 1000L;
    static final long ACCESS_TOKEN_TTL_S = 2 * 60 * 60L;
    static final long REFRESH_TOKEN_TTL_S = 30 * 24 * 60 * 60L;
    /** The API host of unnamed/ApiService, given to companies as their portal header host. */
    static final String PORTAL_HOST = "portal.example";

    /** SMS purposes that need an existing account / a phone not yet registered. */
    private static final Set<String> TYPES_FOR_ACCOUNT = set("login", "password", "reset_pswd");
    private static final Set<String> TYPES_FOR_NEW_PHONE = set("register", "handover");
    private static final Set<String> TYPES_ANY = set("bind");

    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accountsByPhone = new LinkedHashMap<>();
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final List<SmsArea> smsAreas = new ArrayList<>();
    private final Map<String, Captcha> captchasByKey = new HashMap<>();
    private final Map<String, String> lastCaptchaByTel = new HashMap<>();
    private final Map<String, Grant> loginCodes = new HashMap<>();
    private final Map<String, String> saltsByPhone = new HashMap<>();
    private final Map<String, PlatformSession> platformTokens = new HashMap<>();
    private final Map<String, CompanySession> companyTokens = new HashMap<>();
    private final Set<String> blacklistedUuids = new HashSet<>();
    private final List<String> collectorUploads = new ArrayList<>();
    private final List<String> bleedingUploads = new ArrayList<>();
    private AppVersion latestVersion;
    private final WeChatUnion weChat = new WeChatUnion(this);
    private boolean logsDown;

    SaasData() {
        seed();
    }

    // ---------------------------------------------------------------- model

    /** A platform account, keyed by area code and phone. */
    public static final class Account {
        final String id;
        String area;
        String tel;
        String password;
        String name;
        String email;
        String avatar;

        Account(String id, String area, String tel) {
            this.id = id;
            this.area = area;
            this.tel = tel;
        }
    }

    /** A company (tenant), addressed by its portal code. */
    public static final class Company {
        final String portal;
        final String name;
        String avatar = "";
        /** Host of the company's portal header (the API host the app is built for). */
        String host = PORTAL_HOST;
        StartupPage startupPage;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Map<String, Invitation> invitations = new LinkedHashMap<>();

        Company(String portal, String name) {
            this.portal = portal;
            this.name = name;
        }
    }

    /** An account's user inside a company. */
    static final class Member {
        String openId;
        String title;
        String email;
    }

    /** An open invitation of an account to a company. */
    static final class Invitation {
        String invitee;
        final List<String[]> ext = new ArrayList<>();
    }

    /** A company's startup ad. */
    static final class StartupPage {
        String logo;
        long startTime;
        long endTime;
        int seconds;
        boolean jumpButton;
    }

    /** A phone area the SMS service sends to: code such as "+86", and the length of its numbers. */
    static final class SmsArea {
        final String name;
        final String code;
        final int numberLength;

        SmsArea(String name, String code, int numberLength) {
            this.name = name;
            this.code = code;
            this.numberLength = numberLength;
        }
    }

    /** The newest app version the version endpoint offers. */
    static final class AppVersion {
        String version;
        boolean force;
        String updateUrl;
        String content;
    }

    private static final class Captcha {
        String area;
        String tel;
        String type;
        String code;
        long expiresAt;
        int tries;
    }

    private static final class Grant {
        String accountId;
        long expiresAt;
    }

    static final class PlatformSession {
        String accountId;
        String refreshToken;
        long expiresAt;
    }

    static final class CompanySession {
        String accountId;
        String portal;
        String platformToken;
        long expiresAt;
    }

    /** The service is out of order: the endpoint answers HTTP 503. */
    public static final class Unavailable extends RuntimeException {
        Unavailable(String message) {
            super(message);
        }
    }

    /** A refusal: the error_code and message the endpoint answers with. */
    public static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    // ---------------------------------------------------------------- test set-up and inspection

    /** The last SMS code sent to {@code tel} (any area), or null. */
    public synchronized String lastCaptcha(String tel) {
        return lastCaptchaByTel.get(tel);
    }

    /** Bodies posted to /logstash/collector, oldest first. */
    public synchronized List<String> collectorUploads() {
        return new ArrayList<>(collectorUploads);
    }

    /** Bodies posted to /logstash/bleeding, oldest first. */
    public synchronized List<String> bleedingUploads() {
        return new ArrayList<>(bleedingUploads);
    }

    /** Adds an account; {@code password} may be null (SMS login only). */
    public synchronized Account addAccount(String area, String tel, String password, String name) {
        String key = phoneKey(area, tel);
        if (accountsByPhone.containsKey(key)) {
            throw new IllegalArgumentException("Account exists: " + key);
        }
        Account account = new Account("u" + (accountsByPhone.size() + 1), normalizeArea(area), tel);
        account.password = password;
        account.name = name;
        account.email = "";
        account.avatar = "";
        accountsByPhone.put(key, account);
        return account;
    }

    /** The phone areas the SMS service sends to, in the order offered. */
    synchronized List<SmsArea> smsAreas() {
        return new ArrayList<>(smsAreas);
    }

    /** Adds a company without members. */
    public synchronized Company addCompany(String portal, String name) {
        Company company = new Company(portal, name);
        companies.put(portal, company);
        return company;
    }

    /** Makes the account of {@code tel} (+86) a member of {@code portal} with the given title. */
    public synchronized void addMember(String portal, String tel, String title) {
        Account account = requireAccount("86", tel);
        Company company = requireCompany(portal);
        Member member = new Member();
        member.openId = "ou_" + portal + "_" + account.id;
        member.title = title;
        member.email = account.tel + "@" + portal + ".example";
        company.members.put(account.id, member);
        company.invitations.remove(account.id);
    }

    /** Invites the account of {@code tel} (+86) to {@code portal}; {@code invitee} is the name shown. */
    public synchronized void invite(String portal, String tel, String invitee) {
        Account account = requireAccount("86", tel);
        Invitation invitation = new Invitation();
        invitation.invitee = invitee;
        requireCompany(portal).invitations.put(account.id, invitation);
    }

    /** Gives {@code portal} a startup ad (times in epoch seconds, end 0 = always). */
    public synchronized void setStartupPage(String portal, String logo, long startTime, long endTime,
                                            int seconds, boolean jumpButton) {
        StartupPage page = new StartupPage();
        page.logo = logo;
        page.startTime = startTime;
        page.endTime = endTime;
        page.seconds = seconds;
        page.jumpButton = jumpButton;
        requireCompany(portal).startupPage = page;
    }

    /** Offers {@code version} as the newest app version; null offers none. */
    public synchronized void setLatestVersion(String version, boolean force, String updateUrl, String content) {
        if (version == null) {
            latestVersion = null;
            return;
        }
        AppVersion latest = new AppVersion();
        latest.version = version;
        latest.force = force;
        latest.updateUrl = updateUrl;
        latest.content = content;
        latestVersion = latest;
    }

    /** Marks a device uuid as shared by many devices: the config endpoint hands out a new one. */
    public synchronized void blacklistUuid(String uuid) {
        blacklistedUuids.add(uuid);
    }

    /** WeChat accounts, their authorization codes and the accounts they are bound to. */
    public WeChatUnion weChat() {
        return weChat;
    }

    /** Whether {@code token} is a live platform access token. */
    public synchronized boolean isPlatformToken(String token) {
        return livePlatformSession(token) != null;
    }

    /** Whether {@code token} is a live company access token. */
    public synchronized boolean isCompanyToken(String token) {
        return liveCompanySession(token) != null;
    }

    // ---------------------------------------------------------------- logs

    /** Takes the log collector (/logstash/collector and /bleeding) out of service, or back. */
    public synchronized void setLogsDown(boolean down) {
        logsDown = down;
    }

    synchronized void storeCollectorUpload(String body) {
        checkLogsUp();
        collectorUploads.add(body);
    }

    synchronized void storeBleedingUpload(String body) {
        checkLogsUp();
        bleedingUploads.add(body);
    }

    private void checkLogsUp() {
        if (logsDown) {
            throw new Unavailable("日志服务暂不可用");
        }
    }

    // ---------------------------------------------------------------- sms and passport

    /**
     * Issues a fresh code for (area, tel, type), "sends" it (stdout, like an SMS gateway) and
     * returns the random_key the login must send back.
     */
    synchronized String sendCaptcha(String area, String tel, String type) {
        requireTel(tel);
        if (type == null || !(TYPES_FOR_ACCOUNT.contains(type) || TYPES_FOR_NEW_PHONE.contains(type)
                || TYPES_ANY.contains(type))) {
            throw new Refusal(400, "验证码类型错误");
        }
        boolean registered = accountsByPhone.containsKey(phoneKey(area, tel));
        if (TYPES_FOR_ACCOUNT.contains(type) && !registered) {
            throw new Refusal(400, "该手机号未注册");
        }
        if (TYPES_FOR_NEW_PHONE.contains(type) && registered) {
            throw new Refusal(400, "该手机号已注册");
        }
        Captcha captcha = new Captcha();
        captcha.area = normalizeArea(area);
        captcha.tel = tel;
        captcha.type = type;
        captcha.code = String.format("%06d", random.nextInt(1000000));
        captcha.expiresAt = System.currentTimeMillis() + CAPTCHA_TTL_MS;
        String randomKey = randomHex(16);
        captchasByKey.put(randomKey, captcha);
        lastCaptchaByTel.put(tel, captcha.code);
        System.out.println("[stub SMS gateway] to +" + captcha.area + " " + tel + ": 验证码 " + captcha.code
                + "，5分钟内有效 (" + type + ")");
        return randomKey;
    }

    /** Captcha login: the code must match an unused code sent to this phone for login. */
    synchronized String loginByCaptcha(String area, String tel, String code, String randomKey) {
        Account account = requireAccount(area, tel);
        checkCaptcha(area, tel, "login", code, randomKey);
        return issueLoginCode(account);
    }

    /** Registers the phone after checking a register code; the account has no password yet. */
    synchronized Account register(String area, String tel, String code, String randomKey) {
        requireTel(tel);
        if (accountsByPhone.containsKey(phoneKey(area, tel))) {
            throw new Refusal(400, "该手机号已注册");
        }
        checkCaptcha(area, tel, "register", code, randomKey);
        return addAccount(area, tel, null, tel.length() > 4 ? "用户" + tel.substring(tel.length() - 4) : tel);
    }

    /** A fresh salt for (area, tel); the next password login of that phone must use it. */
    synchronized String issueSalt(String area, String tel) {
        requireTel(tel);
        String salt = randomHex(8);
        saltsByPhone.put(phoneKey(area, tel), salt);
        return salt;
    }

    /**
     * Password login: {@code hashed} must be sha-256 hex of (password + the salt issued last for
     * this phone). The salt is used up either way.
     */
    synchronized String loginByPassword(String area, String tel, String hashed) {
        requireTel(tel);
        String salt = saltsByPhone.remove(phoneKey(area, tel));
        Account account = accountsByPhone.get(phoneKey(area, tel));
        if (salt == null) {
            throw new Refusal(400, "请先获取密码盐值");
        }
        if (account == null || account.password == null || hashed == null
                || !sha256Hex(account.password + salt).equalsIgnoreCase(hashed)) {
            throw new Refusal(400, "账号或密码错误");
        }
        return issueLoginCode(account);
    }

    /** Exchanges a login code (once) for a platform session; returns the access token. */
    synchronized String exchangeLoginCode(String loginCode) {
        Grant grant = loginCode != null ? loginCodes.remove(loginCode) : null;
        if (grant == null || grant.expiresAt < System.currentTimeMillis()) {
            throw new Refusal(400, "登录码无效或已过期");
        }
        PlatformSession session = new PlatformSession();
        session.accountId = grant.accountId;
        session.refreshToken = "rt_" + randomHex(16);
        session.expiresAt = System.currentTimeMillis() + ACCESS_TOKEN_TTL_S * 1000;
        String token = "pt_" + randomHex(16);
        platformTokens.put(token, session);
        return token;
    }

    synchronized PlatformSession platformSession(String token) {
        return livePlatformSession(token);
    }

    /** Ends the platform session of {@code token} and the company sessions opened under it. */
    synchronized void logout(String token) {
        if (token == null) {
            return;
        }
        platformTokens.remove(token);
        for (Iterator<CompanySession> it = companyTokens.values().iterator(); it.hasNext(); ) {
            if (token.equals(it.next().platformToken)) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- companies

    /**
     * The account a token (platform or company) belongs to, and the platform token behind it.
     *
     * @return {accountId, platformToken}
     */
    synchronized String[] authenticate(String token) {
        PlatformSession platform = livePlatformSession(token);
        if (platform != null) {
            return new String[]{platform.accountId, token};
        }
        CompanySession company = liveCompanySession(token);
        if (company != null) {
            return new String[]{company.accountId, company.platformToken};
        }
        throw new Refusal(401, "登录已失效，请重新登录");
    }

    /** Companies the account belongs to, optionally only {@code portal}. */
    synchronized List<Company> joinedCompanies(String accountId, String portal) {
        List<Company> joined = new ArrayList<>();
        for (Company company : companies.values()) {
            if (company.members.containsKey(accountId) && (portal == null || portal.equals(company.portal))) {
                joined.add(company);
            }
        }
        return joined;
    }

    /** Companies that invited the account, optionally only {@code portal}. */
    synchronized List<Company> invitingCompanies(String accountId, String portal) {
        List<Company> inviting = new ArrayList<>();
        for (Company company : companies.values()) {
            if (company.invitations.containsKey(accountId) && (portal == null || portal.equals(company.portal))) {
                inviting.add(company);
            }
        }
        return inviting;
    }

    synchronized Invitation invitation(Company company, String accountId) {
        return company.invitations.get(accountId);
    }

    /** Opens a company session for a member; returns the company access token. */
    synchronized String loginCompany(String accountId, String platformToken, String portal) {
        Company company = requireCompany(portal);
        if (!company.members.containsKey(accountId)) {
            throw new Refusal(403, "您不是该企业的成员");
        }
        CompanySession session = new CompanySession();
        session.accountId = accountId;
        session.portal = portal;
        session.platformToken = platformToken;
        session.expiresAt = System.currentTimeMillis() + ACCESS_TOKEN_TTL_S * 1000;
        String token = "ct_" + randomHex(16);
        companyTokens.put(token, session);
        return token;
    }

    synchronized Company requireCompany(String portal) {
        Company company = portal != null ? companies.get(portal) : null;
        if (company == null) {
            throw new Refusal(404, "企业不存在");
        }
        return company;
    }

    synchronized Member member(Company company, String accountId) {
        return company.members.get(accountId);
    }

    /** The account of (area, tel), or null. */
    synchronized Account findAccount(String area, String tel) {
        return accountsByPhone.get(phoneKey(area, tel));
    }

    synchronized Account accountById(String accountId) {
        for (Account account : accountsByPhone.values()) {
            if (account.id.equals(accountId)) {
                return account;
            }
        }
        throw new Refusal(401, "账号不存在");
    }

    // ---------------------------------------------------------------- joining companies

    /** An invite code of a company, good for any account until it expires. */
    static final class InviteCode {
        String portal;
        long expiresAt;
    }

    /**
     * A user a company registered ahead with a validation code; an account is mapped onto it
     * (once) and so joins the company under that user.
     */
    static final class CompanyUser {
        String userId;
        String validation;
        String title;
        String accountId;
    }

    private final Map<String, InviteCode> inviteCodes = new HashMap<>();
    private final Map<String, Map<String, CompanyUser>> companyUsers = new HashMap<>();

    /** Gives {@code portal} the invite code {@code code}, valid for {@code ttlSeconds}. */
    public synchronized void addInviteCode(String portal, String code, long ttlSeconds) {
        InviteCode inviteCode = new InviteCode();
        inviteCode.portal = requireCompany(portal).portal;
        inviteCode.expiresAt = System.currentTimeMillis() + ttlSeconds * 1000;
        inviteCodes.put(code, inviteCode);
    }

    /** Registers the user {@code userId} of {@code portal}, to be mapped with {@code validation}. */
    public synchronized void addCompanyUser(String portal, String userId, String validation, String title) {
        CompanyUser user = new CompanyUser();
        user.userId = userId;
        user.validation = validation;
        user.title = title;
        companyUsers.computeIfAbsent(requireCompany(portal).portal, new Function<String, Map<String, CompanyUser>>() {
            @Override
            public Map<String, CompanyUser> apply(String p) {
                return new HashMap<>();
            }
        }).put(userId, user);
    }

    /** Adds a line (label, value) to the open invitation of {@code tel} (+86) to {@code portal}. */
    public synchronized void addInvitationLine(String portal, String tel, String label, String value) {
        Invitation invitation = requireCompany(portal).invitations.get(requireAccount("86", tel).id);
        if (invitation == null) {
            throw new IllegalArgumentException("No invitation of " + tel + " to " + portal);
        }
        invitation.ext.add(new String[]{label, value});
    }

    /** Whether the account of {@code tel} (+86) is a member of {@code portal}. */
    public synchronized boolean isMember(String portal, String tel) {
        Account account = accountsByPhone.get(phoneKey("86", tel));
        return account != null && requireCompany(portal).members.containsKey(account.id);
    }

    /** Accepts the account's open invitation to {@code portal}: the account becomes a member. */
    synchronized Company acceptInvitation(String accountId, String portal) {
        Company company = requireCompany(portal);
        if (company.invitations.remove(accountId) == null) {
            throw new Refusal(400, "邀请不存在或已失效");
        }
        join(company, accountId, "ou_" + company.portal + "_" + accountId, "");
        return company;
    }

    /**
     * Joins the company of an invite code; {@code portal}, when given, must be the code's
     * company. A member cannot join again.
     */
    synchronized Company joinByCode(String accountId, String code, String portal) {
        if (code == null || code.trim().isEmpty()) {
            throw new Refusal(400, "请输入邀请码");
        }
        InviteCode inviteCode = inviteCodes.get(code.trim());
        if (inviteCode == null || (portal != null && !portal.isEmpty() && !portal.equals(inviteCode.portal))) {
            throw new Refusal(400, "邀请码无效");
        }
        if (inviteCode.expiresAt < System.currentTimeMillis()) {
            throw new Refusal(400, "邀请码已过期");
        }
        Company company = requireCompany(inviteCode.portal);
        if (company.members.containsKey(accountId)) {
            throw new Refusal(400, "您已加入该企业");
        }
        join(company, accountId, "ou_" + company.portal + "_" + accountId, "");
        return company;
    }

    /**
     * Maps the account onto the registered user {@code userId} of {@code portal}: the
     * validation code must match and the user must not be mapped to another account.
     */
    synchronized Company mapUser(String accountId, String portal, String userId, String validation) {
        Company company = requireCompany(portal);
        Map<String, CompanyUser> users = companyUsers.get(company.portal);
        CompanyUser user = users != null && userId != null ? users.get(userId) : null;
        if (user == null || validation == null || !user.validation.equals(validation)) {
            throw new Refusal(400, "用户账号或验证码错误");
        }
        if (user.accountId != null && !user.accountId.equals(accountId)) {
            throw new Refusal(400, "该用户已关联其他账号");
        }
        user.accountId = accountId;
        join(company, accountId, "ou_" + company.portal + "_" + user.userId, user.title);
        return company;
    }

    /** Ends the company session of {@code token}; the platform session stays. */
    synchronized void logoutCompany(String token) {
        if (liveCompanySession(token) == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        companyTokens.remove(token);
    }

    private void join(Company company, String accountId, String openId, String title) {
        Account account = accountById(accountId);
        Member member = new Member();
        member.openId = openId;
        member.title = title;
        member.email = account.tel + "@" + company.portal + ".example";
        company.members.put(accountId, member);
        company.invitations.remove(accountId);
    }

    // ---------------------------------------------------------------- platform

    synchronized AppVersion latestVersion() {
        return latestVersion;
    }

    /** The uuid the device should use: its own, or a new one when missing or blacklisted. */
    synchronized String deviceUuid(String uuid) {
        if (uuid == null || uuid.trim().isEmpty() || blacklistedUuids.contains(uuid)) {
            return randomHex(16);
        }
        return uuid;
    }

    // ---------------------------------------------------------------- user centre

    /** Avatar URL of each company user (open id), set by user/update. */
    private final Map<String, String> avatarsByOpenId = new HashMap<>();
    /** Department of each company user (open id). */
    private final Map<String, String> departmentsByOpenId = new HashMap<>();
    /** Office hours {start, end} of each company (portal). */
    private final Map<String, String[]> officeHours = new HashMap<>();
    /** Uploaded images by file name. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Puts the company user of +86 {@code tel} in {@code department} of {@code portal}. */
    public synchronized void setDepartment(String portal, String tel, String department) {
        departmentsByOpenId.put(requireCompany(portal).members.get(requireAccount("86", tel).id).openId, department);
    }

    /** The session of a live company token; a platform token or none is refused. */
    synchronized CompanySession requireCompanySession(String token) {
        CompanySession session = liveCompanySession(token);
        if (session == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return session;
    }

    synchronized String avatar(Member member) {
        String avatar = avatarsByOpenId.get(member.openId);
        return avatar == null ? "" : avatar;
    }

    synchronized String department(Member member) {
        return departmentsByOpenId.get(member.openId);
    }

    synchronized String[] officeHours(String portal) {
        String[] hours = officeHours.get(portal);
        return hours == null ? new String[]{"09:00", "18:00"} : hours;
    }

    synchronized void setAvatar(Member member, String avatar) {
        if (avatar == null || avatar.trim().isEmpty()) {
            throw new Refusal(400, "头像不能为空");
        }
        avatarsByOpenId.put(member.openId, avatar.trim());
    }

    /** Keeps an uploaded image; returns its file name. */
    synchronized String storeUpload(byte[] image) {
        if (image == null || image.length == 0) {
            throw new Refusal(400, "请选择图片");
        }
        String name = randomHex(8) + ".png";
        uploads.put(name, image);
        return name;
    }

    /** An uploaded image, or null. */
    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** Sets a password with a code sent to the phone for {@code setterType} ("password" or "reset_pswd"). */
    synchronized void setPassword(String area, String tel, String code, String randomKey, String password,
                                  String setterType) {
        Account account = requireAccount(area, tel);
        if (!"password".equals(setterType) && !"reset_pswd".equals(setterType)) {
            throw new Refusal(400, "设置类型错误");
        }
        checkCaptcha(area, tel, setterType, code, randomKey);
        requirePassword(password);
        account.password = password;
    }

    /** Changes the password of the account; the current one must be given. */
    synchronized void modifyPassword(String accountId, String oldPassword, String newPassword) {
        Account account = accountById(accountId);
        if (account.password == null || !account.password.equals(oldPassword)) {
            throw new Refusal(400, "原密码错误");
        }
        requirePassword(newPassword);
        account.password = newPassword;
    }

    /** Moves the account to a new phone, confirmed with a "handover" code sent to that phone. */
    synchronized void handover(String accountId, String area, String tel, String code, String randomKey) {
        requireTel(tel);
        if (accountsByPhone.containsKey(phoneKey(area, tel))) {
            throw new Refusal(400, "该手机号已注册");
        }
        checkCaptcha(area, tel, "handover", code, randomKey);
        Account account = accountById(accountId);
        accountsByPhone.remove(phoneKey(account.area, account.tel));
        account.area = normalizeArea(area);
        account.tel = tel;
        accountsByPhone.put(phoneKey(area, tel), account);
    }

    private static void requirePassword(String password) {
        if (password == null || password.isEmpty()) {
            throw new Refusal(400, "请输入密码");
        }
    }

    // ---------------------------------------------------------------- helpers

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    /** sha-256 of the UTF-8 bytes, lower-case hex (what PasswordEncryptor sends). */
    static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "+86", "86" and blank all mean 86. */
    static String normalizeArea(String area) {
        String a = area == null ? "" : area.trim();
        if (a.startsWith("+")) {
            a = a.substring(1);
        }
        return a.isEmpty() ? "86" : a;
    }

    private static String phoneKey(String area, String tel) {
        return normalizeArea(area) + "-" + tel;
    }

    void checkCaptcha(String area, String tel, String type, String code, String randomKey) {
        Captcha captcha = randomKey != null ? captchasByKey.get(randomKey) : null;
        if (captcha == null || !captcha.tel.equals(tel) || !captcha.area.equals(normalizeArea(area))
                || !captcha.type.equals(type)) {
            throw new Refusal(400, "验证码无效，请重新获取");
        }
        if (captcha.expiresAt < System.currentTimeMillis()) {
            captchasByKey.remove(randomKey);
            throw new Refusal(400, "验证码已过期，请重新获取");
        }
        if (code == null || !captcha.code.equals(code.trim())) {
            if (++captcha.tries >= CAPTCHA_MAX_TRIES) {
                captchasByKey.remove(randomKey);
            }
            throw new Refusal(400, "验证码错误");
        }
        captchasByKey.remove(randomKey);
    }

    String issueLoginCode(Account account) {
        Grant grant = new Grant();
        grant.accountId = account.id;
        grant.expiresAt = System.currentTimeMillis() + LOGIN_CODE_TTL_MS;
        String code = "lc_" + randomHex(12);
        loginCodes.put(code, grant);
        return code;
    }

    Account requireAccount(String area, String tel) {
        requireTel(tel);
        Account account = accountsByPhone.get(phoneKey(area, tel));
        if (account == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        return account;
    }

    static void requireTel(String tel) {
        if (tel == null || !tel.matches("\\d{5,15}")) {
            throw new Refusal(400, "请输入正确的手机号码");
        }
    }

    private PlatformSession livePlatformSession(String token) {
        PlatformSession session = token != null ? platformTokens.get(token) : null;
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return session;
    }

    private CompanySession liveCompanySession(String token) {
        CompanySession session = token != null ? companyTokens.get(token) : null;
        if (session == null || session.expiresAt < System.currentTimeMillis()
                || livePlatformSession(session.platformToken) == null) {
            return null;
        }
        return session;
    }

    private static Set<String> set(String... values) {
        Set<String> set = new HashSet<>();
        Collections.addAll(set, values);
        return set;
    }

    // ---------------------------------------------------------------- workbench (light apps)

    /** A light app of a company; its pages are served from resources lightapp/{@code dir}/. */
    static final class LightApp {
        String appId;
        String name;
        String dir;
        /** 1: pages served online (h5_url); 2: a zip package named by a manifest. */
        int runType = 1;
        /** For run_type 2: the files of lightapp/{@code dir}/ that the package holds. */
        String[] files;
        /** For run_type 2: the package broke on its way (bytes added after its md5 was published). */
        boolean broken;
        /** For run_type 2: entries put in the package as named, with their text. */
        final Map<String, String> extraEntries = new LinkedHashMap<>();
        String version = "1.0.0";
        /** Its logo: a picture among the light-app files (lightapp/...). */
        String logo;
        /** When its version came out ("yyyy-MM-dd HH:mm:ss") and what it changed. */
        String updateTime;
        String updateContent;
    }

    /** A workbench scene of a company: groups of its light apps. */
    static final class Scene {
        int sceneId;
        String name;
        /** Groups: {groupId, name, type}, with their members {appId, memberType}. */
        final List<Object[]> groups = new ArrayList<>();
    }

    /** The light apps of each company, by portal, then app_id. */
    private final Map<String, Map<String, LightApp>> lightApps = new HashMap<>();
    /** Light-app tokens issued: token -> {accountId, appId, type}. */
    private final Map<String, String[]> lightAppTokens = new HashMap<>();

    /**
     * Adds a light app to a company; its files are resources under lightapp/{@code dir}/, its
     * logo is logo.png among them, and its version came out at {@code updateTime} with
     * {@code updateContent}.
     */
    public synchronized void addLightApp(String portal, String appId, String name, String dir,
                                         String updateTime, String updateContent) {
        requireCompany(portal);
        LightApp app = new LightApp();
        app.appId = appId;
        app.name = name;
        app.dir = dir;
        app.logo = dir + "/logo.png";
        app.updateTime = updateTime;
        app.updateContent = updateContent;
        Map<String, LightApp> apps = lightApps.get(portal);
        if (apps == null) {
            apps = new LinkedHashMap<>();
            lightApps.put(portal, apps);
        }
        apps.put(appId, app);
    }

    /** The portal of a live company token, or a 401 refusal. */
    synchronized String companyPortal(String token) {
        CompanySession session = liveCompanySession(token);
        if (session == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return session.portal;
    }

    /** The company's light app {@code appId}, or a 404 refusal. */
    synchronized LightApp requireLightApp(String portal, String appId) {
        Map<String, LightApp> apps = lightApps.get(portal);
        LightApp app = apps != null && appId != null ? apps.get(appId) : null;
        if (app == null) {
            throw new Refusal(404, "应用不存在或已停用");
        }
        return app;
    }

    /** Issues a light-app token ("debug" or normal) of the company token's account for the app. */
    synchronized String issueLightAppToken(String companyToken, LightApp app, String type) {
        String token = ("debug".equals(type) ? "ld_" : "la_") + randomHex(16);
        lightAppTokens.put(token, new String[]{authenticate(companyToken)[0], app.appId, type});
        return token;
    }

    /** {accountId, appId, type} of an issued light-app token, or null. */
    public synchronized String[] lightAppToken(String token) {
        return token != null ? lightAppTokens.get(token) : null;
    }

    /** The scenes of each company, by portal, in order. */
    private final Map<String, List<Scene>> scenes = new HashMap<>();
    /** The scene each account chose in a company: "accountId/portal" -> scene_id. */
    private final Map<String, Integer> currentScenes = new HashMap<>();

    /** Makes the app a run_type 2 app whose package holds {@code files} of its folder. */
    public synchronized void packageLightApp(String portal, String appId, String... files) {
        LightApp app = requireLightApp(portal, appId);
        app.runType = 2;
        app.files = files;
    }

    /** The package of the app is damaged on its way: its bytes no longer match the manifest's md5. */
    public synchronized void breakLightAppPackage(String portal, String appId) {
        requireLightApp(portal, appId).broken = true;
    }

    /** Puts an entry in the app's package under {@code name} as given (a path may leave its folder). */
    public synchronized void addPackageEntry(String portal, String appId, String name, String text) {
        requireLightApp(portal, appId).extraEntries.put(name, text);
    }

    /** The light app {@code appId} of any company, or null. */
    synchronized LightApp lightApp(String appId) {
        for (Map<String, LightApp> apps : lightApps.values()) {
            if (apps.containsKey(appId)) {
                return apps.get(appId);
            }
        }
        return null;
    }

    /** Adds a scene to a company. */
    public synchronized void addScene(String portal, int sceneId, String name) {
        Scene scene = new Scene();
        scene.sceneId = sceneId;
        scene.name = name;
        List<Scene> list = scenes.get(portal);
        if (list == null) {
            list = new ArrayList<>();
            scenes.put(portal, list);
        }
        list.add(scene);
    }

    /**
     * Adds a group to a scene: type 3 with one member of type 3 is a dashboard; members are
     * app ids, each with member type 1 unless given as "appId:type".
     */
    public synchronized void addGroup(String portal, int sceneId, int groupId, String name, int type, String... members) {
        Scene scene = requireScene(portal, String.valueOf(sceneId));
        List<String[]> list = new ArrayList<>();
        for (String member : members) {
            String[] parts = member.split(":");
            requireLightApp(portal, parts[0]);
            list.add(new String[]{parts[0], parts.length > 1 ? parts[1] : "1"});
        }
        scene.groups.add(new Object[]{groupId, name, type, list});
    }

    /** The scenes of the company, in order (empty when it has none). */
    synchronized List<Scene> scenes(String portal) {
        List<Scene> list = scenes.get(portal);
        return list != null ? list : new ArrayList<Scene>();
    }

    /** The scene the company token's user has chosen, else the company's first, or null. */
    synchronized Scene currentScene(String companyToken) {
        String portal = companyPortal(companyToken);
        Integer chosen = currentScenes.get(authenticate(companyToken)[0] + "/" + portal);
        List<Scene> list = scenes(portal);
        for (Scene scene : list) {
            if (chosen != null && scene.sceneId == chosen) {
                return scene;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /** Makes scene {@code sceneId} of the company the user's current one (404 if unknown). */
    synchronized void chooseScene(String companyToken, String sceneId) {
        String portal = companyPortal(companyToken);
        Scene scene = requireScene(portal, sceneId);
        currentScenes.put(authenticate(companyToken)[0] + "/" + portal, scene.sceneId);
    }

    private Scene requireScene(String portal, String sceneId) {
        for (Scene scene : scenes(portal)) {
            if (String.valueOf(scene.sceneId).equals(sceneId)) {
                return scene;
            }
        }
        throw new Refusal(404, "场景不存在");
    }

    private void seedLightApps() {
        addLightApp("lorvoza", "lapp_demo", "示例应用", "demo", "2025-09-01 10:00:00", "首个版本");
        addLightApp("lorvoza", "lapp_notes", "记事本", "notes", "2025-10-12 15:30:00", "笔记可以置顶");
        addLightApp("lorvoza", "lapp_forms", "表单", "forms", "2025-11-20 09:15:00", "表单可以离线填写");
        packageLightApp("lorvoza", "lapp_forms", "index.html", "form.js");
        addLightApp("lorvoza", "lapp_feedback", "意见反馈", "feedback", "2025-08-18 14:00:00", "反馈可附截图");
        addLightApp("northwind", "lapp_orders", "订单", "orders", "2025-12-05 11:45:00", "订单可以导出");
        addScene("lorvoza", 1, "日常办公");
        addGroup("lorvoza", 1, 11, "常用应用", 1, "lapp_demo", "lapp_notes", "lapp_forms");
        addScene("lorvoza", 2, "经营管理");
        addGroup("lorvoza", 2, 21, "经营看板", 3, "lapp_demo:3");
        addGroup("lorvoza", 2, 22, "管理工具", 1, "lapp_notes");
        addScene("northwind", 3, "销售");
        addGroup("northwind", 3, 31, "销售应用", 1, "lapp_orders");
    }

    // ---------------------------------------------------------------- address book (contacts)

    private final Map<String, AddressBook> addressBooks = new HashMap<>();

    /** The address book of {@code company} (departments, placements, groups). */
    synchronized AddressBook addressBook(Company company) {
        return addressBooks.computeIfAbsent(company.portal, new Function<String, AddressBook>() {
            @Override
            public AddressBook apply(String p) {
                return new AddressBook();
            }
        });
    }

    /** The live company session of {@code token}; refused (401) when there is none. */
    synchronized CompanySession companySession(String token) {
        CompanySession session = liveCompanySession(token);
        if (session == null) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return session;
    }

    /** Adds the department {@code id} under {@code parentId} (0: the company) to {@code portal}. */
    public synchronized void addDepartment(String portal, int id, int parentId, String name) {
        AddressBook.Department department = new AddressBook.Department();
        department.id = id;
        department.parentId = parentId;
        department.name = name;
        AddressBook book = addressBook(requireCompany(portal));
        book.departments.put(id, department);
        book.changes++;
    }

    /** Places the member of {@code tel} (+86) of {@code portal} in the departments given. */
    public synchronized void placeMember(String portal, String tel, int... departmentIds) {
        Company company = requireCompany(portal);
        List<Integer> ids = new ArrayList<>();
        for (int id : departmentIds) {
            ids.add(id);
        }
        AddressBook book = addressBook(company);
        book.placements.put(member(company, requireAccount("86", tel).id).openId, ids);
        book.changes++;
    }

    /** Adds the IM group {@code groupId} of {@code portal}, owned by the first phone, with the others. */
    public synchronized void addGroup(String portal, String groupId, String name, String... tels) {
        Company company = requireCompany(portal);
        AddressBook.Group group = new AddressBook.Group();
        group.id = groupId;
        group.name = name;
        for (String tel : tels) {
            group.members.add(member(company, requireAccount("86", tel).id).openId);
        }
        group.owner = group.members.get(0);
        addressBook(company).groups.put(groupId, group);
    }

    /** Limits the groups of {@code portal} to {@code maxUsers} members (group/config). */
    public synchronized void setGroupMaxUsers(String portal, int maxUsers) {
        addressBook(requireCompany(portal)).maxGroupUsers = maxUsers;
    }

    /** Ends every session (platform and company tokens) of the account of {@code tel} (+86). */
    public synchronized void endSessions(String tel) {
        final String accountId = requireAccount("86", tel).id;
        platformTokens.values().removeIf(new Predicate<PlatformSession>() {
            @Override
            public boolean test(PlatformSession session) {
                return session.accountId.equals(accountId);
            }
        });
        companyTokens.values().removeIf(new Predicate<CompanySession>() {
            @Override
            public boolean test(CompanySession session) {
                return session.accountId.equals(accountId);
            }
        });
    }

    /** The open_id of the account of {@code tel} (+86) in {@code portal}. */
    public synchronized String openId(String portal, String tel) {
        return member(requireCompany(portal), requireAccount("86", tel).id).openId;
    }

    /** The account whose member in {@code company} has {@code openId}, or null. */
    synchronized Account accountByOpenId(Company company, String openId) {
        for (Map.Entry<String, Member> entry : company.members.entrySet()) {
            if (entry.getValue().openId.equals(openId)) {
                return accountById(entry.getKey());
            }
        }
        return null;
    }

    /** Seed: colleagues, departments and groups of both companies. */
    private void seedAddressBook() {
        String[][] people = {{"13800000001", "李四"}, {"13800000002", "王五"}, {"13800000003", "赵六"},
                {"13800000004", "曾七"}, {"13800000005", "Amy"}, {"13800000006", ""}};
        for (String[] person : people) {
            addAccount("+86", person[0], SEED_PASSWORD, person[1]);
            addMember("lorvoza", person[0], "工程师");
        }
        addMember("northwind", "13800000001", "采购");
        addMember("northwind", "13800000002", "库管");
        addDepartment("lorvoza", 1, 0, "研发部");
        addDepartment("lorvoza", 2, 1, "前端组");
        addDepartment("lorvoza", 3, 0, "市场部");
        placeMember("lorvoza", SEED_TEL, 1);
        placeMember("lorvoza", "13800000001", 1);
        placeMember("lorvoza", "13800000002", 2);
        placeMember("lorvoza", "13800000003", 3);
        placeMember("lorvoza", "13800000004", 3);
        placeMember("lorvoza", "13800000006", 3);
        addGroup("lorvoza", "t_lorvoza_1", "项目群", SEED_TEL, "13800000001", "13800000002");
        addGroup("lorvoza", "t_lorvoza_2", "市场群", "13800000003", SEED_TEL, "13800000004");
        addDepartment("northwind", 1, 0, "销售部");
        placeMember("northwind", "13800000001", 1);
        addGroup("northwind", "t_northwind_1", "销售群", SEED_TEL, "13800000001");
    }

    private void seed() {
        Account account = addAccount("+86", SEED_TEL, SEED_PASSWORD, "张三");
        account.email = "zhangsan@lorvoza.example";
        Company lorvoza = addCompany("lorvoza", "洛沃萨科技");
        lorvoza.avatar = "";
        Company northwind = addCompany("northwind", "北风贸易");
        northwind.avatar = "";
        addMember("lorvoza", SEED_TEL, "产品经理");
        addMember("northwind", SEED_TEL, "销售顾问");
        seedLightApps();
        smsAreas.add(new SmsArea("中国大陆", "+86", 11));
        smsAreas.add(new SmsArea("中国香港", "+852", 8));
        smsAreas.add(new SmsArea("中国澳门", "+853", 8));
        smsAreas.add(new SmsArea("中国台湾", "+886", 9));
        setDepartment("lorvoza", SEED_TEL, "产品部");
        setDepartment("northwind", SEED_TEL, "华东销售部");
        officeHours.put("northwind", new String[]{"08:30", "17:30"});
        seedAddressBook();
    }
}
