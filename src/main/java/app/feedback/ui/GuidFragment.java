/*
 * Shows an info text built from an HTML string resource with tappable links, and a button labelled
 * with the identifier from InsightCore.getGUID(); tapping the button copies that identifier to the
 * clipboard as plain text.
 */
package app.feedback.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import com.belrario.crowd.InsightCore;

import fonts.FontHelper;

public class GuidFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guid,container, false);

        TextView infoText = (TextView) view.findViewById(R.id.txt_guid_info);
        infoText.setTypeface(FontHelper.getTextTypeface(this.getActivity()));

        // Html.fromHtml turns the resource markup into styled text with link spans; the movement
        // method makes those spans react to taps, and the transparent highlight hides the tint
        // shown while a link is pressed.
        infoText.setText(Html.fromHtml(this.getActivity().getString(R.string.guidInfo)));
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);

        Button guidButton = (Button) view.findViewById(R.id.btn_guid);
        // Read once when the view is built and captured by the listener, so the label and the
        // copied text are always the same value.
        final String guid = InsightCore.getGUID();
        guidButton.setText(guid);
        guidButton.setTypeface(FontHelper.getTextTypeface(this.getContext()));
        guidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", guid);
                clipboard.setPrimaryClip(clip);
            }
        });

        return view;
    }
}
