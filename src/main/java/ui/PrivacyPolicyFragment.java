/*
 * Shows the privacy policy in a fragment. It inflates a layout, renders an HTML string resource
 * into one text view with the app's text typeface, and hides the layout's continue button.
 */
package ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import fonts.FontHelper;

public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(2131492944, container, false);

        TextView textView = (TextView) v
                .findViewById(R.id.tvPrivacyPolicy);

        // Set the new font
        textView.setTypeface(FontHelper.getTextTypeface(getContext()));

        // Set the text from HTML
        textView.setText(Html.fromHtml(this.getContext().getString(
                2131886551)));

        // Hide the continue button
        Button continueButton = (Button) v
                .findViewById(R.id.btnPrivacyContinue);

        // GONE also drops the button from layout measurement, so it leaves no blank gap.
        continueButton.setVisibility(View.GONE);
        return v;
    }

}
