// Stand-in server (see StandInServer): the ads. Video ads are videos of kategori '12'; text ads are
// listed as Berita rows; popup ads have their own table.
package standin;

public class IklanEndpoints {

    static void register(StandInServer s) {
        s.on("admin_insert_iklan_video.php", r -> StandInServer.written(s.update(
                "INSERT INTO video (judul_video, kategori_video, link_video, gambar_video, email, verifikasi) VALUES (?, ?, ?, ?, ?, 'sudah')",
                r.get("txtJudul"), r.get("txtKategori"), r.get("txtLinkVideo"), s.storeBase64(r.get("txtFoto")), r.get("txtEmail"))));
        s.on("admin_list_iklan_video.php", r -> s.array(s.query(AdminVideoEndpoints.ROW
                + " WHERE v.kategori_video = '12' ORDER BY v.id_video DESC")));
        s.on("admin_insert_iklan_text.php", r -> StandInServer.written(s.update(
                "INSERT INTO iklan_text (judul, isi, foto, email) VALUES (?, ?, ?, ?)",
                r.get("txtJudul"), r.get("txtDeskripsi"), s.storeBase64(r.get("txtFoto")), r.get("txtEmail"))));
        s.on("admin_list_iklan_text.php", r -> s.array(s.query("SELECT id AS id_berita, judul AS judul_berita,"
                + " 'Iklan' AS berita_kategori, isi AS isi_berita, foto AS slide_poto1, email, waktu_publish"
                + " FROM iklan_text ORDER BY id DESC")));
        s.on("admin_list_iklan_video_popup.php", r -> s.array(s.query("SELECT id_iklan_popup, judul_video,"
                + " 'Iklan' AS video_kategori, link_video, gambar_video, CAST(durasi AS VARCHAR) AS durasi,"
                + " CAST(masa_tunggu AS VARCHAR) AS masa_tunggu, status_video, waktu_publish"
                + " FROM iklan_popup ORDER BY id_iklan_popup DESC")));
        s.on("admin_aktif_video_step2.php", r -> StandInServer.written(s.update(
                "UPDATE iklan_popup SET status_video = 'aktif' WHERE id_iklan_popup = ?", r.get("txtIdVideo"))));
        s.on("admin_aktif_video_step1.php", r -> StandInServer.written(s.update(
                "UPDATE iklan_popup SET status_video = 'tidak aktif' WHERE id_iklan_popup = ?", r.get("txtIdVideo"))));
        s.on("admin_update_iklan_video_popup.php", r -> StandInServer.written(s.update(
                "UPDATE iklan_popup SET judul_video = ?, durasi = ?, masa_tunggu = ? WHERE id_iklan_popup = ?",
                r.get("txtJudul"), Integer.parseInt(r.get("txtDurasi")), Integer.parseInt(r.get("txtMasaTunggu")), r.get("txtIdVideo"))));
        s.on("admin_update_iklan_popup_link.php", r -> StandInServer.written(s.update(
                "UPDATE iklan_popup SET link_video = ? WHERE id_iklan_popup = ?", r.get("txtLinkVideo"), r.get("txtIdVideo"))));
        s.on("admin_update_iklan_popup_gambar.php", r -> StandInServer.written(s.update(
                "UPDATE iklan_popup SET gambar_video = ? WHERE id_iklan_popup = ?", s.storeBase64(r.get("txtFoto")), r.get("txtIdVideo"))));
        s.on("upload_popup.php", r -> AdminVideoEndpoints.upload(s, r));
    }
}
