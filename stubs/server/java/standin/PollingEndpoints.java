// Stand-in server (see StandInServer): a reader's answers to a poll.
package standin;

import java.util.List;
import java.util.Map;

public class PollingEndpoints {

    /** The answers of one question of a poll (idupload, pertanyaan) with their vote counts, as the result lists read them. */
    static final String JAWABAN = "SELECT b.id_berita, b.judul_berita, j.id_polling, j.idupload, j.jawaban_polling, j.pertanyaan_polling,"
            + " (SELECT COUNT(*) FROM polling_hasil h WHERE h.id_polling = j.id_polling) AS pilihan_polling";
    static final String JAWABAN_FROM = " FROM polling_jawaban j JOIN berita b ON b.idupload = j.idupload AND b.kategori_berita = '13'"
            + " WHERE j.idupload = ? AND j.pertanyaan_polling = ? ORDER BY j.id_polling";

    static void register(StandInServer s) {
        s.on("cekpertanyaanpolling.php", r -> {
            List<Map<String, Object>> rows = s.query("SELECT pertanyaan_polling_1, pertanyaan_polling_2, pertanyaan_polling_3,"
                    + " pertanyaan_polling_4, pertanyaan_polling_5 FROM polling_pertanyaan WHERE idupload = ?", r.get("idupload"));
            return rows.isEmpty() ? "[]" : s.result(rows.get(0));
        });
        // user_hasil_polling is the reader's email on the answer they chose, else "-" (never "", a logged-out reader's email).
        s.on("list_hasil_polling_user.php", r -> s.array(s.query(JAWABAN + ", COALESCE((SELECT MAX(h.email) FROM polling_hasil h"
                + " WHERE h.id_polling = j.id_polling AND h.email = ?), '-') AS user_hasil_polling" + JAWABAN_FROM,
                r.get("email"), r.get("idupload"), r.get("pertanyaan"))));
        s.on("cek_hasil_polling_user.php", r -> s.value("SELECT COUNT(*) FROM polling_hasil WHERE email = ? AND CAST(id_polling AS VARCHAR) = ?",
                r.get("txtUser"), r.get("txtIdPolling")).equals(0L) ? "belum" : "success");
        // Clears the reader's earlier vote on this question of this poll; nothing to clear is fine too.
        s.on("delete_hasil_polling_user.php", r -> {
            s.update("DELETE FROM polling_hasil WHERE email = ? AND pertanyaan_polling = ? AND idupload = ?",
                    r.get("txtUser"), r.get("txtPertanyaan"), r.get("txtIdupload"));
            return "success";
        });
        s.on("insert_hasil_polling_user.php", r -> StandInServer.written(s.update(
                "INSERT INTO polling_hasil (id_polling, idupload, pertanyaan_polling, email)"
                        + " SELECT id_polling, idupload, pertanyaan_polling, ? FROM polling_jawaban"
                        + " WHERE CAST(id_polling AS VARCHAR) = ? AND pertanyaan_polling = ? AND idupload = ?",
                r.get("txtUser"), r.get("txtIdPolling"), r.get("txtPertanyaan"), r.get("txtIdupload"))));
    }
}
