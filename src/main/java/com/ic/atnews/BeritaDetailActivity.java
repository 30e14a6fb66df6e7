package com.ic.atnews;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * Shows one article: its title, publish time, up to four slide photos with their captions and
 * the HTML body. The lists send twelve String extras; the comment screens send the first eight,
 * without the captions. Any value may be the text "null".
 */
public class BeritaDetailActivity extends AppCompatActivity {

    final String LOG = "BeritaDetailActivity";
    String id_berita, judul_berita, isi_berita_html, waktu_publish;
    SliderLayout sliderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        id_berita = extras.getString("id_berita");
        judul_berita = extras.getString("judul_berita");
        isi_berita_html = extras.getString("isi_berita_html");
        waktu_publish = extras.getString("waktu_publish");
        Log.d(LOG, "id_berita: " + id_berita);

        ((TextView) findViewById(R.id.tvJudul)).setText(judul_berita);
        ((TextView) findViewById(R.id.tvWaktuPublish)).setText(waktu_publish);
        ((TextView) findViewById(R.id.tvIsi)).setText(Html.fromHtml(isi_berita_html == null ? "" : isi_berita_html));

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        for (int i = 1; i <= 4; i++) {
            String poto = extras.getString("slide_poto" + i);
            if (poto == null || poto.isEmpty() || poto.equals("null")) continue;
            String ket = extras.getString("ket_slide" + i);
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(ket == null || ket.equals("null") ? "" : ket)
                    .image(poto)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(3000);
    }

    @Override
    protected void onStop() {
        if (sliderLayout != null) sliderLayout.stopAutoCycle();
        super.onStop();
    }
}
