// Stand-in for androidx.appcompat (not the real library; the real one ships as an AAR that needs
// Gradle's R class): loads a drawable through the context.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    private AppCompatResources() {}

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
