// Stand-in server (see StandInServer): the news lists that readers browse and their view counts.
package standin;

public class BeritaEndpoints {

    /** A news row with every key the app's Berita model and the detail screens read. */
    public static final String ROW = "SELECT b.id_berita, b.idupload, b.judul_berita, b.kategori_berita, k.nama AS berita_kategori,"
            + " b.isi_berita_html, b.publisher, CAST(b.views AS VARCHAR) AS views, b.slide_poto1, b.slide_poto2, b.slide_poto3,"
            + " b.slide_poto4, b.ket_slide1, b.ket_slide2, b.ket_slide3, b.ket_slide4, b.waktu_publish"
            + " FROM berita b JOIN kategori k ON k.id = b.kategori_berita";

    static void register(StandInServer s) {
        s.on("list_berita_uptude_v3.php", r -> s.array(s.query(ROW
                + " WHERE b.verifikasi = 'sudah' ORDER BY b.waktu_publish DESC, b.id_berita DESC LIMIT ?", limit(r))));
        s.on("list_berita_terpopuler_v3.php", r -> s.array(s.query(ROW
                + " WHERE b.verifikasi = 'sudah' ORDER BY b.views DESC, b.id_berita DESC LIMIT ?", limit(r))));
        StandInServer.Endpoint perKategori = r -> s.array(s.query(ROW
                + " WHERE b.verifikasi = 'sudah' AND b.kategori_berita = ? ORDER BY b.waktu_publish DESC, b.id_berita DESC LIMIT ?",
                r.get("kategori"), limit(r)));
        s.on("list_berita_v3.php", perKategori);
        s.on("list_berita_atnews_v3.php", perKategori);
        s.on("update_berita_views.php", r -> StandInServer.written(s.update(
                "UPDATE berita SET views = ? WHERE id_berita = ?", Integer.parseInt(r.get("txtViews")), r.get("txtId"))));
    }

    private static int limit(StandInServer.Request r) {
        return r.get("txtlimit").isEmpty() ? 15 : Integer.parseInt(r.get("txtlimit"));
    }
}
