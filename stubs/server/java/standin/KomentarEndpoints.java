// Stand-in server (see StandInServer): an article's comments, their votes, replies and reports.
package standin;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KomentarEndpoints {

    /** A reader without a profile photo is shown this one (a 1x1 PNG, served from the uploads). */
    static final String AVATAR = "avatar.png";
    private static final String IMAGE = "COALESCE(NULLIF(u.image, ''), '" + StandInServer.FILES + AVATAR + "') AS image";

    static void register(StandInServer s) throws Exception {
        s.update("MERGE INTO upload (nama, isi) KEY (nama) VALUES (?, ?)", AVATAR, Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYN28eAAO4AdvqohIbAAAAAElFTkSuQmCC"));

        // comments on an article, with the counts each row shows
        s.on("list_berita_komentar.php", r -> s.array(s.query("SELECT k.id_berita_komentar, u.nama, k.isi AS isi_berita_komentar,"
                + " k.waktu AS waktu_berita_komentar, " + IMAGE + ","
                + " (SELECT COUNT(*) FROM komentar_balas b WHERE b.id_berita_komentar = k.id_berita_komentar) AS jumlahbalas,"
                + " (SELECT COUNT(*) FROM komentar_suka v WHERE v.id_berita_komentar = k.id_berita_komentar AND v.status = 1) AS jumlahsuka,"
                + " (SELECT COUNT(*) FROM komentar_suka v WHERE v.id_berita_komentar = k.id_berita_komentar AND v.status = 2) AS jumlahtidaksuka,"
                + " (SELECT COUNT(*) FROM komentar_laporkan l WHERE l.id_berita_komentar = k.id_berita_komentar) AS jumlahlaporkan"
                + " FROM komentar k JOIN users u ON u.email = k.email WHERE k.id_berita = ? ORDER BY k.waktu, k.id_berita_komentar",
                r.get("id_berita"))));
        s.on("jumlahkomentar.php", r -> count(s, "jumlahkomentar",
                "SELECT COUNT(*) FROM komentar WHERE id_berita = ?", r.get("id_berita")));
        s.on("insert_berita_komentar.php", r -> StandInServer.written(s.update(
                "INSERT INTO komentar (id_berita, email, isi) VALUES (?, ?, ?)", r.get("txtIdBerita"), r.get("txtUser"), r.get("txtIsiKomentar"))));
        s.on("lihat_komentar.php", r -> {
            List<Map<String, Object>> rows = s.query(BeritaEndpoints.ROW
                    + " WHERE b.id_berita = (SELECT id_berita FROM komentar WHERE id_berita_komentar = ?)", r.get("id_berita_komentar"));
            return rows.isEmpty() ? "[]" : s.result(rows.get(0));
        });

        // votes: status 1 like, 2 dislike; one vote per reader and comment
        String vote = " WHERE id_berita_komentar = ? AND email = ? AND status = ?";
        s.on("cek_komentar_sukatidaksuka.php", r -> s.query("SELECT id FROM komentar_suka" + vote, voteOf(r)).isEmpty()
                ? "belum ada" : "success");
        s.on("insert_komentar_sukatidaksuka.php", r -> StandInServer.written(s.update(
                "INSERT INTO komentar_suka (id_berita_komentar, email, status) VALUES (?, ?, ?)", voteOf(r))));
        s.on("delete_komentar_sukatidaksuka.php", r -> StandInServer.written(s.update("DELETE FROM komentar_suka" + vote, voteOf(r))));
        s.on("update_komentar_suka.php", r -> StandInServer.written(s.update(
                "UPDATE komentar_suka SET status = 1, waktu = CURRENT_TIMESTAMP" + vote, voteOf(r))));
        s.on("update_komentar_tidaksuka.php", r -> StandInServer.written(s.update(
                "UPDATE komentar_suka SET status = 2, waktu = CURRENT_TIMESTAMP" + vote, voteOf(r))));
        s.on("list_berita_komentar_suka.php", r -> s.array(s.query("SELECT v.id AS id_berita_komentar_suka_tidaksuka,"
                + " v.waktu AS waktu_berita_komentar_suka_tidaksuka, u.nama, " + IMAGE
                + " FROM komentar_suka v JOIN users u ON u.email = v.email WHERE v.id_berita_komentar = ? AND v.status = 1 ORDER BY v.waktu, v.id",
                r.get("id_berita_komentar"))));

        // replies
        s.on("list_berita_komentar_balas.php", r -> s.array(s.query("SELECT b.id AS id_berita_komentar_balas,"
                + " b.isi AS isi_berita_komentar_balas, b.waktu AS waktu_berita_komentar_balas, u.nama, " + IMAGE
                + " FROM komentar_balas b JOIN users u ON u.email = b.email WHERE b.id_berita_komentar = ? ORDER BY b.waktu, b.id",
                r.get("id_berita_komentar"))));
        s.on("jumlahkomentarbalas.php", r -> count(s, "jumlahkomentarbalas",
                "SELECT COUNT(*) FROM komentar_balas WHERE id_berita_komentar = ?", r.get("id_berita_komentar")));
        s.on("insert_berita_komentar_balas.php", r -> StandInServer.written(s.update(
                "INSERT INTO komentar_balas (id_berita_komentar, email, isi) VALUES (?, ?, ?)",
                r.get("txtIdBeritaKomentar"), r.get("txtUser"), r.get("txtIsiKomentarBalas"))));

        // reports: "success" from the check means this reader already reported the comment
        s.on("cek_berita_komentar_laporkan.php", r -> s.query("SELECT id FROM komentar_laporkan WHERE id_berita_komentar = ? AND email = ?",
                r.get("txtIdBeritaKomentar"), r.get("txtUser")).isEmpty() ? "belum ada" : "success");
        s.on("insert_berita_komentar_laporkan.php", r -> StandInServer.written(s.update(
                "INSERT INTO komentar_laporkan (id_berita_komentar, email, pilihan, isi) VALUES (?, ?, ?, ?)", r.get("txtIdBeritaKomentar"),
                r.get("txtUser"), r.get("txtPilihKomentarLaporkan"), r.get("txtIsiKomentarLaporkan"))));
    }

    private static Object[] voteOf(StandInServer.Request r) {
        return new Object[]{r.get("txtIdBeritaKomentar"), r.get("txtUser"), r.get("txtStatus")};
    }

    private static String count(StandInServer s, String key, String sql, String id) throws Exception {
        return s.result(Collections.singletonMap(key, s.value(sql, id)));
    }
}
