/*
 * Builds and immediately shows a modal list popup, anchored to a given view, offering every sphere
 * that SphereManager2 knows. Each row's width is estimated while the list is built, and the popup
 * takes the widest. Picking a sphere other than the current one reports it to the listener and
 * closes the popup. The two static entry points differ only in which sphere counts as current and
 * whether summary labels are passed.
 */
package com.orange.phone.sphere;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SphereSelectorPopup {

    private final Sphere current;

    private SphereSelectorPopup(Context context, Sphere current, OnSphereSelectedListener listener, View aroundButton, Map labels) {
        SphereManager2 config = SphereManager2.getInstance();
        this.current = current;

        List<Sphere> list = new ArrayList<>();

        ListPopupWindow listPopupWindow = new ListPopupWindow(context);

        Sphere currentSphere = null;
        List<Sphere> spheres = new ArrayList<>();

        float maxW = 0;

        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = configuration.fontScale;

        float density = context.getResources().getDisplayMetrics().density;

        // A fixed 104 dp margin, converted to pixels, added to each row's measured width.
        float dp = 104 * density;

        for (String key : (Set<String>) config.getSphereNames()) {
            Sphere value = config.getSphereOrDefault(key);

            // This is an identity comparison, so the current sphere is found only if the lookup
            // returns that same instance.
            if (value == current) {
                currentSphere = value;
            }
            spheres.add(value);
            list.add(value);

            Paint paint = new Paint();
            float textSize = 20f * density * fontScale;
            paint.setTextSize(textSize);

            String label = value.getLabel() == null ? "" : value.getLabel();

            Rect bounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), bounds);

            Drawable drawable = context.getDrawable(value.getSize());

            // Row width is the label width plus the icon's minimum width plus the margin. At
            // density 2 and font scale 1, a 200 px label with a 48 px icon gives 200 + 48 + 208 =
            // 456 px.
            float currentW = paint.measureText(label) + drawable.getMinimumWidth() + dp;

            if (maxW < currentW) {
                maxW = currentW;
            }
        }

        SphereAdapter adapter = new SphereAdapter(context.getApplicationContext(), spheres, currentSphere, labels);
        listPopupWindow.setAdapter(adapter);

        listPopupWindow.setAnchorView(aroundButton);
        listPopupWindow.setContentWidth((int) maxW);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> onItemClick(list, listener, listPopupWindow, parent, view, position, id));
        listPopupWindow.show();
    }

    private void onItemClick(List<Sphere> list, OnSphereSelectedListener listener, ListPopupWindow listPopupWindow,
                             AdapterView<?> parent, View view, int position, long id) {
        // Clicking the current sphere does nothing and leaves the popup open.
        if (list.get(position) != current) {
            listener.onSelected(list.get(position));
            listPopupWindow.dismiss();
        }
    }

    static void showForCurrent(Context context, View aroundButton, OnSphereSelectedListener listener, Map labels) {
        SphereManager2 config = SphereManager2.getInstance();
        new SphereSelectorPopup(context, config.getCurrentSphere(), listener, aroundButton, labels);
    }

    public static void showForSphere(Context context, String sphere, View aroundButton, OnSphereSelectedListener listener) {
        SphereManager2 config = SphereManager2.getInstance();
        // Looks the sphere up by name and shows no summaries.
        new SphereSelectorPopup(context, config.getSphereOrDefault(sphere), listener, aroundButton, null);
    }
}
