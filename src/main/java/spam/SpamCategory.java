/*
 * A spam category from the server: a type name and a float ratio read from a JSON object. Equality
 * compares the type and the exact float bits of the ratio, and the hash is built from the same two
 * fields.
 */
package spam;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SpamCategory {

    public String type;
    public float ratio;

    public SpamCategory() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof SpamCategory))
            return false;

        // TextUtils.equals accepts null types on both sides. Comparing raw bits makes 0.0f and
        // -0.0f different and lets identical NaN bit patterns match.
        return (TextUtils.equals(type, ((SpamCategory) o).type) &&
                Float.floatToRawIntBits(ratio) == Float.floatToRawIntBits(((SpamCategory) o).ratio));
    }

    public SpamCategory(JSONObject json) throws JSONException {
        this.type = json.getString("category");
        // The double goes through BigDecimal.valueOf before narrowing to float; a non-finite ratio
        // would make valueOf throw NumberFormatException.
        this.ratio = BigDecimal.valueOf(json.getDouble("ratio")).floatValue() ;
    }

    @Override
    public int hashCode() {
        // The cast truncates, so a ratio of 0.75 adds 0 and only ratios of 1 or more change the
        // sum; a null type throws NullPointerException.
        return (int) this.ratio + this.type.hashCode();
    }

    @Override
    public String toString() {
        return "Category : type = " + type + " ratio = " + ratio;
    }
    
}
