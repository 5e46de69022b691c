/*
 * Registers five handlers in the caller's table. Four of them take the account id as element 0 of
 * SaasData.authenticate on the bearer token, hand the join to SaasData and wrap the company in an
 * ApiCall envelope. The logout handler passes the token straight to SaasData. A SaasData.Refusal
 * thrown along the way is not caught here, so it leaves the handler.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stub SaaS server (stands in for the portal.example API): the endpoints by which an
 * account joins a company (accepting an invitation, an invite code, user mapping) and ends a
 * company session. Every call needs a live platform or company token.
 */
final class CompanyRoutes {

    /** Where the routes are added (SaasRoutes' table). */
    interface Table {
        void add(String method, String path, SaasRoutes.Route route);
    }

    private final SaasData data;

    CompanyRoutes(SaasData data) {
        this.data = data;
    }

    void addTo(Table table) {
        table.add("GET", "/api/platform/corporation/invitation", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return invitation(call);
            }
        });
        table.add("POST", "/api/platform/corporation/invitation", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return acceptInvitation(call);
            }
        });
        table.add("POST", "/api/platform/corporation/employment", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return employment(call);
            }
        });
        table.add("POST", "/api/platform/corporation/mapping", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return mapping(call);
            }
        });
        table.add("DELETE", "/api/corporation/corporation/token", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return logoutCompany(call);
            }
        });
    }

    /** {name, portal, avatar, invitation: {invitee, ext: [{k, v}]}} of the account's invitation to portal. */
    private JsonObject invitation(ApiCall call) {
        String accountId = data.authenticate(call.bearerToken())[0];
        SaasData.Company company = data.requireCompany(call.param("portal"));
        SaasData.Invitation invitation = data.invitation(company, accountId);
        if (invitation == null) {
            throw new SaasData.Refusal(400, "邀请不存在或已失效");
        }
        return ApiCall.ok(invitedCompany(company, invitation));
    }

    /** Accepts the invitation of portal; no result. */
    private JsonObject acceptInvitation(ApiCall call) {
        String accountId = data.authenticate(call.bearerToken())[0];
        SaasData.Company company = data.acceptInvitation(accountId, call.param("portal"));
        return ApiCall.ok("已加入" + company.name, null);
    }

    /** Joins by invite code (code, optional portal): {name, portal, avatar} of the company joined. */
    private JsonObject employment(ApiCall call) {
        String accountId = data.authenticate(call.bearerToken())[0];
        SaasData.Company company = data.joinByCode(accountId, call.param("code"), call.param("portal"));
        return ApiCall.ok("已加入" + company.name, company(company));
    }

    /** Maps the account onto a registered user (portal, user_id, validation); no result. */
    private JsonObject mapping(ApiCall call) {
        String accountId = data.authenticate(call.bearerToken())[0];
        SaasData.Company company = data.mapUser(accountId, call.param("portal"), call.param("user_id"),
                call.param("validation"));
        return ApiCall.ok("关联成功，已加入" + company.name, null);
    }

    /** Ends the company session of the bearer (company) token. */
    private JsonObject logoutCompany(ApiCall call) {
        data.logoutCompany(call.bearerToken());
        return ApiCall.ok("已退出企业", null);
    }

    /** {name, portal, avatar} of company. */
    static JsonObject company(SaasData.Company company) {
        JsonObject item = new JsonObject();
        item.addProperty("name", company.name);
        item.addProperty("portal", company.portal);
        item.addProperty("avatar", company.avatar);
        return item;
    }

    /** {name, portal, avatar, invitation: {invitee, ext: [{k, v}]}} of company and its invitation. */
    static JsonObject invitedCompany(SaasData.Company company, SaasData.Invitation invitation) {
        JsonObject item = company(company);
        JsonObject invitationJson = new JsonObject();
        invitationJson.addProperty("invitee", invitation.invitee);
        JsonArray ext = new JsonArray();
        for (String[] kv : invitation.ext) {
            JsonObject pair = new JsonObject();
            pair.addProperty("k", kv[0]);
            pair.addProperty("v", kv[1]);
            ext.add(pair);
        }
        invitationJson.add("ext", ext);
        item.add("invitation", invitationJson);
        return item;
    }
}
