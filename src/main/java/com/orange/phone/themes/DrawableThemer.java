/*
 * Re-applies theme resources to an already inflated Android drawable by reopening the XML it was
 * inflated from and walking that XML alongside the drawable's structure. themeDrawable is the
 * entry point: it mutates the drawable, picks a handler by its runtime class, and each handler
 * resolves themeResId to its XML file, moves an XmlResourceParser to the root tag it expects, then
 * hands off to an apply method. The apply methods read resource references from android:
 * attributes, look up replacements through ThemeManager with the same themeId, write them into the
 * drawable in place, and call each other for nested selectors, layer lists, shapes and bitmaps.
 * They all share one parser cursor, so each apply method must leave it at the position its caller
 * expects. createColorStateList separately turns a color selector XML into ColorStateSpec entries.
 */
package com.orange.phone.themes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.orange.phone.DialerApp;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Class with methods used to theme drawables
public class DrawableThemer {
    /*
       * Returns false if the resource is not an xml file or in case of exception
       */
    private static boolean themeBitmapDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming BitmapDrawable ");
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        XmlResourceParser parser = null;
        TypedValue resValue = new TypedValue();
        // getValue with resolveRefs set to true follows references; for a drawable backed by a
        // file the value is a string holding its path, which is how an XML-defined bitmap is told
        // apart from a raw image.
        context.getResources().getValue(themeResId, resValue, true);
        if (resValue.type == TypedValue.TYPE_STRING) {
            String file = resValue.string.toString();
            // A path not ending in .xml, such as an image file, gives false, so themeDrawable
            // reports the drawable as not themed.
            if (file.endsWith(".xml")) { // deal with BitmapDrawable defined by
                // an xml
                parser = context.getResources().getXml(resValue.resourceId);
                int eventType = XmlResourceParser.START_DOCUMENT;
                try {
                    // Because eventType starts as START_DOCUMENT, at least one next() always runs;
                    // the loop stops on the bitmap start tag or at the end of the document,
                    // whichever comes first.
                    while (!("bitmap".equals(parser.getName()) && eventType == XmlResourceParser.START_TAG) && eventType != XmlResourceParser.END_DOCUMENT) {
                        eventType = parser.next();
                    }
                    applyBitmapXml(context, themeId, bitmapDrawable, parser);
                } catch (XmlPullParserException xppe) {
                    String resName = context.getResources().getResourceName(themeResId);
                    StringBuilder bld = new StringBuilder();
                    bld.append("error theming ").append(resName);
                    parser.close();
                    return false;
                } catch (IOException ioe) {
                    String resName = context.getResources().getResourceName(themeResId);
                    StringBuilder bld = new StringBuilder();
                    bld.append("error theming ").append(resName);
                    parser.close();
                    return false;
                } catch (ClassCastException cce) {
                    String resName = context.getResources().getResourceName(themeResId);
                    StringBuilder bld = new StringBuilder();
                    bld.append("error theming ").append(resName);
                    parser.close();
                    return false;
                }
                parser.close();
                return true;
            } else {
                return false;
            }
        }
        // A value that is not a string, so not backed by a file, leaves the drawable as it is and
        // still counts as themed.
        return true;
    }

    private static void themeColorDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming ColorDrawable ");
        ColorDrawable colorDrawable = (ColorDrawable) drawable;
        // ThemeManager.getColor receives both the id and its full name; the result replaces the
        // color of the drawable mutated in themeDrawable, so only this instance changes.
        String resName = context.getResources().getResourceName(themeResId);
        // we check if colors are defined within the theme.xml
        int idColor = ThemeManager.getColor(context, themeId, themeResId, resName);
        colorDrawable.setColor(idColor);
    }

    /**
     * Reads a color selector XML event by event and resolves each referenced color through the
     * context at parse time. Each item element becomes one ColorStateSpec; a parse error ends the
     * walk, and the specs completed up to that point are still used.
     */
    public static ColorStateList createColorStateList(Context context, int id) {
        XmlResourceParser parser = context.getResources().getXml(id);
        List<ColorStateSpec> listSpecs = new ArrayList<>(); // place to hold
        // the results
        ColorStateSpec spec = null;
        // parse the colorstate list xml file
        try {
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String element = parser.getName();

                        // A new spec starts at each item start tag and collects the attributes
                        // read below.
                        if ("item".equals(element)) {
                            spec = new ColorStateSpec();
                        }

                        final int attrCount = parser.getAttributeCount();
                        for (int ii = 0; ii < attrCount; ii++) {
                            // get the color value
                            if ("color".equals(parser.getAttributeName(ii))) {
                                // A reference such as @color/x yields its id and is resolved now;
                                // a literal color gives -1 here and is read as an int, defaulting
                                // to opaque black 0xFF000000.
                                int themeColorResId = parser.getAttributeResourceValue(ii, -1);
                                if (themeColorResId != -1) {
                                    spec.color = context.getColor(themeColorResId);
                                } else {
                                    spec.color = parser.getAttributeIntValue(ii, 0xFF000000);
                                }
                            }
                            // get the alpha value
                            else if ("alpha".equals(parser.getAttributeName(ii)))
                                spec.alpha = parser.getAttributeFloatValue(ii, 1);
                                // get the state flag
                            else if (parser.getAttributeName(ii).startsWith("state_")) {
                                // States are stored as the attribute's resource id, negated when
                                // the value is false: state_pressed="false" adds
                                // -android.R.attr.state_pressed, the signed form Android state
                                // sets use.
                                boolean value = parser.getAttributeBooleanValue(ii, false);
                                int id1 = parser.getAttributeNameResource(ii);
                                spec.stateSets.add(value ? id1 : -id1);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        element = parser.getName();
                        // The spec is committed only at the item end tag, so an item cut short by
                        // a parse error is dropped.
                        if ("item".equals(element) && spec != null) {
                            listSpecs.add(spec);
                        }
                }
            }
        } catch (XmlPullParserException ignore) {
        } catch (IOException ignore) {
        }
        // Both catches fall through to here, so the parser is closed after a caught parse error as
        // well.
        parser.close();
        // return a ColorStateList object
        return ColorStateSpec.createColorStateList(listSpecs);
    }

    /* package */static boolean themeDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        try {
            // mutate() returns a drawable with its own state, so theming it doesn't recolor other
            // drawables loaded from the same resource; the rest of the method works on the
            // returned object.
            drawable = drawable.mutate();
            // The gradient, layer and rotate handlers swallow their XML errors and so still return
            // true; the state list handler rethrows them into the catch below, giving false; the
            // bitmap handler returns its own result; unhandled types fall through to false.
            if (drawable instanceof GradientDrawable) {
                themeGradientDrawable(context, themeId, themeResId, drawable);
                return true;
            } else if (drawable instanceof ColorDrawable) {
                themeColorDrawable(context, themeId, themeResId, drawable);
                return true;
            } else if (drawable instanceof StateListDrawable) {
                themeStateListDrawable(context, themeId, themeResId, drawable);
                return true;
            } else if (drawable instanceof LayerDrawable) {
                themeLayerDrawable(context, themeId, themeResId, drawable);
                return true;
            } else if (drawable instanceof RotateDrawable) {
                themeRotateDrawable(context, themeId, themeResId, drawable);
                return true;
            } else if (drawable instanceof BitmapDrawable) {
                return themeBitmapDrawable(context, themeId, themeResId, drawable);
            }

        } catch (Exception e) {
            StringBuilder bld = new StringBuilder();
            String resName = context.getResources().getResourceName(themeResId);
            bld.append("An error occured during the theming of ").append(resName).append(": ");
            // Any exception from a handler, including the RuntimeException rethrown by
            // themeStateListDrawable or a failure in the color lookup, is reported as non-fatal,
            // and the method then returns false.
            DialerApp.getInstance().getAnalytics().trackNonFatalError(e);
        }
        return false;
    }

    private static void themeGradientDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming GradientDrawable ");
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        XmlResourceParser parser = null;
        TypedValue resValue = new TypedValue();
        // Same id-to-file lookup as the bitmap case; a value that isn't a string leaves the
        // drawable untouched.
        context.getResources().getValue(themeResId, resValue, true);
        if (resValue.type == TypedValue.TYPE_STRING) {
            parser = context.getResources().getXml(resValue.resourceId);
            int eventType = XmlResourceParser.START_DOCUMENT;
            try {
                // Moves to the shape start tag so applyShapeXml begins from the root of the shape.
                while (!("shape".equals(parser.getName()) && eventType == XmlResourceParser.START_TAG)
                        && eventType != XmlResourceParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
                applyShapeXml(context, themeId, gradientDrawable, parser);
                finishTheming(context, parser, themeResId, "shape");
            } catch (XmlPullParserException xppe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (IOException ioe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (ClassCastException cce) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } finally {
                // The parser is closed after any error too, caught or not.
                parser.close();
            }
        }
    }

    private static void themeLayerDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming LayerDrawable ");
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        XmlResourceParser parser = null;
        TypedValue resValue = new TypedValue();
        context.getResources().getValue(themeResId, resValue, true);
        if (resValue.type == TypedValue.TYPE_STRING) {
            parser = context.getResources().getXml(resValue.resourceId);
            int eventType = XmlResourceParser.START_DOCUMENT;
            try {
                // A RippleDrawable is a LayerDrawable, so a ripple root goes through the same
                // layer walk as a layer-list.
                while (!(("layer-list".equals(parser.getName()) || "ripple".equals(parser.getName()))
                        && eventType == XmlResourceParser.START_TAG) && eventType != XmlResourceParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
                applyLayerListXml(context, themeId, layerDrawable, parser);
                finishTheming(context, parser, themeResId, "layer-list");
            } catch (XmlPullParserException xppe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (IOException ioe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (ClassCastException cce) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } finally {
                parser.close();
            }
        }
    }

    private static void themeRotateDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming RotateDrawable ");
        RotateDrawable rotateDrawable = (RotateDrawable) drawable;
        XmlResourceParser parser = null;
        TypedValue resValue = new TypedValue();
        context.getResources().getValue(themeResId, resValue, true);
        if (resValue.type == TypedValue.TYPE_STRING) {
            parser = context.getResources().getXml(resValue.resourceId);
            int eventType = XmlResourceParser.START_DOCUMENT;
            try {
                // Moves to the rotate start tag, where applyRotateXml reads its attributes.
                while (!("rotate".equals(parser.getName()) && eventType == XmlResourceParser.START_TAG)
                        && eventType != XmlResourceParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
                applyRotateXml(context, themeId, rotateDrawable, parser);
                finishTheming(context, parser, themeResId, "rotate");
            } catch (XmlPullParserException xppe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (IOException ioe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } catch (ClassCastException cce) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
            } finally {
                parser.close();
            }
        }
    }

    /**
     * Theme a given StateListDrawable according to themeId and themeResId (id
     * of the xml file holding reference to the StateListDrawable)
     */
    private static void themeStateListDrawable(Context context, int themeId, int themeResId, Drawable drawable) {
        logTheming(context, themeResId, "Theming StateListDrawable ");
        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
        XmlResourceParser parser = null;
        TypedValue resValue = new TypedValue();
        context.getResources().getValue(themeResId, resValue, true);
        if (resValue.type == TypedValue.TYPE_STRING) {
            parser = context.getResources().getXml(resValue.resourceId);
            int eventType = XmlResourceParser.START_DOCUMENT;
            try {

                // AnimatedStateListDrawable is a StateListDrawable, so animated-selector roots are
                // accepted alongside plain selectors.
                while (!(("selector".equals(parser.getName()) || "animated-selector".equals(parser.getName())) && eventType == XmlResourceParser.START_TAG)
                        && eventType != XmlResourceParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
                applySelectorXml(context, themeId, stateListDrawable, parser);
                finishTheming(context, parser, themeResId, "selector", "animated-selector");
            } catch (XmlPullParserException xppe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
                // Unlike the other handlers, parse failures here are rethrown, so themeDrawable
                // ends up returning false.
                throw new RuntimeException(bld.toString(), xppe);
            } catch (IOException ioe) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
                throw new RuntimeException(bld.toString(), ioe);
            } catch (ClassCastException cce) {
                String resName = context.getResources().getResourceName(themeResId);
                StringBuilder bld = new StringBuilder();
                bld.append("error theming ").append(resName);
                throw cce;
            } finally {
                parser.close();
            }
        }
    }

    private static Drawable applyBitmapXml(Context context, int themeId, BitmapDrawable bitmapDrawable, XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Only a resource reference in android:src counts; a missing or literal value gives -1 and
        // the bitmap stays as it is.
        int bitmapThemeResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
        if (bitmapThemeResId > 0) {
            // The themed drawable for src must be a BitmapDrawable, otherwise the cast throws
            // ClassCastException, which reaches the calling theme handler.
            BitmapDrawable themedBitmap = (BitmapDrawable) ThemeManager.getDrawable(context, themeId, bitmapThemeResId);
            try {
                // setBitmap is not public, so it is called by reflection
                Method m = BitmapDrawable.class.getDeclaredMethod("setBitmap", Bitmap.class);
                m.setAccessible(true);
                // The bitmap is swapped inside the existing object, so every holder of
                // bitmapDrawable sees the new image; a reflection failure leaves the old bitmap
                // with no signal.
                m.invoke(bitmapDrawable, themedBitmap.getBitmap());
                logTheming(context, bitmapThemeResId, "Theme bitmap drawable: ");
            } catch (NoSuchMethodException nsme) {
            } catch (InvocationTargetException ite) {
            } catch (IllegalAccessException iae) {
            }
        }
        // Steps off the bitmap start tag; a bitmap element has no children, so this normally lands
        // on its end tag, where the callers in applyLayerListXml and applySelectorXml expect it.
        parser.next();
        return bitmapDrawable;
    }

    private static Drawable applyShapeXml(Context context, int themeId, GradientDrawable gradientDrawable, XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Moves from the shape start tag onto its first child.
        int eventType = parser.next();
        do {
            if ("solid".equals(parser.getName())) {
                int solidColorResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", -1);
                if (solidColorResId > 0) {
                    gradientDrawable.setColor(ThemeManager.getColor(context, themeId, solidColorResId, context.getResources().getResourceName(solidColorResId)));
                    logTheming(context, -1, "Theming solid " + context.getResources().getResourceName(solidColorResId));
                }
            } else if ("stroke".equals(parser.getName())) {
                int strokeColorResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", -1);
                int strokeWidth = 1;
                String width = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "width");
                // Compiled XML reports dp dimensions with a "dip" suffix. For example, "2.5dip"
                // rounds to 3 and then becomes 6 px at density 2.0. Other units and references are
                // resolved through the resources, and a missing width stays at 1 px.
                if (width != null && width.contains("dip")) {
                    strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.round(Float.valueOf(width.split("dip")[0])),
                            context.getResources().getDisplayMetrics());
                } else if (width != null) {
                    // XmlResourceParser is also an AttributeSet, so obtainStyledAttributes reads
                    // android:width from the stroke tag the parser is on; recycle hands the
                    // TypedArray back after use.
                    TypedArray a = context.obtainStyledAttributes(parser, new int[] {android.R.attr.width});
                    strokeWidth = a.getDimensionPixelSize(0, strokeWidth);
                    a.recycle();
                }
                // A width alone changes nothing: setStroke runs only when the color is a resource
                // reference, so a literal stroke color keeps both its color and its width.
                if (strokeColorResId > 0) {
                    gradientDrawable.setStroke(strokeWidth,
                            ThemeManager.getColor(context, themeId, strokeColorResId, context.getResources().getResourceName(strokeColorResId)));
                    logTheming(context, -1, "Theming stroke: ");
                }
            } else if ("gradient".equals(parser.getName())) {
                // Only startColor is read, and it is applied as a tint over the whole drawable
                // rather than as one gradient color.
                int gradientColorResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "startColor", -1);
                if (gradientColorResId > 0) {
                    gradientDrawable.setTint(ThemeManager.getColor(context, themeId, gradientColorResId, context.getResources().getResourceName(gradientColorResId)));
                    logTheming(context, -1, "Theming shape: ");
                }
            }
            // Two steps per child assume each child is an empty element: for
            // <shape><solid/><stroke/></shape> the loop handles solid, steps to </solid> and
            // <stroke>, handles stroke, steps to </stroke> and </shape>, then stops on the name
            // shape, the position its callers rely on.
            eventType = parser.next();
            eventType = parser.next();
        } while (!("shape".equals(parser.getName())) && eventType != XmlResourceParser.END_DOCUMENT);
        return gradientDrawable;
    }

	/*
	 * Returns the Drawable that was themed by this XML.
	 */

    private static Drawable applyLayerListXml(Context context, int themeId, LayerDrawable layerDrawable, XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Layers are paired with XML elements by position: layer ii gets whatever the ii-th single
        // next() reaches, so each branch below must leave the parser on that item's end tag for
        // the next iteration to land on the following item.
        for (int ii = 0; ii < layerDrawable.getNumberOfLayers(); ii++) {
            int eventType = parser.next();
            // If the event reached isn't an item, this layer index passes unchanged.
            if ("item".equals(parser.getName())) {
                int itemResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", -1);
                if (itemResId != -1) {
                    // A drawable attribute replaces the whole layer with ThemeManager's drawable
                    // for that id.
                    Drawable themedDrawable = ThemeManager.getDrawable(context, themeId, itemResId);
                    layerDrawable.setDrawable(ii, themedDrawable);
                    eventType = parser.next();
                } else {
                    // Without a drawable attribute the item holds an inline child; its tag name
                    // picks the handler and the layer's current drawable is cast to the matching
                    // type, a mismatch throwing ClassCastException up to the theme handler.
                    Drawable currentDrawable = layerDrawable.getDrawable(ii);
                    eventType = parser.next();
                    if ("selector".equals(parser.getName())) {
                        currentDrawable = applySelectorXml(context, themeId, (StateListDrawable) currentDrawable, parser);
                        layerDrawable.setDrawable(ii, currentDrawable);
                        eventType = parser.next();
                    } else if ("layer-list".equals(parser.getName())) {
                        // Nested layer lists go through this same method with the same parser,
                        // which comes back positioned on the inner layer-list end tag.
                        currentDrawable = applyLayerListXml(context, themeId, (LayerDrawable) currentDrawable, parser);
                        layerDrawable.setDrawable(ii, currentDrawable);
                        eventType = parser.next();
                    } else if ("bitmap".equals(parser.getName())) {
                        currentDrawable = applyBitmapXml(context, themeId, (BitmapDrawable) currentDrawable, parser);
                        layerDrawable.setDrawable(ii, currentDrawable);
                        eventType = parser.next();
                    } else if ("shape".equals(parser.getName())) {
                        currentDrawable = applyShapeXml(context, themeId, (GradientDrawable) currentDrawable, parser);
                        layerDrawable.setDrawable(ii, currentDrawable);
                        eventType = parser.next();
                    } else {
                        // An unknown child is skipped together with the item's end tag, so no
                        // extra next() is needed here.
                        skipElement(parser);
                    }
                }
            }
        }
        // Moves from the last item's end tag onto the layer-list end tag, so a caller's following
        // next() reaches the enclosing item's end tag.
        int eventType = parser.next();
        return layerDrawable;
    }

	/*
	 * Returns the Drawable that was themed by this XML.
	 */

    private static Drawable applySelectorXml(Context context, int themeId, StateListDrawable stateListDrawable, XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        DrawableContainer.DrawableContainerState drawableState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        // Children are replaced by writing into this array; no setter hands the new drawables to
        // the selector.
        Drawable[] drawables = drawableState.getChildren();

        // Children are paired with item or transition tags in order, one tag per non-null child;
        // null slots are skipped without consuming a tag.
        for (int ii = 0; ii < drawables.length; ii++) {
            if (drawables[ii] != null) {
                // Starting from START_DOCUMENT forces at least one next(), so the parser always
                // leaves the tag it was on before looking for the next item or transition start
                // tag.
                int eventType = XmlResourceParser.START_DOCUMENT;
                try {
                    while (!(("item".equals(parser.getName()) || "transition".equals(parser.getName())) && eventType == XmlResourceParser.START_TAG)
                            && eventType != XmlResourceParser.END_DOCUMENT) {
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException xppe) {
                } catch (IOException ioe) {
                } catch (ClassCastException cce) {
                }
                // A transition tag uses up this child's slot without changing it.
                if ("item".equals(parser.getName())) {
                    int itemResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", -1);
                    int itemColorResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", -1);
                    // first case : a drawable attribute is defined in the xml
                    if (itemResId != -1) {
                        logTheming(context, itemResId, "Theming item number " + ii + ", it has a drawable attribute: ");
                        Drawable themedDrawable = ThemeManager.getDrawable(context, themeId, itemResId);
                        drawables[ii] = themedDrawable;
                        eventType = parser.next();
                    }
                    // second case : a color attribute is defined in the xml
                    else if (itemColorResId != -1) {
                        String resName = context.getResources().getResourceName(itemColorResId);
                        logTheming(context, itemResId, "Theming item number " + ii + ", it has a color attribute: ");
                        // get the color from the theme
                        int themeColor = ThemeManager.getColor(context, themeId, itemColorResId, resName);
                        // A color item becomes a new ColorDrawable of the themed color, replacing
                        // the child's previous drawable object.
                        ColorDrawable colorDrawable = new ColorDrawable(themeColor);
                        drawables[ii] = colorDrawable;
                        eventType = parser.next();
                    }
                    // third case : no attribute is defined, which means there
                    // is another
                    // structure defined in the xml
                    else {
                        // The item has an inline child; one step moves onto it.
                        eventType = parser.next();
                        // if the children of item is a bitmap or a shape
                        // we apply the corresponding xml
                        if ("bitmap".equals(parser.getName()) && eventType == XmlResourceParser.START_TAG) {
                            logTheming(context, -1, "Theming item number " + ii + ", it is a bitmap");
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables[ii];
                            drawables[ii] = applyBitmapXml(context, themeId, bitmapDrawable, parser);
                            eventType = parser.next();
                        } else if ("shape".equals(parser.getName())) {
                            logTheming(context, -1, "Theming item number " + ii + ", it is a shape");
                            // a shape item may be held by a LayerDrawable
                            if (drawables[ii] instanceof LayerDrawable) {
                                LayerDrawable layerDrawable = (LayerDrawable) drawables[ii];
                                // applyLayerListXml then pairs the layers of that drawable with
                                // the shape's child elements by position.
                                applyLayerListXml(context, themeId, layerDrawable, parser);
                            } else {
                                GradientDrawable gradientDrawable = (GradientDrawable) drawables[ii];
                                applyShapeXml(context, themeId, gradientDrawable, parser);
                            }
                            eventType = parser.next();
                        }

                    }
                }
            }
        }
        // Makes child 0 current once the slots have been rewritten.
        stateListDrawable.selectDrawable(0);
        // Steps once more past the last handled tag before control returns to the caller.
        parser.next();

        return stateListDrawable;
    }

    private static void applyRotateXml(Context context, int themeId, RotateDrawable rotateDrawable, XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        // Only a referenced android:drawable is swapped; a missing or literal value gives -1 and
        // nothing changes, and the rotation attributes are not read.
        int rotateDrawableResId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawable", -1);
        if (rotateDrawableResId > 0) {
            Drawable themedDrawable = ThemeManager.getDrawable(context, themeId, rotateDrawableResId);
            rotateDrawable.setDrawable(themedDrawable);
        }
        // Steps off the rotate start tag so the caller continues from the element's next event.
        parser.next();
    }

    /**
     * Skip over an element that we don't know about. This assumes that the
     * parser is sitting on the Start tag for the element. Note that this call
     * consumes the end tag of the item.
     */
    private static void skipElement(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // The loop stops at the first end tag with the same name as the starting tag, so a nested
        // element of that same name would end the skip there.
        String untilTag = parser.getName();
        int eventType = XmlResourceParser.START_TAG;
        while (!untilTag.equals(parser.getName()) || eventType != XmlResourceParser.END_TAG) {
            eventType = parser.next();
        }
        parser.next();
    }

    private static void finishTheming(Context context, XmlPullParser parser, int themeResId, String... themingTypeName) {
    }

    private static void logTheming(Context context, int themeResId, String verbosText) {
    }
}
