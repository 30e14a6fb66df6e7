// Stand-in server (see StandInServer): category videos and their view counts.
package standin;

public class VideoEndpoints {

    /** A verified video row with the keys the video lists read (views as text, as the app parses it). */
    static final String ROW = "SELECT v.id_video, v.judul_video, v.kategori_video, k.nama AS video_kategori, v.waktu_publish,"
            + " CAST(v.views AS VARCHAR) AS views, v.gambar_video, v.link_video"
            + " FROM video v JOIN kategori k ON k.id = v.kategori_video WHERE v.verifikasi = 'sudah'";

    static void register(StandInServer s) {
        StandInServer.Endpoint perKategori = r -> s.array(s.query(ROW
                + " AND v.kategori_video = ? ORDER BY v.waktu_publish DESC, v.id_video DESC", r.get("kategori")));
        s.on("list_video.php", perKategori);
        s.on("list_video_atnews.php", perKategori);
        s.on("list_video_terpopuler.php", r -> s.array(s.query(ROW
                + " AND v.kategori_video <> '12' ORDER BY v.views DESC, v.id_video DESC")));
        s.on("update_video_views.php", r -> StandInServer.written(s.update(
                "UPDATE video SET views = ? WHERE id_video = ?", Integer.parseInt(r.get("txtViews")), r.get("txtId"))));
    }
}
