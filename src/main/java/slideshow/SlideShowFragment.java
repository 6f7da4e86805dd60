package slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.phone.R;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;

/**
 * One page of a slide show: its image, title and summary, and the screen that its action opens,
 * all read from the arguments that SlidePagerAdapter sets. The summary's placeholders are filled
 * with the strings of the placeholder list, in order; an id that names no string (such as -54654)
 * leaves its placeholder empty.
 */
public class SlideShowFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_show_fragment, container, false);
        Bundle args = requireArguments();
        ((ImageView) view.findViewById(R.id.slide_show_image)).setImageResource(args.getInt("SLIDE_SHOW_IMAGE_ARG"));
        ((TextView) view.findViewById(R.id.slide_show_title)).setText(args.getInt("SLIDE_SHOW_TEXT_TITLE_ARG"));
        ArrayList<Integer> placeholders = args.getIntegerArrayList("SLIDE_SHOW_TEXT_SUMMARY_PLACEHOLDER_LIST_ARG");
        Object[] parts = new Object[placeholders == null ? 0 : placeholders.size()];
        for (int i = 0; i < parts.length; i++) {
            int id = placeholders.get(i);
            parts[i] = id > 0 ? getString(id) : "";
        }
        ((TextView) view.findViewById(R.id.slide_show_summary)).setText(getString(args.getInt("SLIDE_SHOW_TEXT_SUMMARY_ARG"), parts));
        final Intent intent = args.getParcelable("SLIDE_SHOW_INTENT_ARG");
        View action = view.findViewById(R.id.slide_show_action);
        if (intent == null) {
            action.setVisibility(View.GONE);
        } else {
            action.setOnClickListener(v -> UiUtil.startActivitySafely(requireContext(), intent));
        }
        return view;
    }
}
