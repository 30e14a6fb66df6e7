// Stand-in server (see StandInServer): the editors' polls and their results.
package standin;

public class AdminPollingEndpoints {

    static void register(StandInServer s) {
        s.on("admin_list_polling_pertanyaan.php", r -> s.array(s.query(BeritaEndpoints.ROW
                + " WHERE b.kategori_berita = '13' ORDER BY b.waktu_publish DESC, b.id_berita DESC")));
        s.on("admin_insert_polling_jawaban.php", r -> StandInServer.written(s.update(
                "INSERT INTO polling_jawaban (idupload, pertanyaan_polling, jawaban_polling) VALUES (?, ?, ?)",
                r.get("txtIdupload"), r.get("txtPertanyaan"), r.get("txtJawaban"))));
        s.on("admin_list_jawaban_polling.php", r -> s.array(s.query("SELECT id_polling, jawaban_polling FROM polling_jawaban"
                + " WHERE idupload = ? AND pertanyaan_polling = ? ORDER BY id_polling", r.get("idupload"), r.get("pertanyaan"))));
        // A poll is a verified category-13 article, so readers' lists show it.
        s.on("admin_insert_polling_judul.php", r -> StandInServer.written(s.update(
                "INSERT INTO berita (idupload, judul_berita, kategori_berita, publisher, verifikasi) VALUES (?, ?, '13', ?, 'sudah')",
                r.get("txtIdupload"), r.get("txtJudul"), r.get("txtPublisher"))));
        s.on("admin_insert_polling_pertanyaan.php", r -> StandInServer.written(s.update(
                "INSERT INTO polling_pertanyaan (pertanyaan_polling_1, pertanyaan_polling_2, pertanyaan_polling_3,"
                        + " pertanyaan_polling_4, pertanyaan_polling_5, idupload) VALUES (?, ?, ?, ?, ?, ?)", pertanyaan(r))));
        s.on("admin_update_berita_polling.php", r -> StandInServer.written(s.update(
                "UPDATE berita SET judul_berita = ?, publisher = ? WHERE CAST(id_berita AS VARCHAR) = ? AND kategori_berita = '13'",
                r.get("txtJudul"), r.get("txtPublisher"), r.get("txtIdBerita"))));
        s.on("admin_update_polling_pertanyaan.php", r -> StandInServer.written(s.update(
                "UPDATE polling_pertanyaan SET pertanyaan_polling_1 = ?, pertanyaan_polling_2 = ?, pertanyaan_polling_3 = ?,"
                        + " pertanyaan_polling_4 = ?, pertanyaan_polling_5 = ? WHERE idupload = ?", pertanyaan(r))));
        s.on("admin_hapus_berita_polling.php", r -> StandInServer.written(s.update(
                "DELETE FROM berita WHERE CAST(id_berita AS VARCHAR) = ? AND kategori_berita = '13'", r.get("txtIdBerita"))));
        s.on("admin_hapus_polling_pertanyaan.php", r -> hapus(s, "polling_pertanyaan", r));
        s.on("admin_hapus_jawaban_polling.php", r -> hapus(s, "polling_jawaban", r));
        s.on("admin_hapus_hasil_polling.php", r -> hapus(s, "polling_hasil", r));
        s.on("list_hasil_polling.php", r -> s.array(s.query(PollingEndpoints.JAWABAN + PollingEndpoints.JAWABAN_FROM,
                r.get("idupload"), r.get("pertanyaan"))));
        s.on("admin_list_hasil_polling_user.php", r -> s.array(s.query("SELECT u.nama, h.email, h.waktu_buat FROM polling_hasil h"
                + " JOIN users u ON u.email = h.email WHERE CAST(h.id_polling AS VARCHAR) = ? AND h.pertanyaan_polling = ?"
                + " ORDER BY h.waktu_buat", r.get("idpolling"), r.get("pertanyaan"))));
    }

    /** Deletes a poll's rows of one table; none left to delete is fine too. */
    private static String hapus(StandInServer s, String tabel, StandInServer.Request r) throws Exception {
        s.update("DELETE FROM " + tabel + " WHERE idupload = ?", r.get("txtIdupload"));
        return "success";
    }

    private static Object[] pertanyaan(StandInServer.Request r) {
        return new Object[]{r.get("txtPertanyaan1"), r.get("txtPertanyaan2"), r.get("txtPertanyaan3"),
                r.get("txtPertanyaan4"), r.get("txtPertanyaan5"), r.get("txtIdupload")};
    }
}
