package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.standin.NimStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stub SaaS server (stands in for the portal.example address API): the company
 * directory (people and departments, its version, search with paging), departments (search,
 * family, users), a user's business card, and the IM groups' configuration, invitations that need
 * verification and QR codes. Answers are computed from the company of the bearer's company token
 * ({@link AddressBook}). When a company token is issued, the company's members are registered as
 * IM users (account = open_id, extension {"open_id"}) and its groups as IM teams, as the IM
 * server would hold them.
 */
final class AddressRoutes {

    private final SaasData data;

    AddressRoutes(SaasData data) {
        this.data = data;
    }

    void addTo(CompanyRoutes.Table table) {
        table.add("GET", "/api/address/directory/get", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return directory(call);
            }
        });
        table.add("GET", "/api/address/directory/version", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return version(call);
            }
        });
        table.add("POST", "/api/address/directory/search", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return searchDirectory(call);
            }
        });
        table.add("POST", "/api/address/department/search", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return searchDepartments(call);
            }
        });
        table.add("GET", "/api/address/department/family", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return family(call);
            }
        });
        table.add("GET", "/api/address/department/users", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return departmentUsers(call);
            }
        });
        table.add("GET", "/api/address/user/get", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return user(call);
            }
        });
        table.add("GET", "/api/address/group/config", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return groupConfig(call);
            }
        });
        table.add("POST", "/api/address/group/invitation", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return invite(call);
            }
        });
        table.add("GET", "/api/address/group/invitation", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return invitation(call);
            }
        });
        table.add("PUT", "/api/address/group/invitation", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return acceptInvitation(call);
            }
        });
        table.add("POST", "/api/address/group/qrcode", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return createCode(call);
            }
        });
        table.add("GET", "/api/address/group/qrcode", new SaasRoutes.Route() {
            @Override
            public JsonObject handle(ApiCall call) {
                return code(call);
            }
        });
    }

    /** Registers the members of {@code portal} as IM users and its groups as IM teams (once). */
    static void registerImUsers(SaasData data, String portal) {
        synchronized (data) {
            SaasData.Company company = data.requireCompany(portal);
            for (SaasData.Member member : company.members.values()) {
                SaasData.Account account = data.accountByOpenId(company, member.openId);
                NimStandIn.putUser(member.openId, account.name, "", "{\"open_id\":\"" + member.openId + "\"}");
            }
            for (AddressBook.Group group : data.addressBook(company).groups.values()) {
                if (NIMClient.getService(TeamService.class).queryTeamBlock(group.id) == null) {
                    NimStandIn.putTeam(group.id, group.name, group.owner, group.members);
                }
            }
        }
    }

    private SaasData.Company company(ApiCall call) {
        return data.requireCompany(data.companySession(call.bearerToken()).portal);
    }

    /**
     * {version, current: {department_id, parent_id, department}, data: [...]}: without
     * department_id every member and the top departments, with it the department's members and
     * its sub-departments. People have obj_type 2, departments obj_type 1 with user_count.
     */
    private JsonObject directory(ApiCall call) {
        SaasData.Company company = company(call);
        String id = call.param("department_id");
        synchronized (data) {
            AddressBook book = data.addressBook(company);
            int departmentId = id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
            AddressBook.Department current = book.departments.get(departmentId);
            if (departmentId != 0 && current == null) {
                throw new SaasData.Refusal(404, "部门不存在");
            }
            JsonArray items = new JsonArray();
            for (SaasData.Member member : company.members.values()) {
                if (departmentId == 0 || book.placement(member.openId).contains(departmentId)) {
                    items.add(person(company, book, member, departmentId));
                }
            }
            for (AddressBook.Department d : book.departments.values()) {
                if (d.parentId == departmentId) {
                    JsonObject item = new JsonObject();
                    item.addProperty("obj_type", 1);
                    item.addProperty("department_id", d.id);
                    item.addProperty("department", d.name);
                    item.addProperty("user_count", usersIn(company, book, d.id).size());
                    item.addProperty("group_icon", "");
                    items.add(item);
                }
            }
            JsonObject currentJson = new JsonObject();
            currentJson.addProperty("department_id", departmentId);
            currentJson.addProperty("parent_id", current != null ? current.parentId : 0);
            currentJson.addProperty("department", current != null ? current.name : company.name);
            JsonObject result = new JsonObject();
            result.addProperty("version", version(company, book));
            result.add("current", currentJson);
            result.add("data", items);
            return ApiCall.ok(result);
        }
    }

    /** The directory's version: it changes whenever a member, department or placement does. */
    private JsonObject version(ApiCall call) {
        SaasData.Company company = company(call);
        synchronized (data) {
            JsonObject answer = ApiCall.ok(null);
            answer.addProperty("result", version(company, data.addressBook(company)));
            return answer;
        }
    }

    private static int version(SaasData.Company company, AddressBook book) {
        return book.changes * 1000 + company.members.size();
    }

    /** People whose name, title or phone holds content: a page (1-based) of page_size, as [..]. */
    private JsonObject searchDirectory(ApiCall call) {
        SaasData.Company company = company(call);
        String content = call.param("content") == null ? "" : call.param("content").trim();
        synchronized (data) {
            AddressBook book = data.addressBook(company);
            List<JsonObject> found = new ArrayList<>();
            for (SaasData.Member member : company.members.values()) {
                SaasData.Account account = data.accountByOpenId(company, member.openId);
                if (!content.isEmpty() && (account.name.contains(content) || account.tel.contains(content)
                        || (member.title != null && member.title.contains(content)))) {
                    found.add(person(company, book, member, 0));
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject item : page(found, call)) {
                page.add(item);
            }
            JsonObject answer = ApiCall.ok(null);
            answer.add("result", page);
            return answer;
        }
    }

    /** Departments whose name holds content: {data: [{department_id, parent_id, department}]}, paged. */
    private JsonObject searchDepartments(ApiCall call) {
        SaasData.Company company = company(call);
        String content = call.param("content") == null ? "" : call.param("content").trim();
        synchronized (data) {
            List<JsonObject> found = new ArrayList<>();
            for (AddressBook.Department d : data.addressBook(company).departments.values()) {
                if (!content.isEmpty() && d.name.contains(content)) {
                    found.add(department(d));
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject item : page(found, call)) {
                page.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("data", page);
            return ApiCall.ok(result);
        }
    }

    /** {ancester: ids from the top down to the parent, descendant: ids of all below}. */
    private JsonObject family(ApiCall call) {
        SaasData.Company company = company(call);
        int id = Integer.parseInt(call.param("department_id"));
        synchronized (data) {
            AddressBook book = data.addressBook(company);
            AddressBook.Department d = requireDepartment(book, id);
            List<Integer> up = new ArrayList<>();
            for (AddressBook.Department p = book.departments.get(d.parentId); p != null; p = book.departments.get(p.parentId)) {
                up.add(p.id);
            }
            Collections.reverse(up);
            JsonArray ancester = new JsonArray();
            for (int a : up) {
                ancester.add(a);
            }
            JsonArray descendant = new JsonArray();
            for (int a : book.subtree(id).subList(1, book.subtree(id).size())) {
                descendant.add(a);
            }
            JsonObject result = new JsonObject();
            result.add("ancester", ancester);
            result.add("descendant", descendant);
            return ApiCall.ok(result);
        }
    }

    /** {real_count, user_list: [{accid, name_cn, avatar}]}: members of the department and below, at most max_size. */
    private JsonObject departmentUsers(ApiCall call) {
        SaasData.Company company = company(call);
        int id = Integer.parseInt(call.param("department_id"));
        int max = call.param("max_size") == null ? Integer.MAX_VALUE : Integer.parseInt(call.param("max_size"));
        synchronized (data) {
            AddressBook book = data.addressBook(company);
            requireDepartment(book, id);
            List<SaasData.Member> users = usersIn(company, book, id);
            JsonArray list = new JsonArray();
            for (SaasData.Member member : users.subList(0, Math.min(max, users.size()))) {
                JsonObject user = new JsonObject();
                user.addProperty("accid", member.openId);
                user.addProperty("name_cn", data.accountByOpenId(company, member.openId).name);
                user.addProperty("avatar", data.avatar(member));
                list.add(user);
            }
            JsonObject result = new JsonObject();
            result.addProperty("real_count", users.size());
            result.add("user_list", list);
            return ApiCall.ok(result);
        }
    }

    /**
     * A member's card: {business_card: {open_id, accid, name_cn, avatar, title}, show_order:
     * {modules}, contact: {title, detail}, work: {title, detail}}; the phone row calls and the
     * mail row writes through the app's own links.
     */
    private JsonObject user(ApiCall call) {
        SaasData.Company company = company(call);
        String openId = call.param("open_id");
        synchronized (data) {
            SaasData.Account account = openId != null ? data.accountByOpenId(company, openId) : null;
            if (account == null) {
                throw new SaasData.Refusal(404, "用户不存在");
            }
            SaasData.Member member = data.member(company, account.id);
            AddressBook book = data.addressBook(company);
            JsonObject card = new JsonObject();
            card.addProperty("open_id", openId);
            card.addProperty("accid", openId);
            card.addProperty("name_cn", account.name);
            card.addProperty("avatar", data.avatar(member));
            card.addProperty("title", member.title);
            JsonObject result = new JsonObject();
            result.add("business_card", card);
            JsonObject showOrder = new JsonObject();
            JsonArray modules = new JsonArray();
            modules.add("contact");
            modules.add("work");
            showOrder.add("modules", modules);
            result.add("show_order", showOrder);
            String links = "lorvoza://addresslist_user";
            JsonArray contact = new JsonArray();
            contact.add(row(account.tel, links + "/call_tel"));
            contact.add(row(member.email, links + "/send_email"));
            result.add("contact", module("联系方式", contact));
            StringBuilder departments = new StringBuilder();
            for (int id : book.placement(openId)) {
                departments.append(departments.length() > 0 ? "，" : "").append(book.departments.get(id).name);
            }
            JsonArray work = new JsonArray();
            work.add(row(departments.length() > 0 ? departments.toString() : company.name, null));
            work.add(row(member.title, null));
            result.add("work", module("工作信息", work));
            return ApiCall.ok(result);
        }
    }

    /** {max_user}: the most members a group of the company may have. */
    private JsonObject groupConfig(ApiCall call) {
        SaasData.Company company = company(call);
        synchronized (data) {
            JsonObject result = new JsonObject();
            result.addProperty("max_user", data.addressBook(company).maxGroupUsers);
            return ApiCall.ok(result);
        }
    }

    /** Invites user_list (JSON array of open ids) into group_id for approval: {invite_id}. */
    private JsonObject invite(ApiCall call) {
        SaasData.CompanySession session = data.companySession(call.bearerToken());
        SaasData.Company company = data.requireCompany(session.portal);
        synchronized (data) {
            AddressBook.GroupInvitation invitation = new AddressBook.GroupInvitation();
            invitation.id = "inv_" + data.randomHex(8);
            invitation.groupId = call.param("group_id");
            invitation.inviter = data.member(company, session.accountId).openId;
            invitation.message = call.param("invite_msg");
            for (com.google.gson.JsonElement e : JsonParser.parseString(call.param("user_list")).getAsJsonArray()) {
                if (data.accountByOpenId(company, e.getAsString()) == null) {
                    throw new SaasData.Refusal(400, "用户不存在");
                }
                invitation.invitees.add(e.getAsString());
            }
            if (invitation.groupId == null || invitation.invitees.isEmpty()) {
                throw new SaasData.Refusal(400, "参数错误");
            }
            data.addressBook(company).invitations.put(invitation.id, invitation);
            JsonObject result = new JsonObject();
            result.addProperty("invite_id", invitation.id);
            return ApiCall.ok(result);
        }
    }

    /** {inviter: {name_cn, accid}, invitee: [{name_cn, avatar, open_id, accid}], invite_msg, done}. */
    private JsonObject invitation(ApiCall call) {
        SaasData.Company company = company(call);
        synchronized (data) {
            AddressBook.GroupInvitation invitation = requireInvitation(company, call.param("invite_id"));
            JsonObject inviter = new JsonObject();
            inviter.addProperty("name_cn", data.accountByOpenId(company, invitation.inviter).name);
            inviter.addProperty("accid", invitation.inviter);
            JsonArray invitees = new JsonArray();
            for (String openId : invitation.invitees) {
                JsonObject invitee = new JsonObject();
                invitee.addProperty("name_cn", data.accountByOpenId(company, openId).name);
                invitee.addProperty("avatar", data.avatar(data.member(company, data.accountByOpenId(company, openId).id)));
                invitee.addProperty("open_id", openId);
                invitee.addProperty("accid", openId);
                invitees.add(invitee);
            }
            JsonObject result = new JsonObject();
            result.add("inviter", inviter);
            result.add("invitee", invitees);
            result.addProperty("invite_msg", invitation.message);
            result.addProperty("done", invitation.done);
            return ApiCall.ok(result);
        }
    }

    /** Marks the invitation handled (the approver added the invitees); a second time is refused. */
    private JsonObject acceptInvitation(ApiCall call) {
        SaasData.Company company = company(call);
        synchronized (data) {
            AddressBook.GroupInvitation invitation = requireInvitation(company, call.param("invite_id"));
            if (invitation.done) {
                throw new SaasData.Refusal(400, "邀请已处理");
            }
            invitation.done = true;
            return ApiCall.ok(new JsonObject());
        }
    }

    /** A QR code for group_id, good for seven days: {group_code, expire_date (epoch seconds)}. */
    private JsonObject createCode(ApiCall call) {
        SaasData.CompanySession session = data.companySession(call.bearerToken());
        SaasData.Company company = data.requireCompany(session.portal);
        synchronized (data) {
            if (call.param("group_id") == null || call.param("group_id").isEmpty()) {
                throw new SaasData.Refusal(400, "参数错误");
            }
            AddressBook.GroupCode code = new AddressBook.GroupCode();
            code.code = "gc_" + data.randomHex(8);
            code.groupId = call.param("group_id");
            code.inviter = data.member(company, session.accountId).openId;
            code.expireDate = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
            data.addressBook(company).codes.put(code.code, code);
            JsonObject result = new JsonObject();
            result.addProperty("group_code", code.code);
            result.addProperty("expire_date", code.expireDate);
            return ApiCall.ok(result);
        }
    }

    /** What a scanned group_code stands for: {group_id, expire_date, inviter: {accid, name_cn}}. */
    private JsonObject code(ApiCall call) {
        SaasData.Company company = company(call);
        synchronized (data) {
            AddressBook.GroupCode code = data.addressBook(company).codes.get(call.param("group_code"));
            if (code == null || code.expireDate < System.currentTimeMillis() / 1000) {
                throw new SaasData.Refusal(400, "二维码已失效");
            }
            JsonObject inviter = new JsonObject();
            inviter.addProperty("accid", code.inviter);
            inviter.addProperty("name_cn", data.accountByOpenId(company, code.inviter).name);
            JsonObject result = new JsonObject();
            result.addProperty("group_id", code.groupId);
            result.addProperty("expire_date", code.expireDate);
            result.add("inviter", inviter);
            return ApiCall.ok(result);
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject person(SaasData.Company company, AddressBook book, SaasData.Member member, int departmentId) {
        SaasData.Account account = data.accountByOpenId(company, member.openId);
        JsonObject item = new JsonObject();
        item.addProperty("obj_type", 2);
        item.addProperty("open_id", member.openId);
        item.addProperty("accid", member.openId);
        item.addProperty("name_cn", account.name);
        item.addProperty("avatar", data.avatar(member));
        item.addProperty("title", member.title);
        item.addProperty("company", company.name);
        item.addProperty("op_type", 0);
        List<Integer> placed = book.placement(member.openId);
        int shown = departmentId != 0 ? departmentId : (placed.isEmpty() ? 0 : placed.get(0));
        item.addProperty("department_id", shown);
        item.addProperty("department", shown != 0 ? book.departments.get(shown).name : "");
        JsonArray depts = new JsonArray();
        for (int id : placed) {
            JsonObject dept = new JsonObject();
            dept.addProperty("name", book.departments.get(id).name);
            depts.add(dept);
        }
        item.add("dept_list", depts);
        return item;
    }

    private List<SaasData.Member> usersIn(SaasData.Company company, AddressBook book, int departmentId) {
        List<Integer> ids = book.subtree(departmentId);
        List<SaasData.Member> users = new ArrayList<>();
        for (SaasData.Member member : company.members.values()) {
            for (int id : book.placement(member.openId)) {
                if (ids.contains(id)) {
                    users.add(member);
                    break;
                }
            }
        }
        return users;
    }

    private static JsonObject department(AddressBook.Department d) {
        JsonObject item = new JsonObject();
        item.addProperty("department_id", d.id);
        item.addProperty("parent_id", d.parentId);
        item.addProperty("department", d.name);
        return item;
    }

    private static AddressBook.Department requireDepartment(AddressBook book, int id) {
        AddressBook.Department d = book.departments.get(id);
        if (d == null) {
            throw new SaasData.Refusal(404, "部门不存在");
        }
        return d;
    }

    private AddressBook.GroupInvitation requireInvitation(SaasData.Company company, String id) {
        AddressBook.GroupInvitation invitation = id != null ? data.addressBook(company).invitations.get(id) : null;
        if (invitation == null) {
            throw new SaasData.Refusal(404, "邀请不存在");
        }
        return invitation;
    }

    /** The page (1-based, page_size, default 20) of the found items. */
    private static List<JsonObject> page(List<JsonObject> found, ApiCall call) {
        int page = Math.max(1, call.param("page") == null ? 1 : Integer.parseInt(call.param("page")));
        int size = call.param("page_size") == null ? 20 : Math.max(1, Integer.parseInt(call.param("page_size")));
        int from = Math.min(found.size(), (page - 1) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    private static JsonObject module(String title, JsonArray detail) {
        JsonObject module = new JsonObject();
        module.addProperty("title", title);
        module.add("detail", detail);
        return module;
    }

    /** A text row (template 1); with a link it is clickable. */
    private static JsonObject row(String info, String gotoUrl) {
        JsonObject row = new JsonObject();
        row.addProperty("template_type", 1);
        row.addProperty("click", gotoUrl != null);
        row.addProperty("info", info == null ? "" : info);
        row.addProperty("icon", "");
        row.addProperty("alignment", "left");
        row.addProperty("goto_url", gotoUrl == null ? "" : gotoUrl);
        row.add("more", new JsonArray());
        return row;
    }
}
