// Stand-in for AndroidX Core's ImageViewCompat (shortened name).
package a.j;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class a_2 {

    /** setImageTintList. */
    public static void K(ImageView view, ColorStateList tintList) {
        view.setImageTintList(tintList);
    }
}
