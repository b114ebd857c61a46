package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.tools.encrypt.Encrypt;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the user centre's backend (the app's own server can't be had here): sends no SMS but writes
 * each code it issues to an outbox ({@link #OUTBOX} and a log line), checks codes on login and bind (a code
 * serves once and expires), and keeps members and their tokens in memory. A first login by code registers
 * the mobile as a new member's account, whose mobile stays unbound until the member binds one.
 */
public class UserRoutes {
    public static final File OUTBOX = new File("target/sms-outbox.txt");
    /** how long an issued code serves */
    public static long codeLifeMillis = 5 * 60 * 1000;
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Member {
        int member_id;
        String member_code;
        String member_name;
        String head_pic = "";
        String mobile = "";
        String site_code;
        int point;
        transient String account;
        transient String token;
        /** "type:open_id" of each third-party account bound */
        transient Set<String> thirdAccounts = new HashSet<>();
    }

    private static final Map<String, String[]> sCodes = new HashMap<>();
    private static final List<Member> sMembers = new ArrayList<>();

    public static void register(ReplacementServer server) {
        server.route("/api/member/getValidateCode", UserRoutes::getValidateCode);
        server.route("/api/member/loginByValidateCode", UserRoutes::loginByValidateCode);
        server.route("/api/member/bindMobile", UserRoutes::bindMobile);
        server.route("/api/member/thirdLogin", UserRoutes::thirdLogin);
    }

    static synchronized Object getValidateCode(ReplacementServer.Request request) throws IOException {
        String mobile = request.param("mobile", "");
        if (!mobile.matches(MOBILE)) {
            return ReplacementServer.error(400, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        sCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + codeLifeMillis)});
        OUTBOX.getParentFile().mkdirs();
        try (Writer out = new FileWriter(OUTBOX, true)) {
            out.write(mobile + " " + code + "\n");
        }
        System.out.println("[sms-outbox] " + mobile + " " + code);
        return ReplacementServer.ok(new JsonObject());
    }

    static synchronized Object loginByValidateCode(ReplacementServer.Request request) {
        Map<String, String> params = params(request);
        String mobile = params.get("mobile");
        String fault = checkCode(mobile, params.get("code"));
        if (fault != null) {
            return ReplacementServer.error(400, fault);
        }
        Member member = byMobile(mobile);
        if (member == null) {
            member = newMember(mobile);
            member.account = mobile;
        }
        return login(member);
    }

    static synchronized Object bindMobile(ReplacementServer.Request request) {
        Map<String, String> params = params(request);
        Member member = null;
        for (Member m : sMembers) {
            if (m.member_code.equals(params.get("member_code"))) {
                member = m;
            }
        }
        if (member == null || !member.token.equals(request.header("token"))) {
            return ReplacementServer.error(401, "请先登录");
        }
        String mobile = params.get("mobile");
        String fault = checkCode(mobile, params.get("code"));
        Member owner = byMobile(mobile);
        if (fault == null && owner != null && owner != member) {
            fault = "该手机号已被绑定";
        }
        if (fault != null) {
            return ReplacementServer.error(400, fault);
        }
        member.mobile = mobile;
        if (params.get("site_code") != null) {
            member.site_code = params.get("site_code");
        }
        return login(member);
    }

    /**
     * Logs in the member who owns the third-party account (type, open_id), else binds it to the member of the
     * mobile, or to a new one; 511 when that mobile's member already holds another account of the type.
     */
    static synchronized Object thirdLogin(ReplacementServer.Request request) {
        Map<String, String> params = params(request);
        String mobile = params.get("mobile");
        String type = params.get("type");
        String fault = checkCode(mobile, params.get("code"));
        if (fault != null || params.get("open_id") == null) {
            return ReplacementServer.error(400, fault != null ? fault : "缺少第三方账号");
        }
        String account = type + ":" + params.get("open_id");
        for (Member m : sMembers) {
            if (m.thirdAccounts.contains(account)) {
                return login(m);
            }
        }
        Member member = byMobile(mobile);
        if (member == null) {
            member = newMember(mobile);
            member.mobile = mobile;
            member.member_name = params.get("nickname") != null ? params.get("nickname") : member.member_name;
        }
        for (String bound : member.thirdAccounts) {
            if (bound.startsWith(type + ":")) {
                return ReplacementServer.error(511, "该手机号已经被绑定");
            }
        }
        member.thirdAccounts.add(account);
        return login(member);
    }

    /** @return what is wrong with the code given for the mobile, or null when it serves (it is then used up) */
    private static String checkCode(String mobile, String code) {
        if (mobile == null || !mobile.matches(MOBILE)) {
            return "手机号格式不正确";
        }
        String[] issued = sCodes.get(mobile);
        if (issued == null || !issued[0].equals(code)) {
            return "验证码错误";
        }
        sCodes.remove(mobile);
        return System.currentTimeMillis() > Long.parseLong(issued[1]) ? "验证码已过期" : null;
    }

    /** A member's name, or null for a member this server doesn't hold. */
    static synchronized String name(int memberId) {
        for (Member m : sMembers) {
            if (m.member_id == memberId) {
                return m.member_name;
            }
        }
        return null;
    }

    private static Member byMobile(String mobile) {
        for (Member m : sMembers) {
            if (mobile.equals(m.mobile) || mobile.equals(m.account)) {
                return m;
            }
        }
        return null;
    }

    private static Member newMember(String mobile) {
        Member member = new Member();
        member.member_id = sMembers.size() + 1;
        member.member_code = "M" + (100000 + member.member_id);
        member.member_name = mobile.substring(0, 3) + "****" + mobile.substring(7);
        sMembers.add(member);
        return member;
    }

    private static JsonObject login(Member member) {
        member.token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.add("member_info", new Gson().toJsonTree(member));
        data.addProperty("token", member.token);
        return ReplacementServer.ok(data);
    }

    /** The request's fields; an encrypted one (tmencrypt 1) must carry its key and is decrypted. */
    private static Map<String, String> params(ReplacementServer.Request request) {
        if (!"1".equals(request.header("tmencrypt"))) {
            return request.params;
        }
        String timestamp = request.header("tmtimestamp");
        String randomNum = request.header("tmrandomnum");
        String key = Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timestamp) + randomNum) + randomNum);
        if (!key.equals(request.header("tmencryptkey"))) {
            throw new IllegalArgumentException("bad tmencryptkey");
        }
        Map<String, String> params = new HashMap<>();
        JsonObject data = JsonParser.parseString(Encrypt.decrypt(request.params.get("tm_encrypt_data"), timestamp, randomNum)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return params;
    }
}
