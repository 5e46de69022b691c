package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stub SaaS server (stands in for the portal.example API and the static.example help
 * pages): the user centre. The company user's card and profile page (computed from the account,
 * the company and its user), the avatar upload and save, the account's third-party bindings, the
 * password set with an SMS code or changed with the current one, the move to a new phone; and, as
 * files, the "about" page and the uploaded images.
 */
final class UserCenterRoutes {

    /**
     * The app's own link that changes the avatar: its manifest's SCHEME, and the path its
     * TransparentActivity acts on.
     */
    static final String AVATAR_LINK = "lorvoza://usercenter/update/avatar";

    private final SaasData data;

    UserCenterRoutes(SaasData data) {
        this.data = data;
    }

    void addTo(CompanyRoutes.Table table) {
        table.add("GET", "/api/corporation/user/basics", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return basics(call);
            }
        });
        table.add("GET", "/api/corporation/user/info", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return info(call);
            }
        });
        table.add("POST", "/api/corporation/user/update", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return update(call);
            }
        });
        table.add("POST", "/api/corporation/upload/image", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return uploadImage(call);
            }
        });
        table.add("GET", "/api/passport/union", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return unions(call);
            }
        });
        table.add("DELETE", "/api/passport/union", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return unbind(call);
            }
        });
        table.add("POST", "/api/passport/union_bind", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return bind(call);
            }
        });
        table.add("POST", "/api/passport/password", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return modifyPassword(call);
            }
        });
        table.add("PUT", "/api/passport/password", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return setPassword(call);
            }
        });
        table.add("POST", "/api/passport/handover", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return handover(call);
            }
        });
    }

    /** The company user behind a company token. */
    private static final class CompanyUser {
        SaasData.Company company;
        SaasData.Member member;
        SaasData.Account account;
    }

    private CompanyUser user(ApiCall call) {
        SaasData.CompanySession session = data.requireCompanySession(call.bearerToken());
        CompanyUser user = new CompanyUser();
        user.company = data.requireCompany(session.portal);
        user.member = data.member(user.company, session.accountId);
        if (user.member == null) {
            throw new SaasData.Refusal(403, "您不是该企业的成员");
        }
        user.account = data.accountById(session.accountId);
        return user;
    }

    /** {avatar, name_cn, title, department: [{name}]}. */
    private JsonObject basics(ApiCall call) {
        CompanyUser user = user(call);
        SaasData.Member member = user.member;
        JsonObject result = new JsonObject();
        result.addProperty("avatar", data.avatar(member));
        result.addProperty("name_cn", user.account.name);
        result.addProperty("title", member.title);
        JsonArray departments = new JsonArray();
        if (data.department(member) != null) {
            JsonObject department = new JsonObject();
            department.addProperty("name", data.department(member));
            departments.add(department);
        }
        result.add("department", departments);
        return ApiCall.ok(result);
    }

    /**
     * The profile page: {show_order: {modules: [keys]}, key: {title, detail: [rows]}}, each row
     * with template_type (1 icon row, 2 icon row with more, 3 label and value, 4 card), click,
     * goto_url, info, more and the fields of its type.
     */
    private JsonObject info(ApiCall call) {
        CompanyUser user = user(call);
        SaasData.Company company = user.company;
        SaasData.Member member = user.member;
        SaasData.Account account = user.account;

        JsonArray personal = new JsonArray();
        JsonObject avatar = row(1, "头像", "", AVATAR_LINK);
        avatar.addProperty("icon", data.avatar(member));
        personal.add(avatar);
        personal.add(row(3, "姓名", account.name, ""));
        personal.add(row(3, "手机", account.tel, ""));
        personal.add(row(3, "邮箱", member.email, ""));

        JsonArray work = new JsonArray();
        JsonObject companyRow = row(2, company.name, "", "");
        companyRow.addProperty("icon", company.avatar);
        JsonObject portal = new JsonObject();
        portal.addProperty("title", "企业代码");
        portal.addProperty("info", company.portal);
        portal.addProperty("goto_url", "");
        portal.addProperty("click", false);
        companyRow.getAsJsonArray("more").add(portal);
        work.add(companyRow);
        String department = data.department(member);
        work.add(row(3, "部门", department == null ? "" : department, ""));
        work.add(row(3, "职位", member.title, ""));

        JsonArray hours = new JsonArray();
        JsonObject card = row(4, "", "", "");
        String[] officeHours = data.officeHours(company.portal);
        card.addProperty("heading", company.name);
        card.addProperty("subheading", "上班时间");
        card.addProperty("start_time", officeHours[0]);
        card.addProperty("end_time", officeHours[1]);
        card.addProperty("icon", company.avatar);
        hours.add(card);

        JsonObject result = new JsonObject();
        JsonObject order = new JsonObject();
        JsonArray modules = new JsonArray();
        result.add("show_order", order);
        order.add("modules", modules);
        module(result, modules, "personal", "", personal);
        module(result, modules, "work", "工作信息", work);
        module(result, modules, "hours", "考勤", hours);
        return ApiCall.ok(result);
    }

    private static void module(JsonObject page, JsonArray modules, String key, String title, JsonArray rows) {
        JsonObject module = new JsonObject();
        module.addProperty("title", title);
        module.add("detail", rows);
        page.add(key, module);
        modules.add(key);
    }

    /** A row: clickable when it links somewhere. */
    private static JsonObject row(int type, String title, String info, String gotoUrl) {
        JsonObject row = new JsonObject();
        row.addProperty("template_type", type);
        row.addProperty("title", title);
        row.addProperty("info", info == null ? "" : info);
        row.addProperty("icon", "");
        row.addProperty("goto_url", gotoUrl);
        row.addProperty("click", !gotoUrl.isEmpty());
        row.addProperty("alignment", type == 3 ? "right" : "left");
        row.add("more", new JsonArray());
        return row;
    }

    /** Saves avatar (an uploaded image's URL) as the company user's avatar. */
    private JsonObject update(ApiCall call) {
        data.setAvatar(user(call).member, call.param("avatar"));
        return ApiCall.ok("保存成功", null);
    }

    /** Multipart source and file: {file_path}, the URL the image is served at. */
    private JsonObject uploadImage(ApiCall call) {
        user(call);
        String name = data.storeUpload(call.file("file"));
        JsonObject result = new JsonObject();
        result.addProperty("file_path", StubServer.baseUrl() + "/uploads/" + name);
        return ApiCall.ok("上传成功", result);
    }

    /** {tel, password (1 when one is set), union: [{type, stat (1 bound), name}]}. */
    private JsonObject unions(ApiCall call) {
        SaasData.Account account = data.accountById(data.authenticate(call.bearerToken())[0]);
        String nickname = data.weChat().boundNickname(account.id);
        JsonObject weChat = new JsonObject();
        weChat.addProperty("type", WeChatUnion.TYPE_WECHAT);
        weChat.addProperty("stat", nickname != null ? 1 : 0);
        weChat.addProperty("name", nickname != null ? nickname : "");
        JsonArray unions = new JsonArray();
        unions.add(weChat);
        JsonObject result = new JsonObject();
        result.addProperty("tel", account.tel);
        result.addProperty("password", account.password != null ? 1 : 0);
        result.add("union", unions);
        return ApiCall.ok(result);
    }

    private JsonObject bind(ApiCall call) {
        data.weChat().bindAccount(data.authenticate(call.bearerToken())[0], call.param("type"), call.param("code"),
                call.param("appid"));
        return ApiCall.ok("绑定成功", null);
    }

    private JsonObject unbind(ApiCall call) {
        data.weChat().unbind(data.authenticate(call.bearerToken())[0], call.param("type"));
        return ApiCall.ok("解绑成功", null);
    }

    /** old_pswd and new_pswd, as typed. */
    private JsonObject modifyPassword(ApiCall call) {
        data.modifyPassword(data.authenticate(call.bearerToken())[0], call.param("old_pswd"), call.param("new_pswd"));
        return ApiCall.ok("密码修改成功", null);
    }

    /** area, tel, captcha, random_key, password (as typed), setter_type. */
    private JsonObject setPassword(ApiCall call) {
        data.setPassword(call.param("area"), call.param("tel"), call.param("captcha"), call.param("random_key"),
                call.param("password"), call.param("setter_type"));
        return ApiCall.ok("密码设置成功", null);
    }

    /** area, tel (the new phone), captcha, random_key. */
    private JsonObject handover(ApiCall call) {
        data.handover(data.authenticate(call.bearerToken())[0], call.param("area"), call.param("tel"),
                call.param("captcha"), call.param("random_key"));
        return ApiCall.ok("手机号修改成功", null);
    }

    /** Serves /client/aboutUs.html and /uploads/{name}; anything else is 404. */
    static HttpHandler files() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                String type = "image/png";
                if (path.equals("/client/aboutUs.html")) {
                    body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
                            + "<body><h1>关于我们</h1><p>企业移动办公平台</p></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (path.startsWith("/uploads/")) {
                    body = StubServer.data().upload(path.substring("/uploads/".length()));
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
        };
    }
}
