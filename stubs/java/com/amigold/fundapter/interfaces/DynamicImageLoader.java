// Stand-in for FunDapter (com.amigold.fundapter), which no registry serves: written from the app's calls.
package com.amigold.fundapter.interfaces;

import android.widget.ImageView;

public interface DynamicImageLoader {
    void loadImage(String url, ImageView view);
}
