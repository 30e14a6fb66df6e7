// Stand-in server (see StandInServer): the editors' videos and the video upload.
package standin;

public class AdminVideoEndpoints {

    /** A video row with the keys of the app's Video model; video_kategori is the category's name. */
    public static final String ROW = "SELECT v.id_video, v.judul_video, v.kategori_video, k.nama AS video_kategori,"
            + " v.link_video, v.gambar_video, v.email, v.waktu_publish FROM video v JOIN kategori k ON k.id = v.kategori_video";

    static void register(StandInServer s) {
        for (String status : new String[]{"belum", "sudah"}) {
            String list = ROW + " WHERE v.kategori_video <> '12' AND v.verifikasi = '" + status + "'";
            s.on("admin_list_video_" + status + "_verifikasi1.php", r -> s.array(s.query(list + " ORDER BY v.id_video DESC")));
            s.on("admin_list_video_" + status + "_verifikasi2.php", r -> s.array(s.query(list
                    + " AND v.email = ? ORDER BY v.id_video DESC", r.get("email"))));
        }
        s.on("admin_update_video_verifikasi.php", r -> StandInServer.written(s.update(
                "UPDATE video SET verifikasi = 'sudah' WHERE id_video = ?", r.get("txtIdVideo"))));
        s.on("admin_update_video_judul.php", r -> StandInServer.written(s.update(
                "UPDATE video SET judul_video = ? WHERE id_video = ?", r.get("txtJudul"), r.get("txtIdVideo"))));
        s.on("admin_hapus_video.php", r -> StandInServer.written(s.update(
                "DELETE FROM video WHERE id_video = ?", r.get("txtIdVideo"))));
        s.on("admin_update_video_link.php", r -> StandInServer.written(s.update(
                "UPDATE video SET link_video = ? WHERE id_video = ?", r.get("txtLinkVideo"), r.get("txtIdVideo"))));
        s.on("admin_update_video_gambar.php", r -> StandInServer.written(s.update(
                "UPDATE video SET gambar_video = ? WHERE id_video = ?", s.storeBase64(r.get("txtFoto")), r.get("txtIdVideo"))));
        s.on("admin_insert_video.php", r -> StandInServer.written(s.update(
                "INSERT INTO video (judul_video, kategori_video, link_video, gambar_video, email) VALUES (?, ?, ?, ?, ?)",
                r.get("txtJudul"), r.get("txtKategori"), r.get("txtLinkVideo"), s.storeBase64(r.get("txtFoto")), r.get("txtEmail"))));
        s.on("upload_video.php", r -> upload(s, r));
    }

    /** A multipart upload (field "myFile"): the stored file's URL, or a failure text. */
    static String upload(StandInServer s, StandInServer.Request r) throws Exception {
        if (r.file == null) return "gagal";
        String name = r.fileName == null ? "" : r.fileName;
        return s.store(r.file, name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "mp4");
    }
}
