/*
 * Margin-aware layout params for chip group children, with constructors that simply delegate to
 * MarginLayoutParams: one from XML attributes, one copying existing params, and one from explicit
 * width and height.
 */
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ChipGroupLayoutParams extends ViewGroup.MarginLayoutParams {
  public ChipGroupLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public ChipGroupLayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }
  public ChipGroupLayoutParams(int width, int height) {
    super(width, height);
  }
}
