package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub SaaS server (stands in for the portal.example address API): one company's
 * address book, kept by {@link SaasData}: its departments (a tree), the departments each member
 * (by open_id) sits in, its IM groups, the invitations into those groups waiting for approval,
 * the groups' QR codes and the group size limit. Guarded by the SaasData lock.
 */
final class AddressBook {

    /** A department; parent 0 is the company itself. */
    static final class Department {
        int id;
        int parentId;
        String name;
    }

    /** An IM group (team) of the company, by its IM team id. */
    static final class Group {
        String id;
        String name;
        String owner;
        final List<String> members = new ArrayList<>();
    }

    /** Members invited into a group that needs verification, waiting for the owner or an admin. */
    static final class GroupInvitation {
        String id;
        String groupId;
        String inviter;
        String message;
        final List<String> invitees = new ArrayList<>();
        boolean done;
    }

    /** A group's QR code: joins the group until it expires (epoch seconds). */
    static final class GroupCode {
        String code;
        String groupId;
        String inviter;
        long expireDate;
    }

    final Map<Integer, Department> departments = new LinkedHashMap<>();
    /** open_id -> the ids of the departments the member sits in. */
    final Map<String, List<Integer>> placements = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, GroupInvitation> invitations = new HashMap<>();
    final Map<String, GroupCode> codes = new HashMap<>();
    int maxGroupUsers = 200;
    /** Counts changes of the departments and placements; the directory version grows with it. */
    int changes;

    /** The department and all below it. */
    List<Integer> subtree(int departmentId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(departmentId);
        for (int i = 0; i < ids.size(); i++) {
            for (Department d : departments.values()) {
                if (d.parentId == ids.get(i)) {
                    ids.add(d.id);
                }
            }
        }
        return ids;
    }

    /** The departments the member sits in (none: the company's top level). */
    List<Integer> placement(String openId) {
        List<Integer> ids = placements.get(openId);
        return ids != null ? ids : new ArrayList<Integer>();
    }
}
