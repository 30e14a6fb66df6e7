// Stand-in server (see StandInServer): the About texts.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class AboutEndpoints {

    static void register(StandInServer s) {
        s.on("lihat_about.php", r -> {
            Map<String, Object> teks = new LinkedHashMap<>();
            for (Map<String, Object> row : s.query("SELECT kunci, isi FROM about")) teks.put((String) row.get("kunci"), row.get("isi"));
            return s.result(teks);
        });
        s.on("admin_update_about_tentang.php", r -> StandInServer.written(simpan(s, "tentang_kami", r.get("txtTentangKami"))
                + simpan(s, "visi_misi", r.get("txtVisiMisi"))));
        s.on("admin_update_about_susunan.php", r -> StandInServer.written(simpan(s, "susunan_redaksi", r.get("txtSusunanRedaksi"))));
    }

    private static int simpan(StandInServer s, String kunci, String isi) throws Exception {
        return s.update("UPDATE about SET isi = ? WHERE kunci = ?", isi, kunci);
    }
}
