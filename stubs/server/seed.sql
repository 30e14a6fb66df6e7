-- Seed data for the start command: accounts, a few news items and videos per category, and a poll.
INSERT INTO upload (nama, isi) VALUES ('contoh.png', X'89504e470d0a1a0a0000000d4948445200000040000000280802000000c1ac6bbe0000003d4944415478daedcf410900000804b08b6d0c0318d60c3e85c10a2cd5f35a04040404040404040404040404040404040404040404040404040404042e16558b68f14dda62410000000049454e44ae426082');

INSERT INTO users (nama, email, password, hak_akses) VALUES
  ('Rina Redaksi', 'redaksi@atnews.example', 'Redaksi123', 'Redaksi'),
  ('Budi Reporter', 'reporter@atnews.example', 'Reporter123', 'Reporter'),
  ('Sari Pembaca', 'pembaca@atnews.example', 'Pembaca123', 'Pembaca');

INSERT INTO berita (idupload, judul_berita, kategori_berita, isi_berita_html, publisher, verifikasi, views, slide_poto1, ket_slide1)
  SELECT 'seed-' || k.id || '-' || r.X, 'Berita ' || k.nama || ' ' || r.X, k.id,
    '<p>Isi berita ' || k.nama || ' yang ke-' || r.X || '.</p>', 'reporter@atnews.example', 'sudah', r.X * 3,
    'https://atnews.example/uploads/contoh.png', 'Foto ' || k.nama
  FROM kategori k, SYSTEM_RANGE(1, 2) r WHERE k.id NOT IN ('12', '13');
INSERT INTO berita (idupload, judul_berita, kategori_berita, isi_berita_html, publisher, verifikasi)
  VALUES ('seed-belum', 'Berita yang belum diverifikasi', '3', '<p>Menunggu verifikasi redaksi.</p>', 'reporter@atnews.example', 'belum');

INSERT INTO video (judul_video, kategori_video, link_video, gambar_video, email, verifikasi, views)
  SELECT 'Video ' || k.nama, k.id, 'https://atnews.example/uploads/video-' || k.id || '.mp4',
    'https://atnews.example/uploads/contoh.png', 'reporter@atnews.example', 'sudah', 2
  FROM kategori k WHERE k.id NOT IN ('4', '12', '13');

INSERT INTO berita (idupload, judul_berita, kategori_berita, publisher, verifikasi)
  VALUES ('seed-polling', 'Polling: transportasi kota', '13', 'redaksi@atnews.example', 'sudah');
INSERT INTO polling_pertanyaan (idupload, pertanyaan_polling_1, pertanyaan_polling_2)
  VALUES ('seed-polling', 'Transportasi apa yang paling sering Anda pakai?', 'Apakah jalur sepeda perlu ditambah?');
INSERT INTO polling_jawaban (idupload, pertanyaan_polling, jawaban_polling) VALUES
  ('seed-polling', '1', 'Bus'), ('seed-polling', '1', 'Kereta'), ('seed-polling', '1', 'Sepeda motor'),
  ('seed-polling', '2', 'Ya'), ('seed-polling', '2', 'Tidak');

INSERT INTO iklan_popup (judul_video, link_video, gambar_video, durasi, masa_tunggu, status_video)
  VALUES ('Iklan popup contoh', 'https://atnews.example/uploads/iklan-popup.mp4', 'https://atnews.example/uploads/contoh.png', 15, 60, 'tidak aktif');
