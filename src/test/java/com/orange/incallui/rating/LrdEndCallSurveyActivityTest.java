/*
 * Drives the end-call survey screen under Robolectric, started with a "number" extra, and checks
 * how its choices are selected. One choice container is selected at a time, with the second one
 * preselected on start. Tapping another choice moves the selection there and swaps the face image
 * to that choice's drawable, and submitting finishes the activity.
 */
package com.orange.incallui.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;


import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LrdEndCallSurveyActivityTest {

    @Test
    public void aTappedChoiceIsSelectedWithItsFaceAndSubmitCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LrdEndCallSurveyActivity.class)
                .putExtra("number", "0123456789");
        LrdEndCallSurveyActivity activity = Robolectric.buildActivity(LrdEndCallSurveyActivity.class, intent).setup().get();
        // Before any tap, the second choice is the default selection.
        assertTrue(activity.findViewById(R.id.choice2_container).isSelected());

        activity.findViewById(R.id.choice4_container).performClick();

        assertTrue(activity.findViewById(R.id.choice4_container).isSelected());
        assertFalse(activity.findViewById(R.id.choice2_container).isSelected());
        ImageView face = activity.findViewById(R.id.lrd_survey_face);
        // getCreatedFromResId tells which drawable resource the face image was loaded from, so
        // this checks that the face now matches the fourth choice.
        assertEquals(R.drawable.ic_survey_face_4, shadowOf(face.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.survey_submit).performClick();
        assertTrue(activity.isFinishing());
    }
}
