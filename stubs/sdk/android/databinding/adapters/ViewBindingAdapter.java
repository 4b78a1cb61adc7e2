// Stand-in for the data-binding runtime's android.databinding.adapters.ViewBindingAdapter (3.x API): android:background.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
