/*
 * Describes one shape: its type, fill color, optional border, aspect ratio and scale.
 * `createDrawable` turns it into a `GradientDrawable` wrapped in a `ScaledDrawable`. `fromJson`
 * builds a model from a JSON map. `createStateDrawable` stacks several models into checked and
 * unchecked `LayerDrawable`s and joins them in a `StateListDrawable`.
 */
package app.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.urbanairship.android.layout.property.b_2;
import com.urbanairship.android.layout.shape.ShapeType;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.d_2;

import java.util.List;

import layoutproperties.ColorValue;
import layoutproperties.ShapeBorder;

import layoututils.DimensionUtils;

import layoutwidgets.ScaledDrawable;

public class ShapeDrawableModel {
  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked };
  /**
   * `StateSet.NOTHING` matches any state, so the drawable registered with it serves as the
   * fallback.
   */
  private static final int[] EMPTY_STATE_SET = StateSet.NOTHING;
  private final ShapeType shapeType;
  private final float aspectRatio;
  private final float scale;
  private final ShapeBorder border;
  private final ColorValue color;

  public ShapeDrawableModel(ShapeType shapeType, float aspectRatio, float scale, ShapeBorder border, ColorValue color) {
    this.shapeType = shapeType;
    this.aspectRatio = aspectRatio;
    this.scale = scale;
    this.border = border;
    this.color = color;
  }

  public Drawable createDrawable(Context context) {
    int i;
    int i2;
    float f;
    // The dp stroke width is converted to pixels and truncated to int; a missing border or width
    // gives 0, which draws no stroke.
    if (this.border != null && this.border.getStrokeWidth() != null) {
      i = (int) DimensionUtils.dpToPx(context, this.border.getStrokeWidth().intValue());
    } else {
      i = 0;
    }
    // A missing stroke color resolves to 0, a fully transparent color.
    if (this.border != null && this.border.getStrokeColor() != null) {
      i2 = this.border.getStrokeColor().resolve(context);
    } else {
      i2 = 0;
    }
    // The corner radius stays a float in pixels; 0 gives square corners.
    if (this.border != null && this.border.getRadius() != null) {
      f = DimensionUtils.dpToPx(context, this.border.getRadius().intValue());
    } else {
      f = 0.0f;
    }
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(this.shapeType.c());
    ColorValue colorValue = this.color;
    // With no color the fill is 0, so only the stroke, if any, is visible.
    gradientDrawable.setColor(colorValue != null ? colorValue.resolve(context) : 0);
    gradientDrawable.setStroke(i, i2);
    gradientDrawable.setCornerRadius(f);
    return new ScaledDrawable(gradientDrawable, this.aspectRatio, this.scale);
  }

  public static ShapeDrawableModel fromJson(d_2 jsonMap) throws JsonException {
    return new ShapeDrawableModel(ShapeType.a(jsonMap.k("type").B()), jsonMap.k("aspect_ratio").e(1.0f), jsonMap.k("scale").e(1.0f), ShapeBorder.fromJson(jsonMap.k("border").A()), ColorValue.fromJsonField(jsonMap, "color"));
  }

  public static StateListDrawable createStateDrawable(Context context, List<ShapeDrawableModel> checkedShapes, List<ShapeDrawableModel> uncheckedShapes, b_2 checkedLayer, b_2 uncheckedLayer) {
    // There is one slot per shape plus one for the optional extra layer. For example, 2 shapes
    // plus a layer give 3 slots, with the layer at index 2, where `LayerDrawable` draws it on top.
    Drawable[] checkedLayers = new Drawable[checkedShapes.size() + (checkedLayer != null ? 1 : 0)];
    for (int i = 0; i < checkedShapes.size(); i++) {
      ShapeDrawableModel shapeDrawableModel = checkedShapes.get(i);
      checkedLayers[i] = shapeDrawableModel.createDrawable(context);
    }
    if (checkedLayer != null) {
      checkedLayers[checkedLayers.length - 1] = checkedLayer.d(context);
    }
    LayerDrawable checkedDrawable = new LayerDrawable(checkedLayers);
    Drawable[] uncheckedLayers = new Drawable[uncheckedShapes.size() + (uncheckedLayer != null ? 1 : 0)];
    for (int i2 = 0; i2 < uncheckedShapes.size(); i2++) {
      ShapeDrawableModel shapeDrawableModel2 = uncheckedShapes.get(i2);
      uncheckedLayers[i2] = shapeDrawableModel2.createDrawable(context);
    }
    if (uncheckedLayer != null) {
      uncheckedLayers[uncheckedLayers.length - 1] = uncheckedLayer.d(context);
    }
    LayerDrawable uncheckedDrawable = new LayerDrawable(uncheckedLayers);
    StateListDrawable stateListDrawable = new StateListDrawable();
    // The checked state must be added first: `StateListDrawable` picks the first matching entry,
    // and the empty set matches everything, so reversing the order would always show the unchecked
    // drawable.
    stateListDrawable.addState(CHECKED_STATE_SET, checkedDrawable);
    stateListDrawable.addState(EMPTY_STATE_SET, uncheckedDrawable);
    return stateListDrawable;
  }
}
