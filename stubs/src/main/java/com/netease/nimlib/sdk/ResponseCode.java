package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): result codes passed to
 * {@link RequestCallback#onFailed(int)} by the stand-in services.
 */
public final class ResponseCode {
    /**
     * The stub defines only this small set of codes, while the SDK's ResponseCode class defines
     * many more.
     */
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token at login. */
    public static final int RES_EUIDPASS = 302;
    /** Not allowed, for example an action that needs to be logged in. */
    public static final int RES_FORBIDDEN = 403;
    /** The target (account, message, other client) does not exist. */
    public static final int RES_ENONEXIST = 404;
    /** Bad argument. */
    public static final int RES_EPARAM = 414;
    /** The team member limit would be exceeded. */
    public static final int RES_TEAM_ECOUNT_LIMIT = 801;
    /** The caller lacks the team role the action needs. */
    public static final int RES_TEAM_ENACCESS = 802;
    /** The team does not exist. */
    public static final int RES_TEAM_ENOTEXIST = 803;
    /** The account is not a member of the team. */
    public static final int RES_TEAM_EMEMBER_NOTEXIST = 804;
    /** A join was asked of a team that verifies applications: the application waits. */
    public static final int RES_TEAM_APPLY_SUCCESS = 808;
    /** The account is already a member of the team. */
    public static final int RES_TEAM_ALREADY_IN = 809;
    /**
     * Not an error as such: the invited accounts of a team that needs their consent were sent
     * invitations and join once they accept.
     */
    public static final int RES_TEAM_INVITE_SUCCESS = 810;
    /** Local exception code used by {@link RequestCallbackWrapper}. */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
