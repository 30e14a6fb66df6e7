// Stand-in server (see StandInServer): accounts (register with an OTP, log in, reset the password)
// and the role look-up. The OTP the app sends is stored (table otp, jenis 'daftar' or 'lupa') as the
// mail would carry it, and handed back when the OTP screen asks for it.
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
        StandInServer.Endpoint terdaftar = r -> s.value("SELECT email FROM users WHERE email = ?", r.get("txtEmail")) != null
                ? "success" : "Email belum terdaftar";
        s.on("cekemail.php", terdaftar);
        s.on("lupa_password_tahap_1.php", terdaftar);
        s.on("insert_user_otp_tahap_1.php", r -> simpanOtp(s, r, "daftar"));
        s.on("insert_user_otp_tahap_2.php", r -> otp(s, r, "daftar"));
        s.on("lupa_password_tahap_2.php", r -> simpanOtp(s, r, "lupa"));
        s.on("lupa_password_tahap_3.php", r -> otp(s, r, "lupa"));
        s.on("insert_user_atnews.php", r -> {
            if (r.get("txtEmail").isEmpty() || s.value("SELECT email FROM users WHERE email = ?", r.get("txtEmail")) != null) {
                return "Gagal, email kosong atau sudah terdaftar";
            }
            return StandInServer.written(s.update("INSERT INTO users (nama, email, password) VALUES (?, ?, ?)",
                    r.get("txtNama"), r.get("txtEmail"), r.get("txtPassword")));
        });
        s.on("update_password.php", r -> StandInServer.written(s.update(
                "UPDATE users SET password = ? WHERE email = ?", r.get("txtPassword"), r.get("txtUser"))));
    }

    /** Stores the OTP the app generated for this email (the mail it would send). */
    private static String simpanOtp(StandInServer s, StandInServer.Request r, String jenis) throws Exception {
        if (r.get("txtEmail").isEmpty() || r.get("txtOTP").isEmpty()) return "gagal";
        return StandInServer.written(s.update("MERGE INTO otp (email, jenis, otp, waktu) KEY (email, jenis) VALUES (?, ?, ?, CURRENT_TIMESTAMP)",
                r.get("txtEmail"), jenis, r.get("txtOTP")));
    }

    /** {"result":[{"otp":...}]} of the last OTP sent to this email. */
    private static String otp(StandInServer s, StandInServer.Request r, String jenis) throws Exception {
        List<Map<String, Object>> rows = s.query("SELECT otp FROM otp WHERE email = ? AND jenis = ?", r.get("email"), jenis);
        return rows.isEmpty() ? "[]" : s.result(rows.get(0));
    }
}
