// Stand-in server (see StandInServer): the editors' news. Lists ...1 are a Redaksi's (every article),
// lists ...2 a Reporter's (?email=: only that author's); verifying takes a Redaksi's txtEmail.
package standin;

public class AdminBeritaEndpoints {

    static void register(StandInServer s) {
        for (String verifikasi : new String[]{"belum", "sudah"}) {
            String list = "admin_list_berita_" + verifikasi + "_verifikasi";
            StandInServer.Endpoint semua = r -> s.array(s.query(BeritaEndpoints.ROW
                    + " WHERE b.verifikasi = ? ORDER BY b.waktu_publish DESC, b.id_berita DESC", verifikasi));
            StandInServer.Endpoint miliknya = r -> s.array(s.query(BeritaEndpoints.ROW
                    + " WHERE b.verifikasi = ? AND b.publisher = ? ORDER BY b.waktu_publish DESC, b.id_berita DESC",
                    verifikasi, r.get("email")));
            s.on(list + "1_v2.php", semua);
            s.on(list + "1.php", semua);
            s.on(list + "2_v2.php", miliknya);
            s.on(list + "2.php", miliknya);
        }
        s.on("admin_update_berita_verifikasi.php", r -> StandInServer.written(s.update(
                "UPDATE berita SET verifikasi = 'sudah' WHERE id_berita = ? AND verifikasi = 'belum'"
                        + " AND EXISTS (SELECT 1 FROM users WHERE email = ? AND hak_akses = 'Redaksi')",
                r.get("txtIdBerita"), r.get("txtEmail"))));
        s.on("admin_insert_berita.php", r -> StandInServer.written(s.update(
                "INSERT INTO berita (idupload, judul_berita, kategori_berita, isi_berita_html, publisher) VALUES (?, ?, ?, ?, ?)",
                r.get("txtIdupload"), r.get("txtJudul"), r.get("txtKategori"), r.get("txtKeterangan"), r.get("txtPublisher"))));
        s.on("admin_update_berita.php", r -> StandInServer.written(s.update(
                "UPDATE berita SET judul_berita = ?, isi_berita_html = ? WHERE id_berita = ?",
                r.get("txtJudul"), r.get("txtKeterangan"), r.get("txtIdBerita"))));
        s.on("admin_hapus_berita.php", r -> StandInServer.written(s.update(
                "DELETE FROM berita WHERE id_berita = ?", r.get("txtIdBerita"))));
        s.on("admin_update_berita_slide1.php", r -> StandInServer.written(s.update(
                "UPDATE berita SET slide_poto1 = ?, ket_slide1 = ? WHERE idupload = ?",
                s.storeBase64(r.get("txtFoto")), r.get("txtKet"), r.get("txtIdupload"))));
        s.on("admin_insert_berita_foto.php", r -> StandInServer.written(s.update(
                "INSERT INTO berita_foto (publisher, link_berita_foto) VALUES (?, ?)",
                r.get("txtPublisher"), s.storeBase64(r.get("txtFoto")))));
        s.on("admin_berita_list_foto.php", r -> s.array(s.query(
                "SELECT link_berita_foto FROM berita_foto WHERE publisher = ? ORDER BY id DESC", r.get("publisher"))));
    }
}
