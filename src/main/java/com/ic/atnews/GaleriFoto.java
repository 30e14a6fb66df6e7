/*
 * Gson-mapped, serializable record of one photo-gallery entry; each field is filled from the JSON
 * key named in its annotation.
 */
package com.ic.atnews;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GaleriFoto implements Serializable {
    @SerializedName("id_galeri_foto")
    public int id_galeri_foto;
    @SerializedName("kategori_galeri_foto")
    public String kategori_galeri_foto;
    @SerializedName("link_galeri_foto")
    public String link_galeri_foto;
    @SerializedName("keterangan_galeri_foto")
    public String keterangan_galeri_foto;
    @SerializedName("link_berita_foto")
    public String link_berita_foto;
}
