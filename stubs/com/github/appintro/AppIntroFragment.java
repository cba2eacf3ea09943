// Stand-in for AppIntro's AppIntroFragment: a ready-made slide with title, image and description, optional
// colours (0 = theme default), fonts (0 = default) and background drawable (0 = none), built in code.
package com.github.appintro;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {
    private static final String[] KEYS = {"image", "bgColor", "titleColor", "descColor", "titleFont", "descFont", "bgDrawable"};

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable,
            int backgroundColor, int titleColor, int descriptionColor, int titleTypefaceFontRes,
            int descriptionTypefaceFontRes, int backgroundDrawable) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("description", description);
        int[] values = {imageDrawable, backgroundColor, titleColor, descriptionColor, titleTypefaceFontRes,
                descriptionTypefaceFontRes, backgroundDrawable};
        for (int i = 0; i < KEYS.length; i++) {
            args.putInt(KEYS[i], values[i]);
        }
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (args.getInt("bgDrawable") != 0) {
            root.setBackgroundResource(args.getInt("bgDrawable"));
        } else if (args.getInt("bgColor") != 0) {
            root.setBackgroundColor(args.getInt("bgColor"));
        }
        root.addView(text(context, args.getCharSequence("title"), 24, args.getInt("titleColor"), args.getInt("titleFont")));
        ImageView image = new ImageView(context);
        if (args.getInt("image") != 0) {
            image.setImageResource(args.getInt("image"));
        }
        root.addView(image);
        root.addView(text(context, args.getCharSequence("description"), 16, args.getInt("descColor"), args.getInt("descFont")));
        return root;
    }

    private static TextView text(Context context, CharSequence text, int sizeSp, int color, int font) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (color != 0) {
            view.setTextColor(color);
        }
        if (font != 0) {
            view.setTypeface(ResourcesCompat.getFont(context, font));
        }
        return view;
    }
}
