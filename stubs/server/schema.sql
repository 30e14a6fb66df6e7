-- Stand-in server's database (H2): what the app stores through the PHP endpoints it calls.
CREATE TABLE kategori (id VARCHAR(4) PRIMARY KEY, nama VARCHAR(64));
INSERT INTO kategori VALUES ('1','Lingkungan'),('2','Pariwisata'),('3','Ekonomi'),('4','Pendidikan'),('5','Politik'),
  ('6','Teknologi'),('7','Olahraga'),('8','Kesehatan'),('9','Makanan'),('10','Gaya Hidup'),('11','Adventorial'),
  ('12','Iklan'),('13','Polling');

CREATE TABLE users (id_user INT AUTO_INCREMENT PRIMARY KEY, nama VARCHAR(128), email VARCHAR(128) UNIQUE,
  password VARCHAR(128), hak_akses VARCHAR(32) DEFAULT 'Pembaca', image VARCHAR(512) DEFAULT '',
  waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE otp (email VARCHAR(128), jenis VARCHAR(16), otp VARCHAR(16), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (email, jenis));
CREATE TABLE device (email VARCHAR(128) PRIMARY KEY, token VARCHAR(512));
CREATE TABLE push (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(256), message VARCHAR(4000),
  waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE berita (id_berita INT AUTO_INCREMENT PRIMARY KEY, idupload VARCHAR(64), judul_berita VARCHAR(512),
  kategori_berita VARCHAR(4), isi_berita_html CLOB DEFAULT '', publisher VARCHAR(128), verifikasi VARCHAR(8) DEFAULT 'belum',
  views INT DEFAULT 0, slide_poto1 VARCHAR(512) DEFAULT '', slide_poto2 VARCHAR(512) DEFAULT '',
  slide_poto3 VARCHAR(512) DEFAULT '', slide_poto4 VARCHAR(512) DEFAULT '', ket_slide1 VARCHAR(512) DEFAULT '',
  ket_slide2 VARCHAR(512) DEFAULT '', ket_slide3 VARCHAR(512) DEFAULT '', ket_slide4 VARCHAR(512) DEFAULT '',
  waktu_publish TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE berita_foto (id INT AUTO_INCREMENT PRIMARY KEY, publisher VARCHAR(128), link_berita_foto VARCHAR(512));

CREATE TABLE komentar (id_berita_komentar INT AUTO_INCREMENT PRIMARY KEY, id_berita INT, email VARCHAR(128),
  isi VARCHAR(4000), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE komentar_suka (id INT AUTO_INCREMENT PRIMARY KEY, id_berita_komentar INT, email VARCHAR(128),
  status INT, waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE komentar_balas (id INT AUTO_INCREMENT PRIMARY KEY, id_berita_komentar INT, email VARCHAR(128),
  isi VARCHAR(4000), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE komentar_laporkan (id INT AUTO_INCREMENT PRIMARY KEY, id_berita_komentar INT, email VARCHAR(128),
  pilihan VARCHAR(256), isi VARCHAR(4000), waktu TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE polling_pertanyaan (idupload VARCHAR(64) PRIMARY KEY, pertanyaan_polling_1 VARCHAR(512) DEFAULT '',
  pertanyaan_polling_2 VARCHAR(512) DEFAULT '', pertanyaan_polling_3 VARCHAR(512) DEFAULT '',
  pertanyaan_polling_4 VARCHAR(512) DEFAULT '', pertanyaan_polling_5 VARCHAR(512) DEFAULT '');
CREATE TABLE polling_jawaban (id_polling INT AUTO_INCREMENT PRIMARY KEY, idupload VARCHAR(64), pertanyaan_polling VARCHAR(4),
  jawaban_polling VARCHAR(512));
CREATE TABLE polling_hasil (id INT AUTO_INCREMENT PRIMARY KEY, id_polling INT, idupload VARCHAR(64),
  pertanyaan_polling VARCHAR(4), email VARCHAR(128), waktu_buat TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- videos of the categories, and video ads (kategori_video '12')
CREATE TABLE video (id_video INT AUTO_INCREMENT PRIMARY KEY, judul_video VARCHAR(512), kategori_video VARCHAR(4),
  link_video VARCHAR(512), gambar_video VARCHAR(512) DEFAULT '', email VARCHAR(128), verifikasi VARCHAR(8) DEFAULT 'belum',
  views INT DEFAULT 0, waktu_publish TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE iklan_popup (id_iklan_popup INT AUTO_INCREMENT PRIMARY KEY, judul_video VARCHAR(512), link_video VARCHAR(512),
  gambar_video VARCHAR(512) DEFAULT '', durasi INT DEFAULT 0, masa_tunggu INT DEFAULT 0, status_video VARCHAR(16) DEFAULT 'tidak aktif',
  waktu_publish TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE iklan_text (id INT AUTO_INCREMENT PRIMARY KEY, judul VARCHAR(512), isi VARCHAR(4000), foto VARCHAR(512) DEFAULT '',
  email VARCHAR(128), waktu_publish TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE about (kunci VARCHAR(32) PRIMARY KEY, isi CLOB);
INSERT INTO about VALUES ('tentang_kami',''),('visi_misi',''),('susunan_redaksi','');

-- files the app uploads, served back at /uploads/<name>
CREATE TABLE upload (nama VARCHAR(128) PRIMARY KEY, isi BLOB);
