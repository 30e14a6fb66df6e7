// Stand-in server (see StandInServer): accounts, log in, and the role look-up.
package standin;

import java.util.List;
import java.util.Map;

public class AkunEndpoints {

    static void register(StandInServer s) {
        s.on("ceklogin.php", r -> {
            List<Map<String, Object>> rows = s.query("SELECT nama, email, hak_akses FROM users WHERE email = ? AND password = ?",
                    r.get("txtEmail"), r.get("txtPassword"));
            if (rows.isEmpty()) return "Email atau password salah";
            rows.get(0).put("status", "success");
            return s.result(rows.get(0));
        });
        s.on("cekuser.php", r -> {
            List<Map<String, Object>> rows = s.query("SELECT nama, email, hak_akses FROM users WHERE email = ?", r.get("email"));
            return rows.isEmpty() ? "[]" : s.result(rows.get(0));
        });
    }
}
