/*
 * Lets an admin edit an existing item received as a serialized Berita extra: its title sits in an
 * EditText and its HTML body in a RichEditor, whose every change is copied into a preview TextView
 * that the update request sends. Toolbar buttons format the selection or open dialogs that insert
 * a link, video markup, or an image chosen from a photo list fetched per publisher, and that list
 * arrives through this activity's own processFinish. A camera or gallery photo passes through
 * onActivityResult, where it is rotated by its EXIF tag, scaled to fit 1024 pixels, Base64-encoded
 * by saveImage and posted once validateFoto accepts it. Update and delete post the item id and, on
 * a reply containing "success", return to AdminBeritaSudahActivity with kirim_link. The image
 * dialog must be opened before a photo result or a photo list arrives, because those paths write
 * into views that only the dialog assigns.
 */
package com.ic.atnews;

import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Serves as its own slider click and page listener and as the AsyncResponse for the photo-list
 * request; the upload, update and delete requests use separate anonymous listeners, so only the
 * photo-list reply reaches processFinish below.
 */
public class AdminBeritaSudahDetailActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, AsyncResponse {
    /**
     * Same value as TAG below: both hold the simple class name and are only used as log tags.
     */
    final String LOG = AdminBeritaSudahDetailActivity.class.getSimpleName();

    /**
     * Set by onSliderClick from the clicked slide's file extension; it stays null when the
     * extension has no known MIME type.
     */
    private String mimetype;
    /**
     * Holds the latest picked or captured photo after rotation and scaling; each new result
     * replaces it, and the camera path keeps the old bitmap when decoding the new file fails.
     */
    Bitmap bitmap;
    /**
     * Absolute path of the copy written by saveImage, or empty text when that write failed; the
     * upload does not read it.
     */
    String selectedPhoto;
    /**
     * Base64 text of the JPEG made in saveImage and posted as txtFoto; it stays null until a photo
     * has been processed, which is why sending first checks validateFoto.
     */
    String encodedImage;
    /**
     * Path of the temporary file handed to the camera; onActivityResult reads the photo and its
     * EXIF tag back from here, so it must be set before the capture result comes in.
     */
    private String currentPhotoPath;
    /**
     * Appended to the external storage root in saveImage to name the folder where photo copies are
     * written.
     */
    private static final String IMAGE_DIRECTORY = "/Smart247";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; the
     * two values must stay different.
     */
    private int GALLERY = 1, CAMERA = 2;

    /**
     * Shows up to four captioned slide photos built from HashMapForURL in onCreate.
     */
    SliderLayout sliderLayout;
    /**
     * The item being edited; when it is null, onCreate returns before any editor or slider setup.
     */
    private Berita berita;
    private static final String TAG = AdminBeritaSudahDetailActivity.class.getSimpleName();

    /**
     * Maps each slide caption to its image address; because captions are the keys, two slides with
     * the same caption collapse into one entry, and a HashMap does not keep the slides in their
     * numbered order.
     */
    HashMap<String,String> HashMapForURL;

    EditText et_judul,
            etKategori;
    Button btn_update,
            btn_update_foto_slide,
            btn_hapus;
    /**
     * The kirim_link extra this screen was opened with; it is passed back on every return to the
     * list screen and is null when the intent carried extras but not this key.
     */
    String getLink;

    /**
     * Session preferences, opened in onCreate, that supply the email sent as the publisher.
     */
    SharedPreferences pref;

   SharedPreferences .Editor editor;

    /**
     * The video dialog fields below are looked up again each time that dialog opens, so they
     * always point at the dialog currently showing.
     */
    TextView tvJudulTidakYoutube;
    TextView tvJudulYoutube;

    EditText etVideoJudul;
    EditText etVideoJudulTidakYoutube;
    EditText etVideoLink;
    EditText etVideoLinkTidakYoutube;

    Button btnVideoTidakYoutube;
    Button btnVideoYoutube;
    Button btnKirimVideoLinkTidakYoutube;
    Button btnKirimVideoLink;
    TextView tvContohEmbed;
    TextView tvContohEmbed2;

    /**
     * Wrappers whose visibility switches between the YouTube and the plain-video input groups.
     */
    TextInputLayout input_layout_video_judul;
    TextInputLayout input_layout_video_link;
    TextInputLayout input_layout_video_judulTidakYoutube;
    TextInputLayout input_layout_video_linkTidakYoutube;

    /**
     * Shows the missing-photo error from validateFoto; it belongs to the image dialog and is
     * reassigned on each opening.
     */
    private TextInputLayout ii_foto;

    /**
     * Heading shown above the photo list inside the image dialog.
     */
    TextView tvJudul;
    EditText etNamaLink;
    EditText etLink;

    Button btnGaleri;
    Button btnCamera;
    Button btnKirim;
    Button btnKirimLink;

    /**
     * Rich text editor holding the body as HTML; the toolbar buttons and the insert dialogs all
     * act on its current selection or cursor.
     */
    private RichEditor mEditor;
    /**
     * Title and body text from the last update tap, built in the update click listener just before
     * they are posted.
     */
    String tempJ;
    String tempI;

    /**
     * Publisher email read from the session preferences; it is empty text when the key is absent,
     * and it is sent both as txtPublisher and as the publisher query parameter of the photo list.
     */
    String email;
    /**
     * Filled by processFinish with the photos returned for this publisher; tapping a row inserts
     * that photo into the editor.
     */
    private ListView lvGaleriFoto;
    Button btnUploadGambar;
    Button btnLihatGambar;
    private TextView mPreview;
    /**
     * Adapter built in processFinish; its row list is the same list the item click handler indexes
     * into.
     */
    private FunDapter<GaleriFoto> adapter;
    private ArrayList<GaleriFoto> galeriFotoArrayList;
    /**
     * Preview and status label inside the image dialog; onActivityResult writes the photo and a
     * check mark here, and validateFoto reads that label back.
     */
    ImageView iv_Foto;
    TextView tv_UploadFoto;
    /**
     * Each dialog is created again on every toolbar tap, so these fields refer to the most
     * recently opened one, which is the one the later send or item tap dismisses.
     */
    AlertDialog dialogInsertLink;
    AlertDialog dialogInsertVideo;
    AlertDialog dialogInsertImage;

    /**
     * Required by ViewPagerEx.OnPageChangeListener; scroll events are not used.
     */
    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * Builds the whole screen in order: layout, toolbar, permission request, extras and session
     * email, the editor and its toolbar, the slider, and finally the update, slide-photo and
     * delete buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_sudah_detail);
        // Portrait keeps the activity from being recreated on rotation while dialogs and the
        // editor hold state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow does not finish this screen; it starts the list screen with
        // kirim_link, just as the back key does below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(AdminBeritaSudahDetailActivity.this, AdminBeritaSudahActivity.class);
                intent.putExtra("kirim_link", getLink);
                // The list screen comes back on top instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Asks for camera and storage access at start; onCreate does not wait for the answer.
        requestMultiplePermissions();
        Intent intent = getIntent();
        // The item arrives as a Serializable extra and is cast to Berita; a missing extra gives
        // null, which is handled further down.
        this.berita = (Berita) intent.getSerializableExtra("berita");
        // The session preferences supply the publisher email sent with every request.
        this.pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        // Logs the stored email, or empty text if none is stored.
        Log.d(this.LOG, this.pref.getString("email", ""));
        this.email = this.pref.getString("email", "");
        this.et_judul = (EditText) findViewById(R.id.etJudul);
        this.etKategori = (EditText) findViewById(R.id.etKategori);
        this.btn_update = (Button) findViewById(R.id.btnUpdate);
        this.btn_update_foto_slide = (Button) findViewById(R.id.btnUpdateFotoSlide);
        this.btn_hapus = (Button) findViewById(R.id.btnHapus);

        // getExtras is null only when the intent has no extras at all, and in that case the
        // missing-item branch below also runs, since the item extra is absent too.
        Bundle getInfo = intent.getExtras();
        if (getInfo != null) {
            this.getLink = (String) getInfo.get("kirim_link");
        } else {
            // Starting the list screen here does not end onCreate, so setup continues below.
            Toast.makeText(getApplicationContext(), "GAGAL", Toast.LENGTH_LONG).show();
            Intent intent_getLink = new Intent(this, AdminBeritaSudahActivity.class);
            intent_getLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_getLink);
        }
        if (this.berita != null) {
            // The title and category fields start from the stored values; only the title is sent
            // back by the update.
            this.et_judul.setText(this.berita.judul_berita);
            this.etKategori.setText(this.berita.berita_kategori);

        } else {
            // Unlike above, setup ends here: it needs the item.
            Toast.makeText(getApplicationContext(), "Gagal ke halaman detail", Toast.LENGTH_SHORT).show();
            Intent intent2 = new Intent(this, AdminBeritaSudahActivity.class);
            intent2.putExtra("kirim_link", this.getLink);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2);
            return;
        }

        // Universal Image Loader is set up here so that the DynamicImageLoader in processFinish
        // can call displayImage on the photo list rows.
        ImageLoader.getInstance().init(UILConfig.config(this));

        this.mPreview = (TextView) findViewById(R.id.preview);
        this.mEditor = (RichEditor) findViewById(R.id.editor);
        // Editor height of 300, font size 14 and 10 of padding on every side.
        this.mEditor.setEditorHeight(300);
        this.mEditor.setEditorFontSize(14);
        this.mEditor.setEditorFontColor(Color.BLACK);
        this.mEditor.setPadding(10, 10, 10, 10);
        this.mEditor.setInputEnabled(true);
        // The stored HTML fills the editor and is also copied straight into the preview, because
        // the change listener only fires on edits; without this copy an unedited body would be
        // posted as the preview's empty text.
        this.mEditor.setHtml(this.berita.isi_berita_html);
        this.mPreview.setText(this.berita.isi_berita_html);
        // Every edit pushes the editor's full HTML into mPreview, so the preview always holds the
        // text the update sends.
        this.mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            public void onTextChange(String text) {
                mPreview.setText(text);
            }
        });
        // Undo and redo step through the editor's own edit history.
        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.undo();
            }
        });
        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.redo();
            }
        });
        // Each formatting button toggles its style on the current selection inside the editor.
        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setBold();
            }
        });
        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setItalic();
            }
        });
        findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setSubscript();
            }
        });
        findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setSuperscript();
            }
        });
        findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setStrikeThrough();
            }
        });
        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setUnderline();
            }
        });
        // The six heading buttons pass levels 1 through 6 to the editor.
        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(1);
            }
        });
        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(2);
            }
        });
        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(3);
            }
        });
        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(4);
            }
        });
        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(5);
            }
        });
        findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setHeading(6);
            }
        });
        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            public void onClick(View view) {
                // Alternates on each tap: the first tap sets red, the next sets black again. The
                // flag belongs to this listener, not to the selected text.
                mEditor.setTextColor(this.isChanged ? Color.BLACK : Color.RED);
                this.isChanged = !this.isChanged;
            }
        });
        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            public void onClick(View view) {
                // Alternates between yellow and transparent, which removes the highlight.
                mEditor.setTextBackgroundColor(this.isChanged ? Color.TRANSPARENT : Color.YELLOW);
                this.isChanged = !this.isChanged;
            }
        });
        // Indent and outdent shift the current block by one level.
        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setIndent();
            }
        });
        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setOutdent();
            }
        });
        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setAlignLeft();
            }
        });
        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setAlignCenter();
            }
        });
        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setAlignRight();
            }
        });
        findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setBlockquote();
            }
        });
        // Bullets and numbers turn the current block into an unordered or an ordered list.
        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setBullets();
            }
        });
        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.setNumbers();
            }
        });
        // The view lookups come after show() because an AlertDialog built with setView of a layout
        // id only inflates that layout when it is shown, so findViewById returns null before that
        // point.
        findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogInsertImage = new AlertDialog.Builder(AdminBeritaSudahDetailActivity.this).setView(R.layout.layout_upload_berita).create();
                dialogInsertImage.show();
                ii_foto = (TextInputLayout) dialogInsertImage.findViewById(R.id.input_layout_foto);
                tv_UploadFoto = (TextView) dialogInsertImage.findViewById(R.id.tvUploadFoto);
                btnCamera = (Button) dialogInsertImage.findViewById(R.id.btnCamera);
                btnGaleri = (Button) dialogInsertImage.findViewById(R.id.btnGaleri);
                btnUploadGambar = (Button) dialogInsertImage.findViewById(R.id.btnUploadGambar);
                btnLihatGambar = (Button) dialogInsertImage.findViewById(R.id.btnLihatGambar);
                iv_Foto = (ImageView) dialogInsertImage.findViewById(R.id.ivFoto);
                btnKirim = (Button) dialogInsertImage.findViewById(R.id.btnKirim);
                lvGaleriFoto = (ListView) dialogInsertImage.findViewById(R.id.lvgalerifoto);
                tvJudul = (TextView) dialogInsertImage.findViewById(R.id.tvJudul);
                // Upload mode shows the camera, gallery, preview, label and send controls and
                // hides the two choice buttons, the heading and the photo list.
                btnUploadGambar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The upload controls replace the choice buttons and the photo list.
                        btnCamera.setVisibility(View.VISIBLE);
                        btnGaleri.setVisibility(View.VISIBLE);
                        tv_UploadFoto.setVisibility(View.VISIBLE);
                        iv_Foto.setVisibility(View.VISIBLE);
                        btnKirim.setVisibility(View.VISIBLE);
                        btnUploadGambar.setVisibility(View.GONE);
                        btnLihatGambar.setVisibility(View.GONE);
                        tvJudul.setVisibility(View.GONE);
                        lvGaleriFoto.setVisibility(View.GONE);
                        // The camera and gallery listeners are attached only once upload mode is
                        // chosen; both lead to onActivityResult, which fills iv_Foto and the
                        // label.
                        btnCamera.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                takePhotoFromCamera();
                            }
                        });
                        btnGaleri.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                choosePhotoFromGallary();
                            }
                        });
                        btnKirim.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // Sending stops here until the label shows the check mark that
                                // onActivityResult sets after a photo has been processed and
                                // encoded.
                                if (!validateFoto()) {
                                    return;
                                }
                                Log.d(TAG, encodedImage);
                                // The body carries the Base64 photo, the publisher email and the
                                // mobile flag.
                                HashMap<String, String> postData = new HashMap<>();
                                postData.put("txtFoto", encodedImage);
                                postData.put("txtPublisher", email);
                                postData.put("mobile", "android");
                                // This task has its own listener, so the upload reply does not
                                // reach the activity's processFinish.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaSudahDetailActivity.this, postData, new AsyncResponse() {
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Any reply text that contains "success" counts as a
                                        // successful upload; anything else only shows a toast and
                                        // leaves the upload controls visible.
                                        if (s.contains("success")) {
                                            btnCamera.setVisibility(View.GONE);
                                            btnGaleri.setVisibility(View.GONE);
                                            tv_UploadFoto.setVisibility(View.GONE);
                                            iv_Foto.setVisibility(View.GONE);
                                            btnKirim.setVisibility(View.GONE);
                                            btnUploadGambar.setVisibility(View.GONE);
                                            btnLihatGambar.setVisibility(View.GONE);
                                            tvJudul.setVisibility(View.VISIBLE);
                                            lvGaleriFoto.setVisibility(View.VISIBLE);
                                            // After a successful upload the dialog switches to
                                            // list mode and fetches this publisher's photos, with
                                            // the activity itself as listener, so the reply fills
                                            // lvGaleriFoto through processFinish and the new photo
                                            // can be picked from there.
                                            PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaSudahDetailActivity.this, AdminBeritaSudahDetailActivity.this);
                                            task.execute("https://berita-admin.example/android/admin_berita_list_foto.php?publisher=" + email);

                                        } else {
                                            Toast.makeText(getApplicationContext(), "Gagal", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                task.execute("https://berita-admin.example/android/admin_insert_berita_foto.php");
                            }
                        });
                    }
                });
                // List mode skips the upload step and fetches the existing photos straight away;
                // the reply also goes to processFinish.
                btnLihatGambar.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        btnCamera.setVisibility(View.GONE);
                        btnGaleri.setVisibility(View.GONE);
                        btnUploadGambar.setVisibility(View.GONE);
                        btnLihatGambar.setVisibility(View.GONE);
                        tvJudul.setVisibility(View.VISIBLE);
                        lvGaleriFoto.setVisibility(View.VISIBLE);
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaSudahDetailActivity.this, AdminBeritaSudahDetailActivity.this);
                        task.execute("https://berita-admin.example/android/admin_berita_list_foto.php?publisher=" + email);
                    }
                });
            }
        });

        // Opens a new video dialog each time; its views are looked up after show() for the same
        // reason as in the image dialog.
        findViewById(R.id.action_insert_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogInsertVideo = new AlertDialog.Builder(AdminBeritaSudahDetailActivity.this).setView(R.layout.layout_upload_berita_video).create();
                dialogInsertVideo.show();
                input_layout_video_judulTidakYoutube = (TextInputLayout) dialogInsertVideo.findViewById(R.id.input_layout_video_judulTidakYoutube);
                input_layout_video_linkTidakYoutube = (TextInputLayout) dialogInsertVideo.findViewById(R.id.input_layout_video_linkTidakYoutube);
                input_layout_video_judul = (TextInputLayout) dialogInsertVideo.findViewById(R.id.input_layout_video_judul);
                input_layout_video_link = (TextInputLayout) dialogInsertVideo.findViewById(R.id.input_layout_video_link);
                btnVideoTidakYoutube = (Button) dialogInsertVideo.findViewById(R.id.btnVideoTidakYoutube);
                btnVideoYoutube = (Button) dialogInsertVideo.findViewById(R.id.btnVideoYoutube);
                tvJudulTidakYoutube = (TextView) dialogInsertVideo.findViewById(R.id.tvJudulTidakYoutube);
                tvJudulYoutube = (TextView) dialogInsertVideo.findViewById(R.id.tvJudul);
                etVideoJudulTidakYoutube = (EditText) dialogInsertVideo.findViewById(R.id.etVideoJudulTidakYoutube);
                etVideoJudul = (EditText) dialogInsertVideo.findViewById(R.id.etVideoJudul);
                etVideoLinkTidakYoutube = (EditText) dialogInsertVideo.findViewById(R.id.etVideoLinkTidakYoutube);
                etVideoLink = (EditText) dialogInsertVideo.findViewById(R.id.etVideoLink);
                btnKirimVideoLinkTidakYoutube = (Button) dialogInsertVideo.findViewById(R.id.btnKirimVideoLinkTidakYoutube);
                btnKirimVideoLink = (Button) dialogInsertVideo.findViewById(R.id.btnKirimVideoLink);
                tvContohEmbed = (TextView) dialogInsertVideo.findViewById(R.id.tvContohEmbed);
                tvContohEmbed2 = (TextView) dialogInsertVideo.findViewById(R.id.tvContohEmbed2);
                // Both choice buttons start visible, and picking either one hides both and shows
                // only that group's title field, link field and send button.
                btnVideoTidakYoutube.setVisibility(View.VISIBLE);
                btnVideoYoutube.setVisibility(View.VISIBLE);
                btnVideoTidakYoutube.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        tvJudulTidakYoutube.setVisibility(View.VISIBLE);
                        input_layout_video_judulTidakYoutube.setVisibility(View.VISIBLE);
                        input_layout_video_linkTidakYoutube.setVisibility(View.VISIBLE);
                        btnKirimVideoLinkTidakYoutube.setVisibility(View.VISIBLE);
                        tvJudulYoutube.setVisibility(View.GONE);
                        input_layout_video_judul.setVisibility(View.GONE);
                        input_layout_video_link.setVisibility(View.GONE);
                        btnKirimVideoLink.setVisibility(View.GONE);
                        tvContohEmbed.setVisibility(View.GONE);
                        tvContohEmbed2.setVisibility(View.GONE);
                        btnVideoTidakYoutube.setVisibility(View.GONE);
                        btnVideoYoutube.setVisibility(View.GONE);
                    }
                });
                // The YouTube group also shows the two embed example labels, which the plain-video
                // group hides.
                btnVideoYoutube.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        tvJudulYoutube.setVisibility(View.VISIBLE);
                        input_layout_video_judul.setVisibility(View.VISIBLE);
                        input_layout_video_link.setVisibility(View.VISIBLE);
                        btnKirimVideoLink.setVisibility(View.VISIBLE);
                        tvContohEmbed.setVisibility(View.VISIBLE);
                        tvContohEmbed2.setVisibility(View.VISIBLE);
                        tvJudulTidakYoutube.setVisibility(View.GONE);
                        input_layout_video_judulTidakYoutube.setVisibility(View.GONE);
                        input_layout_video_linkTidakYoutube.setVisibility(View.GONE);
                        btnKirimVideoLinkTidakYoutube.setVisibility(View.GONE);
                        btnVideoTidakYoutube.setVisibility(View.GONE);
                        btnVideoYoutube.setVisibility(View.GONE);
                    }
                });
                // The link is put into the href with a class attribute appended, and the link text
                // holds the title plus a video tag; for a link a.mp4 and a title Clip, the href
                // becomes a.mp4 class="beritavideosmartdesa" and the text Clip<br><video src=a.mp4
                // controls> </video>.
                btnKirimVideoLinkTidakYoutube.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String judul = etVideoJudulTidakYoutube.getText().toString();
                        String link = etVideoLinkTidakYoutube.getText().toString();
                        String linkHtml = "<br><video src=" + link + " controls> </video>";
                        mEditor.insertLink(link + " class=\"beritavideosmartdesa\"", judul + linkHtml);
                        dialogInsertVideo.dismiss();
                    }
                });
                // The typed text is appended to the YouTube embed prefix, so typing an id such as
                // abc123 yields that prefix followed by abc123; the result goes into both the href
                // and an iframe set to full width, after the title.
                btnKirimVideoLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String judul = etVideoJudul.getText().toString();
                        String link = "https://www.youtube.com/embed/" + etVideoLink.getText().toString();
                        String linkHtml = "<br><iframe src=" + link + " style=\"width:100%\"> </iframe>";
                        mEditor.insertLink(link + " class=\"beritavideosmartdesa\"", judul + linkHtml);
                        dialogInsertVideo.dismiss();
                    }
                });
            }
        });
        // The link dialog inserts a plain anchor whose href is the typed address and whose text is
        // the typed name, then closes.
        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogInsertLink = new AlertDialog.Builder(AdminBeritaSudahDetailActivity.this).setView(R.layout.layout_upload_berita_link).create();
                dialogInsertLink.show();
                etNamaLink = (EditText) dialogInsertLink.findViewById(R.id.etNamaLink);
                etLink = (EditText) dialogInsertLink.findViewById(R.id.etLink);
                btnKirimLink = (Button) dialogInsertLink.findViewById(R.id.btnKirimLink);
                btnKirimLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String linkName = etNamaLink.getText().toString();
                        String link = etLink.getText().toString();
                        mEditor.insertLink("" + link, linkName);
                        dialogInsertLink.dismiss();
                    }
                });
            }
        });
        // Inserts a checkbox item at the cursor.
        findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mEditor.insertTodo();
            }
        });

        this.sliderLayout = (SliderLayout) findViewById(R.id.slider);

        // This must run before the loop, since it creates HashMapForURL and fills it from the
        // item.
        AddImagesUrlOnline();

        // One text slide per caption: the caption is shown as the slide's description and is also
        // stored, with the image address, in the slide's bundle so that onSliderClick can read
        // them back.
        for (String URlsName : HashMapForURL.keySet()) {

            TextSliderView textSliderView = new TextSliderView(AdminBeritaSudahDetailActivity.this);

            textSliderView
                    .description(URlsName)
                    .image(HashMapForURL.get(URlsName))
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                    .setOnSliderClickListener(this);

            // getBundle returns the bundle attached here, so the slide needs this call before the
            // two putString calls below.
            textSliderView.bundle(new Bundle());

            textSliderView.getBundle()
                    .putString("extra", URlsName);

            textSliderView.getBundle()
                    .putString("image", HashMapForURL.get(URlsName));

            sliderLayout.addSlider(textSliderView);
        }


        // Depth-page transition, indicator at the bottom centre, description animation, and 3000
        // ms between automatic page turns.
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);

        // Page changes come back to this activity, where onPageSelected only logs the position.
        sliderLayout.addOnPageChangeListener(this);
        // The update posts the item id, the edited title, the preview HTML and the publisher; on
        // success it returns to the list screen, and on failure it stays here with a toast.
        btn_update.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if(et_judul.getText().toString().contains("'")){
                    tempJ = et_judul.getText().toString();
                    tempJ = tempJ.replaceAll("'","'");
                }
                else{
                    tempJ = et_judul.getText().toString();
                }

                // The body is read from mPreview, the HTML copy kept in sync with the editor, not
                // from the editor directly.
                if(mPreview.getText().toString().contains("'")){
                    tempI = mPreview.getText().toString();
                    tempI = tempI.replaceAll("'","'");
                }
                else{
                    tempI = mPreview.getText().toString();
                }

                Log.d(TAG, "onClick:tempJ "+tempJ);
                Log.d(TAG, "onClick:tempI "+tempI);
                HashMap<String, String> postData = new HashMap<>();
                // Prefixing with empty text turns the id into a String whatever its field type is.
                postData.put("txtIdBerita", "" + berita.id_berita);
                postData.put("txtJudul", tempJ);
                postData.put("txtKeterangan", tempI);
                postData.put("txtPublisher", email);
                postData.put("mobile", "android");


                // The reply is judged only by whether it contains "success"; on success the list
                // screen is started with kirim_link.
                AsyncResponse listener = new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(AdminBeritaSudahDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent sukses = new Intent(AdminBeritaSudahDetailActivity.this, AdminBeritaSudahActivity.class);
                            sukses.putExtra("kirim_link",getLink);
                            sukses.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(sukses);
                        } else {
                            Toast.makeText(AdminBeritaSudahDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The task posts postData to the update script and hands the reply text to the
                // listener above.
                PostResponseAsyncTask update = new PostResponseAsyncTask(AdminBeritaSudahDetailActivity.this, postData, listener);
                update.execute("https://berita-admin.example/android/admin_update_berita.php");

            }
        });
        // Opens the slide-photo screen with the item's idupload value, not id_berita, sent as
        // KirimIdBerita, along with a message for that screen.
        btn_update_foto_slide.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(AdminBeritaSudahDetailActivity.this, AdminBeritaNewsSlide1Activity.class);
                intent.putExtra("KirimIdBerita", "" + berita.idupload);
                intent.putExtra("KirimPesan", "Silahkan upload foto slider berita");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Deletion asks for confirmation first; only the positive button sends the request, and
        // the negative button has no listener, so it just closes the dialog.
        btn_hapus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminBeritaSudahDetailActivity.this);
                alertDialogBuilder.setMessage("Apakah anda yakin hapus berita ini ?");
                alertDialogBuilder.setPositiveButton("YA", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        // Only the item id and the mobile flag are posted; the delete sends no
                        // publisher.
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtIdBerita", "" + berita.id_berita);
                        postData.put("mobile", "android");


                        // Same handling as the update reply: "success" returns to the list screen
                        // with kirim_link, and anything else keeps this screen with a toast.
                        AsyncResponse listener = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(AdminBeritaSudahDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                                    Intent sukses = new Intent(AdminBeritaSudahDetailActivity.this, AdminBeritaSudahActivity.class);
                                    sukses.putExtra("kirim_link",getLink);
                                    sukses.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(sukses);
                                } else {
                                    Toast.makeText(AdminBeritaSudahDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        PostResponseAsyncTask update = new PostResponseAsyncTask(AdminBeritaSudahDetailActivity.this, postData, listener);
                        update.execute("https://berita-admin.example/android/admin_hapus_berita.php");

                    }
                });
                alertDialogBuilder.setNegativeButton("TIDAK", null);
                alertDialogBuilder.show();
            }
        });

    }

    /**
     * Stops the slider's automatic paging when the screen is no longer visible.
     */
    protected void onStop() {
        this.sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Opens the clicked slide's image in another app; the MIME type comes from the address's
     * extension, so an address ending in .jpg gives jpg and then image/jpeg, while an address with
     * no extension gives empty text and a null type.
     */
    public void onSliderClick(BaseSliderView slider) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(slider.getBundle().get("image") + "");
        this.mimetype = mime.getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(slider.getBundle().get("image") + ""), this.mimetype);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    /**
     * Builds the caption-to-address map from the item's four slide fields; it must run before the
     * slider loop in onCreate.
     */
    public void AddImagesUrlOnline() {

        HashMapForURL = new HashMap<String, String>();

        // A later put with the same caption overwrites the earlier one, so two slides sharing a
        // caption leave only the later photo.
        HashMapForURL.put(berita.ket_slide1, berita.slide_poto1);
        HashMapForURL.put(berita.ket_slide2, berita.slide_poto2);
        HashMapForURL.put(berita.ket_slide3, berita.slide_poto3);
        HashMapForURL.put(berita.ket_slide4, berita.slide_poto4);
        // A slide with no photo is left out: the slider cannot load an empty address.
        HashMapForURL.values().removeAll(Arrays.asList("", null));
    }

    /**
     * Reply handler for the photo-list requests only: it parses the JSON reply into GaleriFoto
     * objects, binds each row's ivGaleriFoto to link_berita_foto, and sets a tap handler that
     * inserts that photo. It writes into lvGaleriFoto and later dismisses dialogInsertImage, so it
     * relies on the image dialog having been opened.
     */
    public void processFinish(String s) {
        this.galeriFotoArrayList = new JsonConverter<GaleriFoto>().toArrayList(s, GaleriFoto.class);
        BindDictionary<GaleriFoto> dictionary = new BindDictionary<>();
        // Each row's image address is read from link_berita_foto and loaded through Universal
        // Image Loader.
        dictionary.addDynamicImageField(R.id.ivGaleriFoto, new StringExtractor<GaleriFoto>() {
            public String getStringValue(GaleriFoto galeriFoto, int i) {
                return galeriFoto.link_berita_foto;
            }
        }, new DynamicImageLoader() {
            public void loadImage(String url, ImageView img) {
                ImageLoader.getInstance().displayImage(url, img);
                // Zero padding together with adjustViewBounds lets the row's height follow the
                // loaded image's aspect ratio.
                img.setPadding(0, 0, 0, 0);
                img.setAdjustViewBounds(true);
            }
        });
        this.adapter = new FunDapter<>(this, this.galeriFotoArrayList, R.layout.layout_list_galeri_foto_berita, dictionary);
        this.lvGaleriFoto.setAdapter(this.adapter);
        this.lvGaleriFoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GaleriFoto galeriFoto = galeriFotoArrayList.get(i);
                // RichEditor's insertImage takes an address and alt text; here the alt argument
                // also carries a class attribute, and the dialog closes once the image is
                // inserted.
                mEditor.insertImage("" + galeriFoto.link_berita_foto, "beritadesa class=\"beritagambarsmartdesa\"");
                dialogInsertImage.dismiss();
            }
        });
    }

    /**
     * A two-item chooser: item 0 opens the gallery and item 1 the camera.
     */
    private void showPictureDialog() {
        android.app.AlertDialog.Builder pictureDialog = new android.app.AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        pictureDialog.setItems(new String[]{"Select photo from gallery", "Capture photo from camera"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    choosePhotoFromGallary();
                } else if (which == 1) {
                    takePhotoFromCamera();
                }
            }
        });
        pictureDialog.show();
    }

    /**
     * Picks from the shared external image collection; the result arrives in onActivityResult
     * under the GALLERY code.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, this.GALLERY);
    }

    /**
     * The camera writes its full-size photo into a temporary JPEG in the app's own pictures
     * folder. FileProvider turns that file into a content address under the given authority, which
     * has to match the provider the app declares, and an IOException from creating the file is
     * rethrown unchecked.
     */
    private void takePhotoFromCamera() {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {

            File image = File.createTempFile("photo", ".jpg", storageDir);

             currentPhotoPath = image.getAbsolutePath();

            Uri imageUri = FileProvider.getUriForFile(this,"com.ic.atnews.fileprovider", image);

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            this.startActivityForResult(intent, this.CAMERA);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }



    /**
     * Both branches do the same work: read the EXIF orientation, rotate the bitmap upright, scale
     * it to fit 1024 pixels, show it with the check-mark label, and encode it through saveImage.
     * The gallery reads the image from the returned address, while the camera reads it from
     * currentPhotoPath.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when the picker or the camera is backed out of.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == this.GALLERY) {
                // A gallery result without data leaves the current photo and label unchanged.
                if (data != null) {
                    ExifInterface exifInterface = null;
                    Uri contentURI = data.getData();
                    try {
                        // The full image is loaded from the content address, while EXIF needs a
                        // file path; getPathFromURI can return null, and the NullPointerException
                        // that ExifInterface then throws is caught so the angle simply stays at 0.
                        this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                        String part = getPathFromURI(contentURI);
                        try {
                            exifInterface = new ExifInterface(part);
                        } catch (IOException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        int rotationAngle = 0;
                        // Normal orientation is the default when the tag is absent or the file
                        // can't be read, and any other value, mirrored ones included, leaves the
                        // angle at 0.
                        switch (exifInterface == null ? ExifInterface.ORIENTATION_NORMAL : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotationAngle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotationAngle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotationAngle = 270;
                                break;
                        }
                        // postRotate by 0, 90, 180 or 270 degrees, and createBitmap with filtering
                        // produces the upright copy.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationAngle);
                        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
                        this.bitmap = scaleDown(this.bitmap, 1024.0f, true);
                        // saveImage also sets encodedImage, which the send button reads; the label
                        // set next is what lets validateFoto accept the photo.
                        this.selectedPhoto = saveImage(this.bitmap);
                        this.iv_Foto.setImageBitmap(this.bitmap);
                        this.tv_UploadFoto.setText("Upload-Foto✓");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == this.CAMERA) {
                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(currentPhotoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int rotationAngle = 0;
                // The orientation tag is read from the file the camera just wrote.
                switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                }
                // The camera writes into currentPhotoPath, so the bitmap has to be read from there
                Bitmap captured = BitmapFactory.decodeFile(currentPhotoPath);
                if (captured != null) {
                    this.bitmap = captured;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                // The same rotate, scale, show and encode steps as in the gallery branch; here the
                // label is set before encoding, and both steps finish before the user can tap
                // send.
                this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
                this.bitmap = scaleDown(this.bitmap, 1024.0f, true);
                this.iv_Foto.setImageBitmap(this.bitmap);
                this.tv_UploadFoto.setText("Upload-Foto✓");
                this.selectedPhoto = saveImage(this.bitmap);
            }
        }
    }

    /**
     * Scales by the smaller of the two ratios so that the larger side becomes maxImageSize and the
     * aspect ratio is kept; 4000x3000 with 1024 gives min(0.256, 0.341) = 0.256, so 1024x768, and
     * a smaller 800x600 gives a ratio of 1.28 and is enlarged to 1024x768 as well.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, Math.round(realImage.getWidth() * ratio), Math.round(realImage.getHeight() * ratio), filter);
    }

    /**
     * Asks the content resolver for the DATA column of the image, which gives a file-system path
     * when the provider fills that column.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        // The DATA column holds a file-system path; the result is null when the cursor has no row.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            res = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return res;
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 once, then uses the same bytes both for the
     * Base64 text stored in encodedImage and for a copy on disk.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // Base64.DEFAULT wraps output lines with newlines; the receiving script gets this text as
        // txtFoto.
        this.encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);


        // The folder is created when it is missing; the file name is the current time in
        // milliseconds plus .jpg, so two saves within the same millisecond would pick the same
        // name.
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        try {
            File f = new File(wallpaperDirectory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // Registers the new file with the media scanner so it shows up in gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());
            // Returns the saved file's path, or empty text when writing fails; encodedImage has
            // already been set in either case.
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Dexter asks for camera, write and read storage access together; onSameThread delivers the
     * callbacks on the calling thread, and only a request error shows a toast.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The flow continues whether or not access was granted.
            }

            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Accepts only when the trimmed label is exactly the check-mark text that onActivityResult
     * writes; otherwise it shows the error on ii_foto, shows a toast and returns false.
     */
    private boolean validateFoto() {
        if (!this.tv_UploadFoto.getText().toString().trim().equals("Upload-Foto✓")) {
            this.ii_foto.setError("Silahkan upload Foto");
            Toast.makeText(this, "Silahkan upload Foto", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Clears an error shown by an earlier failed check.
        this.ii_foto.setErrorEnabled(false);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is replaced by an explicit return to the list screen carrying kirim_link, and
        // returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, AdminBeritaSudahActivity.class);
            intent.putExtra("kirim_link", this.getLink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
